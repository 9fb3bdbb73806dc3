/*
 * Sends a GraphQL query to one endpoint over OkHttp, either as a JSON POST body or as a GET
 * "query" parameter, and returns the "data" object of the JSON reply. Each call builds a new
 * client, but all clients share one 10 MiB disk cache under the app cache directory through
 * sharedCache. The blocking call runs on the Default dispatcher; the body is read and parsed back
 * in the caller's context.
 */
package com.lormefen.grapqhqlkotlin

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.net.URLEncoder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Keyed by directory and touched only inside the synchronized sharedCache, so one thread at a time
 * reads or inserts.
 */
private val caches = HashMap<File, Cache>()

/** The one disk cache of a directory: OkHttp's Cache must not be opened twice on the same directory. */
@Synchronized
fun sharedCache(directory: File, maxSize: Long): Cache = caches.getOrPut(directory) { Cache(directory, maxSize) }

class GraphQLQueryService(val url: String, val auth: String? = null, val context: Context) {

    suspend fun executePost(query: String): JsonObject? {
        // 10 * 1024 * 1024 = 10,485,760 bytes, computed as an Int and then widened to Long.
        val cacheSize = (10 * 1024 * 1024).toLong()
        val myCache = sharedCache(File(context.cacheDir, "http-cache"), cacheSize)

        val client = OkHttpClient.Builder().addNetworkInterceptor(CacheInterceptor())
            .cache(myCache).build()


        val mediaType = MediaType.parse("application/json; charset=utf-8")
        // Gson escapes the query text, so quotes or newlines in it still give valid JSON.
        val queryJson = JsonObject().apply { addProperty("query", query) }.toString()
        val body = RequestBody.create(mediaType, queryJson)


        val requestBuilder = Request.Builder()
        // With no auth, no Authorization header is sent; the value is used as given.
        if (auth != null)
            requestBuilder.addHeader("Authorization", auth)

        val request = requestBuilder.post(body)
            .url(url)
            .build()

        val coroutineContext: CoroutineContext = CoroutineScope(Dispatchers.Default).coroutineContext

        // execute() blocks, so it runs on the Default pool while the caller suspends.
        val response = withContext(coroutineContext) {
            client.newCall(request).execute()
        }

        val gson = Gson()
        // A missing or empty body makes fromJson return null, so the method returns null.
        val obj: JsonObject? = gson.fromJson(response.body()?.string(), JsonObject::class.java)
        return obj?.getAsJsonObject("data")
    }


    /**
     * Same flow as executePost, but as a GET, which OkHttp's cache can store.
     */
    suspend fun execute(query: String): JsonObject? {
        val cacheSize = (10 * 1024 * 1024).toLong()
        val myCache = sharedCache(File(context.cacheDir, "http-cache"), cacheSize)

        val client = OkHttpClient.Builder().addNetworkInterceptor(CacheInterceptor())
            .cache(myCache).build()

        val requestBuilder = Request.Builder()
        if (auth != null)
            requestBuilder.addHeader("Authorization", auth)

        // Encoded backslashes (%5C) are stripped from the query parameter
        val request = requestBuilder.get()
            .url(
                HttpUrl.parse(url)?.newBuilder()
                    ?.addEncodedQueryParameter(
                        "query",
                        URLEncoder.encode(query).replace("%5C", "")
                    )
                    ?.build()!!
            )
            .build()

        val coroutineContext: CoroutineContext = CoroutineScope(Dispatchers.Default).coroutineContext

        val response = withContext(coroutineContext) {
            client.newCall(request).execute()
        }

        val gson = Gson()
        val obj: JsonObject? = gson.fromJson(response.body()?.string(), JsonObject::class.java)
        return obj?.getAsJsonObject("data")
    }
}
