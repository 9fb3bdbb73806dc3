/*
 * Fetches one channel as raw JSON by sending a GraphQL query as an HTTP GET request. The function
 * builds the query, creates a cached OkHttp client, and adds an Authorization header when the
 * service has one. It runs the blocking call on the Default dispatcher, parses the body with Gson
 * and returns the object at data.channel. It returns null when the body, "data" or "channel" is
 * absent, and throws NullPointerException when the service URL cannot be parsed.
 */
package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Content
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

suspend fun ChannelPresenter.loadChannelByPidJson(pid: String): JsonObject? {
    // The query asks for the channel with this pid, its own pid, and a paginated list of children.
    val query = QueryBuilder().query {
        field("channel", mapOf("pid" to pid)) {
            field(Channel::pid)
            paginatedField(Channel::children) {
                field(Content::pid)
                // Each child is a carousel: its own fields and its contents
                ChannelQuery(this)
            }
        }
    }.build()

    val cacheDir = File(graphQLQueryService.context.cacheDir, "http-cache")
    // Every call builds a new client on the shared 10 MiB (10,485,760-byte) disk cache under
    // "http-cache".
    val client = OkHttpClient.Builder()
        .addNetworkInterceptor(CacheInterceptor())
        .cache(sharedCache(cacheDir, 10L * 1024 * 1024))
        .build()
    val request = Request.Builder()
        .apply {
            // When auth is null, the request is sent without an Authorization header.
            graphQLQueryService.auth?.let {
                addHeader("Authorization", it)
            }
        }
        .get()
        .url(
            // Encoded backslashes are stripped from the query parameter
            HttpUrl.parse(graphQLQueryService.url)?.newBuilder()?.addEncodedQueryParameter("query", URLEncoder.encode(query).replace("%5C", ""))?.build()
            ?: throw NullPointerException()
        )
        .build()
    val gson = Gson()
    // OkHttp's execute() blocks, so it is moved off the caller's thread onto the Default
    // dispatcher.
    val coroutineRequest = withContext(CoroutineScope(Dispatchers.Default).coroutineContext) {
        client.newCall(request).execute()
    }

    // Gson returns null for a null body, so a missing body, "data" or "channel" all result in a
    // null return instead of an exception.
    val data = gson.fromJson(
        coroutineRequest.body()?.string(), JsonObject::class.java)?.getAsJsonObject("data")
    val channelData = data?.getAsJsonObject("channel")
    return channelData
}
