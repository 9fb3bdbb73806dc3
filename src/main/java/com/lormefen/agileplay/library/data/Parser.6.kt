package com.lormefen.agileplay.library.data

import android.util.Log
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * Turns Gson trees into model objects. A key that is absent or set to JSON null becomes a Kotlin
 * null instead of an error; a key present with the wrong JSON shape still throws.
 */
object Parser {
    /**
     * Parse [Series]
     *
     */
    fun parseSeries(jsonObject: JsonObject?): Series? {
        // A null tree yields null before any field is read, so a caller can pass an optional
        // lookup straight in.
        if(jsonObject == null) return null
        // "pid" is the one required key: if it is missing, `.asString` runs on null and throws
        // NullPointerException, and if it is JSON null, JsonNull.getAsString throws
        // UnsupportedOperationException. Neither is caught here. Every other key is optional. The
        // score comes from the key "rating", not "ratingScore". Scalars and single images throw
        // out of parseSeries when their value has the wrong shape: a non-numeric string for year,
        // or a string where an image object is expected. Only failures inside a single list edge
        // are caught.
        return Series(
            pid = jsonObject["pid"].asString,
            title = jsonObject["title"]?.takeIf { it !is JsonNull }
                ?.asString,
            ageRating = jsonObject["ageRating"]?.takeIf { it !is JsonNull }
                ?.let { parseAgeRating(it.asJsonObject) },
            shortDescription = jsonObject["shortDescription"]?.takeIf { it !is JsonNull }
                ?.asString,
            seasons = jsonObject["seasons"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // This try sits inside map, around one edge only. A "seasons" value that is
                    // not an object, or an "edges" value that is not an array, throws before this
                    // point and is not caught. A missing "edges" key leaves seasons null, while an
                    // empty array gives an empty list. Inside the try, any exception on this edge
                    // is logged and the edge becomes null. That includes a ClassCastException from
                    // the cast to Season? below, so one bad edge costs only itself.
                    return@map try {
                        // The branch is picked from the target class Season, not from the edge's
                        // contents, so every edge in this list goes through the same parser. This
                        // when has no else, so as an expression it compiles only while its
                        // branches cover every value ObjectType.init can return. A new ObjectType
                        // value needs a branch in each of the eight copies in this function.
                        when(ObjectType.init(Season::class)) {
                            // Every branch unwraps the same edge shape, an object holding "node".
                            // A JSON null edge, or an edge with no "node" key, yields null. An
                            // edge that is not an object throws IllegalStateException. A "node"
                            // that is JSON null or any non-object throws ClassCastException. Both
                            // exceptions are caught below.
                            ObjectType.CHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseChannel(it) }
                            }
                            ObjectType.PERSON -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parsePerson(it) }
                            }
                            ObjectType.MOVIE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseMovie(it) }
                            }
                            ObjectType.EPISODE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseEpisode(it) }
                            }
                            ObjectType.GENRE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseGenre(it) }
                            }
                            // When this branch is chosen, parseSeries recurses into itself, so
                            // call depth follows how deeply series are nested in the JSON.
                            ObjectType.SERIES -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeries(it) }
                            }
                            ObjectType.SEASONS -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeason(it) }
                            }
                            ObjectType.CONTENT -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContent(it) }
                            }
                            ObjectType.SUBSCRIPTION -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSubscription(it) }
                            }
                            ObjectType.LIVECHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseLiveChannel(it) }
                            }
                            ObjectType.AGE_RATING -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseAgeRating(it) }
                            }
                            ObjectType.CONTENTIMAGE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContentImage(it) }
                            }
                        } as Season?
                    } catch(e: Exception) {
                        // All per-edge failures in this function are logged under the tag
                        // "PARSER", with the throwable attached so the stack trace is kept.
                        Log.e("PARSER", e.message, e)
                        // The edge returns null instead of rethrowing, and filterNotNull after map
                        // removes it. Surviving edges keep their order. For example, edges
                        // [{"node":{…}}, null, {}] give a list of one element. If every edge
                        // fails, the result is an empty list, not null.
                        null
                    }
                }?.filterNotNull(),
            episodes = jsonObject["episodes"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Same per-edge guard as for "seasons", here for "episodes". A wrong shape for
                    // "episodes" or its "edges" throws before this point and is not caught.
                    return@map try {
                        // Target class Episode. Every edge goes through the branch chosen for
                        // Episode, and its result must cast to Episode?, otherwise the edge is
                        // logged and dropped.
                        when(ObjectType.init(Episode::class)) {
                            ObjectType.CHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseChannel(it) }
                            }
                            ObjectType.PERSON -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parsePerson(it) }
                            }
                            ObjectType.MOVIE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseMovie(it) }
                            }
                            ObjectType.EPISODE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseEpisode(it) }
                            }
                            ObjectType.GENRE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseGenre(it) }
                            }
                            ObjectType.SERIES -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeries(it) }
                            }
                            ObjectType.SEASONS -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeason(it) }
                            }
                            ObjectType.CONTENT -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContent(it) }
                            }
                            ObjectType.SUBSCRIPTION -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSubscription(it) }
                            }
                            ObjectType.LIVECHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseLiveChannel(it) }
                            }
                            ObjectType.AGE_RATING -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseAgeRating(it) }
                            }
                            ObjectType.CONTENTIMAGE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContentImage(it) }
                            }
                        } as Episode?
                    } catch(e: Exception) {
                        // Tag "PARSER", as for the seasons list.
                        Log.e("PARSER", e.message, e)
                        // The edge is dropped by filterNotNull below; the other episodes keep
                        // their order.
                        null
                    }
                }?.filterNotNull(),
            description = jsonObject["description"]?.takeIf { it !is JsonNull }
                ?.asString,
            country = jsonObject["country"]?.takeIf { it !is JsonNull }
                ?.asString,
            year = jsonObject["year"]?.takeIf { it !is JsonNull }
                ?.asInt,
            ratingScore = jsonObject["rating"]?.takeIf { it !is JsonNull }
                ?.asInt,
            duration = jsonObject["duration"]?.takeIf { it !is JsonNull }
                ?.asInt,
            ratingTotalVotes = jsonObject["ratingTotalVotes"]?.takeIf { it !is JsonNull }
                ?.asInt,
            genres = jsonObject["genres"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Same per-edge guard for "genres". Only a failure of this one edge is caught;
                    // a wrong shape for "genres" or "edges" is not.
                    return@map try {
                        // Target class Genre. The result must cast to Genre? or the edge is logged
                        // and dropped.
                        when(ObjectType.init(Genre::class)) {
                            ObjectType.CHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseChannel(it) }
                            }
                            ObjectType.PERSON -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parsePerson(it) }
                            }
                            ObjectType.MOVIE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseMovie(it) }
                            }
                            ObjectType.EPISODE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseEpisode(it) }
                            }
                            ObjectType.GENRE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseGenre(it) }
                            }
                            ObjectType.SERIES -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeries(it) }
                            }
                            ObjectType.SEASONS -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeason(it) }
                            }
                            ObjectType.CONTENT -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContent(it) }
                            }
                            ObjectType.SUBSCRIPTION -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSubscription(it) }
                            }
                            ObjectType.LIVECHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseLiveChannel(it) }
                            }
                            ObjectType.AGE_RATING -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseAgeRating(it) }
                            }
                            ObjectType.CONTENTIMAGE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContentImage(it) }
                            }
                        } as Genre?
                    } catch(e: Exception) {
                        // Tag "PARSER", as above.
                        Log.e("PARSER", e.message, e)
                        // The edge is dropped by filterNotNull; the surviving genres keep their
                        // order.
                        null
                    }
                }?.filterNotNull(),
            actors = jsonObject["actors"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Same per-edge guard for "actors". The five person lists (actors, creators,
                    // directors, producers, writers) differ only in the key they read.
                    return@map try {
                        // Target class Person, shared by all five person lists. The result must
                        // cast to Person? or the edge is logged and dropped.
                        when(ObjectType.init(Person::class)) {
                            ObjectType.CHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseChannel(it) }
                            }
                            ObjectType.PERSON -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parsePerson(it) }
                            }
                            ObjectType.MOVIE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseMovie(it) }
                            }
                            ObjectType.EPISODE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseEpisode(it) }
                            }
                            ObjectType.GENRE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseGenre(it) }
                            }
                            ObjectType.SERIES -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeries(it) }
                            }
                            ObjectType.SEASONS -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeason(it) }
                            }
                            ObjectType.CONTENT -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContent(it) }
                            }
                            ObjectType.SUBSCRIPTION -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSubscription(it) }
                            }
                            ObjectType.LIVECHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseLiveChannel(it) }
                            }
                            ObjectType.AGE_RATING -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseAgeRating(it) }
                            }
                            ObjectType.CONTENTIMAGE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContentImage(it) }
                            }
                        } as Person?
                    } catch(e: Exception) {
                        // Tag "PARSER", as above.
                        Log.e("PARSER", e.message, e)
                        // The edge is dropped by filterNotNull; the surviving actors keep their
                        // order.
                        null
                    }
                }?.filterNotNull(),
            creators = jsonObject["creators"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Same per-edge guard for "creators"; only the key differs from "actors".
                    return@map try {
                        // Target class Person, as for actors.
                        when(ObjectType.init(Person::class)) {
                            ObjectType.CHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseChannel(it) }
                            }
                            ObjectType.PERSON -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parsePerson(it) }
                            }
                            ObjectType.MOVIE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseMovie(it) }
                            }
                            ObjectType.EPISODE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseEpisode(it) }
                            }
                            ObjectType.GENRE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseGenre(it) }
                            }
                            ObjectType.SERIES -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeries(it) }
                            }
                            ObjectType.SEASONS -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeason(it) }
                            }
                            ObjectType.CONTENT -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContent(it) }
                            }
                            ObjectType.SUBSCRIPTION -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSubscription(it) }
                            }
                            ObjectType.LIVECHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseLiveChannel(it) }
                            }
                            ObjectType.AGE_RATING -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseAgeRating(it) }
                            }
                            ObjectType.CONTENTIMAGE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContentImage(it) }
                            }
                        } as Person?
                    } catch(e: Exception) {
                        // Tag "PARSER", as above.
                        Log.e("PARSER", e.message, e)
                        // The edge is dropped by filterNotNull; the surviving creators keep their
                        // order.
                        null
                    }
                }?.filterNotNull(),
            directors = jsonObject["directors"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Same per-edge guard for "directors"; only the key differs from "actors".
                    return@map try {
                        // Target class Person, as for actors.
                        when(ObjectType.init(Person::class)) {
                            ObjectType.CHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseChannel(it) }
                            }
                            ObjectType.PERSON -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parsePerson(it) }
                            }
                            ObjectType.MOVIE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseMovie(it) }
                            }
                            ObjectType.EPISODE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseEpisode(it) }
                            }
                            ObjectType.GENRE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseGenre(it) }
                            }
                            ObjectType.SERIES -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeries(it) }
                            }
                            ObjectType.SEASONS -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeason(it) }
                            }
                            ObjectType.CONTENT -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContent(it) }
                            }
                            ObjectType.SUBSCRIPTION -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSubscription(it) }
                            }
                            ObjectType.LIVECHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseLiveChannel(it) }
                            }
                            ObjectType.AGE_RATING -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseAgeRating(it) }
                            }
                            ObjectType.CONTENTIMAGE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContentImage(it) }
                            }
                        } as Person?
                    } catch(e: Exception) {
                        // Tag "PARSER", as above.
                        Log.e("PARSER", e.message, e)
                        // The edge is dropped by filterNotNull; the surviving directors keep their
                        // order.
                        null
                    }
                }?.filterNotNull(),
            producers = jsonObject["producers"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Same per-edge guard for "producers"; only the key differs from "actors".
                    return@map try {
                        // Target class Person, as for actors.
                        when(ObjectType.init(Person::class)) {
                            ObjectType.CHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseChannel(it) }
                            }
                            ObjectType.PERSON -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parsePerson(it) }
                            }
                            ObjectType.MOVIE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseMovie(it) }
                            }
                            ObjectType.EPISODE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseEpisode(it) }
                            }
                            ObjectType.GENRE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseGenre(it) }
                            }
                            ObjectType.SERIES -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeries(it) }
                            }
                            ObjectType.SEASONS -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeason(it) }
                            }
                            ObjectType.CONTENT -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContent(it) }
                            }
                            ObjectType.SUBSCRIPTION -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSubscription(it) }
                            }
                            ObjectType.LIVECHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseLiveChannel(it) }
                            }
                            ObjectType.AGE_RATING -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseAgeRating(it) }
                            }
                            ObjectType.CONTENTIMAGE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContentImage(it) }
                            }
                        } as Person?
                    } catch(e: Exception) {
                        // Tag "PARSER", as above.
                        Log.e("PARSER", e.message, e)
                        // The edge is dropped by filterNotNull; the surviving producers keep their
                        // order.
                        null
                    }
                }?.filterNotNull(),
            writers = jsonObject["writers"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Same per-edge guard for "writers"; only the key differs from "actors". The
                    // single-image fields after this list have no such guard: a value that is not
                    // an object throws out of parseSeries.
                    return@map try {
                        // Target class Person, as for actors.
                        when(ObjectType.init(Person::class)) {
                            ObjectType.CHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseChannel(it) }
                            }
                            ObjectType.PERSON -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parsePerson(it) }
                            }
                            ObjectType.MOVIE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseMovie(it) }
                            }
                            ObjectType.EPISODE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseEpisode(it) }
                            }
                            ObjectType.GENRE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseGenre(it) }
                            }
                            ObjectType.SERIES -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeries(it) }
                            }
                            ObjectType.SEASONS -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSeason(it) }
                            }
                            ObjectType.CONTENT -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContent(it) }
                            }
                            ObjectType.SUBSCRIPTION -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseSubscription(it) }
                            }
                            ObjectType.LIVECHANNEL -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseLiveChannel(it) }
                            }
                            ObjectType.AGE_RATING -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseAgeRating(it) }
                            }
                            ObjectType.CONTENTIMAGE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContentImage(it) }
                            }
                        } as Person?
                    } catch(e: Exception) {
                        // Tag "PARSER", as above.
                        Log.e("PARSER", e.message, e)
                        // The edge is dropped by filterNotNull; the surviving writers keep their
                        // order.
                        null
                    }
                }?.filterNotNull(),
            background = jsonObject["background"]?.takeIf { it !is JsonNull }
                ?.let { parseContentImage(it.asJsonObject) },
            videoFrame = jsonObject["videoFrame"]?.takeIf { it !is JsonNull }
                ?.let { parseContentImage(it.asJsonObject) },
            icon = jsonObject["icon"]?.takeIf { it !is JsonNull }
                ?.let { parseContentImage(it.asJsonObject) },
            logo = jsonObject["logo"]?.takeIf { it !is JsonNull }
                ?.let { parseContentImage(it.asJsonObject) },
            registrationBanner = jsonObject["registrationBanner"]?.takeIf { it !is JsonNull }
                ?.let { parseContentImage(it.asJsonObject) },
            paymentMethodImages = jsonObject["paymentMethodImages"]?.takeIf { it !is JsonNull }
                ?.let { parseContentImage(it.asJsonObject) },
            landscapeCover = jsonObject["landscapeCover"]?.takeIf { it !is JsonNull }
                ?.let { parseContentImage(it.asJsonObject) },
            landscapeArt = jsonObject["landscapeArt"]?.takeIf { it !is JsonNull }
                ?.let { parseContentImage(it.asJsonObject) },
            cover = jsonObject["cover"]?.takeIf { it !is JsonNull }
                ?.let { parseContentImage(it.asJsonObject) },
            banner = jsonObject["banner"]?.takeIf { it !is JsonNull }
                ?.let { parseContentImage(it.asJsonObject) }
        )
    }


}
