package com.lormefen.agileplay.library.data

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

object Parser {

    /**
     * Builds an Episode from a user-area JSON object. Returns null only when the object itself is
     * null. Every other field is optional, except "pid".
     */
    private fun parseEpisodeUserArea(obj: JsonObject?): Episode? {
        val jsonObject = obj
        if (jsonObject != null) {

            // "pid" is required. If the key is missing, get() returns null and asString throws. If
            // it is JSON null, JsonNull.asString throws.
            var jsonElement = jsonObject.get("pid")
            val pid = jsonElement.asString

            var title: String? = null
            jsonElement = jsonObject.get("title")
            // Reads the value only when the key is present and not JSON null. Otherwise title
            // stays null, because calling asString on JsonNull throws.
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null)
                title = jsonElement.asString

            var shortDescription: String? = null
            jsonElement = jsonObject.get("shortDescription")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null)
                shortDescription = jsonElement.asString

            var description: String? = null
            jsonElement = jsonObject.get("description")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null)
                description = jsonElement.asString

            var duration: Long? = null
            jsonElement = jsonObject.get("duration")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null)
                duration = jsonElement.asLong

            var episodeNumber: Int? = null
            jsonElement = jsonObject.get("episodeNumber")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null)
                episodeNumber = jsonElement.asInt

            var rating: AgeRating? = null
            jsonElement = jsonObject.get("relations")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val relations = jsonElement.asJsonObject
                if (relations != null) {
                    val age_relation = relations.get("agerating")
                    if (age_relation != null) {
                        val jsonAgeRating = age_relation.asJsonObject
                        rating = parseAgeRating(jsonAgeRating)
                    }
                }
            }

            // Each image kind is a key inside "images", such as "Background" or "Cover". Its value
            // is an array whose first entry's "Url" is used. For example,
            // {"Cover":[{"Url":"a"},{"Url":"b"}]} gives a cover with url "a".
            var backgroundImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val age_relation = imagesRelations.get("Background")
                    if (age_relation != null && age_relation !is JsonNull) {
                        val jsonImage = age_relation.asJsonArray
                        backgroundImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var coverImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val age_relation = imagesRelations.get("Cover")
                    if (age_relation != null && age_relation !is JsonNull) {
                        val jsonImage = age_relation.asJsonArray
                        coverImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var bannerImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val age_relation = imagesRelations.get("Banner")
                    if (age_relation != null && age_relation !is JsonNull) {
                        val jsonImage = age_relation.asJsonArray
                        bannerImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            // Only the pid is known here, so the Season is built from it alone and nothing else
            // about the season is parsed.
            var seasonObj: Season? = null
            jsonElement = jsonObject.get("seasonPid")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val seasonPid = jsonElement.asString
                seasonObj = Season(seasonPid)
            }

            // Yields null when "medias" is absent or JSON null, and an empty list when its "edges"
            // array is empty.
            val medias = parseEdgesUserArea<Media>(jsonObject.get("medias"))

            var seriesObj: Series? = null
            jsonElement = jsonObject.get("series")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val jsonSeries = jsonElement.asJsonObject
                seriesObj = parseSeries(jsonSeries)
            }

            val actors = parseEdgesUserArea<Person>(jsonObject.get("actors"))
            val creators = parseEdgesUserArea<Person>(jsonObject.get("creators"))
            val directors = parseEdgesUserArea<Person>(jsonObject.get("directors"))
            val producers = parseEdgesUserArea<Person>(jsonObject.get("producers"))
            val writers = parseEdgesUserArea<Person>(jsonObject.get("writers"))

            var videoFrameImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val videoFrame_relation = imagesRelations.get("VideoFrame")
                    if (videoFrame_relation != null && videoFrame_relation !is JsonNull) {
                        val jsonImage = videoFrame_relation.asJsonArray
                        videoFrameImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var iconImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val videoFrame_relation = imagesRelations.get("Icon")
                    if (videoFrame_relation != null && videoFrame_relation !is JsonNull) {
                        val jsonImage = videoFrame_relation.asJsonArray
                        iconImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var logoImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val videoFrame_relation = imagesRelations.get("Logo")
                    if (videoFrame_relation != null && videoFrame_relation !is JsonNull) {
                        val jsonImage = videoFrame_relation.asJsonArray
                        logoImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var registrationBannerObj: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val videoFrame_relation = imagesRelations.get("RegistrationBanner")
                    if (videoFrame_relation != null && videoFrame_relation !is JsonNull) {
                        val jsonImage = videoFrame_relation.asJsonArray
                        registrationBannerObj = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var paymentMethodImagesObj: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val videoFrame_relation = imagesRelations.get("PaymentMethodImages")
                    if (videoFrame_relation != null && videoFrame_relation !is JsonNull) {
                        val jsonImage = videoFrame_relation.asJsonArray
                        paymentMethodImagesObj = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var landscapeCoverImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val videoFrame_relation = imagesRelations.get("LandscapeCover")
                    if (videoFrame_relation != null && videoFrame_relation !is JsonNull) {
                        val jsonImage = videoFrame_relation.asJsonArray
                        landscapeCoverImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var landscapeArtObj: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val videoFrame_relation = imagesRelations.get("LandscapeArt")
                    if (videoFrame_relation != null && videoFrame_relation !is JsonNull) {
                        val jsonImage = videoFrame_relation.asJsonArray
                        landscapeArtObj = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var seriesPid: String? = null
            jsonElement = jsonObject.get("seriesPid")
            if ((if (jsonElement != null && jsonElement !is JsonNull) jsonElement else null) != null)
                seriesPid = jsonElement.asString

            // Arguments are positional, so their order must follow the Episode constructor. The
            // null slots are fields this parser never reads.
            return Episode(
                pid,
                title,
                rating,
                shortDescription,
                description,
                episodeNumber,
                duration,
                coverImage,
                bannerImage,
                backgroundImage,
                seriesObj,
                seriesPid,
                seasonObj,
                medias,
                null,
                null,
                null,
                null,
                null,
                actors,
                creators,
                directors,
                producers,
                writers,
                null,
                videoFrameImage,
                iconImage,
                logoImage,
                registrationBannerObj,
                paymentMethodImagesObj,
                landscapeCoverImage,
                landscapeArtObj
            )
        }
        // Only reached when obj is null.
        return null
    }

    // Parses the "edges" array of a connection object into its non-null "node" entries, each parsed as T
    private inline fun <reified T : Any> parseEdgesUserArea(element: JsonElement?): List<T>? =
        element?.takeIf { it !is JsonNull }?.asJsonObject?.getAsJsonArray("edges")?.map {
            // Each edge is parsed inside its own try, so one malformed node is logged and dropped
            // instead of failing the whole list.
            try {
                if (it !is JsonNull) {
                    // An edge without a "node" object maps to null and is removed by
                    // filterNotNull(). For example, edges [{"node":{…}}, null, {}] give a list of
                    // one item.
                    it.asJsonObject?.getAsJsonObject("node")?.let { node ->
                        when (ObjectType.init(T::class)) {
                            // T is reified, so "as T?" is a real runtime check. If a parse result
                            // is not a T, the ClassCastException is caught below and that edge is
                            // dropped.
                            ObjectType.AGE_RATING -> parseAgeRating(node) as T?
                            ObjectType.CHANNEL -> parseChannel(node) as T?
                            ObjectType.CONTENT -> parseContent(node) as T?
                            ObjectType.CONTENTIMAGE -> parseContentImage(node) as T?
                            ObjectType.EPISODE -> parseEpisode(node) as T?
                            ObjectType.GENRE -> parseGenre(node) as T?
                            ObjectType.LIVECHANNEL -> parseLiveChannel(node) as T?
                            ObjectType.MOVIE -> parseMovie(node) as T?
                            ObjectType.PERSON -> parsePerson(node) as T?
                            ObjectType.SERIES -> parseSeries(node) as T?
                            ObjectType.SUBSCRIPTION -> parseSubscription(node) as T?
                            ObjectType.SEASONS -> parseSeason(node) as T?
                        }
                    }
                } else {
                    // A JSON null edge contributes nothing to the result.
                    null
                }
            } catch (e: Exception) {
                // Logs and swallows the failure, so callers see a shorter list rather than an
                // exception.
                Log.e("PARSER", e.message, e)
                null
            }
        }?.filterNotNull()

    /**
     * Only the first element of the array is used, and later entries are ignored. A null or empty
     * array gives null. A first element that is not an object, or that lacks "Url", throws here
     * because nothing in this function catches it.
     */
    fun parseContentImageUserArea(image: JsonArray?): ContentImage? {
        var bannerImage: ContentImage? = null
        if (image != null) {
            // An empty array is treated the same as a missing one, so get(0) below never runs out
            // of bounds.
            val jsonArray = if (image.size() > 0) image else null
            if (jsonArray != null) {
                val jsonElement = jsonArray.get(0)
                val jsonObject = jsonElement.asJsonObject
                val jsonElementUrl = jsonObject.get("Url")
                val bannerUrl = jsonElementUrl.asString
                bannerImage = ContentImage(bannerUrl)
            }
        }
        return bannerImage
    }

}
