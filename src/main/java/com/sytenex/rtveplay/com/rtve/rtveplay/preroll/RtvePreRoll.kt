/*
 * Builds a progressive player source for one fixed media file. getMediaSource wraps a default data
 * source factory and tags it with a user agent built from the context and a fixed label. It then
 * hands the factory the parsed constant address, and each call returns a new source.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.preroll

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

object RtvePreRoll {
    fun getMediaSource(context: Context): MediaSource {
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(
                context,
                "Agile TV"
            )
        )
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(mediaUrl))
    }
    private const val mediaUrl = "https://media-cdn.example/MMEDIAS/00/00/11/116027_668773FA7433332A.mp4"
}
