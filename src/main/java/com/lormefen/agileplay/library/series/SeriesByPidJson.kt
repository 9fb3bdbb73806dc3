/*
 * Fetches one series as raw JSON from the app's GraphQL endpoint. The query is built from the
 * caller's function name with a pid argument, then URL-encoded into the "query" parameter of a GET
 * request. The request goes through an OkHttp client with a disk cache and a network cache
 * interceptor. The body is parsed with Gson, and data.series is returned, or null when the body,
 * data or series is missing.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.grapqhqlkotlin.CacheInterceptor
import com.lormefen.grapqhqlkotlin.GraphQLQueryService
import com.lormefen.grapqhqlkotlin.QueryBuilder
import com.google.gson.Gson
import com.google.gson.JsonNull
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

internal suspend fun seriesByPidJson(graphQLFunction: String, pid: String): JsonObject? {
    val query = QueryBuilder().query {
        field(graphQLFunction, mapOf("pid" to pid)) { seriesSelection() }
    }.build()

    // A new client is built on every call, on the one cache of the "http-cache" directory.
    val service = GraphQLQueryService(AgilePlayApplication.appInstance.appConfig.graphQLQueryURL, context = AgilePlayApplication.appInstance)
    service.run {
        val cacheSize = (10 * 1024 * 1024).toLong() // 10 MiB
        val myCache = sharedCache(File(context.cacheDir, "http-cache"), cacheSize)

        val client = OkHttpClient.Builder()
            .addNetworkInterceptor(CacheInterceptor())
            .cache(myCache)
            .build()

        // The Authorization header is added only when the service has auth, and a URL that fails
        // to parse throws NullPointerException.
        val request = Request.Builder()
            .run {
                auth?.let { addHeader("Authorization", it) }
                get()
            }
            .url(HttpUrl.parse(url)?.newBuilder()?.addEncodedQueryParameter("query", query.encodeUrlWithoutEscaping())?.build() ?: throw NullPointerException())
            .build()

        // The blocking call runs in a Dispatchers.Default context, so the suspended caller's
        // thread is not held while it waits.
        val response = withContext(CoroutineScope(Dispatchers.Default).coroutineContext) { client.executeRequest(request) }
        // A JSON null "series" yields null instead of failing the cast
        return Gson().fromJson(response.body()?.string(), JsonObject::class.java)?.getAsJsonObject("data")?.get("series")?.takeIf { it !is JsonNull }?.asJsonObject
    }
}

// Encodes the query and strips encoded backslashes
private fun String.encodeUrlWithoutEscaping() = URLEncoder.encode(this).replace("%5C", "")
