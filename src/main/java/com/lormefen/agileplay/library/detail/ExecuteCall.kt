package com.lormefen.agileplay.library.detail

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Synchronous execute; the caller must close the returned Response.
 */
suspend fun OkHttpClient.executeCall(request: Request) = newCall(request).execute()
