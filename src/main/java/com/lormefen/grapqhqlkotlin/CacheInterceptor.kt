/*
 * OkHttp interceptor that sends the request unchanged and then rewrites the response's
 * Cache-Control header to a one-hour max-age, replacing any value the server sent.
 */
package com.lormefen.grapqhqlkotlin

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        // This header renders as "max-age=3600".
        val cacheControl = CacheControl.Builder()
            .maxAge(1, TimeUnit.HOURS)
            .build()
        return originalResponse.newBuilder()
            .header("Cache-Control", cacheControl.toString())
            .build()
    }
}
