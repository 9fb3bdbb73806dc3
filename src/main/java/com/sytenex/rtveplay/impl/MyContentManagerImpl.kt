/*
 * Reads and writes a signed-in customer's per-content tags (watched, bookmark, rating, playback
 * offset, last seen episode) and products through a Retrofit CustomerService built lazily from the
 * session config. Almost every operation reads the current user from the application's session
 * manager and runs a blocking execute() on an IO or Default dispatcher. Most writes report success
 * only when the status is 200 and the body is non-null. getMyContents fills one shared UserContent
 * with three sequential requests (keep watching, bookmarks, watched) and then hands it to a
 * callback; userContent exposes that cached object. Playback offsets go through a retrying helper,
 * and marking content watched also resets its offset to zero.
 */
package com.sytenex.rtveplay.impl

import android.util.Log
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.BodyCustomerProduct
import com.lormefen.agileplay.library.application.SubscriptionParam
import com.lormefen.agileplay.library.application.TagParam
import com.lormefen.agileplay.library.application.UserContent
import com.lormefen.agileplay.library.application.UserModel
import com.lormefen.agileplay.library.application.config.SessionConfig
import com.lormefen.agileplay.library.application.manager.MyContentManager
import com.lormefen.agileplay.library.data.Parser
import com.lormefen.agileplay.library.data.Product
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sytenex.rtveplay.CustomerService
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every Deferred returned here comes from a fresh CoroutineScope, so cancelling the caller's
 * coroutine does not cancel a request that has already started.
 */
class MyContentManagerImpl(
    val config: SessionConfig
) : MyContentManager {

    /**
     * Captured once at construction and used only for the interceptor lookup when customerService
     * is first built; the user property re-reads the application instance on each access.
     */
    private val app = AgilePlayApplication.getAppInstance()

    /**
     * Built on first use, so config values and the playback interceptor are read at that moment,
     * not at construction, and later changes to either are not picked up.
     */
    private val customerService: CustomerService by lazy {
        val httpLoggingInterceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

        // The base URL joins host, catalogs, catalog and language with slashes and ends in one, as
        // Retrofit requires of a base URL; host h, catalogs c, catalog x and language es give
        // h/c/x/es/.
        val retrofitBuilder = Retrofit.Builder()
                .baseUrl("${config.hostUrl}/" +
                        "${config.catalogs}/" +
                        "${config.catalog}/" +
                        "${config.language}/")
                .addConverterFactory(GsonConverterFactory.create())

        // A custom OkHttp client, with the playback interceptor running before the BASIC logging
        // interceptor, is set only when the application supplies an interceptor; otherwise
        // Retrofit's default client is used and nothing is logged.
        app.playbackManagerInterceptor?.let { interceptor ->
            val builder = OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .addInterceptor(httpLoggingInterceptor)
            retrofitBuilder.client(builder.build())
        }
        val retrofit = retrofitBuilder.build()

        retrofit.create(CustomerService::class.java)
    }

    /**
     * Cache filled by getMyContents; null until its first call.
     */
    private var lastUserContent: UserContent? = null

    /**
     * Never null: before any getMyContents run it returns a new empty UserContent on each read,
     * and that instance is not stored.
     */
    override val userContent: UserContent
        get() = lastUserContent ?: UserContent()

    /**
     * Re-read from the session manager on every access, so two reads in one method can differ; the
     * methods below treat null as nothing to do and return false or null.
     */
    private val user: UserModel?
        get() = AgilePlayApplication
                .getAppInstance()
                .sessionManager
                .currentUser

    /**
     * Stores episodePid as the series' LAST_SEEN_EPISODE_TAG value. Without a user the result is
     * false; an exception from execute() is not caught and is rethrown by await().
     */
    override suspend fun updateLastSeriesEpisodeWatched(seriesPid: String, episodePid: String): Deferred<Boolean> =
        CoroutineScope(Dispatchers.IO).async {
            var updated = false
            user?.apply {
                val response = customerService.putCustomerTag(
                    customerID = customerID,
                    sessionId = id,
                    tagKey = LAST_SEEN_EPISODE_TAG,
                    pid = seriesPid,
                    data = TagParam(episodePid),
                    authToken = accessToken
                ).execute()

                // Only status 200 with a body counts, so another 2xx such as 204 yields false.
                updated = response.isSuccessful && response.code() == 200 && response.body() != null
            }
            updated
        }

    /**
     * Awaits getDetailsContent and reads the tag from its tags object; null when there is no user,
     * no tags or no such tag.
     */
    override suspend fun getLastSeriesEpisodeWatched(seriesPid: String): Deferred<String?> =
        CoroutineScope(Dispatchers.IO).async {
            val tags = getDetailsContent(seriesPid).await()
            tags?.get(LAST_SEEN_EPISODE_TAG)?.asString
        }

    /**
     * Marks pid watched; a failed tag write returns false without touching the offset, while a
     * successful one returns the result of resetting the offset to 0.
     */
    override suspend fun updateWatched(pid: String): Deferred<Boolean> =
            CoroutineScope(Dispatchers.Default).async {
                val user = user ?: return@async false
                val response = customerService.putCustomerTag(
                        customerID = user.customerID,
                        sessionId = user.id,
                        tagKey = "watched",
                        pid = pid,
                        data = TagParam("1"),
                        authToken = user.accessToken
                ).execute()

                when {
                    // The offset write is awaited here, so this Deferred completes only after its
                    // retries, which can add about 12 seconds.
                    response.isSuccessful && response.code() == 200 && response.body() != null -> updatePlaybackOffset(pid, 0).await()
                    else -> false
                }
            }

    /**
     * Requests one pid and follows result[0].tags; null when there is no user, no body or no
     * result member. An empty result array makes get(0) throw, which await() rethrows.
     */
    override suspend fun getDetailsContent(pid: String): Deferred<JsonObject?> =
            CoroutineScope(Dispatchers.IO).async {
                user?.let {
                    customerService.getCustomerContents(
                            customerID = it.customerID,
                            sessionId = it.id,
                            authToken = it.accessToken,
                            pids = arrayOf(pid)
                    ).execute()
                            .body()
                            ?.get("result")
                            ?.asJsonArray
                            ?.get(0)
                            ?.asJsonObject
                            ?.get("tags")
                            ?.asJsonObject
                }
            }

    /**
     * Setting the bookmark tag to "1" marks a favourite; deleteFavorite removes the same tag
     * rather than writing "0".
     */
    override suspend fun updateFavorite(pid: String): Deferred<Boolean> =
            CoroutineScope(Dispatchers.IO).async {
                user?.let {
                    val response = customerService.putCustomerTag(
                            customerID = it.customerID,
                            sessionId = it.id,
                            tagKey = "bookmark",
                            pid = pid,
                            data = TagParam("1"),
                            authToken = it.accessToken
                    ).execute()
                    response.isSuccessful && response.code() == 200 && response.body() != null
                } ?: false
            }

    override suspend fun deleteFavorite(pid: String): Deferred<Boolean> =
            CoroutineScope(Dispatchers.IO).async {
                user?.let {
                    val response = customerService.deleteCustomerTag(
                            customerID = it.customerID,
                            sessionId = it.id,
                            tagKey = "bookmark",
                            pid = pid,
                            authToken = it.accessToken
                    ).execute()
                    response.isSuccessful && response.code() == 200 && response.body() != null
                } ?: false
            }

    /**
     * Writes rating "1" for liked and "0" otherwise, so a dislike is stored as a value; deleteLike
     * removes the rating altogether.
     */
    override suspend fun updateLike(pid: String, isLiked: Boolean): Deferred<Boolean> =
            CoroutineScope(Dispatchers.IO).async {
                user?.let {
                    val response = customerService.putCustomerTag(
                            customerID = it.customerID,
                            sessionId = it.id,
                            tagKey = "rating",
                            pid = pid,
                            data = TagParam(if (isLiked) "1" else "0"),
                            authToken = it.accessToken
                    ).execute()
                    response.isSuccessful && response.code() == 200 && response.body() != null
                } ?: false
            }

    override suspend fun deleteLike(pid: String): Deferred<Boolean> =
            CoroutineScope(Dispatchers.IO).async {
                user?.let {
                    val response = customerService.deleteCustomerTag(
                            customerID = it.customerID,
                            sessionId = it.id,
                            tagKey = "rating",
                            pid = pid,
                            authToken = it.accessToken
                    ).execute()
                    response.isSuccessful && response.code() == 200 && response.body() != null
                } ?: false
            }

    /**
     * Starts the retrying write with zero retries, allowing four attempts in total.
     */
    override suspend fun updatePlaybackOffset(pid: String, offset: Int): Deferred<Boolean> =
            CoroutineScope(Dispatchers.IO).async {
                setContentOffsetAsync(pid, offset, 0)
            }

    // After a failed request waits RETRY_DELAY; IOExceptions are retried up to three more times
    private suspend fun setContentOffsetAsync(pid: String, offset: Int, retries: Int): Boolean =
        withContext(Dispatchers.IO) {
            var result = false
            var excep: Throwable? = null
            // Any Throwable is caught, including the NullPointerException from user!! when there
            // is no user; only an IOException leads to another attempt, and other failures return
            // false after the delay.
            try {
                val res = customerService.putCustomerTag(
                        customerID = user!!.customerID,
                        sessionId = user!!.id,
                        tagKey = PLAYBACK_OFFSET_TAG,
                        pid = pid,
                        data = TagParam(offset.toString()),
                        authToken = user!!.accessToken
                ).execute()
                // No body check here, unlike the other tag writes: status 200 alone is success.
                result = res.isSuccessful && res.code() == 200
            } catch (e: Throwable) {
                excep = e
            }
            // Success or a non-200 response returns at once; only a thrown exception reaches the
            // delay.
            if (excep == null) return@withContext result

            delay(RETRY_DELAY)

            // Four IOExceptions in a row run attempts with retries 0 to 3, each followed by a 3000
            // ms delay, so false arrives after about 12 seconds plus request time.
            if (excep is IOException && retries < 3) {
                result = setContentOffsetAsync(pid, offset, retries + 1)
            }

            result
        }

    /**
     * Runs a blocking call on Dispatchers.Default and, unlike deleteFavorite and deleteLike,
     * catches every Throwable, so a network failure becomes false.
     */
    override suspend fun deletePlaybackOffset(pid: String): Deferred<Boolean> =
            CoroutineScope(Dispatchers.Default).async {
                try {
                    user?.let {
                        val response = customerService.deleteCustomerTag(
                                customerID = it.customerID,
                                sessionId = it.id,
                                tagKey = PLAYBACK_OFFSET_TAG,
                                pid = pid,
                                authToken = it.accessToken
                        ).execute()
                        response.isSuccessful && response.code() == 200 && response.body() != null
                    } ?: false
                } catch (e: Throwable) { false }
            }

    /**
     * Same shape as deletePlaybackOffset, applied to the series' last seen episode tag.
     */
    override suspend fun deleteLastSeriesEpisodeWatched(seriesPid: String): Deferred<Boolean> =
            CoroutineScope(Dispatchers.Default).async {
                try {
                    user?.let {
                        val response = customerService.deleteCustomerTag(
                                customerID = it.customerID,
                                sessionId = it.id,
                                tagKey = LAST_SEEN_EPISODE_TAG,
                                pid = seriesPid,
                                authToken = it.accessToken
                        ).execute()
                        response.isSuccessful && response.code() == 200 && response.body() != null
                    } ?: false
                } catch (e: Throwable) { false }
            }

    /**
     * Each block is awaited before the next starts, so the three requests run one after another
     * and write into the same lastUserContent. Without a user the callback is never invoked; an
     * exception in any request propagates from await() and skips the later rows and the callback.
     */
    override suspend fun getMyContents(onResultUserContent: (UserContent) -> Unit) {

        // Pins the cache: a previous result is reused and overwritten row by row, or a new empty
        // UserContent becomes the cache.
        lastUserContent = userContent

        user?.let { user ->
            CoroutineScope(Dispatchers.IO).async {
                val result = customerService.keepWatching(user.customerID,
                        user.id,
                        user.accessToken,
                        "landscapeCover,videoFrame,logo,banner",
                        "CA_IMG_ALT")
                        .execute()

                lastUserContent?.let {
                    // A missing body or result array empties this row. Entries whose parse returns
                    // null are dropped, and duplicates are removed by pid after parsing, keeping
                    // the first occurrence.
                    it.lastWatched = result.body()?.getAsJsonArray("result")?.mapNotNull { element ->
                        val jsonObject = element as JsonObject

                        // Episodes show their season and episode numbers as short description
                        jsonObject
                            .getAsJsonObject(KEEP_WATCHING_KEY)
                            ?.takeIf { it[EPISODE_NUMBER_KEY] != null }
                            ?.let { keepWatching ->
                                jsonObject.remove("shortDescription")
                                // The old shortDescription is removed and replaced; seasonNumber 2
                                // and episodeNumber 5 give T2:E5.
                                jsonObject.addProperty(
                                    "shortDescription",
                                    SEASON_PREFIX + keepWatching[SEASON_NUMBER_KEY]?.asString +
                                        ":" + EPISODE_PREFIX + keepWatching[EPISODE_NUMBER_KEY]?.asString
                                )
                            } ?: run { Log.d("TEST", "OPA") }


                        // Missing or JSON-null values fall back to 0 for the offset and 1 for the
                        // duration, so an entry without a duration is never divided by zero.
                        val playbackoffset = jsonObject
                            .getAsJsonObject(KEEP_WATCHING_KEY)
                            ?.get("playbackoffset" )
                            ?.takeIf { it !is JsonNull }
                            ?.asFloat ?: 0.0F
                        val duration = jsonObject
                            .get("duration" )
                            ?.takeIf { it !is JsonNull }
                            ?.asFloat ?: 1.0F

                        // With playbackoffset 12000 and duration 600, (12000/10)/600 = 2.0 is
                        // stored as 2; toInt truncates, so 0.9 becomes 0.
                        jsonObject.addProperty("percentage", ((playbackoffset/10)/duration).toInt())

                        return@mapNotNull Parser.parseContentUserArea(jsonObject)

                    }?.distinctBy { it.pid } ?: emptyList()
                }
            }.await()

            // Second row: contents tagged bookmark, parsed without the keep-watching adjustments
            // and without removing duplicates.
            CoroutineScope(Dispatchers.IO).async {
                val result = customerService.getContentsCustomerTag(user.customerID,
                        user.id,
                        "bookmark",
                        user.accessToken,
                        "cover,videoframe,banner,icon,background,logo,landscapecover,landscapeart,portraitart")
                        .execute()

                lastUserContent?.let {
                    it.favorites = result.body()?.getAsJsonArray("result")?.mapNotNull { element ->
                        return@mapNotNull Parser.parseContentUserArea(element as JsonObject)
                    } ?: emptyList()
                }
            }.await()

            // Then the watched tag's contents, the user area's third row.
            CoroutineScope(Dispatchers.IO).async {
                val result = customerService.getContentsCustomerTag(user.customerID, user.id, "watched", user.accessToken,
                        "cover,videoframe,banner,icon,background,logo,landscapecover,landscapeart,portraitart").execute()
                // A missing body or result array leaves this row as an empty list.
                lastUserContent?.watched = result.body()?.getAsJsonArray("result")?.mapNotNull { Parser.parseContentUserArea(it as JsonObject) } ?: emptyList()
            }.await()

            // Passes the cached object itself, so the callback holds the same instance that later
            // getMyContents runs overwrite.
            onResultUserContent.invoke(userContent)
        }
    }

    /**
     * Unlike getDetailsContent, returns the whole result array; contentsPid is sent unchanged as
     * the only pids entry.
     */
    override suspend fun getMultiDetailsContent(contentsPid: String): Deferred<JsonArray?> =
            CoroutineScope(Dispatchers.Default).async {
                user?.let {
                    customerService.getCustomerContents(
                            customerID = it.customerID,
                            sessionId = it.id,
                            authToken = it.accessToken,
                            pids = arrayOf(contentsPid)
                    ).execute()
                            .body()?.get("result")?.asJsonArray
                }
            }

    /**
     * Returns an empty list when there is no user or no result array.
     */
    override suspend fun getMyProducts(): MutableList<Product> =
        withContext(Dispatchers.Default) {
            val result = mutableListOf<Product>()
            // Each customer product ({id, name, expiration}) carries its catalogue entry under "product".
            user?.let {
                // Entries without a product member parse to null and are skipped; expiration comes
                // from the customer product wrapper, not the catalogue entry, and JSON null leaves
                // it null.
                customerService.getUserProducts(it.customerID, it.accessToken).execute().body()?.getAsJsonArray("result")?.forEach { element ->
                    parseProduct(element.asJsonObject.getAsJsonObject("product"))?.let { product ->
                        product.expiration = element.asJsonObject["expiration"]?.takeIf { e -> e !is JsonNull }?.asString
                        result.add(product)
                    }
                }
            }

            result
        }

    /**
     * The customer keeps the products in the list: the ones left out are cancelled.
     */
    override suspend fun cancelSubscription(listSubscriptions: MutableList<Product>): Boolean {
        val user = user ?: return false
        // A null title or expiration is sent as an empty string.
        val products = listSubscriptions.map { BodyCustomerProduct(it.pid, it.title ?: "", it.expiration ?: "") }
        // Only the request runs on IO; the mapping above stays on the caller's dispatcher.
        val response = withContext(Dispatchers.IO) { customerService.removeSubscription(user.customerID, SubscriptionParam(products)).execute() }
        // Any 2xx status counts as success here, with no check for status 200 or a body.
        if (!response.isSuccessful) return false
        return true
    }

    /**
     * Needs no user: only pid goes to the service, and the result member is returned as an object,
     * or null when it is absent.
     */
    override suspend fun getRecentEpisodes(pid: String):Deferred<JsonObject?> =
        CoroutineScope(Dispatchers.Default).async {
            customerService.getRecentEpisodes(pid)
                           .execute()
                           .body()
                          ?.get("result")
                          ?.asJsonObject
        }

    /**
     * Maps a catalogue product with capitalised keys onto Product; null input gives null.
     */
    fun parseProduct(jsonObject: JsonObject?): Product? {
        var result: Product? = null
        jsonObject?.let {
            // Pid and Title are read without null checks and so must be present; most other fields
            // turn absent or JSON-null members into null.
            val pid = it["Pid"].asString
            val title = it["Title"].asString
            val shortDescription = it["ShortDescription"]?.asString
            val ageRating = it["AgeRating"]?.takeIf { e -> e !is JsonNull }?.let { e ->  Parser.parseAgeRating(e.asJsonObject)}
            val description = it["Description"]?.takeIf { e -> e !is JsonNull }?.asString
            val availableUntil = it["AvailableUntil"]?.takeIf { e -> e !is JsonNull }?.asInt
            val contentPid = it["ContentPid"]?.takeIf { e -> e !is JsonNull }?.asString
            val currency = it["Currency"]?.takeIf { e -> e !is JsonNull }?.asString
            val externalProductId = it["ExternalProductId"]?.takeIf { e -> e !is JsonNull }?.asString
            val isFree = it["IsFree"]?.takeIf { e -> e !is JsonNull }?.asBoolean
            val price = it["Price"]?.takeIf { e -> e !is JsonNull }?.asFloat
            val qualityGroupPid = it["QualityGroupPid"]?.takeIf { e -> e !is JsonNull }?.asString
            val rentalPeriodSeconds = it["RentalPeriodSeconds"]?.takeIf { e -> e !is JsonNull }?.asInt
            val subscriptionRenewalPeriod = it["SubscriptionRenewalPeriod"]?.takeIf { e -> e !is JsonNull }?.asString
            val transactionType = it["TransactionType"]?.takeIf { e -> e !is JsonNull }?.asString
            // Arguments are positional, so their order must match Product's constructor
            // parameters.
            result = Product(
                    pid,
                    title,
                    ageRating,
                    shortDescription,
                    description,
                    availableUntil,
                    contentPid,
                    currency,
                    externalProductId,
                    isFree,
                    price,
                    qualityGroupPid,
                    rentalPeriodSeconds,
                    subscriptionRenewalPeriod,
                    transactionType
            )
        }
        return result
    }

    companion object {
        /**
         * Tag keys sent to the service, each shared by the methods that set and delete that tag.
         */
        private const val LAST_SEEN_EPISODE_TAG = "series_last_seen_episode"
        private const val PLAYBACK_OFFSET_TAG = "playbackoffset"
        /**
         * In milliseconds, as passed to delay.
         */
        private const val RETRY_DELAY = 3000L
        /**
         * Prefixes for the keep-watching short description, in the form T<season>:E<episode>.
         */
        private const val SEASON_PREFIX = "T"
        private const val EPISODE_PREFIX = "E"
        /**
         * Keys read inside the keepWatching object of each keep-watching result.
         */
        private const val SEASON_NUMBER_KEY = "seasonNumber"
        private const val EPISODE_NUMBER_KEY = "episodeNumber"

        private const val KEEP_WATCHING_KEY = "keepWatching"
    }
}
