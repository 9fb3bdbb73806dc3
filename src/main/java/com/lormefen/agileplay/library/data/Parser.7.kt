package com.lormefen.agileplay.library.data

import android.util.Log
import com.lormefen.agileplay.library.player.PlaybackData
import com.google.gson.JsonNull
import com.google.gson.JsonObject

class Parser {
    fun parseAgeRating(jsonObject: JsonObject?): AgeRating? {

        return if (jsonObject == null) {
            null
        } else {
            // Without a pid no rating is built. The other fields are optional.
            if (jsonObject["pid"] == null) {
                null
            } else {
                // JSON null values are treated like missing fields
                AgeRating(
                    jsonObject["pid"].asString,
                    jsonObject["title"]?.takeUnless { it is JsonNull }?.asString,
                    jsonObject["shortDescription"]?.takeUnless { it is JsonNull }?.asString,
                    jsonObject["age"]?.takeUnless { it is JsonNull }?.asInt,
                    jsonObject["code"]?.takeUnless { it is JsonNull }?.asString
                )
            }
        }
    }

    fun parsePlaybackData(jsonObject: JsonObject): PlaybackData {
        // Only url is required. The other three may be missing or JSON null and then become null.
        return PlaybackData(
            jsonObject["url"].asString,
            jsonObject["expirationDate"]?.takeUnless { it is JsonNull }?.asString,
            jsonObject["playbackToken"]?.takeUnless { it is JsonNull }?.asString,
            jsonObject["licenseServiceUrl"]?.takeUnless { it is JsonNull }?.asString
        )
    }

    fun parseContentUserArea(jsonObject: JsonObject?): Content? {
        val pid = jsonObject?.get("pid")?.asString
        val type: ContentType? = pid?.let {
            Log.d("Content", it)
            ContentType.init(it)
        }
        // Stays null when the object or its pid is missing, or when the type is not one of the
        // four handled below.
        var content: Content? = null
        type?.let { nonNullType ->

            when (nonNullType) {
                // The !! cannot fail here, because a type exists only after pid was read, and
                // reading pid needs a non-null jsonObject.
                ContentType.MOVIE -> content = parseMovieUserArea(jsonObject!!)
                ContentType.SERIES -> content = parseSeriesUserArea(jsonObject!!)
                ContentType.EPISODE -> content = parseEpisodeUserArea(jsonObject!!)
                ContentType.LIVECHANNEL -> content = parseLiveChannelUserArea(jsonObject!!)
                else -> {}

            }
        }

        return content
    }
}
