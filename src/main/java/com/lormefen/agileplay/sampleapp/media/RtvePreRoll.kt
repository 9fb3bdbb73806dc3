/*
 * Builds an ExoPlayer media source for one fixed pre-roll MP4 URL, read progressively through a
 * default data source whose user agent combines "Agile TV" with details from the context.
 */
package com.lormefen.agileplay.sampleapp.media

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

object RtvePreRoll {
    private const val mediaUrl = "https://media.example/preroll/preroll.mp4"
    fun getMediaSource(context: Context) : MediaSource{
        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, "Agile TV")
        )
        // A progressive source plays a single plain file rather than an adaptive streaming
        // manifest.
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(mediaUrl))
    }
}
