/*
 * Loads the child channels of a root channel from a GraphQL service and shows them as tabs.
 * loadChannels builds a query for the root channel's pid and its paginated children, sends it as a
 * GET query parameter through a disk-cached OkHttp client, and takes data.channel from the JSON
 * reply. The parsed children go to the fragment's showChannelTabs.
 */
package com.lormefen.agileplay.library.browse

import com.lormefen.agileplay.library.base.BasePresenter
import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Parser
import com.lormefen.grapqhqlkotlin.CacheInterceptor
import com.lormefen.grapqhqlkotlin.QueryBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.lormefen.grapqhqlkotlin.sharedCache
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class BrowsePresenter(private val browseFragment: BrowseFragment,
                      val rootChannelId: String) : BasePresenter(browseFragment) {

    /**
     * Suspends until the network call finishes; a null at the JSON, parse or children step throws
     * through the !! operators.
     */
    suspend fun loadChannels() {
        val jsonElement = withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
            val query = QueryBuilder().query {
                field("channel", mapOf("pid" to rootChannelId)) {
                    field(Channel::pid)

                    paginatedField(Channel::children) {
                        field(Channel::pid)
                        field(Channel::title)
                        field(Channel::shortDescription)
                    }
                }
            }.build()

            // The cache size is 10485760 bytes (10 MiB), kept in "http-cache" under the app's
            // cache directory.
            val cache = sharedCache(File(graphQLQueryService.context.cacheDir, "http-cache"), 10485760L)
            val client = OkHttpClient.Builder()
                .addNetworkInterceptor(CacheInterceptor())
                .cache(cache)
                .build()

            val builder = Request.Builder()
            // Requests go out without an Authorization header when auth is null.
            if (graphQLQueryService.auth != null) {
                builder.addHeader("Authorization", graphQLQueryService.auth)
            }
            // Encoded backslashes are stripped from the query parameter
            val request = builder.get()
                .url(HttpUrl.parse(graphQLQueryService.url)
                    ?.newBuilder()
                    ?.addEncodedQueryParameter("query", URLEncoder.encode(query).replace("%5C", ""))
                    ?.build()!!)
                .build()

            val response = withContext(CoroutineScope(Dispatchers.Default).coroutineContext) {
                client.newCall(request).execute()
            }

            // A missing body, "data" or "channel" yields null here.
            Gson().fromJson(response.body()?.string(), JsonObject::class.java)
                ?.getAsJsonObject("data")
                ?.getAsJsonObject("channel")
        }

        val channel = Parser.parseChannel(jsonElement!!)
        // Each child is cast to Channel, so a child of any other type throws ClassCastException.
        val children = channel?.children?.map { it as Channel }

        browseFragment.showChannelTabs(children!!)
    }
}
