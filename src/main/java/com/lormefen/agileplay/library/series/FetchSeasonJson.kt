/*
 * Builds a GraphQL season query for one pid and sends it as a GET through an OkHttp client with a
 * shared on-disk cache, then returns the reply's data.season object. The query service supplies
 * the endpoint, the context whose cacheDir holds the cache, and an optional Authorization value.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.application.AgilePlayApplication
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

internal suspend fun fetchSeasonJson(pid: String): JsonObject? {
    val q =
        QueryBuilder().query(block = { field(name = "season", args = mapOf("pid" to pid), fields = seasonFieldsBlock) }).build()
    val gql = GraphQLQueryService(
            AgilePlayApplication.appInstance.appConfig.graphQLQueryURL,
            context = AgilePlayApplication.appInstance)
    val httpCacheDirectory = File(gql.context.cacheDir, "http-cache")
    // 10 × 1024 × 1024 = 10,485,760 bytes for the cache kept under cacheDir/http-cache.
    val cacheSize = (10 * 1024 * 1024).toLong() // 10 MiB
    val cache = sharedCache(httpCacheDirectory, cacheSize)
    val okHttpClient = OkHttpClient.Builder().addNetworkInterceptor(CacheInterceptor()).cache(cache).build()
    val b = Request.Builder()
    gql.let {
        if (it.auth != null) {
            b.addHeader("Authorization", it.auth)
        }
    }

    // The query is URL-encoded, encoded backslashes are stripped, and the result is added as an
    // already-encoded parameter; if the endpoint URL does not parse, the !! throws.
    val req = b.get().url(HttpUrl.parse(gql.url)?.newBuilder()?.addEncodedQueryParameter("query", URLEncoder.encode(q).replace("%5C", ""))?.build()!!).build()

    val scope = CoroutineScope(Dispatchers.Default)
    val result = withContext(scope.coroutineContext) {
        okHttpClient.executeRequest(req)
    }
    // A missing body, or a reply without data or season, yields null.
    val season: JsonObject? = Gson().fromJson(result.body()?.string(), JsonObject::class.java)
            ?.getAsJsonObject("data")
            ?.getAsJsonObject("season")
    return season
}
