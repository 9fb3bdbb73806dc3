package com.lormefen.agileplay.library.data

import android.util.Log
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/*
 * Builds content models from JSON. The entry point picks a parser by the content type
 * derived from the "pid" field.
 */
object Parser {


    /**
     * Returns null for a null object, a missing "pid", or when no type is derived from it.
     * Otherwise the parser for that type decides the result.
     */
    fun parseContent(jsonObject: JsonObject?): Content? {
        jsonObject ?: return null
        val pid = jsonObject["pid"]?.asString
        val type = pid?.let {
            Log.d("Content", pid!!)
            ContentType.init(pid)
        }
        var result: Content? = null
        type?.let {
            when (type) {
                ContentType.CHANNEL -> result = parseChannel(jsonObject)
                ContentType.MOVIE -> result = parseMovie(jsonObject)
                ContentType.GENRE -> result = parseGenre(jsonObject)
                ContentType.SUBSCRIPTION -> result = parseSubscription(jsonObject)
                ContentType.PERSON -> result = parsePerson(jsonObject)
                ContentType.SERIES -> result = parseSeries(jsonObject)
                ContentType.EPISODE -> result = parseEpisode(jsonObject)
                ContentType.SEASON -> result = parseSeason(jsonObject)
                ContentType.AGE_RATING -> result = parseAgeRating(jsonObject)
                ContentType.MEDIA -> result = parseMedia(jsonObject)
                ContentType.LIVECHANNEL -> result = parseLiveChannel(jsonObject)
            }
        }
        return result
    }

    /**
     * An empty object yields null. A non-empty one must carry "url".
     */
    fun parseContentImage(jsonObject: JsonObject?): ContentImage? {
        val contentImage: ContentImage? =
            if (jsonObject == null || jsonObject.size() == 0) null
            else
                ContentImage(
                    jsonObject["url"].asString
                )
        return contentImage
    }

    fun parseSubscription(jsonObject: JsonObject?): Subscription? {
        // Only "pid" is required. Optional fields are checked for JsonNull first, because Gson's
        // asString and asJsonObject throw on an explicit JSON null instead of returning null.
        val subscription: Subscription? =
            if (jsonObject == null) null
            else
                Subscription(
                    jsonObject["pid"].asString,
                    jsonObject["title"]?.takeIf { it !is JsonNull }?.asString,
                    jsonObject["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let {
                        parseAgeRating(it)
                    },
                    jsonObject["shortDescription"]?.takeIf { it !is JsonNull }?.asString
                )
        return subscription
    }

    fun parseLiveChannel(jsonObject: JsonObject?): LiveChannel? {
        // Same field rules as subscriptions. Each image goes through parseContentImage, so "{}"
        // gives a null image, but an image object without "url" throws for the whole channel.
        val liveChannel: LiveChannel? =
            if (jsonObject == null) null
            else
                LiveChannel(
                    jsonObject["pid"].asString,
                    jsonObject["title"]?.takeIf { it !is JsonNull }?.asString,
                    jsonObject["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let {
                        parseAgeRating(it)
                    },
                    jsonObject["shortDescription"]?.takeIf { it !is JsonNull }?.asString,
                    jsonObject["cover"]?.takeIf { it !is JsonNull }?.asJsonObject?.let {
                        parseContentImage(it)
                    },
                    jsonObject["banner"]?.takeIf { it !is JsonNull }?.asJsonObject?.let {
                        parseContentImage(it)
                    },
                    jsonObject["background"]?.takeIf { it !is JsonNull }?.asJsonObject?.let {
                        parseContentImage(it)
                    }
                )

        return liveChannel
    }


}
