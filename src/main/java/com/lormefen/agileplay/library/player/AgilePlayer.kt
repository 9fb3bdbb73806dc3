/*
 * Declares what AgilePlayerActivity exposes to its presenter: the current content pid, playback
 * type, saved position, duration and live position, plus building playback from a media URI and
 * license URL, setting titles, replaying, showing errors and a next-episode alert whose returned
 * Job can cancel its countdown.
 */
package com.lormefen.agileplay.library.player

import android.net.Uri
import kotlinx.coroutines.Job

interface AgilePlayer {
    var currentContentPid: String

    var playbackType: PlaybackType

    var savedPosition: Long?

    val currentDuration: Long

    val currentPosition: Long

    fun initialize(
        mediaUri: Uri,
        licenseUrl: String,
        startFromPosition: Long,
        playbackType: PlaybackType,
        duration: Long
    )

    fun setPlaybackTitle(text: String)

    fun setEpisodeTitle(seasonNumber: Int?, episodeNumber: Int?, episodeTitle: String?)

    fun release()

    fun replay()

    fun showError(message: String? = null)

    fun hideNextEpisodeAlert()

    fun showNextEpisodeAlert(
        title: String? = null,
        description: String? = null,
        countdown: Int,
        nextAction: () -> Unit,
        replayAction: () -> Unit,
        dismissAction: () -> Unit
    ): Job?
}
