package com.lormefen.agileplay.library.data

import android.util.Log
import com.google.gson.JsonNull
import com.google.gson.JsonObject

// Parses JSON objects into the library's model objects. List fields arrive as an "edges"
// array whose entries wrap the actual object in a "node" field.
object Parser {
    /**
     * Every parser returns null for a null input. "pid" is required: a missing key makes asString
     * run on null, and a JSON null makes Gson's asString throw. Other fields go through takeIf {
     * it !is JsonNull }, so an explicit null and an absent key both become Kotlin null.
     */
    fun parseChannel(jsonObject: JsonObject?): Channel? =
        jsonObject?.let {
            Channel(
                pid = it["pid"].asString,
                title = it["title"]?.takeIf { it !is JsonNull }?.asString,
                shortDescription = it["shortDescription"]?.takeIf { it !is JsonNull }?.asString,
                ageRating = it["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let { parseAgeRating(it) },
                children = it["children"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges()
            )
        }

    fun parseGenre(jsonObject: JsonObject?): Genre? =
        jsonObject?.let {
            Genre(
                pid = it["pid"].asString,
                title = it["title"]?.takeIf { it !is JsonNull }?.asString,
                shortDescription = it["shortDescription"]?.takeIf { it !is JsonNull }?.asString,
                ageRating = it["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let { parseAgeRating(it) },
                contents = it["contents"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges()
            )
        }

    /**
     * Content is the only model here that reads "videos"; Movie and Season read the same image
     * lists without it.
     */
    fun parseContent(jsonObject: JsonObject?): Content? =
        jsonObject?.let {
            Content(
                pid = it["pid"].asString,
                contentId  = it["contentId"]?.takeIf { it !is JsonNull }?.asString,
                title = it["title"]?.takeIf { it !is JsonNull }?.asString,
                shortDescription = it["shortDescription"]?.takeIf { it !is JsonNull }?.asString,
                ageRating = it["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let { parseAgeRating(it) },
                contents = it["contents"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                images = it["images"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                images_16x9 = it["images_16x9"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                videos = it["videos"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                startAt = it["startAt"]?.takeIf { it !is JsonNull }?.asString,
                endAtEpg = it["endAtEpg"]?.takeIf { it !is JsonNull }?.asString
            )
        }

    fun parseMovie(jsonObject: JsonObject?): Movie? =
        jsonObject?.let {
            Movie(
                pid = it["pid"].asString,
                contentId  = it["contentId"]?.takeIf { it !is JsonNull }?.asString,
                title = it["title"]?.takeIf { it !is JsonNull }?.asString,
                shortDescription = it["shortDescription"]?.takeIf { it !is JsonNull }?.asString,
                ageRating = it["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let { parseAgeRating(it) },
                contents = it["contents"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                images = it["images"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                images_16x9 = it["images_16x9"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                startAt = it["startAt"]?.takeIf { it !is JsonNull }?.asString,
                endAtEpg = it["endAtEpg"]?.takeIf { it !is JsonNull }?.asString
            )
        }

    fun parseSeries(jsonObject: JsonObject?): Series? =
        jsonObject?.let {
            Series(
                pid = it["pid"].asString,
                title = it["title"]?.takeIf { it !is JsonNull }?.asString,
                shortDescription = it["shortDescription"]?.takeIf { it !is JsonNull }?.asString,
                ageRating = it["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let { parseAgeRating(it) },
                contents = it["contents"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
         startAt = it["startAt"]?.takeIf { it !is JsonNull }?.asString,
                endAtEpg = it["endAtEpg"]?.takeIf { it !is JsonNull }?.asString
            )
        }

    /**
     * An age rating can carry its own "contents" connection, so parsing may recurse through
     * parseEdges.
     */
    fun parseAgeRating(jsonObject: JsonObject?): AgeRating? =
        jsonObject?.let {
            AgeRating(
                pid = it["pid"].asString,
                title = it["title"]?.takeIf { it !is JsonNull }?.asString,
                shortDescription = it["shortDescription"]?.takeIf { it !is JsonNull }?.asString,
                contents = it["contents"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                minimumAge = it["minimumAge"]?.takeIf { it !is JsonNull }?.asInt,
                minimumAgeDescription = it["minimumAgeDescription"]?.takeIf { it !is JsonNull }?.asString
            )
        }

    fun parseContentImage(jsonObject: JsonObject?): ContentImage? =
        jsonObject?.let {
            ContentImage(
                pid = it["pid"].asString,
                src = it["src"]?.takeIf { it !is JsonNull }?.asString,
                type = it["type"]?.takeIf { it !is JsonNull }?.asString
            )
        }

    /**
     * Episode and Season also read "number" and "longDescription", which the other models skip.
     */
    fun parseEpisode(jsonObject: JsonObject?): Episode? =
        jsonObject?.let {
            Episode(
                pid = it["pid"].asString,
                number = it["number"]?.takeIf { it !is JsonNull }?.asInt,
                title = it["title"]?.takeIf { it !is JsonNull }?.asString,
                shortDescription = it["shortDescription"]?.takeIf { it !is JsonNull }?.asString,
                longDescription = it["longDescription"]?.takeIf { it !is JsonNull }?.asString,
                ageRating = it["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let { parseAgeRating(it) },
                contents = it["contents"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                images = it["images"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                startAt = it["startAt"]?.takeIf { it !is JsonNull }?.asString,
                endAtEpg = it["endAtEpg"]?.takeIf { it !is JsonNull }?.asString
            )
        }

    fun parseSeason(jsonObject: JsonObject?): Season? =
        jsonObject?.let {
            Season(
                pid = it["pid"].asString,
                number = it["number"]?.takeIf { it !is JsonNull }?.asInt,
                title = it["title"]?.takeIf { it !is JsonNull }?.asString,
                shortDescription = it["shortDescription"]?.takeIf { it !is JsonNull }?.asString,
                longDescription = it["longDescription"]?.takeIf { it !is JsonNull }?.asString,
                ageRating = it["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let { parseAgeRating(it) },
                contents = it["contents"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                images = it["images"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                images_16x9 = it["images_16x9"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges(),
                startAt = it["startAt"]?.takeIf { it !is JsonNull }?.asString,
                endAtEpg = it["endAtEpg"]?.takeIf { it !is JsonNull }?.asString
            )
        }

    // Parses each "node" of the "edges" array as the model type R; entries that are null
    // or fail to parse are dropped.
    inline fun <reified R : Any> JsonObject?.parseEdges(): List<R>? =
        this?.getAsJsonArray("edges")
            ?.map { edge ->
                try {
                    // A JsonNull edge, or an edge without a "node" object, yields null and is
                    // filtered out below. A non-object edge throws in asJsonObject and is dropped
                    // by the catch. An absent "edges" key makes the whole result null rather than
                    // an empty list.
                    edge.takeIf { it !is JsonNull }
                        ?.asJsonObject?.getAsJsonObject("node")?.let {
                            // R is reified, so its class is known here at runtime. This when is
                            // the lambda's result and has no else, so it covers every ObjectType
                            // value; a new ObjectType value needs its own branch here.
                            when (ObjectType.init(R::class)) {
                                ObjectType.AGE_RATING -> {
                                    // Because R is reified, this cast is checked. A parser whose
                                    // result is not an R throws ClassCastException, which the
                                    // catch below turns into a dropped entry.
                                    parseAgeRating(it) as R?
                                }
                                ObjectType.CHANNEL -> {
                                    parseChannel(it) as R?
                                }
                                ObjectType.GENRE -> {
                                    parseGenre(it) as R?
                                }
                                ObjectType.CONTENT -> {
                                    parseContent(it) as R?
                                }
                                ObjectType.CONTENTIMAGE -> {
                                    parseContentImage(it) as R?
                                }
                                ObjectType.EPISODE -> {
                                    parseEpisode(it) as R?
                                }
                                ObjectType.SUBSCRIPTION -> {
                                    parseSubscription(it) as R?
                                }
                                ObjectType.SEASONS ->{
                                    parseSeason(it) as R?
                                }
                                ObjectType.LIVECHANNEL ->{
                                    parseLiveChannel(it) as R?
                                }
                                ObjectType.MOVIE ->{
                                    parseMovie(it) as R?
                                }
                                ObjectType.PERSON ->{
                                    parsePerson(it) as R?
                                }
                                ObjectType.SERIES ->{
                                    parseSeries(it) as R?
                                }
                            }
                        }
                } catch (e: Exception) {
                    // Any failure only removes this one entry; the rest of the list is still
                    // returned. The error is logged under the tag "PARSER".
                    Log.e("PARSER", e.message, e)
                    null
                }
            }?.filterNotNull()

}
