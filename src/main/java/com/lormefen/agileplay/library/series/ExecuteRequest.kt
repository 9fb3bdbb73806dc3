/*
 * Runs a request synchronously on this client, blocking until the response arrives.
 */
package com.lormefen.agileplay.library.series

import okhttp3.OkHttpClient
import okhttp3.Request

internal fun OkHttpClient.executeRequest(request: Request) = newCall(request).execute()
