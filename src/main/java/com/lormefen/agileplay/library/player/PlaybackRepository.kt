/*
 * Caches Playback objects by string key in one shared instance. On a miss, getAsync fetches the
 * content through a GraphQL GET request backed by an on-disk HTTP cache and has the application's
 * playback manager authorize its media. It wraps both in a SeriesPlayback for episodes with a
 * series, or a GenericPlayback otherwise, and stores the result beside existing entries, while put
 * clears the cache first.
 */
package com.lormefen.agileplay.library.player

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Parser
import com.lormefen.agileplay.library.data.Season
import com.lormefen.agileplay.library.data.Series
import com.lormefen.grapqhqlkotlin.CacheInterceptor
import com.lormefen.grapqhqlkotlin.sharedCache
import com.lormefen.grapqhqlkotlin.GraphQLQueryService
import com.lormefen.grapqhqlkotlin.QueryBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

private const val GQL_CONTENT_FIELD = "content"
private const val PLAYBACK_NOT_FOUND_MESSAGE = "Playback not founds"

/**
 * Cache of playback
 */
class PlaybackRepository private constructor() {

    /**
     * removeAll swaps in a new map rather than clearing this one.
     */
    private var cache: MutableMap<String, Playback> = LinkedHashMap()

    fun put(key: String, playback: Playback) {
        removeAll()
        cache.put(key, playback);
    }

    /**
     * Work runs on an IO coroutine, so a null content or authorization result surfaces as
     * PlaybackNotFoundException at await, not at this call.
     */
    @Throws(PlaybackNotFoundException::class)
    suspend fun getAsync(key: String): Deferred<Playback> {

        return CoroutineScope(Dispatchers.IO).async {

            var playback: Playback? = cache[key]

            if(playback == null) {

                val content = getContentAsync(key).await() ?: throw PlaybackNotFoundException()

                // Authorization uses the pid parsed from the response.
                val linearPlayback = AgilePlayApplication
                        .getAppInstance()
                        .playbackManager
                        .authorizePlayback(id = content.pid)
                        .await() ?: throw PlaybackNotFoundException()

                // Episodes without a series go to GenericPlayback, which throws for content that
                // is not VideoContent.
                if(content is Episode && content.series != null) {

                    playback = SeriesPlayback(
                            mainContent = content.series,
                            mediaContent = content,
                            initialMedia = linearPlayback
                    )
                } else {

                    playback = GenericPlayback(mediaContent = content, media = linearPlayback)
                }
            }

            if(playback == null) {
                throw PlaybackNotFoundException()
            }

            cache[key] = playback
            return@async cache[key]!!
        }
    }

    fun remove(key: String) {
        cache.remove(key)
    }

    fun removeAll() {
        cache = LinkedHashMap()
    }

    companion object {

        /**
         * The constructor is private, so this is the only instance.
         */
        internal val instance = PlaybackRepository()

        @Synchronized
        fun getInstance(): PlaybackRepository {
            return this.instance
        }
    }

    /**
     * Fetches one content item by pid and passes the response's data.content object to
     * Parser.parseContent.
     */
    private suspend fun getContentAsync(pid: String): Deferred<Content?> = CoroutineScope(Dispatchers.IO).async{
        val queryService = GraphQLQueryService(
                url = AgilePlayApplication.getAppInstance().appConfig.graphQLQueryURL,
                context = AgilePlayApplication.applicationContext()
        )

        // Requests base content fields and, for episodes, the series with its paginated seasons
        // and each season's paginated episodes.
        val q = QueryBuilder().query {
            field(name = "content", args = mapOf("pid"  to pid)) {

                field(Content::pid)
                field(Content::title)
                field(Content::shortDescription)

                on(clazz = Episode::class) {
                    field(Episode::pid)
                    field(Episode::series) {
                        field(Series::pid)
                        field(Series::title)

                        paginatedField(Series::seasons) {
                            field(Season::pid)
                            field(Season::title)
                            on(clazz = Season::class) {
                                field(Season::seasonNumber)

                                paginatedField(Season::episodes) {
                                    on(clazz = Episode::class) {
                                        field(Episode::pid)
                                        field(Episode::title)
                                        field(Episode::episodeNumber)
                                        on(clazz = Season::class) {
                                            field(Season::pid)
                                            field(Season::seasonNumber)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.build()

        // A 10 MiB HTTP cache under http-cache in the app cache directory, obtained through
        // sharedCache.
        val cacheSize = (10 * 1024 * 1024).toLong() // 10 MiB

        val cacheDirectory = File(queryService.context.cacheDir, "http-cache")

        val cache = sharedCache(cacheDirectory, cacheSize)

        // A new client is built on each call, with CacheInterceptor as a network interceptor in
        // front of that cache.
        val client = OkHttpClient.Builder()
                .addNetworkInterceptor(CacheInterceptor())
                .cache(cache)
                .build()

        val requestBuilder = Request.Builder()

        if (queryService.auth != null) {
            requestBuilder.addHeader("Authorization", queryService.auth!!)
        }

        // The query goes URL-encoded in the query parameter, with each encoded backslash (%5C)
        // removed; an unparseable base URL throws NullPointerException.
        val request = requestBuilder.get().url(HttpUrl
                .parse(queryService.url)
                ?.newBuilder()
                ?.addEncodedQueryParameter("query", URLEncoder.encode(q).replace("%5C", ""))
                ?.build()
                ?: throw NullPointerException()
        ).build()

        val response = withContext(CoroutineScope(Dispatchers.Default).coroutineContext) {

            client.newCall(request).execute()
        }

        val gson = Gson()
        // A null body or a missing data or content field passes null to Parser.parseContent;
        // content that is present but not an object makes asJsonObject throw.
        return@async Parser.parseContent(gson.fromJson(response.body()?.string(), JsonObject::class.java)?.getAsJsonObject("data")?.get("content")?.asJsonObject)
    }
}
