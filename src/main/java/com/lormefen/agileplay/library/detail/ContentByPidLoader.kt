/*
 * Fetches one content item by pid: ContentQueryBlock shapes the GraphQL query, which is sent as a
 * GET parameter through an OkHttp client with a shared disk cache, and the response's data.content
 * object goes to Parser.parseContent.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Content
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

internal class ContentByPidLoader(
    val presenter: ContentDetailPresenter,
    val pid: String
) {

    suspend fun load(): Content? {

        val query = QueryBuilder().query(ContentQueryBlock(this, "content")).build()
        // 10 * 1024 * 1024 = 10,485,760 bytes for the cache under cacheDir/http-cache.
        val cacheSize = 10 * 1024 * 1024L // 10MiB
        val service = presenter.graphQLQueryService

        val cache = sharedCache(File(service.context.cacheDir, "http-cache"), cacheSize)
        val client = OkHttpClient.Builder()
            .addNetworkInterceptor(CacheInterceptor())
            .cache(cache)
            .build()
        val requestBuilder = Request.Builder()

        service.auth?.let { requestBuilder.addHeader("Authorization", it) }

        val request = requestBuilder.get().url(
            HttpUrl.parse(service.url)
                ?.newBuilder()
                ?.addEncodedQueryParameter("query", URLEncoder.encode(query).replace("%5C", ""))
                ?.build()!!
        ).build()

        // execute() blocks, so the call runs on Dispatchers.Default rather than on the caller's
        // thread.
        val response = withContext(CoroutineScope(Dispatchers.Default).coroutineContext) {
            client.newCall(request).execute()
        }

        // A null body or a missing data or content key leaves json null, and that null is still
        // passed to parseContent.
        val json = Gson().fromJson(response.body()?.string(), JsonObject::class.java)
            ?.getAsJsonObject("data")
            ?.getAsJsonObject("content")

        return Parser.parseContent(json)
    }
}
