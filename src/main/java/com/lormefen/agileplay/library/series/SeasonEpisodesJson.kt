/*
 * Fetches one page of a season's episodes as a raw JSON object. A GraphQL query is built for the
 * named root field and sent as a GET query parameter. It goes through an OkHttp client that has a
 * disk cache and an optional Authorization header, and runs on the Default dispatcher. The
 * function returns that field's object from the response's data member. It returns null when the
 * body, the data member or the field is missing.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.Season
import com.lormefen.grapqhqlkotlin.CacheInterceptor
import com.lormefen.grapqhqlkotlin.GraphQLQueryService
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

suspend fun seasonEpisodesJson(graphQLFunction: String, seasonPid: String, limit: Int, offset: Int
): JsonObject? {
    val query = QueryBuilder().query {
        field(graphQLFunction, mapOf("pid" to seasonPid)) {
            field(SeasonEpisodesPid)
            field(SeasonEpisodesTitle)
            field(SeasonEpisodesShortDescription)
            on (Season::class) {
                field(SeasonEpisodesNumber)
                // The limit and offset values pass straight through as arguments of the episodes
                // page field.
                field(SeasonEpisodesPage, mapOf(
                    "limit" to limit, "offset" to offset),
                    fields = SeasonEpisodesPageFields)
            }
        }
    }.build()
    val service = GraphQLQueryService(AgilePlayApplication.appInstance.appConfig.graphQLQueryURL, context = AgilePlayApplication.appInstance)
    // The number 10485760 is 10 MiB of disk cache, kept in the http-cache directory under the
    // app's cache directory.
    val cache = sharedCache(File(service.context.cacheDir, "http-cache"), 10485760L)
    // OkHttp runs a network interceptor only for responses fetched from the network, not for those
    // served from the cache.
    val client = OkHttpClient.Builder().addNetworkInterceptor(CacheInterceptor()).cache(cache).build()
    val requestBuilder = Request.Builder()
    // The Authorization header is added only when the service has auth set; otherwise the request
    // is sent without it.
    service.auth?.let { requestBuilder.addHeader("Authorization", it) }
    // the encoded query is sent without escaped backslashes
    val url = HttpUrl.parse(service.url)?.newBuilder()
        ?.addEncodedQueryParameter("query", URLEncoder.encode(query).replace("%5C", ""))
        ?.build()
    // The !! throws when service.url cannot be parsed, because HttpUrl.parse then returns null.
    val request = requestBuilder.get().url(url!!).build()
    val response = withContext(CoroutineScope(Dispatchers.Default).coroutineContext) {
        executeCall(client, request)
    }
    // A missing or empty body makes Gson return null, so the function returns null.
    val responseJson = Gson().fromJson(response.body()?.string(), JsonObject::class.java)
    val data = responseJson?.getAsJsonObject("data")
    return data?.getAsJsonObject(graphQLFunction)
}
