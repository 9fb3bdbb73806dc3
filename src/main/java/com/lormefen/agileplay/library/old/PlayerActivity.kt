/*
 * Plays a playlist of DASH video items with Widevine DRM through ExoPlayer, full screen, and
 * records viewing progress for each item. onCreate binds the views, restores the playlist and
 * current item from a Playback in PlaybackRepository (or from saved state), then wires the Cast
 * button; onResume builds the player through startPlayback and changePlayerMedia, and
 * onTimelineChanged seeks to the stored start position. While the player is ready and playing, one
 * coroutine ticks every second to update the position text, analytics milestones, the session
 * timer and the watched tag, and another saves the offset every minute. When an item ends, a
 * next-episode panel counts down and then switches media; connecting a Cast session hands the
 * current item over to the expanded Cast controller.
 */
package com.lormefen.agileplay.library.old

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.AppModule
import com.lormefen.agileplay.library.application.DaggerApplicationComponent
import com.lormefen.agileplay.library.application.manager.PlaybackManager
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.cast.Cast
import com.lormefen.agileplay.library.cast.ExpandedCastControllerActivity
import com.lormefen.agileplay.library.common.InvisibleMediaRouteButton
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Media
import com.lormefen.agileplay.library.extensions.hide
import com.lormefen.agileplay.library.extensions.isVisible
import com.lormefen.agileplay.library.extensions.loadImage
import com.lormefen.agileplay.library.extensions.show
import com.lormefen.agileplay.library.player.Playback
import com.lormefen.agileplay.library.player.PlaybackData
import com.lormefen.agileplay.library.player.PlaybackNotFoundException
import com.lormefen.agileplay.library.player.PlaybackRepository
import com.lormefen.agileplay.library.utils.Analytics
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.util.DebugTextViewHelper
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastButtonFactory

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Hosts the player and is its own Player.EventListener, so ExoPlayer state, timeline and track
 * callbacks drive the next-episode flow, the progress routines and the error dialog.
 */
class PlayerActivity : BaseActivity(), Player.EventListener {

    /**
     * Filled by the Dagger inject call in onCreate, so it must not be read before that call; the
     * methods here reach the playback manager through AgilePlayApplication.appInstance instead.
     */
    @Inject
    lateinit var playbackManager: PlaybackManager

    /**
     * The public keys name intent extras read on launch and the extras of the result intent set in
     * onBackPressed; the private keys are used only in the saved-state bundle.
     */
    companion object {
        const val KEY_PID = "KEY_PID"
        const val KEY_SEASON_PID = "KEY_SEASON_PID"
        /**
         * Read first from saved state and then from the launching intent, so a recreated activity
         * keeps the same repository entry.
         */
        const val KEY_PLAYBACK_CACHE_KEY = "PLAYBACK_CACHE_KEY"
        /**
         * KEY_DURATION and KEY_PID travel in the result intent; KEY_POSITION is used both there
         * and as the saved start position.
         */
        const val KEY_DURATION = "KEY_DURATION"
        const val KEY_POSITION = "KEY_POSITION"
        private const val KEY_MEDIA = "KEY_MEDIA"
        private const val KEY_PLAYBACK_TITLE = "PLAYBACK_TITLE"
        private const val KEY_CONTENT = "KEY_CONTENT"
        private const val KEY_PLAY_PRE_ROLL = "KEY_PLAY_PRE_ROLL"
        private const val KEY_PLAY_WHEN_READY = "KEY_PLAY_WHEN_READY"
        private const val KEY_WINDOW = "KEY_WINDOW"
        /**
         * Title used when neither the repository nor the saved state supplies one.
         */
        private const val CONTENT_UNTITLED = "SIN TITULO"
        /**
         * The countdown shows 15, 14 … 1 with one second between values, so the next episode
         * starts about 15 seconds after the panel appears.
         */
        private const val NEXT_EPISODE_COUNTDOWN_DELAY = 1000L
        private const val NEXT_EPISODE_COUNTDOWN = 15
        /**
         * Interval between offset saves to the content manager, in milliseconds.
         */
        private const val OFFSET_ROUTINE_DELAY = 60000L
        /**
         * Tick of the position routine; managePlaybackDuration also adds this fixed amount to the
         * session timer on each tick instead of measuring elapsed time.
         */
        private const val PLAYER_POSITION_ROUTINE_DELAY = 1000L
        /**
         * Fraction of the duration at which an item counts as watched, and beyond which a stored
         * start position is replaced by 0.
         */
        private const val END_DURATION_PERCENTAGE = 0.9
        /**
         * Initial bitrate estimate handed to DefaultBandwidthMeter, which is built only on the DRM
         * branch of initializePlayer.
         */
        private const val INITIAL_BITRATE = 190000L
        /**
         * Session time limit in milliseconds, compared with the accumulated playbackDuration in
         * managePlaybackDuration.
         */
        private const val SESSION_DURATION_LIMIT = 9000000L
    }

    /**
     * Milestone positions in whole seconds, set when the position routine starts and compared with
     * the current second in treatPlayerCurrentPosition; until then they are null and match
     * nothing.
     */
    private var NINETY_PERCENT: Int? = null
    private var SEVENTY_FIVE_PERCENT: Int? = null
    private var FIFTY_PERCENT: Int? = null
    private var TWENTY_FIVE_PERCENT: Int? = null
    private var ZERO_PERCENT: Int? = null
    /**
     * The cached player components are created lazily by their getters and cleared in
     * releasePlayer, so every new player gets fresh instances.
     */
    private var renderersFactory: RenderersFactory? = null
    /**
     * Written by updateStartPosition from the player's current position, or 0 when there is no
     * player.
     */
    private var playbackPosition: Long = 0
    private var currentWindow: Int = 0
    private var playWhenReady: Boolean = false
    /**
     * Carried across a player rebuild: releasePlayer copies the old player's playWhenReady here
     * and initializePlayer applies it to the new one; with no old player it becomes false.
     */
    private var shouldAutoPlay: Boolean = false
    /**
     * Position, in milliseconds, that onTimelineChanged seeks to: restored from saved state,
     * fetched from the playback manager, set to 0 for an automatic next episode, and refreshed in
     * onPause.
     */
    private var currentContentStartPosition: Long = 0
    private var bandwidthMeter: BandwidthMeter? = null
    private var trackSelector: TrackSelector? = null
    /**
     * Job that prepares and shows the next-episode panel; while it is active,
     * showNextEpisodeContainer returns early.
     */
    private var nextEpisodeJob: Job? = null
    private var offsetRoutine: Job? = null
    private var playerPositionRoutine: Job? = null
    /**
     * Job running the visible countdown; it is cancelled before a new countdown starts and in
     * releasePlayer.
     */
    private var nextEpisodeCountdownJob: Job? = null
    /**
     * Set only when the repository lookup succeeds; the saved-state fallback leaves it
     * uninitialized.
     */
    private lateinit var playback: Playback
    /**
     * Either the repository playlist or, on the fallback path, a list holding only the restored
     * content (empty if none was saved).
     */
    internal lateinit var playlist: List<Content>
    private var currentMedia: Media? = null
    private var currentContent: Content? = null
    /**
     * Pid last sent to updateWatched, so repeated end-of-item events for the same content make a
     * single request.
     */
    private var lastContentWatchedPid: String? = null
    private lateinit var playbackTitle: String

    /**
     * Assigned in loadUiElements, which onCreate runs before setCastParameters reads it.
     */
    private lateinit var chromeCastMediaRouteButton: InvisibleMediaRouteButton

    /**
     * Indicates whether current playback should show a pre roll ad
     */
    private var shouldShowPreRoll = true

    /**
     * When true, the next episode container is not shown
     */
    internal var nextEpisodeContainerShown: Boolean = true

    /**
     * User Agent for libraries configuration
     */
    private val userAgent = "AGILE PLAYER"

    /**
     * Time played in the current session, in millis
     */
    private var playbackDuration: Long = 0

    /*****************************/
    /*  Cast related attributes  */
    /*****************************/
    private var cast: Cast? = null

    /**
     * Identifies the initial media of list that playback was launched from.
     * It refers to episode list or content list.
     */
    private var initialContentIndex = 0

    /**
     * Identifies the current media of list that is being shown.
     * It refers to episode list or content list.
     */
    internal var currentContentIndex = -1

    /*****************************/
    /*   Views related fields    */
    /*****************************/
    private var playerRootContainer: ConstraintLayout? = null
    private var titleTextView: TextView? = null
    private var subtitleTextView: TextView? = null
    private var currentTimeStamp: TextView? = null
    private var durationText: TextView? = null
    private var airplayButton: ImageView? = null
    private var subtitleButton: ImageView? = null
    private var backButton: ImageView? = null
    private var playerView: PlayerView? = null
    private var controllerLayout: ConstraintLayout? = null
    private var ivHideControllerButton: ImageView? = null
    private var loadingView: LottieAnimationView? = null
    private var debugger: DebugTextViewHelper? = null
    /**
     * Uninitialized on the fallback path, so onSaveInstanceState and onBackPressed check
     * isInitialized before using it.
     */
    private lateinit var playbackCacheKey: String
    /**
     * Null between releasePlayer and the next initializePlayer; every caller goes through ?. or
     * reads it within that window.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * At most one MediaDrm is held: getDrmSessionManager releases the previous instance before
     * creating the next.
     */
    private var mediaDrm: FrameworkMediaDrm? = null
    private var defaultDataSourceFactory: DefaultDataSourceFactory? = null

    /*****************************/
    /*  Episode selector view    */
    /*****************************/
    private var episodeSelectorButton: ImageView? = null
    /**
     * Its visibility blocks the next-episode panel; a missing container also blocks it, because a
     * null visibility result is treated like visible.
     */
    private var episodeSelectorContainer: ScrollView? = null
    private var nextEpisodeCloseButton: ImageView? = null
    private var seekBar: DefaultTimeBar? = null
    private var seekBarPositionTextView: TextView? = null
    /**
     * Shown by showNextEpisodeContainer and hidden by hideNextEpisodeContainer, which also
     * restores the controller layouts.
     */
    internal var nextEpisodeContainer: ConstraintLayout? = null
    internal var progressControllerContainer: LinearLayout? = null
    internal var controllerButtonsLayout: LinearLayout? = null
    private var nextEpisodeImage: ImageView? = null
    private var nextEpisodeTitle: TextView? = null
    private var nextEpisodeDescription: TextView? = null
    private var nextEpisodeCountdown: TextView? = null
    private var nextEpisodeCountdownLabel: TextView? = null
    /**
     * Shows the countdown text set by setNextEpisodeCountdownText and, when clicked, starts the
     * next episode.
     */
    private var nextEpisodePlayButton: Button? = null
    private var nextEpisodeReplayButton: Button? = null

    override fun hideError() {

    }

    /**
     * Every error routed through here ends in the same dialog, which finishes the activity when
     * closed.
     */
    override fun showError(
        message: String,
        block: suspend CoroutineScope.() -> Unit,
        actionTitle: String
    ) {
        showContentErrorMessage()
    }

    /**
     * Returns content object placed next to current content in playlist
     */
    internal fun getNextContent(): Content {
        // Looks up the current item by pid instead of using currentContentIndex; if the pid is not
        // found, indexOfFirst gives -1 and the result is the first item. onPlayerStateChanged
        // reaches the panel only after checking that currentContentIndex is below the last index.
        val currentIndex = playlist.indexOfFirst { it.pid == currentContent?.pid } + 1
        return playlist[currentIndex]
    }

    /**
     * The order matters: views must exist before playback parameters and Cast setup use them, and
     * Dagger injection runs before anything reads playbackManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw under the status and navigation bars for a full-screen picture.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        hideSystemUI()
        setContentView(R.layout.activity_player)
        DaggerApplicationComponent.builder().appModule(AppModule(AgilePlayApplication.appInstance)).build().inject(this)
        loadUiElements()
        setPlaybackParameters(savedInstanceState)
        setCastParameters()
    }

    /**
     * Connects the MediaRouteButton to the Cast framework and makes this activity the context of
     * the shared Cast instance.
     */
    private fun setCastParameters() {
        CastButtonFactory.setUpMediaRouteButton(this, chromeCastMediaRouteButton)
        cast = Cast.instance
        cast?.context = this
        // On a successful connection, the current content and media start on the receiver at the
        // local player's position, and this activity is replaced by the expanded controller;
        // nothing happens if either is missing.
        cast?.setupCastSessionManager({
            Analytics.chromeCastEvent("CastConnection", "PlayerButton", "success")
            currentContent?.let { content ->
                currentMedia?.let { media ->
                    cast?.loadRemoteMedia(content, media, player?.currentPosition ?: 0L)
                    finish()
                    startActivity(Intent(this, ExpandedCastControllerActivity::class.java))
                }
            }
        }, {
        }, {
        })
    }

    /**
     * Recomputes currentContentIndex only for a new non-null value; a null value keeps the old
     * index, and a pid absent from the playlist sets it to -1.
     */
    private fun setCurrentContent(value: Content?) {
        if (value != null && value != currentContent) {
            currentContentIndex = playlist.indexOfFirst { it.pid == value.pid }
        }
        currentContent = value
    }

    /**
     * Set parameters required in player initialization
     *
     * @param savedInstanceState
     */
    private fun setPlaybackParameters(savedInstanceState: Bundle? = null) {
        try {
            // The cache key comes from saved state first, then from the launching intent. If both
            // are absent, or the repository has no playback for it, PlaybackNotFoundException
            // switches to restoring content and media from the bundle.
            playbackCacheKey = savedInstanceState?.getString(KEY_PLAYBACK_CACHE_KEY)
                ?: intent.getStringExtra(KEY_PLAYBACK_CACHE_KEY) ?: throw PlaybackNotFoundException()
            // Without saved state, playback starts playing, at window 0, with a pre roll and from
            // position 0. A restored bundle always holds KEY_PLAY_PRE_ROLL as false, because
            // onSaveInstanceState writes false.
            playWhenReady = savedInstanceState?.getBoolean(KEY_PLAY_WHEN_READY) ?: true
            currentWindow = savedInstanceState?.getInt(KEY_WINDOW) ?: 0
            shouldShowPreRoll = savedInstanceState?.getBoolean(KEY_PLAY_PRE_ROLL) ?: true
            currentContentStartPosition = savedInstanceState?.getLong(KEY_POSITION) ?: 0
            // runBlocking holds the main thread until the repository's deferred result arrives.
            playback = runBlocking { PlaybackRepository.getInstance().getAsync(playbackCacheKey).await() }
            playlist = playback.playlist
            initialContentIndex = playback.initialContentIndex
            currentContentIndex = initialContentIndex
            currentMedia = playback.media
            // Uses the repository index directly, so the starting item is the one the playback was
            // launched from.
            setCurrentContent(playlist[currentContentIndex])
            playbackTitle = playback.playbackTitleWithAgeRating
        } catch (e: PlaybackNotFoundException) {
            // The fallback rebuilds a one-item playlist from the saved content, so next-episode
            // logic has no following item there.
            playlist = listOfNotNull(savedInstanceState?.getParcelable(KEY_CONTENT))
            setCurrentContent(savedInstanceState?.getParcelable(KEY_CONTENT))
            currentMedia = savedInstanceState?.getParcelable(KEY_MEDIA)
            playbackTitle = savedInstanceState?.getString(KEY_PLAYBACK_TITLE) ?: CONTENT_UNTITLED
            // The dialog finishes the activity, because both its button and its dismissal call
            // finish.
            if (currentContent == null || currentMedia == null) {
                showContentErrorMessage()
            }
        }
    }

    /**
     * Runs changePlayerMedia in a coroutine from handleIO; missing content or media leads to the
     * closing error dialog instead.
     */
    @Synchronized
    internal fun startPlayback(content: Content?, media: Media?) = handleIO {
        if (content != null && media != null) {
            changePlayerMedia(content, media)
        } else {
            showContentErrorMessage()
        }
    }

    /**
     * A manager passed in selects a builder that also sets a DefaultLoadControl and the bandwidth
     * meter with its initial estimate; both branches use the cached renderers factory and track
     * selector.
     */
    private fun initializePlayer(mediaSource: MediaSource, drmSessionManager: DrmSessionManager? = null) = synchronized(this) {
        player = if (drmSessionManager != null) {
            SimpleExoPlayer.Builder(this, getRenderFactory()).setTrackSelector(getTrackSelector()).setLoadControl(DefaultLoadControl()).setBandwidthMeter(getBandwidthMeter()).build()
        } else {
            SimpleExoPlayer.Builder(this, getRenderFactory()).setTrackSelector(getTrackSelector()).build()
        }
        // The view and listener are attached before prepare, so the first state and timeline
        // callbacks reach this activity.
        setPlayerView(player!!)
        player!!.addListener(this)
        player!!.playWhenReady = shouldAutoPlay
        // Prepares without resetting position or state; the seek to the stored start position
        // happens later, in onTimelineChanged.
        player!!.prepare(mediaSource, false, false)
    }

    /**
     * Returns the cached meter, or builds one and caches it; releasePlayer clears the cache.
     */
    private fun getBandwidthMeter(): BandwidthMeter = synchronized(this) {
        bandwidthMeter ?: DefaultBandwidthMeter.Builder(this).setInitialBitrateEstimate(INITIAL_BITRATE).build().also { bandwidthMeter = it }
    }

    private fun getDefaultDataSourceFactory(): DefaultDataSourceFactory = synchronized(this) {
        defaultDataSourceFactory ?: DefaultDataSourceFactory(this, userAgent).also { defaultDataSourceFactory = it }
    }

    /**
     * Limits video tracks to the display's real size. For example, on a 1920×1080 display, tracks
     * larger than 1920×1080 are not selected.
     */
    private fun getTrackSelector(): TrackSelector = synchronized(this) {
        trackSelector ?: DefaultTrackSelector(AdaptiveTrackSelection.Factory()).also {
            val deviceResolution = getDeviceResolution()
            it.setParameters(
                DefaultTrackSelector.ParametersBuilder().setMaxVideoSize(deviceResolution.x, deviceResolution.y).build()
            )
            trackSelector = it
        }
    }

    private fun getRenderFactory(): RenderersFactory = synchronized(this) {
        renderersFactory ?: DefaultRenderersFactory(this).also { renderersFactory = it }
    }

    private fun getDeviceResolution(): Point {
        val deviceResolution = Point()
        // getRealSize includes the area of the system bars, so the limit matches the full panel in
        // its current orientation.
        windowManager.defaultDisplay.getRealSize(deviceResolution)
        return deviceResolution
    }

    /**
     * Hides the next-episode panel, updates the titles and current item, picks a start position,
     * then rebuilds the player with a DASH source protected by Widevine. isNextContent forces a
     * start at 0 instead of the stored progress.
     */
    internal suspend fun changePlayerMedia(content: Content, media: Media, isNextContent: Boolean = false) {
        try {
            hideNextEpisodeContainer()
            titleTextView?.text = playbackTitle

            (content as? Episode)?.apply {
                subtitleTextView?.show()
                // For episode 3 of season 2 titled "X", the subtitle becomes "T2 - EP3 - X";
                // without a season number it stays "EP3 - X". For content that is not an Episode,
                // the subtitle view is left as it was.
                var subtitle = "EP$episodeNumber - ${content.title}"
                season?.seasonNumber?.let {
                    subtitle = "T$it - $subtitle"
                }
                subtitleTextView?.text = subtitle
            }
            setCurrentContent(content)
            currentMedia = media
            currentContentStartPosition = if (isNextContent) {
                0
            } else {
                // Awaits the stored progress for this pid from the playback manager and converts
                // it to milliseconds as a Long.
                AgilePlayApplication.appInstance.playbackManager.getPlaybackStatus(content.pid).await()
            }.toLong()

            // Releasing first records the old player's playWhenReady in shouldAutoPlay and stops
            // the progress routines of the previous item.
            releasePlayer()
            // Media without playbackData leaves no player and shows no error.
            media.playbackData?.let { playbackData ->
                val uri = Uri.parse(playbackData.url)
                val drmSessionManager = getDrmSessionManager(C.WIDEVINE_UUID, getLicenseUrl(playbackData))
                val mediaSource = getMediaSource(uri, drmSessionManager)
                initializePlayer(mediaSource, drmSessionManager)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of showing the error
            // dialog; any other failure shows it.
            throw e
        } catch (e: Exception) {
            showContentErrorMessage()
        }
    }

    /**
     * Authorizes the pid through the playback manager; a null result makes the next-episode action
     * do nothing.
     */
    internal suspend fun getMedia(pid: String): Media? = AgilePlayApplication.appInstance.playbackManager.authorizePlayback(pid).await()

    private fun showContentErrorMessage() {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.player_error_message))
            .setNeutralButton(getString(R.string.close)) { _, _ -> finish() }
            .setOnDismissListener {
                finish()
            }
            .show()
    }

    /**
     * Joins the license service URL and token as "L?playbackToken=T" for service L and token T; if
     * either is null, the result is an empty string.
     */
    private fun getLicenseUrl(playbackData: PlaybackData): String {
        return (playbackData.takeIf { it.licenseServiceUrl != null && it.playbackToken != null }
            ?.let { playbackData ->
                "${playbackData.licenseServiceUrl}?playbackToken=${playbackData.playbackToken}"
            }) ?: ""
    }

    /**
     * Hides the built-in controller at first (onPlayerStateChanged turns it on later) and labels
     * the duration text for TalkBack using localized minute and second words.
     */
    private fun setPlayerView(player: Player) {
        playerView?.apply {
            setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
            requestFocus()
            useController = false
            setPlayer(player)
            durationText?.contentDescription = SimpleDateFormat(
                "mm'${getString(R.string.talkback_minutes)}' ss'${getString(R.string.talkback_seconds)}'"
            ).format(Date(player.duration))
        }
    }

    /**
     * A DASH source that uses the same data source factory for chunks and for the manifest, with
     * the given DRM manager.
     */
    private fun getMediaSource(uri: Uri, drmSessionManager: DrmSessionManager): MediaSource {
        return DashMediaSource.Factory(
            DefaultDashChunkSource.Factory(getDefaultDataSourceFactory()), getDefaultDataSourceFactory()
        ).setDrmSessionManager(drmSessionManager).createMediaSource(uri)
    }

    /**
     * License requests go over HTTP to licenseUrl with this activity's user agent.
     */
    private fun getDrmSessionManager(uuid: UUID, licenseUrl: String): DefaultDrmSessionManager {
        val drmCallback = HttpMediaDrmCallback(licenseUrl, DefaultHttpDataSourceFactory(userAgent))
        releaseMediaDrm()
        mediaDrm = FrameworkMediaDrm.newInstance(uuid)
        // The final true enables multiple sessions in the DefaultDrmSessionManager; no extra key
        // request parameters are sent.
        return DefaultDrmSessionManager(uuid, mediaDrm!!, drmCallback, null, true)
    }

    private fun releaseMediaDrm() {
        mediaDrm?.let {
            it.release()
            mediaDrm = null
        }
    }

    /**
     * Captures the position and playWhenReady before release, stops both progress routines and the
     * countdown, then drops the player and its cached components. MediaDrm is kept here and
     * released by the next getDrmSessionManager.
     */
    private fun releasePlayer() {
        updateStartPosition()
        stopPlayerPositionRoutine()
        stopOffsetRoutine()
        nextEpisodeCountdownJob?.cancel()
        shouldAutoPlay = player?.playWhenReady ?: false
        player?.release()
        player = null
        trackSelector = null
        bandwidthMeter = null
        defaultDataSourceFactory = null
        renderersFactory = null
    }

    /**
     * With no player, all three fields fall back to 0, 0 and false.
     */
    private fun updateStartPosition() {
        playbackPosition = player?.currentPosition ?: 0L
        currentWindow = player?.currentWindowIndex ?: 0
        playWhenReady = player?.playWhenReady ?: false
    }

    /**
     * Shows info of next episode to be playback
     */
    internal fun showNextEpisodeContainer() {
        if (nextEpisodeContainerShown || nextEpisodeJob?.isActive == true ||
            episodeSelectorContainer?.isVisible() != false
        ) {
            return
        }
        // If the next item is not an Episode, nothing is shown and the flag stays false.
        nextEpisodeJob = handleIO {
            (getNextContent() as? Episode)?.let { nextEpisode ->
                nextEpisodeContainerShown = true
                // Shared by the play button and the end of the countdown: it authorizes the next
                // pid and switches with isNextContent true, so the next item starts at 0.
                val playNextEpisode: () -> Unit = {
                    handleIO { getMedia(nextEpisode.pid)?.let { changePlayerMedia(nextEpisode, it, true) } }
                }
                setNextEpisodeContainer(nextEpisode, playNextEpisode)
                controllerLayout?.hide()
                nextEpisodeContainer?.show()
                nextEpisodeCountdownJob?.cancel()
                // Each value from 15 down to 1 is shown for one delay, then the next episode
                // starts; cancelling this job stops the switch.
                nextEpisodeCountdownJob = launch {
                    for (countdown in NEXT_EPISODE_COUNTDOWN downTo 1) {
                        setNextEpisodeCountdownText(countdown)
                        delay(NEXT_EPISODE_COUNTDOWN_DELAY)
                    }
                    playNextEpisode()
                }
            }
        }
    }

    /**
     * Builds "label N unit" and colors everything after the label white. For example, with label
     * "Next" and unit "s", the text is "Next 12 s", and " 12 s" is white.
     */
    internal fun setNextEpisodeCountdownText(countdown: Int) {
        val countdownLabel = getString(R.string.next_episode_label)
        val seconds = getString(R.string.next_episode_seconds_label)
        SpannableString(countdownLabel + " $countdown $seconds").apply {
            setSpan(ForegroundColorSpan(Color.WHITE), countdownLabel.length, this.length, 0)
        }.let {
            nextEpisodePlayButton?.setText(it, TextView.BufferType.SPANNABLE)
        }
    }

    internal fun setNextEpisodeContainer(episode: Episode, onPlayButtonClick: () -> Unit) {
        // Uses the background image first, then the banner, then the cover, and an empty URL if
        // none exists, which leaves the placeholder.
        val imageUrl =
            episode.background?.url ?: episode.banner?.url ?: episode.cover?.url ?: ""
        nextEpisodeTitle?.text = episode.title
        nextEpisodeDescription?.text = episode.description
        nextEpisodeImage?.let {
            // The image load is skipped once the activity is destroyed, because the panel can be
            // prepared by a coroutine that finishes late.
            if (!isDestroyed) {
                it.loadImage(
                    imageUrl = imageUrl,
                    placeholderResourceId = R.drawable.ic_film_clapper,
                    scaleType = "centerInside"
                )
            }
        }
        nextEpisodePlayButton?.setOnClickListener {
            onPlayButtonClick()
        }

        nextEpisodeReplayButton?.setOnClickListener {
            // Replay only copies the player's current position, window and playWhenReady into
            // fields.
            updateStartPosition()
        }
    }

    /**
     * Cancels the job that shows the panel; a countdown already running is stopped in
     * releasePlayer or replaced by the next countdown.
     */
    private fun hideNextEpisodeContainer() {
        progressControllerContainer?.show()
        controllerButtonsLayout?.show()
        nextEpisodeJob?.cancel()
        controllerLayout?.show()
        nextEpisodeContainer?.hide()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Refreshes the window and playWhenReady from the player; the saved position is
        // currentContentStartPosition, which onPause keeps current.
        updateStartPosition()
        outState.putBoolean(KEY_PLAY_WHEN_READY, playWhenReady)
        outState.putInt(KEY_WINDOW, currentWindow)
        outState.putLong(KEY_POSITION, currentContentStartPosition)
        outState.putParcelable(KEY_CONTENT, currentContent)
        outState.putParcelable(KEY_MEDIA, currentMedia)
        outState.putString(KEY_PLAYBACK_TITLE, playbackTitle)
        // Always false, so a restored activity never plays the pre roll again.
        outState.putBoolean(KEY_PLAY_PRE_ROLL, false)
        if (::playbackCacheKey.isInitialized) outState.putString(KEY_PLAYBACK_CACHE_KEY, playbackCacheKey)
        super.onSaveInstanceState(outState)
    }

    private fun hideSystemUI() {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    /**
     * Releasing here stops the routines and frees the player.
     */
    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    /**
     * On API 24 and up, an existing player resumes with playWhenReady set to shouldShowPreRoll.
     * Otherwise the player is rebuilt: playback starts at once only when no pre roll is configured
     * or it is no longer wanted, and that case also clears the flag.
     */
    override fun onResume() {
        super.onResume()
        Cast.instance.addSessionListener()
        if (Util.SDK_INT > 23) {
            if (player != null) {
                player?.playWhenReady = shouldShowPreRoll
                return
            }
        }

        releasePlayer()
        if (AgilePlayApplication.appInstance.preRoll == null || !shouldShowPreRoll) {
            shouldShowPreRoll = false
            startPlayback(currentContent, currentMedia)
        }
    }

    override fun onPause() {
        super.onPause()
        Cast.instance.removeSessionListener()
        // Keeps the last known position if there is no player.
        currentContentStartPosition = player?.currentPosition ?: currentContentStartPosition
        player?.playWhenReady = false
        // On API 23 and below, onResume always rebuilds the player, so clearing this keeps the
        // rebuilt player paused unless a pre roll is still due.
        if (Util.SDK_INT <= 23 && !shouldShowPreRoll) {
            shouldAutoPlay = false
        }
    }

    /**
     * With a player, saves the offset, returns position, duration, pid and season pid with result
     * code 2, and removes the repository entry; without a player, none of this happens.
     */
    override fun onBackPressed() {
        player?.apply {
            currentContent?.let {
                handleIO { updateContentOffset(it.pid, currentPosition) }
            }
            Intent().also {
                it.putExtra(KEY_POSITION, currentPosition)
                it.putExtra(KEY_DURATION, duration)
                it.putExtra(KEY_PID, currentContent?.pid)
                it.putExtra(KEY_SEASON_PID, (currentContent as? Episode)?.season?.pid)
                setResult(2, it)
            }
            if (::playbackCacheKey.isInitialized) PlaybackRepository.getInstance().remove(playbackCacheKey)
        }
        super.onBackPressed()
    }

    /**
     * Any track change hides the episode list, and hideEpisodeListContainer also sets
     * playWhenReady to true.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        hideEpisodeListContainer()
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    /**
     * Any playback error ends in the dialog that closes the activity.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        showContentErrorMessage()
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onSeekProcessed() {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    /**
     * Once the pre roll is over, each timeline change seeks to the stored start position and
     * records this episode as the series' last watched.
     */
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
        if (!shouldShowPreRoll) {
            hideNextEpisodeContainer()
            playerView?.useController = false
            startFromPosition(currentContentStartPosition)

            (currentContent as? Episode)?.apply {
                series?.pid?.let {
                    handleIO {
                        updateLastEpisodeWatched(it, this@apply.pid)
                    }
                }
            }
        }
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    /**
     * The controller is usable only in the READY or ENDED state and after the pre roll. On ENDED,
     * a pre roll hands over to the main content; otherwise the item is marked watched, its offset
     * is removed and the next-episode panel is offered, or on the last item the series'
     * last-episode record is removed.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        playerView?.useController = playbackState != Player.STATE_BUFFERING && playbackState != Player.STATE_IDLE &&
            !shouldShowPreRoll
        if (playbackState == Player.STATE_ENDED) {
            handleIO {
                if (shouldShowPreRoll) {
                    shouldShowPreRoll = false
                    startPlayback(currentContent, currentMedia)
                } else {
                    if (currentContentIndex < playlist.size - 1 && !shouldShowPreRoll) {
                        currentContent?.let {
                            nextEpisodeContainerShown = false
                            // Update watched content tag
                            updateWatchedContentTag(it.pid)
                            // Remove simple offset tag
                            removeContentOffsetTag(it.pid)
                            showNextEpisodeContainer()
                        }
                    } else {
                        (currentContent as? Episode)?.apply {
                            seriesPid?.let { removeLastEpisodeWatched(it) }
                        }
                    }
                }
            }
        }

        // The routines run only while the player is ready and set to play after the pre roll; any
        // other state stops both.
        if (playbackState == Player.STATE_READY && playWhenReady && !shouldShowPreRoll) {
            player?.apply {
                currentContent?.let { content ->
                    startPlayerPositionRoutine(this, content)
                    startUpdateOffsetRoutine(this, content)
                }
            }
        } else {
            stopPlayerPositionRoutine()
            stopOffsetRoutine()
        }
    }

    /**
     * Updates saved offset for a specific content pid
     *
     * @param pid of the content
     * @param currentPosition current position in millis
     */
    internal suspend fun updateContentOffset(pid: String, currentPosition: Long) {
        AgilePlayApplication.appInstance.myContentManager.updatePlaybackOffset(pid, currentPosition.toInt()).await()
    }

    /**
     * Remove saved offset for a specific content pid
     *
     * @param pid of the content
     */
    internal suspend fun removeContentOffsetTag(pid: String) {
        AgilePlayApplication.appInstance.myContentManager.deletePlaybackOffset(pid).await()
    }

    /**
     * Updates latest playback episode by series ID
     *
     * @param seriesPid of the episode series
     * @param episodePid of the played episode
     */
    internal suspend fun updateLastEpisodeWatched(seriesPid: String, episodePid: String) {
        AgilePlayApplication.appInstance.myContentManager.updateLastSeriesEpisodeWatched(seriesPid, episodePid).await()
    }

    /**
     * Removes latest playback episode by series ID
     *
     * @param seriesPid of the episode series
     */
    internal suspend fun removeLastEpisodeWatched(seriesPid: String) {
        AgilePlayApplication.appInstance.myContentManager.deleteLastSeriesEpisodeWatched(seriesPid).await()
    }

    /**
     * Displays the given playback position in the duration text view
     */
    internal fun updatePositionTextView(position: Long) {
        durationText?.text = getFormattedPlayerPosition(position)
    }

    /**
     * Starts only if no routine is held. Milestones are in whole seconds: for a duration of 120000
     * ms they are 30, 60, 90 (120000 / 1333) and 108.
     */
    private fun startPlayerPositionRoutine(player: Player, content: Content) {
        if (playerPositionRoutine == null) {
            ZERO_PERCENT = 0
            TWENTY_FIVE_PERCENT = player.duration.div(4000).toInt()
            FIFTY_PERCENT = player.duration.div(2000).toInt()
            SEVENTY_FIVE_PERCENT = player.duration.div(1333).toInt()
            NINETY_PERCENT = player.duration.div(1111).toInt()
            var isDone = false

            // Once the 90% point is reached, the loop ends but the field keeps the finished job,
            // so no new routine starts until stopPlayerPositionRoutine clears it.
            playerPositionRoutine = handleIO {
                while (!isDone) {
                    updatePositionTextView(player.currentPosition)
                    setAccessibilityTimeDescription()
                    treatPlayerCurrentPosition(player.currentPosition.toInt())
                    managePlaybackDuration()
                    // For 120000 ms, the content is tagged as watched once the position reaches
                    // 108000 ms.
                    if (player.currentPosition >= player.duration * END_DURATION_PERCENTAGE) {
                        // End of playback
                        isDone = true
                        updateWatchedContentTag(content.pid)
                    }
                    delay(PLAYER_POSITION_ROUTINE_DELAY)
                }
            }
        }
    }

    /**
     * Runs in its own IO scope, not tied to the activity, until stopOffsetRoutine cancels it. A
     * failed update still waits the delay in finally, and then the exception ends the loop.
     */
    private fun startUpdateOffsetRoutine(player: Player, content: Content) {
        if (offsetRoutine == null) {
            offsetRoutine = CoroutineScope(Dispatchers.IO).launch {
                while (true) {
                    try {
                        updateContentOffset(content.pid, player.currentPosition)
                    } finally {
                        delay(OFFSET_ROUTINE_DELAY)
                    }
                }
            }
        }
    }

    /**
     * Each tick adds 1000 ms, so the limit is reached after 9000 ticks. It applies only after
     * playback has moved past the item it was launched with; then the timer resets, playback
     * pauses, and the dialog resumes it.
     */
    internal fun managePlaybackDuration() {
        playbackDuration += PLAYER_POSITION_ROUTINE_DELAY
        // if current date has hit the 2h30m limit.
        if (playbackDuration >= SESSION_DURATION_LIMIT && initialContentIndex != currentContentIndex) {
            // Starts the information counter again for a new session
            playbackDuration = 0
            player?.let { player ->
                player.playWhenReady = false
                showStillWatchingAlert {
                    player.playWhenReady = true
                }
            }
        }
    }

    internal suspend fun updateWatchedContentTag(pid: String) {
        // Skips the request when this content is already tagged as watched
        if (lastContentWatchedPid != pid) {
            // lastContentWatchedPid is set only after the request completes, so a failed request
            // is retried on the next call.
            AgilePlayApplication.appInstance.myContentManager.updateWatched(pid).await()
            lastContentWatchedPid = pid
        }
    }

    /**
     * Both the Yes button and the dismissal run block; a click also dismisses the dialog, so block
     * runs twice, and setting playWhenReady to true twice has no further effect.
     */
    private fun showStillWatchingAlert(block: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.still_watching_message))
            .setOnDismissListener {
                block()
            }
            .setNeutralButton(getString(R.string.yes_option)
            ) { _, _ -> block() }
            .show()
    }

    /**
     * Positions above 3600000 ms get an hours, minutes and seconds description; shorter ones get
     * minutes and seconds, built with localized unit words for TalkBack.
     */
    internal fun setAccessibilityTimeDescription() {
        player?.let { player ->
            if (Date(player.currentPosition).time > 3600000) {
                currentTimeStamp?.contentDescription = SimpleDateFormat(
                    "hh'${getString(R.string.talkback_hours)}' mm'${getString(R.string.talkback_minutes)}' ss'${getString(R.string.talkback_seconds)}'"
                ).format(Date(player.currentPosition))
                seekBar?.contentDescription = SimpleDateFormat(
                    "hh'${getString(R.string.talkback_hours)}' mm'${getString(R.string.talkback_minutes)}' ss'${getString(R.string.talkback_seconds)}'"
                ).format(Date(player.currentPosition))
            } else {
                currentTimeStamp?.contentDescription = SimpleDateFormat(
                    "mm'${getString(R.string.talkback_minutes)}' ss'${getString(R.string.talkback_seconds)}'"
                ).format(Date(player.currentPosition))

                seekBar?.contentDescription = SimpleDateFormat(
                    "mm'${getString(R.string.talkback_minutes)}' ss'${getString(R.string.talkback_seconds)}'"
                ).format(Date(player.currentPosition))
            }
        }
        Log.d("Time ", currentTimeStamp?.contentDescription.toString())
    }

    /**
     * Nulling the field lets startPlayerPositionRoutine create a new routine later.
     */
    private fun stopPlayerPositionRoutine() {
        playerPositionRoutine?.cancel()
        playerPositionRoutine = null
    }

    /**
     * Nulling the field lets startUpdateOffsetRoutine create a new routine later.
     */
    internal fun stopOffsetRoutine() {
        offsetRoutine?.cancel()
        offsetRoutine = null
    }

    /**
     * Seeks only when the timeline has one window or the current window is not the first. A stored
     * position beyond 90% restarts at 0: with a duration of 100000 ms, 95000 becomes 0 and 50000
     * stays 50000.
     */
    private fun startFromPosition(desiredPosition: Long) {
        player?.also { player ->
            val isSingleWindow = (player.currentTimeline?.windowCount ?: 1) == 1
            val isFirstWindow = player.currentWindowIndex == 0
            if (isSingleWindow || !isFirstWindow) {
                playerView?.useController = false
                // Starts from the beginning when the desired position is near the end
                player.seekTo(
                    player.currentWindowIndex, if (desiredPosition > player.duration * END_DURATION_PERCENTAGE) {
                        0
                    } else {
                        desiredPosition
                    }
                )
            }
        }
    }

    /**
     * Pauses playback and pins the controller while the episode list is open.
     */
    private fun showEpisodeListContainer() {
        player?.playWhenReady = false
        episodeSelectorContainer?.show()
        forceControllerLayoutVisible()
    }

    /**
     * Resumes playback and restores the controller's auto-hide.
     */
    private fun hideEpisodeListContainer() {
        episodeSelectorContainer?.hide()
        player?.playWhenReady = true
        resetControllerLayoutVisibility()
    }

    /**
     * A timeout of 0 and no hide on touch keep the controller on screen until
     * resetControllerLayoutVisibility runs.
     */
    internal fun forceControllerLayoutVisible() {
        playerView?.let {
            it.showController()
            it.controllerHideOnTouch = false
            it.controllerShowTimeoutMs = 0
        }
    }

    private fun resetControllerLayoutVisibility() {
        playerView?.let {
            it.controllerHideOnTouch = true
            // Restores hiding on touch and a 5000 ms auto-hide.
            it.controllerShowTimeoutMs = 5000
        }
    }

    /**
     * Load UI elements from layout. Also sets activity's initial UI state.
     *
     */
    private fun loadUiElements() {
        playerRootContainer = findViewById(R.id.player_root_container)
        // A tap on the root closes whichever panel is open and resumes playback; with no panel
        // open, it only hides the controller.
        playerRootContainer?.setOnClickListener {
            when {
                episodeSelectorContainer?.isVisible() == true ||
                    nextEpisodeContainer?.isVisible() == true -> {
                    hideEpisodeListContainer()
                    hideNextEpisodeContainer()
                    resetControllerLayoutVisibility()
                }
                else -> playerView?.hideController()
            }
        }

        episodeSelectorContainer = findViewById(R.id.series_detail_seasons_fragment_container)

        nextEpisodeContainer = findViewById(R.id.next_episode_container)
        nextEpisodeImage = findViewById(R.id.next_episode_image)
        nextEpisodeTitle = findViewById(R.id.next_episode_title)
        nextEpisodeDescription = findViewById(R.id.next_episode_description)
        nextEpisodeCountdown = findViewById(R.id.next_episode_countdown)
        nextEpisodeCountdownLabel = findViewById(R.id.next_episode_countdown_label)
        nextEpisodePlayButton = findViewById(R.id.next_episode_play_button)
        nextEpisodeReplayButton = findViewById(R.id.next_episode_replay_button)
        nextEpisodeCloseButton?.setOnClickListener {
            hideNextEpisodeContainer()
        }

        playerView = findViewById(R.id.player_view)

        ivHideControllerButton = findViewById(R.id.exo_controller)

        loadingView = findViewById(R.id.loading_animation_view)

        controllerLayout = findViewById(R.id.controller_layout)

        airplayButton = findViewById(R.id.airplay_imageview)

        subtitleButton = findViewById(R.id.subtitle_imageview)

        backButton = findViewById(R.id.backImageView)

        titleTextView = findViewById(R.id.titleTextView)

        currentTimeStamp = findViewById(R.id.exo_position)

        durationText = findViewById(R.id.duration_text_view)

        // The layout must contain this view, because the lateinit field is read by
        // setCastParameters.
        chromeCastMediaRouteButton = findViewById(R.id.cast)

        episodeSelectorButton = findViewById<ImageView>(R.id.episode_selector)?.apply {
            setOnClickListener {
                showEpisodeListContainer()
            }
        }

        // Clears the container's focus once it loses focus, so focus does not stay inside it.
        episodeSelectorContainer?.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                v.clearFocus()
            }
        }

        // While scrubbing, a floating label shows the scrub position and follows it along the bar;
        // it is hidden when scrubbing stops.
        seekBar = findViewById<DefaultTimeBar>(R.id.exo_progress)?.also {
            it.addListener(object : TimeBar.OnScrubListener {
                override fun onScrubMove(timeBar: TimeBar, position: Long) {
                    seekBarPositionTextView?.text = getFormattedPlayerPosition(position)
                    setPositionLocation(timeBar, position)
                }

                override fun onScrubStart(timeBar: TimeBar, position: Long) {
                    seekBarPositionTextView?.text = getFormattedPlayerPosition(position)
                    setPositionLocation(timeBar, position)
                    seekBarPositionTextView?.show()
                }

                override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                    seekBarPositionTextView?.hide()
                }
            })
        }

        airplayButton?.setOnClickListener {
            Toast.makeText(this, "Clicked the airplay button", Toast.LENGTH_SHORT).show()
        }
        subtitleButton?.setOnClickListener {
            Toast.makeText(this, "Clicked the subtitle button", Toast.LENGTH_SHORT).show()
        }
        // finish() does not go through onBackPressed, so this button sets no result, saves no
        // offset and keeps the repository entry.
        backButton?.setOnClickListener { finish() }
        seekBarPositionTextView = findViewById(R.id.seek_bar_progress_text_view)
        progressControllerContainer = findViewById(R.id.playback_controls_layout)
        subtitleTextView = findViewById(R.id.subtitle_text_view)
        controllerButtonsLayout = findViewById(R.id.controller_buttons_layout)
    }

    /**
     * Compares the current whole second with each milestone and reports it with the activity's
     * title. As the routine ticks about once a second, a milestone is reported when a tick falls
     * within its second.
     */
    internal fun treatPlayerCurrentPosition(currentPosition: Int?) {
        val playPos = currentPosition?.div(1000)

        if (playPos == ZERO_PERCENT) {
            Analytics.playerProgressEvent(title.toString(), "0%")
        } else if (playPos == TWENTY_FIVE_PERCENT) {
            Analytics.playerProgressEvent(title.toString(), "25%")
        } else if (playPos == FIFTY_PERCENT) {
            Analytics.playerProgressEvent(title.toString(), "50%")
        } else if (playPos == SEVENTY_FIVE_PERCENT) {
            Analytics.playerProgressEvent(title.toString(), "75%")
        } else if (playPos == NINETY_PERCENT) {
            Analytics.playerProgressEvent(title.toString(), "90%")
        }
    }

    /**
     * Places the scrub label at the same fraction of the bar's width as position is of the
     * duration, but not to the left of the bar's screen x.
     */
    private fun setPositionLocation(timeBar: TimeBar, position: Long) {
        @Suppress("NAME_SHADOWING")
        val timeBar = timeBar as DefaultTimeBar
        val coordinate = IntArray(2)
        timeBar.getLocationOnScreen(coordinate)
        // Worked example: position 30000 of 120000 gives 25, so a bar 1000 px wide puts the label
        // at 250.
        val progress = (position.toFloat() * 100 / player?.duration!!)
        val posX = (timeBar.width.toFloat() / 100 * progress)

        if (posX < coordinate[0]) {
            seekBarPositionTextView?.x = coordinate[0].toFloat()
        } else {
            seekBarPositionTextView?.x = posX
        }
    }

    /**
     * Splits milliseconds into hours, remaining minutes and remaining seconds: 65000 gives "01:05"
     * and 3725000 gives "01:02:05".
     */
    private fun getFormattedPlayerPosition(position: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(position)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(position) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(position))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(position) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(position))
        var time = if (hours < 1) {
            String.format("%02d:%02d", minutes, seconds)
        } else {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }

        // Keeps at most eight characters
        if (time.length > 8) {
            // Only 100 hours or more exceed eight characters: "100:00:00" is cut to "100:00:0".
            time = time.substring(0, 8)
        }
        return time
    }
}
