/*
 * Sends the request through the given OkHttp client and blocks until the response arrives.
 */
package com.lormefen.agileplay.library.series

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

suspend fun executeCall(client: OkHttpClient, request: Request): Response {
    return client.newCall(request).execute()
}
