package com.lormefen.agileplay.library.data

import android.util.Log
import com.google.gson.JsonNull
import com.google.gson.JsonObject

// This file shows part of the object Parser, the part that turns a user-area JSON object into a Movie,
// reading its scalar fields, its related people and genres, its images and its media.
// Members used here that are declared in other parts:
//   parseAgeRating, parseChannel, parseContent, parseContentImage, parseContentImageUserArea,
//   parseEpisode, parseGenre, parseLiveChannel, parseMovie, parsePerson, parseSeries,
//   parseSubscription, parseSeason
object Parser {

    /**
     * Turns one user-area object into a Movie. A null input gives null. Only pid is required.
     * Every other field becomes null when its key is missing or holds JSON null.
     */
    private fun parseMovieUserArea(jsonObject: JsonObject?): Movie? {
        val movie = if (jsonObject != null) {
            // pid has no null guard. A missing key or a JSON null here throws out of this method
            // instead of producing a Movie.
            val pid = jsonObject["pid"]!!.asString
            // A JsonNull is turned into a Kotlin null before reading, because asString on a
            // JsonNull throws. The same guard sits on every optional field below.
            val title = jsonObject["title"]?.let { if (it is JsonNull) null else it }?.asString
            val shortDescription = jsonObject["shortDescription"]?.let { if (it is JsonNull) null else it }?.asString
            val description = jsonObject["description"]?.let { if (it is JsonNull) null else it }?.asString
            // The age rating is read from relations.agerating, not from a top-level key. A missing
            // relations object or agerating key gives null. An agerating that is present must be
            // an object.
            val ageRating = jsonObject["relations"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.let {
                it["agerating"]?.let { agerating ->
                    parseAgeRating(agerating.asJsonObject)
                }
            }
            // The scalar reads below are outside any try. A value of the wrong type, such as a
            // non-numeric year, fails the whole movie rather than just that field.
            val year = jsonObject["year"]?.let { if (it is JsonNull) null else it }?.asInt
            val rating = jsonObject["rating"]?.let { if (it is JsonNull) null else it }?.asInt
            val ratingTotalVotes = jsonObject["ratingTotalVotes"]?.let { if (it is JsonNull) null else it }?.asInt
            val country = jsonObject["country"]?.let { if (it is JsonNull) null else it }?.asString
            // duration is read as a Long, unlike the other numbers, which are read as Int.
            val duration = jsonObject["duration"]?.let { if (it is JsonNull) null else it }?.asLong

            // Relation lists use an edges and node shape. If "genres" or its "edges" array is
            // missing, the result is null, not an empty list. An empty "edges" array gives an
            // empty list. Each edge is parsed in its own try, so one bad edge only removes itself.
            // filterNotNull then removes JSON-null edges, edges without a node and failed edges.
            // For example, three edges where the second has no node give a list of two.
            val genres = jsonObject["genres"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.getAsJsonArray("edges")?.map {
                try {
                    if(it is JsonNull) {
                        null
                    } else {
                        val json = it.asJsonObject?.getAsJsonObject("node")
                        if(json != null) {
                            // The when covers every ObjectType. Only the branch matching Genre
                            // returns without a cast. Any other branch casts its result, and a
                            // failed cast is caught below, so that node is dropped rather than
                            // failing the whole movie.
                            when (ObjectType.init(Genre::class)) {
                                ObjectType.AGE_RATING -> parseAgeRating(json) as Genre?
                                ObjectType.CHANNEL -> parseChannel(json) as Genre?
                                ObjectType.CONTENT -> parseContent(json) as Genre?
                                ObjectType.CONTENTIMAGE -> parseContentImage(json) as Genre?
                                ObjectType.EPISODE -> parseEpisode(json) as Genre?
                                ObjectType.GENRE -> parseGenre(json)
                                ObjectType.LIVECHANNEL -> parseLiveChannel(json) as Genre?
                                ObjectType.MOVIE -> parseMovie(json) as Genre?
                                ObjectType.PERSON -> parsePerson(json) as Genre?
                                ObjectType.SERIES -> parseSeries(json) as Genre?
                                ObjectType.SUBSCRIPTION -> parseSubscription(json) as Genre?
                                ObjectType.SEASONS -> parseSeason(json) as Genre?
                            }
                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    // Logging is the only trace of a dropped edge. The list comes back shorter
                    // with no other signal.
                    Log.e("PARSER", e.message, e)
                    null
                }
            }?.filterNotNull()

            // Same edges and node handling as genres, with the branch matching Person left uncast.
            // Creators, directors, producers and writers below repeat this pattern, differing only
            // in their key.
            val actors = jsonObject["actors"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.getAsJsonArray("edges")?.map {
                try {
                    if(it is JsonNull) {
                        null
                    } else {
                        val json = it.asJsonObject?.getAsJsonObject("node")
                        if(json != null) {
                            when (ObjectType.init(Person::class)) {
                                ObjectType.AGE_RATING -> parseAgeRating(json) as Person?
                                ObjectType.CHANNEL -> parseChannel(json) as Person?
                                ObjectType.CONTENT -> parseContent(json) as Person?
                                ObjectType.CONTENTIMAGE -> parseContentImage(json) as Person?
                                ObjectType.EPISODE -> parseEpisode(json) as Person?
                                ObjectType.GENRE -> parseGenre(json) as Person?
                                ObjectType.LIVECHANNEL -> parseLiveChannel(json) as Person?
                                ObjectType.MOVIE -> parseMovie(json) as Person?
                                ObjectType.PERSON -> parsePerson(json)
                                ObjectType.SERIES -> parseSeries(json) as Person?
                                ObjectType.SUBSCRIPTION -> parseSubscription(json) as Person?
                                ObjectType.SEASONS -> parseSeason(json) as Person?
                            }
                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PARSER", e.message, e)
                    null
                }
            }?.filterNotNull()

            val creators = jsonObject["creators"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.getAsJsonArray("edges")?.map {
                try {
                    if(it is JsonNull) {
                        null
                    } else {
                        val json = it.asJsonObject?.getAsJsonObject("node")
                        if(json != null) {
                            when (ObjectType.init(Person::class)) {
                                ObjectType.AGE_RATING -> parseAgeRating(json) as Person?
                                ObjectType.CHANNEL -> parseChannel(json) as Person?
                                ObjectType.CONTENT -> parseContent(json) as Person?
                                ObjectType.CONTENTIMAGE -> parseContentImage(json) as Person?
                                ObjectType.EPISODE -> parseEpisode(json) as Person?
                                ObjectType.GENRE -> parseGenre(json) as Person?
                                ObjectType.LIVECHANNEL -> parseLiveChannel(json) as Person?
                                ObjectType.MOVIE -> parseMovie(json) as Person?
                                ObjectType.PERSON -> parsePerson(json)
                                ObjectType.SERIES -> parseSeries(json) as Person?
                                ObjectType.SUBSCRIPTION -> parseSubscription(json) as Person?
                                ObjectType.SEASONS -> parseSeason(json) as Person?
                            }
                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PARSER", e.message, e)
                    null
                }
            }?.filterNotNull()

            val directors = jsonObject["directors"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.getAsJsonArray("edges")?.map {
                try {
                    if(it is JsonNull) {
                        null
                    } else {
                        val json = it.asJsonObject?.getAsJsonObject("node")
                        if(json != null) {
                            when (ObjectType.init(Person::class)) {
                                ObjectType.AGE_RATING -> parseAgeRating(json) as Person?
                                ObjectType.CHANNEL -> parseChannel(json) as Person?
                                ObjectType.CONTENT -> parseContent(json) as Person?
                                ObjectType.CONTENTIMAGE -> parseContentImage(json) as Person?
                                ObjectType.EPISODE -> parseEpisode(json) as Person?
                                ObjectType.GENRE -> parseGenre(json) as Person?
                                ObjectType.LIVECHANNEL -> parseLiveChannel(json) as Person?
                                ObjectType.MOVIE -> parseMovie(json) as Person?
                                ObjectType.PERSON -> parsePerson(json)
                                ObjectType.SERIES -> parseSeries(json) as Person?
                                ObjectType.SUBSCRIPTION -> parseSubscription(json) as Person?
                                ObjectType.SEASONS -> parseSeason(json) as Person?
                            }
                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PARSER", e.message, e)
                    null
                }
            }?.filterNotNull()

            val producers = jsonObject["producers"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.getAsJsonArray("edges")?.map {
                try {
                    if(it is JsonNull) {
                        null
                    } else {
                        val json = it.asJsonObject?.getAsJsonObject("node")
                        if(json != null) {
                            when (ObjectType.init(Person::class)) {
                                ObjectType.AGE_RATING -> parseAgeRating(json) as Person?
                                ObjectType.CHANNEL -> parseChannel(json) as Person?
                                ObjectType.CONTENT -> parseContent(json) as Person?
                                ObjectType.CONTENTIMAGE -> parseContentImage(json) as Person?
                                ObjectType.EPISODE -> parseEpisode(json) as Person?
                                ObjectType.GENRE -> parseGenre(json) as Person?
                                ObjectType.LIVECHANNEL -> parseLiveChannel(json) as Person?
                                ObjectType.MOVIE -> parseMovie(json) as Person?
                                ObjectType.PERSON -> parsePerson(json)
                                ObjectType.SERIES -> parseSeries(json) as Person?
                                ObjectType.SUBSCRIPTION -> parseSubscription(json) as Person?
                                ObjectType.SEASONS -> parseSeason(json) as Person?
                            }
                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PARSER", e.message, e)
                    null
                }
            }?.filterNotNull()

            val writers = jsonObject["writers"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.getAsJsonArray("edges")?.map {
                try {
                    if(it is JsonNull) {
                        null
                    } else {
                        val json = it.asJsonObject?.getAsJsonObject("node")
                        if(json != null) {
                            when (ObjectType.init(Person::class)) {
                                ObjectType.AGE_RATING -> parseAgeRating(json) as Person?
                                ObjectType.CHANNEL -> parseChannel(json) as Person?
                                ObjectType.CONTENT -> parseContent(json) as Person?
                                ObjectType.CONTENTIMAGE -> parseContentImage(json) as Person?
                                ObjectType.EPISODE -> parseEpisode(json) as Person?
                                ObjectType.GENRE -> parseGenre(json) as Person?
                                ObjectType.LIVECHANNEL -> parseLiveChannel(json) as Person?
                                ObjectType.MOVIE -> parseMovie(json) as Person?
                                ObjectType.PERSON -> parsePerson(json)
                                ObjectType.SERIES -> parseSeries(json) as Person?
                                ObjectType.SUBSCRIPTION -> parseSubscription(json) as Person?
                                ObjectType.SEASONS -> parseSeason(json) as Person?
                            }
                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PARSER", e.message, e)
                    null
                }
            }?.filterNotNull()

            // Each image slot looks up "images" again and reads its own key. The image keys start
            // with a capital letter, unlike the other keys, and must match exactly. A present
            // value must be an array. It is not inside a try, so any other JSON type fails the
            // whole movie.
            val backgroundImage = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("Background")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            val coverImage = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("Cover")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            val bannerImage = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("Banner")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            val videoFrameImage = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("VideoFrame")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            val iconImage = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("Icon")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            val logoImage = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("Logo")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            val registrationBannerImage = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("RegistrationBanner")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            // Payment method images go through the same array parser as the single-image slots, so
            // they yield the same type.
            val paymentMethodImages = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("PaymentMethodImages")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            val landscapeCoverImage = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("LandscapeCover")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            val landscapeArtImage = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("LandscapeArt")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            // Medias follow the edges and node pattern, and every branch casts to Media?. A node
            // whose parsed type is not a Media is caught and dropped like any other failed edge.
            val medias = jsonObject["medias"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.getAsJsonArray("edges")?.map {
                try {
                    if(it is JsonNull) {
                        null
                    } else {
                        val json = it.asJsonObject?.getAsJsonObject("node")
                        if(json != null) {
                            when (ObjectType.init(Media::class)) {
                                ObjectType.AGE_RATING -> parseAgeRating(json) as Media?
                                ObjectType.CHANNEL -> parseChannel(json) as Media?
                                ObjectType.CONTENT -> parseContent(json) as Media?
                                ObjectType.CONTENTIMAGE -> parseContentImage(json) as Media?
                                ObjectType.EPISODE -> parseEpisode(json) as Media?
                                ObjectType.GENRE -> parseGenre(json) as Media?
                                ObjectType.LIVECHANNEL -> parseLiveChannel(json) as Media?
                                ObjectType.MOVIE -> parseMovie(json) as Media?
                                ObjectType.PERSON -> parsePerson(json) as Media?
                                ObjectType.SERIES -> parseSeries(json) as Media?
                                ObjectType.SUBSCRIPTION -> parseSubscription(json) as Media?
                                ObjectType.SEASONS -> parseSeason(json) as Media?
                            }
                        } else {
                            null
                        }
                    }
                } catch (e: Exception) {
                    Log.e("PARSER", e.message, e)
                    null
                }
            }?.filterNotNull()

            // percentage is optional and read as an Int. It is absent, not zero, when the key is
            // missing.
            val percentage = jsonObject["percentage"]?.let { if (it is JsonNull) null else it }?.asInt

            // Null lists and null images are passed through unchanged. A caller can therefore tell
            // a missing relation (null) from an empty one (empty list).
            Movie(
                pid = pid,
                title = title,
                ageRating = ageRating,
                shortDescription = shortDescription,
                description = description,
                year = year,
                rating = rating,
                ratingTotalVotes = ratingTotalVotes,
                country = country,
                actors = actors,
                creators = creators,
                directors = directors,
                producers = producers,
                writers = writers,
                genres = genres,
                backgroundImage = backgroundImage,
                coverImage = coverImage,
                bannerImage = bannerImage,
                videoFrameImage = videoFrameImage,
                iconImage = iconImage,
                logoImage = logoImage,
                registrationBannerImage = registrationBannerImage,
                paymentMethodImages = paymentMethodImages,
                landscapeCoverImage = landscapeCoverImage,
                landscapeArtImage = landscapeArtImage,
                medias = medias,
                percentage = percentage,
                duration = duration
            )
        } else {
            // A null input returns null without logging, unlike a failed edge.
            null
        }

        return movie
    }

}
