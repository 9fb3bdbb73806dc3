/*
 * Runs a debounced content search against a GraphQL endpoint and shows the results on the search
 * screen. loadSearch cancels any pending search and waits one second. It then builds a search
 * query, sends it as an HTTP GET through a cached OkHttp client and parses the returned edges into
 * Content objects. Only VideoContent results are kept; they are sorted by the application's
 * channel sorter and handed to the fragment after an analytics event. The pending Deferred is the
 * one piece of state that links consecutive calls, and the suggested items come from a fixed list.
 */
package com.lormefen.agileplay.library.search

import android.util.Log
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BasePresenter
import com.lormefen.agileplay.library.base.handleIO
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Parser
import com.lormefen.agileplay.library.data.Season
import com.lormefen.agileplay.library.data.Series
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.utils.Analytics
import com.lormefen.grapqhqlkotlin.CacheInterceptor
import com.lormefen.grapqhqlkotlin.QueryBuilder
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.lormefen.grapqhqlkotlin.sharedCache
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class SearchPresenter(private val searchFragment: SearchFragment) : BasePresenter(searchFragment) {
    /**
     * Latest pending search job. The next loadSearch call cancels it, so a search cancelled during
     * its one-second delay never reaches the network.
     */
    var cancellableSearchRequest: Deferred<*>? = null

    /**
     * Returns once the outer coroutine is launched, and results reach the screen through
     * searchFragment rather than as a return value. For example, calls for "a", "ab" and "abc"
     * made within one second cancel the first two searches, so only "abc" is queried.
     */
    suspend fun loadSearch(name: String) {
        cancellableSearchRequest?.cancel()

        CoroutineScope(Dispatchers.Default).launch {
            cancellableSearchRequest = CoroutineScope(Dispatchers.Default).async {
                // Wait before querying so a newer search can cancel this one
                delay(1000)
                handleIO(searchFragment) {
                    val data = async {
                        // Asks for pid, title and short description on every hit. Image URLs are
                        // requested only for VideoContent hits, and episode, season and series
                        // identifiers only for Episode hits.
                        val query = QueryBuilder().query {
                            paginatedField("search", args = mapOf("query" to name)) {
                                field(Content::pid)
                                field(Content::title)
                                field(Content::shortDescription)

                                on(VideoContent::class) {
                                    field(VideoContent::cover) { field(ContentImage::url) }
                                    field(VideoContent::banner) { field(ContentImage::url) }
                                    field(VideoContent::landscapeCover) { field(ContentImage::url) }
                                    field(VideoContent::videoFrame) { field(ContentImage::url) }
                                    field(VideoContent::logo) { field(ContentImage::url) }
                                }

                                on(Episode::class) {
                                    field(Episode::pid)
                                    field(Episode::episodeNumber)

                                    field(Episode::season) {
                                        on(Season::class) {
                                            field(Season::pid)
                                            field(Season::seasonNumber)
                                        }
                                    }

                                    field(Episode::series) {
                                        field(Series::title)
                                        field(Series::pid)
                                    }
                                }
                            }
                        }.build()

                        val queryService = graphQLQueryService
                        // The cache lives in the http-cache folder under the app cache directory,
                        // with a size argument of 10485760 bytes, which is 10 × 1024 × 1024.
                        val cache = sharedCache(File(queryService.context.cacheDir, "http-cache"), 10485760L)
                        val client = OkHttpClient.Builder()
                                .addNetworkInterceptor(CacheInterceptor())
                                .cache(cache)
                                .build()
                        val builder = Request.Builder()
                        // The Authorization header is sent only when the service has auth set.
                        queryService.auth?.let { builder.addHeader("Authorization", it) }
                        // The query goes in the URL with encoded backslashes removed
                        val request = builder.get()
                                .url(HttpUrl.parse(queryService.url)
                                        ?.newBuilder()
                                        ?.addEncodedQueryParameter("query", URLEncoder.encode(query).replace("%5C", ""))
                                        ?.build()!!)
                                .build()

                        // execute blocks the calling thread, so the call runs on a Default
                        // dispatcher thread.
                        val response = withContext(CoroutineScope(Dispatchers.Default).coroutineContext) {
                            client.newCall(request).execute()
                        }

                        // A missing body gives a null string, for which Gson returns null, so data
                        // ends up null. Otherwise the data.search object is taken from the
                        // response.
                        Gson().fromJson(response.body()?.string(), JsonObject::class.java)
                                ?.getAsJsonObject("data")
                                ?.getAsJsonObject("search")
                    }.await()

                    // Each edge wraps its item in a node field. JsonNull edges and nodes the
                    // Parser rejects (logged under PARSER) become null and are dropped, so three
                    // edges with one null and one bad node give a one-item list.
                    val contentList = data?.getAsJsonArray("edges")?.map { t ->
                        try {
                            if (t !is JsonNull)
                                Parser.parseFromJsonNode(t.asJsonObject.getAsJsonObject("node"), Content::class)
                            else null
                        } catch (e: Exception) {
                            Log.e("PARSER",e.message, e)
                            null
                        }
                    }
                            ?.filterNotNull()

                    val filteredContent = contentList?.filter { t -> t is VideoContent }

                    Analytics.searchEvent(Analytics.AnalyticsCategory.SEARCH.category, name, 0)
                    // Results are shown in the order produced by the application's channelSorter,
                    // not in the order the server returned them.
                    searchFragment.populateRecyclerView(
                            AgilePlayApplication.appInstance.channelSorter?.sortSearchContent(filteredContent!!)!!,
                            false
                    )
                }
            }

            cancellableSearchRequest?.await()

        }
    }

    suspend fun loadSuggestedItems() {
        // Shows four fixed titles without making any request.
        searchFragment.populateSuggestedItems(listOf("Avengers Infinity War", "Ant Man and The Wasp", "Rampage", "Thor"), false)
    }
}
