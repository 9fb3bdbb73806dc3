/*
 * Runs an OkHttp request synchronously through two equivalent entry points, an extension and a
 * plain function.
 */
package com.lormefen.agileplay.library.detail

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Renamed on the JVM because both functions otherwise share one static signature taking client and
 * request.
 */
@JvmName("executeCallOnClient")
suspend fun OkHttpClient.executeCall(request: Request) = newCall(request).execute()

suspend fun executeCall( client: OkHttpClient, request: Request): Response {
    return client.newCall(request).execute()
}
