package com.lormefen.agileplay.library.data

import android.util.Log
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * A stateless singleton that turns Gson trees into model objects. The private parsers are helpers
 * called from parseEpisode and from each other.
 */
object Parser {

    /**
     * Tag for the errors that are logged and swallowed inside edge lists.
     */
    private val TAG = "PARSER"

    private val PID = "pid"
    private val TITLE = "title"
    private val SHORT_DESC = "shortDescription"
    private val DESC = "description"
    private val DURATION = "duration"
    private val EPISODE_NAME = "episodeName"
    private val EPISODE_NUMBER = "episodeNumber"
    private val BACKGROUND = "background"
    private val VIDEO_FRAME = "videoFrame"
    private val ICON = "icon"
    private val LOGO = "logo"
    private val REGISTRATION_BANNER = "registrationBanner"
    private val PAYMENT_METHOD_IMAGES = "paymentMethodImages"
    private val AGE_RATING = "ageRating"
    private val CHANNEL_NAME = "channelName"
    private val CHANNEL_LOGO = "channelLogo"
    private val CHANNEL_TYPE = "channelType"
    private val CHANNEL_ID = "channelId"
    private val CAROUSEL_IMAGE = "carouselImage"
    private val NAME = "name"
    private val FULL_NAME = "fullName"
    private val PROFILE_IMAGE = "profileImage"
    private val COUNTRY = "country"
    private val YEAR = "year"
    private val CONTENT = "content"
    private val MEDIAS = "medias"
    private val LANDSCAPE_COVER = "landscapeCover"
    private val LANDSCAPE_ART = "landscapeArt"
    private val COVER = "cover"
    private val BANNER = "banner"
    private val GENRES = "genres"
    private val ACTORS = "actors"
    private val CREATORS = "creators"
    private val DIRECTORS = "directors"
    private val PRODUCERS = "producers"
    private val WRITERS = "writers"
    private val EDGES = "edges"
    private val EDGES_NODE = "node"
    private val RATING = "rating"
    private val RATING_TOTAL_VOTES = "ratingTotalVotes"
    private val RATING_MY_VOTE = "ratingMyVote"
    private val QUALITY = "quality"
    private val START_TIME = "startTime"
    private val END_TIME = "endTime"
    private val CAROUSELS = "carousels"
    private val NOW = "now"
    private val NEXT = "next"
    private val PURCHASED_OFFERS = "purchasesOffers"
    private val OFFER_TYPE = "offerType"
    private val MEDIA = "media"
    private val SEASONS = "seasons"
    private val SEASON_NUMBER = "seasonNumber"
    private val SEASON = "season"
    private val AUDIOS = "audios"
    private val SUBTITLES = "subtitles"

    /**
     * Returns null only for a null input. pid is required: when the key is absent, get returns
     * null and asString throws, so callers get an exception rather than a null result.
     */
    private fun parseAgeRating(jsonObject: JsonObject?): AgeRating? {
        return jsonObject?.let { it ->
            val pid = it.get(PID).asString
            val name = it.get(NAME)?.orNull()?.asString
            val profileImage = it.get(PROFILE_IMAGE)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            AgeRating(
                    pid,
                    name,
                    profileImage)
        }
    }

    private fun parseChannel(jsonObject: JsonObject?): Channel? {
        return jsonObject?.let { it ->
            val pid = it.get(PID).asString
            val channelName = it.get(CHANNEL_NAME)?.orNull()?.asString
            val channelLogo = it.get(CHANNEL_LOGO)?.orNull()?.asString
            val channelType = it.get(CHANNEL_TYPE)?.orNull()?.asString
            val channelId = it.get(CHANNEL_ID)?.orNull()?.asString
            val carouselImage = it.get(CAROUSEL_IMAGE)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            Channel(
                    pid,
                    channelName,
                    channelLogo,
                    channelType,
                    channelId,
                    carouselImage)
        }
    }

    /**
     * Same pid rule as the other parsers. A failure in any field outside the edge lists propagates
     * to the caller. Inside an enclosing edge list, it only drops this one item.
     */
    private fun parseContent(jsonObject: JsonObject?): Content? {
        return jsonObject?.let { it ->
            val pid = it.get(PID).asString
            val title = it.get(TITLE)?.orNull()?.asString
            val ageRating = it.get(AGE_RATING)?.orNull()?.asJsonObject?.let {
                parseAgeRating(it)
            }
            val shortDescription = it.get(SHORT_DESC)?.orNull()?.asString
            val description = it.get(DESC)?.orNull()?.asString
            // Gson's asInt truncates a fractional number, so a rating of 4.7 becomes 4. A
            // non-numeric string throws NumberFormatException, and that propagates out of this
            // parser.
            val year = it.get(YEAR)?.orNull()?.asInt
            val rating = it.get(RATING)?.orNull()?.asInt
            val ratingTotalVotes = it.get(RATING_TOTAL_VOTES)?.orNull()?.asInt
            val country = it.get(COUNTRY)?.orNull()?.asString

            // Prefers landscapeCover and falls back to videoFrame, so video is null only when both
            // are absent.
            val video = it.get(LANDSCAPE_COVER)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            } ?: it.get(VIDEO_FRAME)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }
            // videoFrame is parsed again on its own so the frame is kept even when it has already
            // served as video's fallback. With landscapeCover absent and videoFrame present, video
            // and videoFrame are two separate ContentImage instances built from the same JSON.
            val videoFrame = it.get(VIDEO_FRAME)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }
            // cover falls back to carouselImage the same way, and carouselImage is still parsed
            // separately below.
            val cover = it.get(COVER)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            } ?: it.get(CAROUSEL_IMAGE)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }
            val carouselImage = it.get(CAROUSEL_IMAGE)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            // Each element of edges wraps the real item under node. Each edge is parsed inside its
            // own try, so a malformed edge is logged and dropped instead of failing the whole
            // Content. JSON null edges are skipped, and filterNotNull removes both cases, so the
            // list can be shorter than edges. A missing key gives null, while an empty edges array
            // gives an empty list.
            val creators = it.get(CREATORS)?.orNull()?.asJsonObject?.let {
                it.get(EDGES)?.orNull()?.asJsonArray?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }
            val actors = it.get(ACTORS)?.orNull()?.asJsonObject?.let {
                it.get(EDGES)?.orNull()?.asJsonArray?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }
            val producers = it.get(PRODUCERS)?.orNull()?.asJsonObject?.let {
                it.get(EDGES)?.orNull()?.asJsonArray?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }
            val writers = it.get(WRITERS)?.orNull()?.asJsonObject?.let {
                it.get(EDGES)?.orNull()?.asJsonArray?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }
            val directors = it.get(DIRECTORS)?.orNull()?.asJsonObject?.let {
                it.get(EDGES)?.orNull()?.asJsonArray?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }

            // Same per-edge handling as creators, with nodes going through parseGenre.
            val genres = it.get(GENRES)?.orNull()?.asJsonObject?.let {
                it.get(EDGES)?.orNull()?.asJsonArray?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parseGenre(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }

            // Same per-edge handling, with nodes going through parseMedia.
            val medias = it.get(MEDIAS)?.orNull()?.asJsonObject?.let {
                it.get(EDGES)?.orNull()?.asJsonArray?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parseMedia(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }

            // Arguments are positional, so their order must match Content's constructor. The
            // literal null fills a slot this parser never reads from JSON.
            Content(
                    pid,
                    title,
                    ageRating,
                    shortDescription,
                    description,
                    video,
                    videoFrame,
                    cover,
                    carouselImage,
                    null,
                    country,
                    year,
                    actors,
                    producers,
                    directors,
                    writers,
                    creators,
                    genres,
                    medias,
                    rating,
                    ratingTotalVotes)
        }
    }

    /**
     * pid is required here as well, while quality and url are optional. Image slots are not
     * wrapped in a try, so a missing pid in any nested image fails the enclosing parser too.
     */
    private fun parseContentImage(jsonObject: JsonObject?): ContentImage? {
        return jsonObject?.let { it ->
            val pid = it.get(PID).asString
            val quality = it.get(QUALITY)?.orNull()?.asInt
            val url = it.get("url")?.orNull()?.asString

            ContentImage(
                    pid,
                    quality,
                    url)
        }
    }

    /**
     * The only public entry point. Returns null only for null input, and a missing pid or a type
     * mismatch in any non-list field throws out of here.
     */
    fun parseEpisode(jsonObject: JsonObject?): Episode? {
        return jsonObject?.let { it ->
            val pid = it.get(PID).asString
            val title = it.get(TITLE)?.orNull()?.asString
            val shortDescription = it.get(SHORT_DESC)?.orNull()?.asString
            val description = it.get(DESC)?.orNull()?.asString
            // duration is read as Long, unlike the Int fields around it.
            val duration = it.get(DURATION)?.orNull()?.asLong
            val episodeNumber = it.get(EPISODE_NUMBER)?.orNull()?.asInt
            val ageRating = it.get(AGE_RATING)?.orNull()?.asJsonObject?.let {
                parseAgeRating(it)
            }
            val country = it.get(COUNTRY)?.orNull()?.asString
            val year = it.get(YEAR)?.orNull()?.asInt
            val rating = it.get(RATING)?.orNull()?.asInt
            val ratingTotalVotes = it.get(RATING_TOTAL_VOTES)?.orNull()?.asInt

            val cover = it.get(COVER)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }
            val banner = it.get(BANNER)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            val background = it.get(BACKGROUND)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            val videoFrame = it.get(VIDEO_FRAME)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            val icon = it.get(ICON)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            val logo = it.get(LOGO)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            val registrationBanner = it.get(REGISTRATION_BANNER)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            val paymentMethodImages = it.get(PAYMENT_METHOD_IMAGES)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            val landscapeCover = it.get(LANDSCAPE_COVER)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            val landscapeArt = it.get(LANDSCAPE_ART)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            // The edge lists follow the same per-edge rules as in parseContent: bad or null edges
            // are logged or skipped and then dropped.
            val creators = it.get(CREATORS)?.orNull()?.asJsonObject?.let {
                it.getAsJsonArray(EDGES)?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }
            val actors = it.get(ACTORS)?.orNull()?.asJsonObject?.let {
                it.getAsJsonArray(EDGES)?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }
            val producers = it.get(PRODUCERS)?.orNull()?.asJsonObject?.let {
                it.getAsJsonArray(EDGES)?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }
            val writers = it.get(WRITERS)?.orNull()?.asJsonObject?.let {
                it.getAsJsonArray(EDGES)?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }
            val directors = it.get(DIRECTORS)?.orNull()?.asJsonObject?.let {
                it.getAsJsonArray(EDGES)?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }

            val genres = it.get(GENRES)?.orNull()?.asJsonObject?.let {
                it.getAsJsonArray(EDGES)?.map {
                    try {
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parseGenre(it) } }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }

            val medias = it.get(MEDIAS)?.orNull()?.asJsonObject?.let {
                it.getAsJsonArray(EDGES)?.map {
                    try {
                        if (it is JsonNull) { null }
                        else {
                            // The branch depends only on Media::class, never on node, so every
                            // edge in this list goes through the same parser. The when has no
                            // else, so each ObjectType entry needs a branch here or this stops
                            // compiling. The cast to Media? throws ClassCastException when that
                            // parser's result is not a Media; the catch below logs it and drops
                            // the edge.
                            it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { node ->
                                // Pick the parser from the object type registered for Media
                                when (ObjectType.init(Media::class)) {
                                    ObjectType.AGE_RATING -> parseAgeRating(node) as Media?
                                    ObjectType.CHANNEL -> parseChannel(node) as Media?
                                    ObjectType.CONTENT -> parseContent(node) as Media?
                                    ObjectType.CONTENTIMAGE -> parseContentImage(node) as Media?
                                    ObjectType.EPISODE -> parseEpisode(node) as Media?
                                    ObjectType.GENRE -> parseGenre(node) as Media?
                                    ObjectType.LIVECHANNEL -> parseLiveChannel(node) as Media?
                                    ObjectType.MOVIE -> parseMovie(node) as Media?
                                    ObjectType.PERSON -> parsePerson(node) as Media?
                                    ObjectType.SERIES -> parseSeries(node) as Media?
                                    ObjectType.SUBSCRIPTION -> parseSubscription(node) as Media?
                                    ObjectType.SEASONS -> parseSeason(node) as Media?
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }

            // season and series are parsed recursively outside any try, so a failure in either one
            // fails the whole episode.
            val season = it.get(SEASON)?.orNull()?.asJsonObject?.let { parseSeason(it) }
            val series = it.get("series")?.orNull()?.asJsonObject?.let { parseSeries(it) }

            // Positional arguments whose order must match Episode's constructor. The two literal
            // nulls are slots this parser leaves unfilled.
            Episode(
                    pid,
                    title,
                    ageRating,
                    shortDescription,
                    description,
                    episodeNumber,
                    duration,
                    cover,
                    banner,
                    background,
                    series,
                    null,
                    season,
                    medias,
                    null,
                    year,
                    rating,
                    ratingTotalVotes,
                    country,
                    actors,
                    creators,
                    directors,
                    producers,
                    writers,
                    genres,
                    videoFrame,
                    icon,
                    logo,
                    registrationBanner,
                    paymentMethodImages,
                    landscapeCover,
                    landscapeArt
            )
        }
    }

}
