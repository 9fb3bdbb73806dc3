/*
 * Sends the request with OkHttp's blocking execute and returns the Response, which the caller must
 * close.
 */
package com.lormefen.agileplay.library.series

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal suspend fun executeSeasonEpisodesCall(client: OkHttpClient, request: Request): Response = client.newCall(request).execute()
