/*
 * Drives a player view through a playback: it loads the Playback by key, chooses whether a
 * pre-roll or the content starts first, and hands URIs, offsets and durations to the AgilePlayer
 * view. The view calls back on progress, pause and completion. onContentPlayback keeps
 * progress-analytics, offset-saving, watched-marking and next-episode jobs in jobList, and
 * onContentPaused cancels them. Completion chains pre-roll and content: after an episode ends a
 * pre-roll plays, and after a pre-roll ends playNext picks the playlist item after the current
 * pid. Persistent state goes through the application's content manager, and each call is awaited.
 */
package com.lormefen.agileplay.library.player

import android.net.Uri
import android.util.Log

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Media
import com.lormefen.agileplay.library.data.MediaContent
import com.lormefen.agileplay.library.utils.Analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val ONE_SECOND_DELAY_MS = 1000L
/**
 * Share of the duration past which content counts as watched; for a duration of 600000 ms the
 * threshold is 540000 ms.
 */
private const val END_DURATION_PERCENTAGE = 0.9
private const val ONE_MINUTE_DELAY_MS = 60000L
/**
 * Countdown value passed to the next-episode alert.
 */
private const val NEXT_EPISODE_COUNTDOWN = 15

/**
 * playbackKey selects the Playback that start loads from PlaybackRepository.
 */
class PlayerPresenterImp(private val playerView: AgilePlayer, private val playbackKey: String) : PlayerPresenter {

    /**
     * Assigned only in start; members that read it throw UninitializedPropertyAccessException if
     * they run before loading finishes.
     */
    private lateinit var playback: Playback

    /**
     * Set by playContentMedia, so getCurrentMedia and currentContent follow whatever content was
     * last handed to the view.
     */
    private var currentMedia: Media? = null
    private var playingContent: Content? = null
    /**
     * Holds at most one job per type. For the watched and next-episode jobs, a non-null entry
     * means "already launched", even after a cancel; onContentPlayback resets both to null when
     * the position drops below the end threshold.
     */
    private val jobList: MutableMap<PlayerJobType, Job?> = mutableMapOf()

    override val endingContentPercentage: Double
        get() = END_DURATION_PERCENTAGE

    /**
     * The content being played; until the first one starts (during the first pre-roll), the initial one.
     */
    override val currentContent: Content
        get() = playingContent ?: playback.playlist[playback.initialContentIndex]

    override val currentTitle: String
        get() = playback.playbackTitleWithAgeRating

    override val currentTitleComplete: String
        get() = playback.playbackTitleComplete

    private val preRollUrl: String?
        get() = AgilePlayApplication.appInstance.preRoll

    override val currentPid: String
        get() = currentContent.pid

    /**
     * Cancels every stored job but leaves the entries in place, so the watched and next-episode
     * entries still count as launched.
     */
    override fun onContentPaused(agilePlayer: AgilePlayer) {
        // TODO change for a generic method to cancel all jobs
        for ((_, job) in jobList) {
            job?.cancel()
        }
        agilePlayer.hideNextEpisodeAlert()
    }

    /**
     * Movies close the activity, and series and trailers are followed by a pre-roll; a finished
     * pre-roll or an UNDEFINED type moves on through playNext.
     */
    override suspend fun onContentWatched(agilePlayer: AgilePlayer) {
        playerView.release()

        // TODO optimize ugly if/else code
        // TODO first video play
        if (playerView.playbackType == PlaybackType.MOVIE) {
            (playerView as AgilePlayerActivity).finish()
        } else if (playerView.playbackType != PlaybackType.PRE_ROLL && playerView.playbackType != PlaybackType.UNDEFINED) {
            playPreRoll(Uri.parse(preRollUrl))
        } else {
            playNext()
        }
    }

    /**
     * Each call compares position with duration. For a duration of 600000 ms, a position below
     * 540000 re-arms the end jobs, a position above it marks the content watched, and from 585000
     * on the next-episode alert may be shown.
     */
    override suspend fun onContentPlayback(agilePlayer: AgilePlayer) {
        // TODO optimize condition logic

        if (agilePlayer.currentPosition < agilePlayer.currentDuration * endingContentPercentage) {
            jobList[PlayerJobType.ON_CONTENT_WATCHED] = null
            jobList[PlayerJobType.NEXT_EPISODE_JOB] = null
        }

        // Launched once and kept running; the loop stops only on cancel or on an exception.
        if (jobList[PlayerJobType.ANALYTICS_JOB]?.isActive != true) {
            jobList[PlayerJobType.ANALYTICS_JOB] = CoroutineScope(Dispatchers.Main).launch {
                while (true) {
                    try {
                        // Positions are compared in whole seconds; for a duration of 600000 ms the
                        // targets are 150, 300, 450 and 540 s. The first matching branch wins, so
                        // a zero duration only ever reports 0%.
                        var current = (agilePlayer.currentPosition / 1000).toInt()
                        when (current) {
                            0 -> {
                                Analytics.playerProgressEvent(playback.playbackTitle, "0%")
                            }
                            (agilePlayer.currentDuration / 4000).toInt() -> {
                                Analytics.playerProgressEvent(playback.playbackTitle, "25%")
                            }
                            (agilePlayer.currentDuration / 2000).toInt() -> {
                                Analytics.playerProgressEvent(playback.playbackTitle, "50%")
                            }
                            (agilePlayer.currentDuration / 1333).toInt() -> {
                                Analytics.playerProgressEvent(playback.playbackTitle, "75%")
                            }
                            (agilePlayer.currentDuration / 1111).toInt() -> {
                                Analytics.playerProgressEvent(playback.playbackTitle, "90%")
                            }
                        }
                    } finally {
                        // Ticks once a second, and a cancel surfaces here and ends the loop.
                        delay(ONE_SECOND_DELAY_MS)
                    }
                }
            }
        }

        // Captured once, so the jobs below keep the content that was playing when they were
        // launched.
        val currentPlaybackContent = currentContent

        if (jobList[PlayerJobType.OFFSET_JOB]?.isActive != true) {
            // Saves the position every save_offset_delay ms until the end threshold is reached;
            // the job then ends and can be launched again by a later call. For an Episode, the
            // series' last-seen episode is updated too.
            jobList[PlayerJobType.OFFSET_JOB] = CoroutineScope(Dispatchers.Main).launch {
                while (agilePlayer.currentPosition < agilePlayer.currentDuration * endingContentPercentage) {
                    delay(AgilePlayApplication.applicationContext().resources.getInteger(R.integer.save_offset_delay).toLong())
                    try {
                        updateOffset(playerView.currentContentPid, agilePlayer.currentPosition)
                        if (currentPlaybackContent is Episode) {
                            currentPlaybackContent.series?.pid?.let {
                                updateLastSeenEpisode(it, agilePlayer.currentContentPid)
                            }
                        }
                    } finally {
                        // Logs after each save attempt; an exception from the save still ends the
                        // loop once this line has run.
                        Log.d("PLAYER - DEBUG", "Offset saved at ${agilePlayer.currentPosition}")
                    }
                }
            }
        }

        // Runs once per pass over the threshold: it marks the content watched, drops its saved
        // offset and records the episode as last seen.
        if (agilePlayer.currentPosition > agilePlayer.currentDuration * endingContentPercentage && jobList[PlayerJobType.ON_CONTENT_WATCHED] == null) {
            jobList[PlayerJobType.ON_CONTENT_WATCHED] = CoroutineScope(Dispatchers.Main).launch {
                addWatchedContent(agilePlayer.currentContentPid)
                removeOffset(currentPlaybackContent.pid)
                if (currentPlaybackContent is Episode) {
                    currentPlaybackContent.seriesPid?.let { updateLastSeenEpisode(it, agilePlayer.currentContentPid) }
                }
            }
        }

        // In the last 15000 ms of an episode playlist, the alert is shown if the next item is an
        // Episode; otherwise the series' last-seen episode is cleared, because no episode follows.
        if (agilePlayer.currentPosition + 15000 >= agilePlayer.currentDuration && jobList[PlayerJobType.NEXT_EPISODE_JOB] == null) {
            val series = playback.playlist[playback.initialContentIndex]
            if (series is Episode) {
                val next = getNext() as? Episode
                if (next != null) {
                    jobList[PlayerJobType.NEXT_EPISODE_JOB] = nextEpisodeJob(agilePlayer, next)
                } else {
                    series.seriesPid?.let { removeLastSeenEpisode(it) }
                }
            }
        }
    }

    override fun onEpisodeSelected() {

    }

    // TODO Refactor to Repository
    override suspend fun addWatchedContent(contentPid: String) {
       // Awaits the manager's Deferred, so the caller resumes only after the update finishes.
       AgilePlayApplication.appInstance
           .myContentManager
           .updateWatched(contentPid)
           .await()
    }

    @Synchronized
    override fun start(agilePlayer: AgilePlayer) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Load the playback for the key
                playback = PlaybackRepository.getInstance().getAsync(playbackKey).await()

                playerView.setPlaybackTitle(playback.playbackTitleWithAgeRating)

                val content = playback.playlist[playback.initialContentIndex]
                // Saved offset of the initial content, used here only to decide whether a pre-roll
                // plays first.
                val contentOffset = AgilePlayApplication.appInstance
                        .playbackManager
                        .getPlaybackStatus(content.pid)
                        .await()
                        .toLong()

                // && binds before ||, so a pre-roll plays when one is configured, the content has
                // no offset and the type is still UNDEFINED, or whenever the view is already in
                // PRE_ROLL.
                if (preRollUrl != null && contentOffset == 0L && agilePlayer.playbackType == PlaybackType.UNDEFINED ||
                        agilePlayer.playbackType == PlaybackType.PRE_ROLL) {
                    playPreRoll(Uri.parse(preRollUrl))
                } else {
                    playContentMedia(content, playback.media)
                }
            } catch (playbackNotFoundException: PlaybackNotFoundException) {
                // Only PlaybackNotFoundException is caught; other failures propagate out of the
                // coroutine.
                playerView.showError()
            }
        }
    }

    override suspend fun updateOffset(contentPid: String, position : Long) {
        // position is narrowed with toInt, so values above Int.MAX_VALUE ms, about 24.8 days,
        // wrap.
        AgilePlayApplication.appInstance
            .myContentManager
            .updatePlaybackOffset(contentPid, position.toInt())
            .await()
    }

    // TODO Refactor to Repository
    override suspend fun removeOffset(contentPid: String) {
        AgilePlayApplication.appInstance
            .myContentManager
            .deletePlaybackOffset(contentPid)
            .await()
    }

    override suspend fun updateLastSeenEpisode(seriesPid: String, episodePid: String) {
        AgilePlayApplication.appInstance
            .myContentManager
            .updateLastSeriesEpisodeWatched(seriesPid, episodePid)
            .await()
    }

    // TODO Refactor to Repository
    override suspend fun removeLastSeenEpisode(seriesPid: String) {
        AgilePlayApplication.appInstance
            .myContentManager
            .deleteLastSeriesEpisodeWatched(seriesPid)
            .await()
    }

    /**
     * Returns the playlist item after the view's current pid, or null if that pid is absent or
     * last; with 3 items and the current one at index 2, index 3 exceeds lastIndex 2 and null is
     * returned.
     */
    private fun getNext(): Content? {
        var index = playback.playlist.indexOfFirst { it.pid == playerView.currentContentPid }
        index = if (index != -1) index + 1 else index
        return if (index != -1 && index <= playback.playlist.lastIndex) playback.playlist[index] else null
    }

    /**
     * Authorizes the next item and plays it with the returned media; with no next item or a null
     * media, the player is left as it is.
     */
    override fun playNext() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val next = getNext()
                next?.let {
                    val media = AgilePlayApplication.appInstance
                            .playbackManager
                            .authorizePlayback(next.pid)
                            .await()
                    next?.let { media?.let { playContentMedia(next, it) } }
                }
            } catch (e: UninitializedPropertyAccessException) {
                // An UninitializedPropertyAccessException while finding the next item falls back
                // to the initial entry with the playback's own media.
                playContentMedia(playback.playlist[playback.initialContentIndex], playback.media)
            } catch (e: Exception) {
                // Any other failure, authorization included, shows the error view.
                playerView.showError()
            }
        }
    }

    // Play pre-roll video
    private fun playPreRoll(preRollUri: Uri) {
        // The pre-roll reuses the license URL of the playback's media, empty if it has none, and
        // starts at offset 0.
        playerView.release()
        val licenseUrl = playback.media.playbackData?.licenseUrl ?: ""
        playerView.initialize(preRollUri, licenseUrl, 0, PlaybackType.PRE_ROLL, 8000)
    }

    // Check if OnlinePlaybackInfo is valid and parameters and helper to initialize Player View
    suspend fun playContentMedia(content: Content, media: Media) {
        // TODO consider review initialization methods order
        playerView.release()
        playerView.hideNextEpisodeAlert()
        // Stored before the playbackData check, so currentContent points at this content even when
        // the view is not initialized.
        currentMedia = media
        playingContent = content
        val onlinePlaybackData = media.playbackData ?: return
        var licenseUrl: String?
        var licenseToken: String?
        if (onlinePlaybackData.licenseServiceUrl != null && onlinePlaybackData.playbackToken != null) {
            licenseUrl = onlinePlaybackData.licenseServiceUrl
            licenseToken = onlinePlaybackData.playbackToken
        } else {
            licenseUrl = AgilePlayApplication.appInstance.playbackConfig.licenseUrl
            // TODO review license token
            licenseToken = ""
        }

        // Check offset for started content
        val offset: Long = playerView.savedPosition ?:
                AgilePlayApplication.appInstance.playbackManager.getPlaybackStatus(content.pid).await().toLong()

        // Proceed initialize Player View
        val playbackType = if (content is Episode) PlaybackType.SERIES else PlaybackType.MOVIE
        // The offset read above prefers the position saved by the view over the stored status.
        // Duration is given in seconds and converted to ms, or 0 when unknown; content must be a
        // MediaContent or the cast throws.
        playerView.initialize(Uri.parse(media.url), onlinePlaybackData.licenseUrl, offset, playbackType,(content as MediaContent).duration?.times(1000L) ?: 0)
        // Set after initialize so that getNext and the save jobs read this content's pid.
        playerView.currentContentPid = content.pid
        // TODO refactor media for series and movie
        if (content is Episode) {
            playerView.setEpisodeTitle(content.season?.seasonNumber, content.episodeNumber, content.title)
        }
    }

    /**
     * Wraps the view's alert. The first action releases the view and plays a pre-roll, whose
     * completion leads to playNext; the second replays; the last cancels this job and hides the
     * alert.
     */
    private fun nextEpisodeJob(agilePlayer: AgilePlayer, content: Episode): Job? {
        return agilePlayer.showNextEpisodeAlert(content.title, content.shortDescription, NEXT_EPISODE_COUNTDOWN, {
            playerView.release()
            playPreRoll(Uri.parse(preRollUrl))
        }, {
            agilePlayer.replay()
        }) {
            jobList[PlayerJobType.NEXT_EPISODE_JOB]?.cancel()
            playerView.hideNextEpisodeAlert()
        }
    }

    /**
     * Uses the cached media or authorizes the current pid; a null result throws
     * PlaybackNotFoundException.
     */
    override suspend fun getCurrentMedia(agilePlayer: AgilePlayer): Media {
        val media = currentMedia
                ?: AgilePlayApplication.appInstance.playbackManager.authorizePlayback(currentPid).await()
        return media ?: throw PlaybackNotFoundException()
    }

}
