package com.lormefen.agileplay.library.data

import com.google.gson.JsonNull
import com.google.gson.JsonObject

object Parser {

	/**
	 * A null object gives null. Any optional field that is absent or JSON null becomes null. The
	 * JsonNull check is needed because asString and asJsonObject throw on JsonNull.
	 */
	fun parsePerson(jsonObject: JsonObject?): Person? =
		jsonObject?.let {
			// "pid" is required: if it is missing or null, parsing throws instead of returning
			// null.
			Person(pid = it["pid"].asString,
				title = it["title"]?.let { el -> if (el is JsonNull) null else el.asString },
				shortDescription = it["shortDescription"]?.let { el -> if (el is JsonNull) null else el.asString },
				ageRating = it["ageRating"]?.let { el -> if (el is JsonNull) null else parseAgeRating(el.asJsonObject) })
		}

	/**
	 * A missing or null "episodes" object gives an empty mutable list, never null. "number" wins
	 * over "seasonNumber"; the fallback applies only when "number" is absent or null.
	 */
	fun parseSeason(jsonObject: JsonObject?): Season? =
		jsonObject?.let {
			Season(pid = it["pid"].asString,
				title = it["title"]?.let { el -> if (el is JsonNull) null else el.asString },
				shortDescription = it["shortDescription"]?.let { el -> if (el is JsonNull) null else el.asString },
				ageRating = it["ageRating"]?.let { el -> if (el is JsonNull) null else parseAgeRating(el.asJsonObject) },
				episodes = parseJsonObject<Episode>(
					it["episodes"]?.let { el -> if (el is JsonNull) null else el.asJsonObject })
					?.toMutableList() ?: mutableListOf(),
				// Older responses use "seasonNumber" instead of "number"
				seasonNumber = it["number"]?.let { el -> if (el is JsonNull) null else el.asInt }
					?: it["seasonNumber"]?.let { el -> if (el is JsonNull) null else el.asInt },
				)
		}

	fun parseMedia(jsonObject: JsonObject?): Media? =
		jsonObject?.let {
			// playbackData reads from the whole media object, not from a nested key.
			Media(pid = it["pid"].asString,
				title = it["title"]?.let { el -> if (el is JsonNull) null else el.asString },
				shortDescription = it["shortDescription"]?.let { el -> if (el is JsonNull) null else el.asString },
				ageRating = it["ageRating"]?.let { el -> if (el is JsonNull) null else parseAgeRating(el.asJsonObject) },
				availableUntil = it["availableUntil"]?.let { el -> if (el is JsonNull) null else el.asLong },
				publicUrl = it["publicUrl"]?.let { el -> if (el is JsonNull) null else el.asString },
				privateUrl = it["privateUrl"]?.let { el -> if (el is JsonNull) null else el.asString },
				url = it["url"]?.let { el -> if (el is JsonNull) null else el.asString },
				quality = it["quality"]?.let { el -> if (el is JsonNull) null else el.asString },
				licenseServiceUrl = it["licenseServiceUrl"]?.let { el -> if (el is JsonNull) null else el.asString },
				expiration = it["expiration"]?.let { el -> if (el is JsonNull) null else el.asString },
				streamingType = it["streamingType"]?.let { el -> if (el is JsonNull) null else el.asString },
				mediaFormat = it["mediaFormat"]?.let { el -> if (el is JsonNull) null else el.asString },
				mediaType = it["mediaType"]?.let { el -> if (el is JsonNull) null else el.asString },
				mediaUsage = it["mediaUsage"]?.let { el -> if (el is JsonNull) null else el.asString },
				mediaExtension = it["mediaExtension"]?.let { el -> if (el is JsonNull) null else el.asString },
				mediaProtection = it["mediaProtection"]?.let { el -> if (el is JsonNull) null else el.asString },
				playbackData = parsePlaybackData(it)
			)
		}

	// Picks the parser that matches the requested type R
	inline fun <reified R> parseObject(jsonObject: JsonObject?) =
		jsonObject?.let {
			// R is reified, so the final cast is checked at runtime. It throws ClassCastException
			// if the selected parser returns some other type.
			when (ObjectType.init(R::class)) {
				ObjectType.MOVIE -> parseMovie(it)
				ObjectType.EPISODE -> parseEpisode(it)
				ObjectType.SEASONS -> parseSeason(it)
				ObjectType.AGE_RATING -> parseAgeRating(it)
				ObjectType.CHANNEL -> parseChannel(it)
				ObjectType.CONTENT -> parseContent(it)
				ObjectType.CONTENTIMAGE -> parseContentImage(it)
				ObjectType.GENRE -> parseGenre(it)
				ObjectType.LIVECHANNEL -> parseLiveChannel(it)
				ObjectType.PERSON -> parsePerson(it)
				ObjectType.SERIES -> parseSeries(it)
				ObjectType.SUBSCRIPTION -> parseSubscription(it)
			}
		} as R?
}
