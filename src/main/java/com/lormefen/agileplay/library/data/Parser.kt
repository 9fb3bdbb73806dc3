/*
 * Turns Gson JsonObject trees into the library's content models in two JSON shapes. In the catalog
 * shape, lists are connection objects whose "edges" array wraps each item in a "node" field, and
 * each image is an object with a "url". In the user-area shape, the age rating sits under
 * relations.agerating and images are arrays under an "images" map keyed by capitalised names, each
 * entry carrying "Url". parseContent and parseContentUserArea pick a builder from ContentType.init
 * applied to the pid, and the per-type parsers call one another recursively for nested ratings,
 * images, people, genres, seasons, episodes and medias. List entries are parsed inside try blocks,
 * so a bad node is logged under "PARSER" and dropped while its siblings survive; outside those
 * loops, a missing "pid" in a per-type parser, a value of the wrong JSON kind or an unparseable
 * number throws to the caller.
 */
package com.lormefen.agileplay.library.data

import android.util.Log
import com.lormefen.agileplay.library.player.PlaybackData
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import kotlin.reflect.KClass

/*
 * Builds content models from JSON. The entry point picks a parser by the content type
 * derived from the "pid" field.
 */
object Parser {

    /**
     * Returns null in four cases: a null object, no "pid" key, ContentType.init giving null, or
     * the chosen parser giving null. Otherwise the parser for the derived type builds the model
     * and returns it as Content. For example, a pid that ContentType.init maps to SERIES is sent
     * to parseSeries, and the resulting Series comes back typed as Content.
     */
    fun parseContent(jsonObject: JsonObject?): Content? {
        jsonObject ?: return null
        // get returns Kotlin null for an absent key, so the safe call skips asString and the type
        // stays null. A "pid" holding JSON null is a JsonNull element, not Kotlin null, so
        // asString is reached and throws before any branch runs.
        val pid = jsonObject["pid"]?.asString
        // ContentType.init receives the raw pid string, and the type it derives decides which
        // parser handles the whole object below.
        val type = pid?.let {
            // Logs each pid that reaches the type lookup at debug level under the "Content" tag,
            // which shows in logcat which content ids were dispatched.
            Log.d("Content", pid!!)
            ContentType.init(pid)
        }
        // result stays null unless a branch assigns it. A null type therefore gives a null return,
        // and so does a branch whose parser returns null.
        var result: Content? = null
        type?.let {
            // Each branch hands the whole object to a catalog-shape parser. The user-area shape
            // goes through parseContentUserArea instead, which has branches for only four of these
            // types.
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
                // parseMedia also builds playback data from this same object, so a media object
                // without a usable "url" string throws here rather than returning null.
                ContentType.MEDIA -> result = parseMedia(jsonObject)
                // Live channels go through the catalog parser here, which reads cover, banner and
                // background as single image objects. The user-area variant reads cover from an
                // image array instead.
                ContentType.LIVECHANNEL -> result = parseLiveChannel(jsonObject)
            }
        }
        return result
    }

    /**
     * Reads a catalog image, a single object whose "url" string becomes the ContentImage. Both
     * null and an empty object {} count as no image and give null. A non-empty object without
     * "url", or with a JSON null url, throws. Inside an edges loop that drops the entry; elsewhere
     * the exception reaches the caller.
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

    /**
     * Reads the four base fields shared by the catalog models. "pid" is required, "title" and
     * "shortDescription" are optional strings, and "ageRating" is an optional nested object.
     * takeIf { it !is JsonNull } makes an explicit JSON null behave like an absent key, so both
     * give Kotlin null.
     */
    fun parseSubscription(jsonObject: JsonObject?): Subscription? {
        val subscription: Subscription? =
            if (jsonObject == null) null
            else
                Subscription(
                    jsonObject["pid"].asString,
                    jsonObject["title"]?.takeIf { it !is JsonNull }?.asString,
                    jsonObject["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let {
                        // parseAgeRating returns null for a nested object without a "pid", which
                        // leaves the subscription without an age rating instead of failing.
                        parseAgeRating(it)
                    },
                    jsonObject["shortDescription"]?.takeIf { it !is JsonNull }?.asString
                )
        return subscription
    }

    /**
     * Takes the base fields plus three catalog images, passed by position in the order pid, title,
     * ageRating, shortDescription, cover, banner, background. parseLiveChannelUserArea calls the
     * same constructor in the same order, so a change to LiveChannel's parameter order must be
     * made in both places.
     */
    fun parseLiveChannel(jsonObject: JsonObject?): LiveChannel? {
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
                        // Each image key is read on its own. A missing or JSON null key leaves
                        // only that slot null, and an empty {} also yields null through
                        // parseContentImage.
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

    /**
     * Tag for parseEpisode's error logs. The other parsers write the literal "PARSER", which is
     * the same string, so failures from every parser in this object appear under one tag.
     */
    private val TAG = "PARSER"

    /**
     * Key names that parseEpisode reads through it.get(...). The other parsers spell the same keys
     * as string literals, so changing a value here affects parseEpisode only.
     */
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

    // The element itself, or null when it holds JSON null
    private fun JsonElement.orNull(): JsonElement? = if (this is JsonNull) null else this

    /**
     * Builds a catalog Episode by reading every field into a local and then calling the positional
     * constructor. "pid" must be present; other scalars and images are null when absent or JSON
     * null. People, genres and medias come from edges connections in which a failing entry is
     * logged and removed, so one bad node shortens a list without failing the episode. Nested
     * "season" and "series" objects recurse into parseSeason and parseSeries.
     */
    fun parseEpisode(jsonObject: JsonObject?): Episode? {
        // A null input returns null through the safe call. Inside, it is the episode object, but
        // the nested let and map lambdas rebind it to their own element, so inside them it never
        // means the episode.
        return jsonObject?.let { it ->
            val pid = it.get(PID).asString
            // orNull turns JSON null into Kotlin null so the chain stops before asString, which
            // throws on a JsonNull element.
            val title = it.get(TITLE)?.orNull()?.asString
            val shortDescription = it.get(SHORT_DESC)?.orNull()?.asString
            val description = it.get(DESC)?.orNull()?.asString
            // duration is read as Long here and in parseMovie and parseEpisodeUserArea, while
            // parseSeries and parseSeriesUserArea read it with asInt.
            val duration = it.get(DURATION)?.orNull()?.asLong
            // asInt accepts a JSON number or a numeric string. A non-numeric string throws, and
            // because these scalar reads are outside any try, that exception fails the whole
            // episode.
            val episodeNumber = it.get(EPISODE_NUMBER)?.orNull()?.asInt
            // The nested rating goes to parseAgeRating. A non-object value throws at asJsonObject,
            // and an object without "pid" gives a null rating.
            val ageRating = it.get(AGE_RATING)?.orNull()?.asJsonObject?.let {
                parseAgeRating(it)
            }
            val country = it.get(COUNTRY)?.orNull()?.asString
            val year = it.get(YEAR)?.orNull()?.asInt
            val rating = it.get(RATING)?.orNull()?.asInt
            // rating and ratingTotalVotes are plain Int reads with the same absent-or-null rule.
            // Neither depends on the other.
            val ratingTotalVotes = it.get(RATING_TOTAL_VOTES)?.orNull()?.asInt

            // Every image slot expects a catalog image object. A value of another kind, such as a
            // string, throws at asJsonObject; image reads are not wrapped in a try, so that aborts
            // the episode.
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

            // paymentMethodImages is one catalog image object read through parseContentImage, not
            // a list, even though its key is plural.
            val paymentMethodImages = it.get(PAYMENT_METHOD_IMAGES)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            val landscapeCover = it.get(LANDSCAPE_COVER)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            val landscapeArt = it.get(LANDSCAPE_ART)?.orNull()?.asJsonObject?.let {
                parseContentImage(it)
            }

            // Connection shape: {"edges":[{"node":{...}}, ...]}. An edge that is JSON null, lacks
            // "node", or throws while parsing becomes null, and filterNotNull removes it. For
            // example, edges [validPerson, null, {"node":{}}] yields one Person: the null edge
            // maps to null, and the empty node has no pid, so parsePerson throws inside the try.
            val creators = it.get(CREATORS)?.orNull()?.asJsonObject?.let {
                // When the connection object has no "edges" key, getAsJsonArray returns null, so
                // the list is null rather than empty. A caller therefore cannot tell that case
                // from a missing connection.
                it.getAsJsonArray(EDGES)?.map {
                    try {
                        // A JSON null edge maps straight to null. The catch covers edges that are
                        // not objects, a "node" that is not an object (getAsJsonObject then throws
                        // ClassCastException), and nodes that parsePerson rejects.
                        if (it is JsonNull) { null }
                        else { it.asJsonObject?.get(EDGES_NODE)?.asJsonObject?.let { parsePerson(it) } }
                    } catch (e: Exception) {
                        // e.message can be null. The throwable is passed as well, so the stack
                        // trace is logged either way.
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }
            // Actors use the same edge handling as creators. They are read in a different order
            // from the constructor's, which takes actors, creators, directors, producers, writers
            // in that sequence.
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
            // producers, writers and directors repeat the creators pattern with their own keys.
            // Each list is independent, so a failure in one leaves the others intact.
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
            // writers is another Person connection; a missing "writers" key or a JSON null value
            // gives a null list.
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
            // directors follows the same edge rules; it is passed to the constructor between
            // creators and producers.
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

            // Each genre node goes through parseGenre, which may parse its own "contents"
            // connection through parseEdges. A genre with nested content is therefore parsed in
            // full as part of this episode.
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

            // Medias follow the edges shape, but the parser for each node depends on what
            // ObjectType.init returns for Media. The cast to Media? succeeds only when that
            // parser's result is a Media or null. Any other result throws ClassCastException,
            // which the catch turns into a dropped entry.
            val medias = it.get(MEDIAS)?.orNull()?.asJsonObject?.let {
                it.getAsJsonArray(EDGES)?.map {
                    try {
                        if (it is JsonNull) { null }
                        else {
                            // node is named explicitly so that the when below does not shadow the
                            // edge element.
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
                        // Any exception in a media edge, including a failed cast, is logged and
                        // that single media is dropped.
                        Log.e(TAG, e.message, e)
                        null
                    }
                }?.filterNotNull()
            }

            // A nested season is parsed in full, including its own "episodes" connection, which
            // parses each node through parseEpisode again. Recursion depth follows the nesting of
            // the JSON.
            val season = it.get(SEASON)?.orNull()?.asJsonObject?.let { parseSeason(it) }
            // The series object goes through parseSeries, whose seasons and episodes connections
            // can recurse back into this function. "seriesPid" is read separately in the
            // constructor call, so an episode can carry a series id without a series object.
            val series = it.get("series")?.orNull()?.asJsonObject?.let { parseSeries(it) }

            // Positional arguments whose order must match Episode's constructor. The literal
            // null is a slot this parser leaves unfilled.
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
                    it.get("seriesPid")?.orNull()?.asString,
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

	/**
	 * Builds a Person from the four base fields only; any other key on the node, such as images,
	 * is ignored. The pattern if (el is JsonNull) null else ... works the same as the takeIf form
	 * used elsewhere. An absent "pid" throws, which inside an edges loop drops the person.
	 */
	fun parsePerson(jsonObject: JsonObject?): Person? =
		jsonObject?.let {
			Person(pid = it["pid"].asString,
				title = it["title"]?.let { el -> if (el is JsonNull) null else el.asString },
				shortDescription = it["shortDescription"]?.let { el -> if (el is JsonNull) null else el.asString },
				ageRating = it["ageRating"]?.let { el -> if (el is JsonNull) null else parseAgeRating(el.asJsonObject) })
		}

	/**
	 * Builds a Season from the base fields, its "episodes" connection and a season number. Each
	 * episode node goes through parseJsonObject<Episode>, which dispatches through parseEdges with
	 * Episode as the element type.
	 */
	fun parseSeason(jsonObject: JsonObject?): Season? =
		jsonObject?.let {
			// A missing or JSON null "episodes" becomes an empty mutable list, not null, so every
			// Season built here holds a non-null list. For seasonNumber, input
			// {"pid":"s1","number":2,"seasonNumber":5} gives 2. With "number" absent or null the
			// result is 5, and with both keys missing it is null.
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

	/**
	 * Reads "pid" plus a set of optional fields: availableUntil is a Long and every other field is
	 * a string. playbackData is built from this same object by parsePlaybackData, which requires
	 * "url". So when "url" is missing or JSON null, that call throws and no Media is returned,
	 * even though the url field above tolerates null.
	 */
	fun parseMedia(jsonObject: JsonObject?): Media? =
		jsonObject?.let {
			// licenseServiceUrl is read twice, once into Media and once into PlaybackData. The
			// expiry differs by key: Media reads "expiration", while parsePlaybackData reads
			// "expirationDate".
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
			// R::class is usable because the function is inline with a reified R, so each call
			// site gets its own copy of this dispatch. The when has no else, so it must list every
			// ObjectType value, and a new value has to be added to each such when in this object.
			// The trailing cast is checked at runtime: a result of another class throws
			// ClassCastException, and nothing here catches it.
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

	// Same dispatch as parseObject, for callers that hold a KClass instead of a reified type
	fun <T : Any> parseFromJsonNode(jsonObject: JsonObject?, kClass: KClass<T>): T? =
		kClass.javaObjectType.cast(jsonObject?.let {
			// javaObjectType gives the boxed Java class, and Class.cast performs the runtime
			// check. A null input or a null parser result passes through as null. A parsed model
			// that is not an instance of T throws ClassCastException to the caller, unlike the
			// edges loops, which swallow it.
			when (ObjectType.init(kClass)) {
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
		})

    // Parses JSON objects into the library's model objects. List fields arrive as an "edges"
    // array whose entries wrap the actual object in a "node" field.
    fun parseChannel(jsonObject: JsonObject?): Channel? =
        jsonObject?.let {
            // children is parsed by parseEdges, and its element type R is inferred from the type
            // of Channel's children parameter. The ObjectType branch used for each child node
            // therefore depends on that declared type.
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
            // contents is a connection parsed the same way, with R inferred from Genre's contents
            // parameter. A genre inside a movie or an episode therefore parses its contents too.
            Genre(
                pid = it["pid"].asString,
                title = it["title"]?.takeIf { it !is JsonNull }?.asString,
                shortDescription = it["shortDescription"]?.takeIf { it !is JsonNull }?.asString,
                ageRating = it["ageRating"]?.takeIf { it !is JsonNull }?.asJsonObject?.let { parseAgeRating(it) },
                contents = it["contents"]?.takeIf { it !is JsonNull }?.asJsonObject?.parseEdges()
            )
        }

    // Parses each "node" of the "edges" array as the model type R; entries that are null
    // or fail to parse are dropped.
    inline fun <reified R : Any> JsonObject?.parseEdges(): List<R>? =
        this?.getAsJsonArray("edges")
            ?.map { edge ->
                try {
                    // takeIf drops JSON null edges. asJsonObject throws for an edge that is not an
                    // object, and getAsJsonObject("node") throws ClassCastException when the node
                    // is not an object; both are caught below. A missing "node" gives null without
                    // reaching the when.
                    edge.takeIf { it !is JsonNull }
                        ?.asJsonObject?.getAsJsonObject("node")?.let {
                            // ObjectType.init(R::class) is evaluated again for every edge. R is
                            // fixed for the whole call, so every edge of one connection goes to
                            // the same branch.
                            when (ObjectType.init(R::class)) {
                                ObjectType.AGE_RATING -> {
                                    // Because R is reified, this cast is checked. A parser result
                                    // of a different class throws ClassCastException inside the
                                    // try, so the entry is logged and dropped rather than stored
                                    // as the wrong type.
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
                    // The failure is logged with its stack trace, and the edge becomes null for
                    // filterNotNull to remove. The remaining edges are still parsed.
                    Log.e("PARSER", e.message, e)
                    null
                }
            }?.filterNotNull()

    // The nodes of a connection object, parsed as R the same way as parseEdges
    inline fun <reified R : Any> parseJsonObject(jsonObject: JsonObject?): List<R>? = jsonObject.parseEdges()

  // Reads a movie with its genres, people, images and medias; list entries that fail to parse are logged and skipped.
  fun parseMovie(jsonObject : JsonObject?) : Movie? {
    // Builds a Movie with named arguments, so the order of arguments does not follow the
    // constructor. Scalars use let { if (el is JsonNull) null else el }, which works like takeIf.
    // The edge loops call getAsJsonObject("node").let without a safe call and then test o == null,
    // which has the same effect as ?.let. mapNotNull does the job of the map plus filterNotNull
    // pair used elsewhere.
    return if (jsonObject == null) null else Movie(pid = jsonObject.get("pid").asString,
      title = jsonObject.get("title")?.let { el -> if (el is JsonNull) null else el }?.asString,
      shortDescription = jsonObject.get("shortDescription")?.let { el -> if (el is JsonNull) null else el }?.asString,
      ageRating = jsonObject.get("ageRating")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseAgeRating(o) },
      description = jsonObject.get("description")?.let { el -> if (el is JsonNull) null else el }?.asString,
      country = jsonObject.get("country")?.let { el -> if (el is JsonNull) null else el }?.asString,
      year = jsonObject.get("year")?.let { el -> if (el is JsonNull) null else el }?.asInt,
      rating = jsonObject.get("rating")?.let { el -> if (el is JsonNull) null else el }?.asInt,
      duration = jsonObject.get("duration")?.let { el -> if (el is JsonNull) null else el }?.asLong,
      ratingTotalVotes = jsonObject.get("ratingTotalVotes")?.let { el -> if (el is JsonNull) null else el }?.asInt,
      genres = jsonObject.get("genres")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Genre::class)) {
                // Genre nodes go to whichever branch ObjectType.init(Genre::class) selects, and
                // the result is cast to Genre? after the when. A parser of another model throws
                // inside the try, and the genre is dropped.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Genre?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      actors = jsonObject.get("actors")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Person::class)) {
                // The five people connections in this function are identical except for their key,
                // and each dispatches on ObjectType.init(Person::class). Any change to one should
                // be repeated in the others.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Person?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      creators = jsonObject.get("creators")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Person::class)) {
                // For creators, a JSON null edge, a missing node and a failing node all become
                // null, and mapNotNull removes them.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Person?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      directors = jsonObject.get("directors")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Person::class)) {
                // Directors are the same Person dispatch; a node without "pid" makes parsePerson
                // throw, and the catch turns that into a skipped entry.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Person?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      producers = jsonObject.get("producers")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Person::class)) {
                // Producers follow the same rules; a missing "producers" key or a missing "edges"
                // array gives a null list, not an empty one.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Person?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      writers = jsonObject.get("writers")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Person::class)) {
                // Writers are the last people connection. Because each connection has its own try
                // per edge, one bad writer affects only that entry.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Person?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      background = jsonObject.get("background")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      videoFrame = jsonObject.get("videoFrame")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      icon = jsonObject.get("icon")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      logo = jsonObject.get("logo")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      registrationBanner = jsonObject.get("registrationBanner")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      paymentMethodImages = jsonObject.get("paymentMethodImages")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      landscapeCover = jsonObject.get("landscapeCover")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      landscapeArt = jsonObject.get("landscapeArt")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      cover = jsonObject.get("cover")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      banner = jsonObject.get("banner")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      medias = jsonObject.get("medias")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Media::class)) {
                // Media nodes dispatch on ObjectType.init(Media::class), and the cast to Media?
                // accepts only a Media result or null. Any other result throws inside the try, and
                // that media is dropped.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Media?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      })
  }

    /**
     * Parse [Series]
     *
     */
    fun parseSeries(jsonObject: JsonObject?): Series? {
        // A null input returns null before any field is read. From here on a missing "pid" throws,
        // as in the other catalog parsers.
        if(jsonObject == null) return null
        // Named arguments again, so order does not matter here, unlike the positional Episode and
        // LiveChannel calls. duration is read with asInt, not asLong as in parseMovie and
        // parseEpisode.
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
                    // return@map sends the try's value back as this edge's element. The when's
                    // result is cast to Season? inside the try, so a parse failure or a failed
                    // cast becomes null, and filterNotNull removes it.
                    return@map try {
                        // Every branch repeats the same unwrap, from edge to object to "node";
                        // only the parser differs. For example, if ObjectType.init(Season::class)
                        // selects SEASONS, the node {"pid":"s1","number":1} becomes Season s1 with
                        // season number 1 and an empty episode list.
                        when(ObjectType.init(Season::class)) {
                            ObjectType.CHANNEL -> {
                                // takeIf drops a JSON null edge, and a missing "node" gives null.
                                // Either way no parser is called for that edge.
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
                            // This branch parses the node with parseSeason, which reads the
                            // season's own "episodes" connection, so seasons listed here carry
                            // their episodes when the JSON includes them.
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
                            // The AGE_RATING and CONTENTIMAGE branches produce AgeRating and
                            // ContentImage values. The enclosing cast accepts their results only
                            // when they are null or Seasons.
                            ObjectType.CONTENTIMAGE -> {
                                it.takeIf { it !is JsonNull }
                                    ?.asJsonObject
                                    ?.getAsJsonObject("node")
                                    ?.let { parseContentImage(it) }
                            }
                        } as Season?
                    } catch(e: Exception) {
                        Log.e("PARSER", e.message, e)
                        null
                    }
                }?.filterNotNull(),
            episodes = jsonObject["episodes"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Episode edges follow the same pattern, keyed by
                    // ObjectType.init(Episode::class). An episode parsed here may carry its own
                    // "series" object, which recurses back into parseSeries.
                    return@map try {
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
                            // In the EPISODE branch each node runs the full catalog parseEpisode,
                            // including that episode's people, medias, season and series.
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
                        Log.e("PARSER", e.message, e)
                        null
                    }
                }?.filterNotNull(),
            description = jsonObject["description"]?.takeIf { it !is JsonNull }
                ?.asString,
            country = jsonObject["country"]?.takeIf { it !is JsonNull }
                ?.asString,
            year = jsonObject["year"]?.takeIf { it !is JsonNull }
                ?.asInt,
            rating = jsonObject["rating"]?.takeIf { it !is JsonNull }
                ?.asInt,
            duration = jsonObject["duration"]?.takeIf { it !is JsonNull }
                ?.asInt,
            ratingTotalVotes = jsonObject["ratingTotalVotes"]?.takeIf { it !is JsonNull }
                ?.asInt,
            genres = jsonObject["genres"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Genre edges dispatch on ObjectType.init(Genre::class), and each result is
                    // cast to Genre? inside the try.
                    return@map try {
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
                        Log.e("PARSER", e.message, e)
                        null
                    }
                }?.filterNotNull(),
            actors = jsonObject["actors"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Actor edges dispatch on ObjectType.init(Person::class). A failing actor is
                    // logged and dropped, and the remaining actors keep their order.
                    return@map try {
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
                        Log.e("PARSER", e.message, e)
                        null
                    }
                }?.filterNotNull(),
            creators = jsonObject["creators"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Creators repeat the actors block with their own key. A missing "creators"
                    // connection leaves the list null.
                    return@map try {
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
                        Log.e("PARSER", e.message, e)
                        null
                    }
                }?.filterNotNull(),
            directors = jsonObject["directors"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Directors use the same Person dispatch, with one try per edge.
                    return@map try {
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
                        Log.e("PARSER", e.message, e)
                        null
                    }
                }?.filterNotNull(),
            producers = jsonObject["producers"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Producers use the same Person dispatch; a JSON null "producers" value gives
                    // null through takeIf.
                    return@map try {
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
                        Log.e("PARSER", e.message, e)
                        null
                    }
                }?.filterNotNull(),
            writers = jsonObject["writers"]?.takeIf { it !is JsonNull }
                ?.asJsonObject?.getAsJsonArray("edges")
                ?.map {
                    // Writers are the last connection read here. The image fields below are single
                    // catalog objects read without a try.
                    return@map try {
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
                        Log.e("PARSER", e.message, e)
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

    /**
     * Reads an AgeRating from "pid", optional "title" and "shortDescription", an Int "age" and a
     * string "code". Unlike the other catalog parsers, an object without a "pid" key returns null
     * instead of throwing. Callers can therefore pass any nested object and get a null rating back
     * when it has no id.
     */
    fun parseAgeRating(jsonObject: JsonObject?): AgeRating? {

        return if (jsonObject == null) {
            null
        } else {
            // The test is against Kotlin null, which means an absent key. A "pid" holding JSON
            // null passes this test, and asString then throws.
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

    /**
     * Requires a non-null object with a "url" string. An absent key makes asString fail on a null
     * platform value, and a JSON null url throws from asString. The other three values are
     * optional strings. In this object only parseMedia calls it, passing the media object itself.
     */
    fun parsePlaybackData(jsonObject: JsonObject): PlaybackData {
        return PlaybackData(
            jsonObject["url"].asString,
            jsonObject["expirationDate"]?.takeUnless { it is JsonNull }?.asString,
            jsonObject["playbackToken"]?.takeUnless { it is JsonNull }?.asString,
            jsonObject["licenseServiceUrl"]?.takeUnless { it is JsonNull }?.asString
        )
    }

    /**
     * Handles the user-area shape. Only movies, series, episodes and live channels have a branch.
     * A null object, a missing pid, a null ContentType or any other type leaves content null. The
     * !! below cannot fail inside a branch, because a non-null type implies the pid, and so the
     * object, was non-null.
     */
    fun parseContentUserArea(jsonObject: JsonObject?): Content? {
        val pid = jsonObject?.get("pid")?.asString
        val type: ContentType? = pid?.let {
            // Logs each pid at debug level under "Content", just as parseContent does for the
            // catalog shape.
            Log.d("Content", it)
            ContentType.init(it)
        }
        var content: Content? = null
        type?.let { nonNullType ->

            when (nonNullType) {
                ContentType.MOVIE -> content = parseMovieUserArea(jsonObject!!)
                ContentType.SERIES -> content = parseSeriesUserArea(jsonObject!!)
                ContentType.EPISODE -> content = parseEpisodeUserArea(jsonObject!!)
                ContentType.LIVECHANNEL -> content = parseLiveChannelUserArea(jsonObject!!)
                else -> {}

            }
        }

        return content
    }

    /**
     * Turns one user-area object into a Series, read like parseMovieUserArea: the age rating from
     * relations.agerating, each image from the first "Url" of its array in "images".
     */
    private fun parseSeriesUserArea(jsonObject: JsonObject): Series? {
        // "images" is read once and shared by the image lambda below. An "images" value that is
        // present but not an object throws here, before the Series is built.
        val images = jsonObject["images"]?.orNull()?.asJsonObject
        // image(key) looks up one capitalised key, skips absent or JSON null values, and passes
        // the array to parseContentImageUserArea. For example, images
        // {"Cover":[{"Url":"a"},{"Url":"b"}]} gives a cover with url "a", and "Cover": [] gives
        // null.
        val image = { key: String -> images?.get(key)?.orNull()?.let { parseContentImageUserArea(it.asJsonArray) } }
        // seasons and episodes are not passed, so Series' defaults apply to them. percentage is
        // set here but not by the catalog parseSeries. People and genres go through
        // parseEdgesUserArea with the element type inferred from each parameter.
        return Series(
            pid = jsonObject["pid"].asString,
            title = jsonObject["title"]?.orNull()?.asString,
            ageRating = jsonObject["relations"]?.orNull()?.asJsonObject?.get("agerating")?.orNull()?.let { parseAgeRating(it.asJsonObject) },
            shortDescription = jsonObject["shortDescription"]?.orNull()?.asString,
            description = jsonObject["description"]?.orNull()?.asString,
            year = jsonObject["year"]?.orNull()?.asInt,
            rating = jsonObject["rating"]?.orNull()?.asInt,
            ratingTotalVotes = jsonObject["ratingTotalVotes"]?.orNull()?.asInt,
            country = jsonObject["country"]?.orNull()?.asString,
            actors = parseEdgesUserArea(jsonObject["actors"]),
            creators = parseEdgesUserArea(jsonObject["creators"]),
            directors = parseEdgesUserArea(jsonObject["directors"]),
            producers = parseEdgesUserArea(jsonObject["producers"]),
            writers = parseEdgesUserArea(jsonObject["writers"]),
            genres = parseEdgesUserArea(jsonObject["genres"]),
            cover = image("Cover"),
            banner = image("Banner"),
            background = image("Background"),
            videoFrame = image("VideoFrame"),
            icon = image("Icon"),
            logo = image("Logo"),
            registrationBanner = image("RegistrationBanner"),
            paymentMethodImages = image("PaymentMethodImages"),
            landscapeCover = image("LandscapeCover"),
            landscapeArt = image("LandscapeArt"),
            duration = jsonObject["duration"]?.orNull()?.asInt,
            percentage = jsonObject["percentage"]?.orNull()?.asInt
        )
    }

    /**
     * Covers the same scalars and connections as parseMovie, but takes the age rating from
     * relations.agerating, images from the "images" map of arrays, and adds percentage. Every
     * value is read into a local and the Movie is built last. A throw while reading a scalar or an
     * image therefore aborts the movie, while a bad connection entry fails alone.
     */
    private fun parseMovieUserArea(jsonObject: JsonObject?): Movie? {
        val movie = if (jsonObject != null) {
            // The !! makes an absent pid throw NullPointerException straight away; a JSON null pid
            // gets past it and then throws from asString.
            val pid = jsonObject["pid"]!!.asString
            val title = jsonObject["title"]?.let { if (it is JsonNull) null else it }?.asString
            val shortDescription = jsonObject["shortDescription"]?.let { if (it is JsonNull) null else it }?.asString
            val description = jsonObject["description"]?.let { if (it is JsonNull) null else it }?.asString
            // A JSON null "relations" is skipped. The rating found under "agerating" is parsed by
            // the catalog parseAgeRating, which gives null when the nested object lacks "pid".
            val ageRating = jsonObject["relations"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.let {
                it["agerating"]?.let { agerating ->
                    parseAgeRating(agerating.asJsonObject)
                }
            }
            val year = jsonObject["year"]?.let { if (it is JsonNull) null else it }?.asInt
            val rating = jsonObject["rating"]?.let { if (it is JsonNull) null else it }?.asInt
            val ratingTotalVotes = jsonObject["ratingTotalVotes"]?.let { if (it is JsonNull) null else it }?.asInt
            val country = jsonObject["country"]?.let { if (it is JsonNull) null else it }?.asString
            // duration is a Long here, matching parseMovie. year, rating and ratingTotalVotes are
            // Ints, and a non-numeric string in any of them throws and aborts the movie.
            val duration = jsonObject["duration"]?.let { if (it is JsonNull) null else it }?.asLong

            // Connections in this shape use the same edges and node structure as the catalog. Here
            // the null checks are written out as if/else, and a missing node gives null without
            // any dispatch.
            val genres = jsonObject["genres"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.getAsJsonArray("edges")?.map {
                try {
                    if(it is JsonNull) {
                        null
                    } else {
                        val json = it.asJsonObject?.getAsJsonObject("node")
                        if(json != null) {
                            when (ObjectType.init(Genre::class)) {
                                // The GENRE branch returns parseGenre's Genre? as is. Every other
                                // branch casts to Genre?, which throws for a non-null result of
                                // another class and lands in the catch below.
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
                    Log.e("PARSER", e.message, e)
                    null
                }
            }?.filterNotNull()

            // Actors use the same explicit form. The PERSON branch returns parsePerson's result
            // without a cast, while the other branches cast to Person?.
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

            // Creators repeat the actors block; each failing edge is logged with its exception and
            // removed.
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

            // Directors repeat the same block with their own key.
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

            // Producers repeat the same block; a missing "edges" array gives a null list.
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

            // Writers are the last people connection; after it come the images, which are not
            // inside a try.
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

            // Each image reads "images" again from the object. An absent or JSON null map, or an
            // absent or JSON null key, leaves that image null. The value must be an array, so a
            // catalog-style image object here throws at asJsonArray and aborts the movie.
            val backgroundImage = jsonObject["images"]?.let { if (it is JsonNull) null else it }?.asJsonObject?.get("Background")?.let {
                if(it is JsonNull) {
                    null
                } else {
                    parseContentImageUserArea(it.asJsonArray)
                }
            }

            // Cover uses the same lookup with the key "Cover"; only the first array entry's "Url"
            // is kept.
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

            // paymentMethodImages still yields one ContentImage, taken from the first entry of its
            // array.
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

            // Media edges dispatch on ObjectType.init(Media::class), as in the catalog parsers.
            // Only Media results or null survive the cast.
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

            // percentage exists only in the user-area shape; it is an Int with the same
            // absent-or-null rule.
            val percentage = jsonObject["percentage"]?.let { if (it is JsonNull) null else it }?.asInt

            // Named arguments, so this order need not follow Movie's declaration. Every image
            // comes from the user-area array lookups above, not from catalog image objects.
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
                background = backgroundImage,
                cover = coverImage,
                banner = bannerImage,
                videoFrame = videoFrameImage,
                icon = iconImage,
                logo = logoImage,
                registrationBanner = registrationBannerImage,
                paymentMethodImages = paymentMethodImages,
                landscapeCover = landscapeCoverImage,
                landscapeArt = landscapeArtImage,
                medias = medias,
                percentage = percentage,
                duration = duration
            )
        } else {
            null
        }

        return movie
    }

    // JSON null values are treated the same as missing fields.
    fun parseLiveChannelUserArea(jsonObject: JsonObject?): LiveChannel? {

        // Stays null unless the object is non-null, so a null input returns null. This function
        // mixes both shapes: the age rating comes from relations.agerating and the cover from the
        // first entry of images.Cover, while background and banner are read as top-level catalog
        // image objects through parseContentImage.
        var ptvLiveItem: LiveChannel? = null

        if (jsonObject != null) {

            // An absent pid makes asString fail on a null platform value, so the live channel is
            // not built.
            val pid =
                jsonObject.get("pid").asString

            val title = jsonObject.get("title")?.let {
                if (it is JsonNull) null else it
            }?.asString

            val shortDescription = jsonObject.get("shortDescription")?.let {
                if (it is JsonNull) null else it
            }?.asString

            // relationsData is null when "relations" is absent or JSON null, and then the age
            // rating is skipped as well.
            val relationsData = jsonObject.get("relations")?.let {
                if (it is JsonNull) null else it
            }?.asJsonObject

            // The rating object under "agerating" goes to the catalog parseAgeRating, which
            // returns null when that object has no "pid".
            val ageRating = relationsData?.get("agerating")?.asJsonObject
            val ageRatingData = ageRating?.let { parseAgeRating(it) }

            // The background is a single catalog image object here, not an array under "images".
            // An empty object gives null.
            val backgroundData = jsonObject.get("background")?.let {
                if (it is JsonNull) null else it
            }?.asJsonObject

            val background = backgroundData?.let {
                parseContentImage(it)
            }

            // The cover is the only image read from the "images" map. A JSON null map or a JSON
            // null "Cover" stops the chain before asJsonArray.
            val coverImagesJsonArray = jsonObject.get("images")?.let {
                if (it is JsonNull) null else it
            }?.asJsonObject?.get("Cover")?.let {
                if (it is JsonNull) null else it
            }?.asJsonArray


            // parseContentImageUserArea keeps only the first array entry, and an empty array gives
            // a null cover.
            val cover = coverImagesJsonArray?.let {
                parseContentImageUserArea(it)
            }

            // The banner, like the background, is a top-level catalog image object.
            val banner = jsonObject.get("banner")?.let {
                if (it is JsonNull) null else it
            }?.let {
                parseContentImage(it.asJsonObject)
            }

            // Positional call in the same order as parseLiveChannel: pid, title, ageRating,
            // shortDescription, cover, banner, background.
            ptvLiveItem = LiveChannel(
                pid,
                title,
                ageRatingData,
                shortDescription,
                cover,
                banner,
                background
            )
        }

        return ptvLiveItem
    }

    /**
     * Reads each field in the same explicit way: fetch it into the shared jsonElement variable,
     * then assign it only when it is neither absent nor JSON null. The age rating, images and
     * percentage follow the user-area shape. The nested "series" goes through the catalog
     * parseSeries, and the season is reduced to a Season built from "seasonPid" alone.
     */
    private fun parseEpisodeUserArea(jsonObject: JsonObject?): Episode? {
        if (jsonObject != null) {

            // jsonElement is reassigned before every field, so each value is used right after its
            // own get. Reading it later would give the value of a different key.
            var jsonElement = jsonObject.get("pid")
            // An absent pid makes asString fail on a null platform value. A null input never gets
            // here and falls through to the final return instead.
            val pid = jsonElement.asString

            var title: String? = null
            jsonElement = jsonObject.get("title")
            if (jsonElement != null && jsonElement !is JsonNull)
                title = jsonElement.asString

            var shortDescription: String? = null
            jsonElement = jsonObject.get("shortDescription")
            if (jsonElement != null && jsonElement !is JsonNull)
                shortDescription = jsonElement.asString

            var description: String? = null
            jsonElement = jsonObject.get("description")
            if (jsonElement != null && jsonElement !is JsonNull)
                description = jsonElement.asString

            var duration: Long? = null
            jsonElement = jsonObject.get("duration")
            if (jsonElement != null && jsonElement !is JsonNull)
                // duration is read as a Long, matching parseEpisode; a non-numeric string throws
                // and aborts the episode.
                duration = jsonElement.asLong

            var episodeNumber: Int? = null
            jsonElement = jsonObject.get("episodeNumber")
            if (jsonElement != null && jsonElement !is JsonNull)
                episodeNumber = jsonElement.asInt

            var ageRating: AgeRating? = null
            jsonElement = jsonObject.get("relations")
            // The rating sits under relations.agerating, as in the other user-area parsers. A JSON
            // null "relations" is skipped.
            if (jsonElement != null && jsonElement !is JsonNull) {
                val relations = jsonElement.asJsonObject
                if (relations != null) {
                    val age_relation = relations.get("agerating")
                    if (age_relation != null) {
                        val jsonAgeRating = age_relation.asJsonObject
                        // The catalog parseAgeRating builds the rating and returns null when the
                        // nested object lacks "pid".
                        ageRating = parseAgeRating(jsonAgeRating)
                    }
                }
            }

            var backgroundImage: ContentImage? = null
            // "images" is fetched again for every image key. The blocks are independent, so a
            // missing key leaves only its own image null, while an "images" value that is not an
            // object throws in the first block that reads it.
            jsonElement = jsonObject.get("images")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val imageRelation = imagesRelations.get("Background")
                    if (imageRelation != null && imageRelation !is JsonNull) {
                        val jsonImage = imageRelation.asJsonArray
                        // Only the first entry of the Background array is used, through
                        // parseContentImageUserArea.
                        backgroundImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var coverImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val imageRelation = imagesRelations.get("Cover")
                    if (imageRelation != null && imageRelation !is JsonNull) {
                        val jsonImage = imageRelation.asJsonArray
                        coverImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var bannerImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val imageRelation = imagesRelations.get("Banner")
                    if (imageRelation != null && imageRelation !is JsonNull) {
                        val jsonImage = imageRelation.asJsonArray
                        bannerImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            // In this shape only the season id is available, so the Season is built from its pid
            // alone and every other field keeps its default.
            var seasonObj: Season? = null
            jsonElement = jsonObject.get("seasonPid")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val seasonPid = jsonElement.asString
                seasonObj = Season(seasonPid)
            }

            // Medias dispatch on ObjectType.init(Media::class) through parseEdgesUserArea, and
            // failed entries are dropped.
            val medias = parseEdgesUserArea<Media>(jsonObject.get("medias"))

            var seriesObj: Series? = null
            // A nested series object is parsed in the catalog shape, including its seasons and
            // episodes connections.
            jsonElement = jsonObject.get("series")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val jsonSeries = jsonElement.asJsonObject
                seriesObj = parseSeries(jsonSeries)
            }

            // The five people lists share parseEdgesUserArea with Person as the element type, so
            // each node goes through the same dispatch and failures are dropped.
            val actors = parseEdgesUserArea<Person>(jsonObject.get("actors"))
            val creators = parseEdgesUserArea<Person>(jsonObject.get("creators"))
            val directors = parseEdgesUserArea<Person>(jsonObject.get("directors"))
            val producers = parseEdgesUserArea<Person>(jsonObject.get("producers"))
            val writers = parseEdgesUserArea<Person>(jsonObject.get("writers"))

            // The remaining images follow the same pattern: each takes the first entry of its own
            // array in "images".
            var videoFrameImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val imageRelation = imagesRelations.get("VideoFrame")
                    if (imageRelation != null && imageRelation !is JsonNull) {
                        val jsonImage = imageRelation.asJsonArray
                        videoFrameImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var iconImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val imageRelation = imagesRelations.get("Icon")
                    if (imageRelation != null && imageRelation !is JsonNull) {
                        val jsonImage = imageRelation.asJsonArray
                        iconImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var logoImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val imageRelation = imagesRelations.get("Logo")
                    if (imageRelation != null && imageRelation !is JsonNull) {
                        val jsonImage = imageRelation.asJsonArray
                        logoImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var registrationBannerObj: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val imageRelation = imagesRelations.get("RegistrationBanner")
                    if (imageRelation != null && imageRelation !is JsonNull) {
                        val jsonImage = imageRelation.asJsonArray
                        registrationBannerObj = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var paymentMethodImagesObj: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val imageRelation = imagesRelations.get("PaymentMethodImages")
                    if (imageRelation != null && imageRelation !is JsonNull) {
                        val jsonImage = imageRelation.asJsonArray
                        paymentMethodImagesObj = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var landscapeCoverImage: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val imageRelation = imagesRelations.get("LandscapeCover")
                    if (imageRelation != null && imageRelation !is JsonNull) {
                        val jsonImage = imageRelation.asJsonArray
                        landscapeCoverImage = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            var landscapeArtObj: ContentImage? = null
            jsonElement = jsonObject.get("images")
            if (jsonElement != null && jsonElement !is JsonNull) {
                val imagesRelations = jsonElement.asJsonObject
                if (imagesRelations != null) {
                    val imageRelation = imagesRelations.get("LandscapeArt")
                    if (imageRelation != null && imageRelation !is JsonNull) {
                        val jsonImage = imageRelation.asJsonArray
                        landscapeArtObj = parseContentImageUserArea(jsonImage)
                    }
                }
            }

            // seriesPid is read separately from the series object, so an episode can name its
            // series without embedding it.
            var seriesPid: String? = null
            jsonElement = jsonObject.get("seriesPid")
            if (jsonElement != null && jsonElement !is JsonNull)
                seriesPid = jsonElement.asString

            // Positional call in parseEpisode's argument order. The fifteenth slot, which
            // parseEpisode fills with null, receives "percentage" here. year, rating,
            // ratingTotalVotes and country in slots sixteen to nineteen, and genres in slot
            // twenty-five, are null because this shape does not read them.
            return Episode(
                pid,
                title,
                ageRating,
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
                jsonObject.get("percentage")?.takeIf { it !is JsonNull }?.asInt,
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
        // Only reached when jsonObject is null.
        return null
    }

    // Parses the "edges" array of a connection object into its non-null "node" entries, each parsed as T
    private inline fun <reified T : Any> parseEdgesUserArea(element: JsonElement?): List<T>? =
        element?.takeIf { it !is JsonNull }?.asJsonObject?.getAsJsonArray("edges")?.map {
            // Each edge is parsed inside its own try, so a failure drops only that entry. A JSON
            // null edge or a missing "node" gives null without dispatch, and filterNotNull removes
            // all such nulls.
            try {
                if (it !is JsonNull) {
                    it.asJsonObject?.getAsJsonObject("node")?.let { node ->
                        when (ObjectType.init(T::class)) {
                            // T is reified, so this cast is checked. A non-null result of another
                            // class throws ClassCastException, and the catch turns it into a
                            // dropped entry.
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
                    null
                }
            } catch (e: Exception) {
                Log.e("PARSER", e.message, e)
                null
            }
        }?.filterNotNull()

    /**
     * User-area images arrive as an array of objects, each with a capitalised "Url", and only
     * index 0 is used. For example, [{"Url":"u1"},{"Url":"u2"}] gives ContentImage("u1"), while []
     * and null give null. A first entry that is not an object, or that has no "Url", throws, and
     * the caller's read fails with it.
     */
    fun parseContentImageUserArea(image: JsonArray?): ContentImage? {
        var bannerImage: ContentImage? = null
        if (image != null) {
            // Checking size() > 0 first guards get(0), which would throw on an empty array.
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
