/*
 * Hosts full-screen ExoPlayer playback and implements AgilePlayer for its presenter. onCreate
 * restores the content key, position and playback type and creates a PlayerPresenterImp; onResume
 * calls presenter.start whenever no player exists, and initialize builds a SimpleExoPlayer for
 * progressive pre-roll or Widevine DASH content. Player state changes start or cancel a
 * once-a-second coroutine that refreshes the position texts and reports playback to the presenter,
 * and they report the content watched at its end. release drops the player so the next onResume
 * rebuilds it; cast callbacks hand the current media to a remote device, and initMarkCollector
 * registers analytics for each new player.
 */
package com.lormefen.agileplay.library.player

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.cast.Cast
import com.lormefen.agileplay.library.cast.ExpandedCastControllerActivity
import com.lormefen.agileplay.library.common.InvisibleMediaRouteButton
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.extensions.hide
import com.lormefen.agileplay.library.extensions.show
import com.lormefen.agileplay.library.utils.Analytics
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastButtonFactory
import com.bribenia.markcollector.exception.NotImplementedException
import com.bribenia.markcollector.exoplayer.service.ExoPlayerService
import com.bribenia.markcollector.facade.MarkCollector
import com.bribenia.markcollector.model.ActiveTag
import com.bribenia.markcollector.task.ActiveTagAsyncTask
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val HOUR_MINUTE_FORMAT = "%02d:%02d"
/**
 * Expands to three zero-padded fields, e.g. 1 h 5 min 9 s formats as 01:05:09.
 */
private const val HOUR_MINUTE_SECOND_FORMAT = "$HOUR_MINUTE_FORMAT:%02d"
private const val ONE_SECOND_DELAY_MS: Long = 1000
/**
 * Starting bandwidth estimate of 400,000 bits per second, used by the meter until it has measured
 * real throughput.
 */
private const val INITIAL_BITRATE = 400_000L

private const val USER_AGENT = "AGILE TV"

/**
 * Keys for state written in onSaveInstanceState and read back in onCreate.
 */
private const val BUNDLE_KEY_CONTENT_PID = "KEY_CONTENT_PID"
private const val BUNDLE_KEY_PLAYBACK_TYPE = "KEY_PLAYBACK_TYPE"
private const val BUNDLE_KEY_SAVED_POSITION = "KEY_SAVED_POSITION"

class AgilePlayerActivity : AppCompatActivity(), Player.EventListener, AgilePlayer {
    /**
     * Null before initialize and after release; onResume treats null as the signal to ask the
     * presenter to start again.
     */
    private var player: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null
    private lateinit var presenter: PlayerPresenter
    /**
     * Not set in this class; onSaveInstanceState and onBackPressed check isInitialized first,
     * because reading it while unset throws.
     */
    override lateinit var currentContentPid: String
    /**
     * Live position in ms, or 0 when there is no player, e.g. after release.
     */
    override val currentPosition: Long
        get() = player?.currentPosition ?: 0L
    /**
     * Duration in ms given to initialize; 0 counts as unknown and disables the past-duration
     * watched check in onPlayerStateChanged.
     */
    override var currentDuration: Long = 0L
    /**
     * Null only on a fresh launch; a restored bundle without the key still yields 0 from getLong.
     */
    override var savedPosition: Long? = null
    override var playbackType: PlaybackType = PlaybackType.UNDEFINED
    /**
     * Holds the coroutine most recently launched from onPlayerStateChanged; onPause and
     * non-playing states cancel whatever is stored here.
     */
    private var playbackJob: Job? = null
    private var cast: Cast? = null
    private lateinit var chromeCastMediaRouteButton: InvisibleMediaRouteButton
    /**
     * Set from the MarkCollector success callback, falling back to an empty list when the result
     * is null.
     */
    private var activeTags: List<ActiveTag> = arrayListOf()
    /**
     * A field, so each initMarkCollector call overwrites its three keys in the same map.
     */
    private val viewContext: HashMap<String, Any> = HashMap()
    val enableMarkCollector = true
    // Views of activity_player, looked up on first use.
    private val backImageView by lazy { findViewById<ImageView>(R.id.backImageView) }
    private val titleTextView by lazy { findViewById<TextView>(R.id.titleTextView) }
    private val subtitle_text_view by lazy { findViewById<TextView>(R.id.subtitle_text_view) }
    private val player_view by lazy { findViewById<PlayerView>(R.id.player_view) }
    private val exo_progress by lazy { findViewById<DefaultTimeBar>(R.id.exo_progress) }
    private val seek_bar_progress_text_view by lazy { findViewById<TextView>(R.id.seek_bar_progress_text_view) }
    private val player_current_duration by lazy { findViewById<TextView>(R.id.player_current_duration) }
    private val duration_text_view by lazy { findViewById<TextView>(R.id.duration_text_view) }
    private val next_episode_container by lazy { findViewById<View>(R.id.next_episode_container) }
    private val next_episode_play_button by lazy { findViewById<Button>(R.id.next_episode_play_button) }
    private val next_episode_replay_button by lazy { findViewById<Button>(R.id.next_episode_replay_button) }

    override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            window.run {
                // Sticky immersive mode: the status and navigation bars stay hidden and return
                // only briefly after a swipe from the edge.
                decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        )
                }
            this.setContentView(R.layout.activity_player)
            // A recreated activity prefers the saved content pid, and a fresh launch uses the
            // intent's PLAYBACK_CACHE_KEY extra; if both are missing, the non-null assignment
            // throws.
            val playbackRepositoryKey: String = savedInstanceState?.getString(BUNDLE_KEY_CONTENT_PID)
                ?: this.intent.getStringExtra("PLAYBACK_CACHE_KEY")
            this.savedPosition = savedInstanceState?.getLong(BUNDLE_KEY_SAVED_POSITION)
            // Stored by enum name, so a saved name with no matching constant makes valueOf throw.
            playbackType =
                savedInstanceState?.getString(BUNDLE_KEY_PLAYBACK_TYPE)?.let { PlaybackType.valueOf(it) }
                    ?: PlaybackType.UNDEFINED
            this.presenter = PlayerPresenterImp(this, playbackRepositoryKey)
            backImageView.setOnClickListener {
                onBackPressed()
            }
            // Must be assigned before setCastParameters, which hands this lateinit button to
            // CastButtonFactory.
            chromeCastMediaRouteButton = findViewById(R.id.cast)
            setCastParameters()
        }

    /**
     * Connects the cast button and the shared Cast instance. Of the three callbacks, only the
     * first does more than log an analytics event: it moves playback to the remote device.
     */
    private fun setCastParameters() {
        CastButtonFactory.setUpMediaRouteButton(this, chromeCastMediaRouteButton)
        cast = Cast.instance
        cast?.context = this
        cast?.setupCastSessionManager({
            Analytics.chromeCastEvent("CastConnection", "PlayerButton", "success")

            val currentContent = presenter.currentContent
            // getCurrentMedia suspends, so loading runs in a Main coroutine. The remote player
            // starts from the local position, or 0 without a player; then this activity finishes
            // and the expanded cast controller opens.
            CoroutineScope(Main).launch {
                try {
                    val currentMedia = presenter.getCurrentMedia(this@AgilePlayerActivity)
                    cast?.loadRemoteMedia(
                        currentContent,
                        currentMedia,
                        player?.currentPosition ?: 0
                    )
                    finish()
                    startActivity(
                        Intent(
                            this@AgilePlayerActivity,
                            ExpandedCastControllerActivity::class.java
                        )
                    )
                } catch (e: PlaybackNotFoundException) {
                    // A missing playback gets the cast-specific message and any other failure gets
                    // the generic one; both dialogs finish the activity.
                    showCastError()
                } catch (e: Exception) {
                    showError()
                }
            }
        }, {
            Analytics.chromeCastEvent("CastDisconnection", "", "")
        }, {
            Analytics.chromeCastEvent("CastConnection", "PlayerButton", "Error")
        })
        // Paired with removeSessionListener in onDestroy.
        Cast.instance.addSessionListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            // During the first pre-roll no content pid is set yet; the intent's cache key then stands.
            if (::currentContentPid.isInitialized)
            putString(BUNDLE_KEY_CONTENT_PID, currentContentPid)
            // Falls back to 0 without a player; onCreate restores this into savedPosition.
            putLong(BUNDLE_KEY_SAVED_POSITION, player?.currentPosition ?: 0)
            putString(BUNDLE_KEY_PLAYBACK_TYPE, playbackType.name)
            super.onSaveInstanceState(this)
        }
    }

    /**
     * Always shows the generic player error text; the Close button and any other dismissal both
     * finish the activity.
     */
    override fun showError(message: String?) {
        AlertDialog.Builder(this)
            .setMessage(
                getString(R.string.player_error_message)
            )
            .setNeutralButton(getString(R.string.close)) { _, _ -> finish() }
            .setOnDismissListener { finish() }
            .show()
    }

    /**
     * Same flow as showError, with the cast error text.
     */
    fun showCastError() {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.player_cast_error_message))
            .setNeutralButton(getString(R.string.close)) { _, _ -> finish() }
            .setOnDismissListener { finish() }
            .show()
    }

    /**
     * Only when a content pid is set and the current content is an Episode does it return result
     * code 2 with KEY_PID, plus KEY_SEASON_PID when a season exists; otherwise no result is set
     * before the default back handling.
     */
    override fun onBackPressed() {
        if (::currentContentPid.isInitialized) {
            val data = Intent()
            presenter.currentContent.let {
                if (it is Episode) {
                    data.putExtra("KEY_PID", it.pid)
                    it.season?.run {
                        data.putExtra("KEY_SEASON_PID", pid)
                    }
                    setResult(2, data)
                }
            }
        }
        super.onBackPressed()
    }

    /**
     * Builds a fresh SimpleExoPlayer for one media item, stores it in the player field, binds it
     * to the view and prepares it. The scrub listener, the firstLoading flag and the MarkCollector
     * setup are armed again for each player built.
     */
    override fun initialize(
        mediaUri: Uri,
        licenseUrl: String,
        startFromPosition: Long,
        playbackType: PlaybackType,
        duration: Long
    ) {
        this.currentDuration = duration
        val renderersFactory = DefaultRenderersFactory(this)
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        // Limits video track choice to the display's real pixel size, e.g. 1920x1080.
        trackSelector.parameters = DefaultTrackSelector.ParametersBuilder()
            .setMaxVideoSize(getDeviceResolution().x, getDeviceResolution().y)
            .build()
        val loadControl = DefaultLoadControl()
        val defaultBandwidthMeter =
            DefaultBandwidthMeter.Builder(this).setInitialBitrateEstimate(INITIAL_BITRATE).build()
        // One HTTP factory serves both media loading and the Widevine license requests.
        val dataSourceFactory = DefaultHttpDataSourceFactory("MEDIA PLAYER")
        val mediaDrm = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID)
        val drmCallback =
            HttpMediaDrmCallback(licenseUrl, dataSourceFactory)
        // Used only on the DASH branch below; pre-roll is built as a progressive source without
        // DRM.
        val drmSessionManager = DefaultDrmSessionManager(
            C.WIDEVINE_UUID,
            mediaDrm,
            drmCallback,
            null
        )
        val mediaSource = if (playbackType == PlaybackType.PRE_ROLL) {
            val mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
            mediaSourceFactory.createMediaSource(mediaUri)
        } else {
            val mediaSourceFactory =
                DashMediaSource.Factory(DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory)
                    .setDrmSessionManager(drmSessionManager)
            mediaSourceFactory.createMediaSource(mediaUri)
        }
        player = SimpleExoPlayer.Builder(
            this,
            renderersFactory
        ).setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setBandwidthMeter(defaultBandwidthMeter)
            .build()
        // Controls start hidden; onPlayerStateChanged turns them on outside buffering and
        // pre-roll.
        playerView = findViewById<PlayerView>(R.id.player_view).also {
            it.useController = false
            it.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
            it.requestFocus()
        }
        player?.addListener(this)
        // While scrubbing, a label above the bar shows the scrub time at the matching horizontal
        // position; it hides when scrubbing stops, whether cancelled or not.
        exo_progress.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                seek_bar_progress_text_view.hide()
            }

            override fun onScrubMove(timeBar: TimeBar, position: Long) {
                player?.run {
                    seek_bar_progress_text_view.text = getFormattedPlayerPosition(position)
                    seek_bar_progress_text_view.x =
                        getScrubberHorizontalPosition(timeBar, duration, position)
                }
            }

            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                player?.run {
                    seek_bar_progress_text_view.text = getFormattedPlayerPosition(position)
                    seek_bar_progress_text_view.x =
                        getScrubberHorizontalPosition(timeBar, duration, position)
                    seek_bar_progress_text_view.show()
                }
            }
        })
        playerView?.player = player
        player?.prepare(mediaSource)
        // A start position at or past the stored duration is ignored, e.g. 7200000 with a duration
        // of 7200000 does not seek, and with duration 0 no seek happens at all.
        if (startFromPosition < currentDuration) {
            player?.seekTo(startFromPosition)
        }
        // Only pre-roll starts on its own here. Other content is started once by the firstLoading
        // check in onPlayerStateChanged, armed again for each new player.
        firstLoading = true
        if (playbackType == PlaybackType.PRE_ROLL) {
            player?.playWhenReady = true
        }
        // The parameter shadows the field, so the checks above see the new type, and only this
        // line updates what onPlayerStateChanged and onSaveInstanceState read.
        this.playbackType = playbackType
        initMarkCollector()
    }

    /**
     * Builds a nested analytics context from the presenter's pid, title and current episode and
     * registers it with MarkCollector. On success it sets the user and content ids and attaches an
     * ExoPlayerService for the current player.
     */
    fun initMarkCollector() {
        if (!this.enableMarkCollector) return
        //Create PageInfo
        val pageInfo: MutableMap<String, Any> = HashMap()
        val page: MutableMap<String, Any> = HashMap()
        val digitalData: MutableMap<String, Any> = HashMap()
        val rtveAsset: MutableMap<String, Any> = HashMap()

        Timber.d("initMarkCollector: ${presenter.currentTitleComplete} - ${presenter.currentPid}")

        pageInfo["title"] = presenter.currentTitleComplete
        pageInfo["pageId"] = presenter.currentPid

        page["pageInfo"] = pageInfo
        digitalData["page"] = page

        // Create AssetInfo
        rtveAsset["categoryName"] = ""
        rtveAsset["categoryUid"] = ""
        rtveAsset["channel"] = ""
        rtveAsset["dateOfEmission"] = ""
        rtveAsset["duration"] = currentDuration

        val content = presenter.currentContent
        // Episode fields are set only for episodes: a null episode number becomes an empty string,
        // and the program fields need both a season and its pid.
        if (content is Episode) {
            rtveAsset["episode"] = content.episodeNumber ?: ""

            content.season?.run {
                pid?.let {
                    rtveAsset["programRef"] = "http://www.broadcaster.example/api/programas/$it"
                    rtveAsset["programId"] = "http://www.broadcaster.example/api/pr/$it"
                }
            }
        }

        // The pid is split after three characters, e.g. ABC123 gives id 123 and contentType ABC; a
        // pid shorter than three characters makes substring throw.
        rtveAsset["id"] = presenter.currentPid.substring(3)
        // Like the category fields, these go out as empty strings rather than being left out.
        rtveAsset["sgce"] = ""
        rtveAsset["statUrl"] = ""
        rtveAsset["state"] = ""
        rtveAsset["title"] = presenter.currentTitleComplete
        rtveAsset["consumption"] = ""
        rtveAsset["contentType"] = presenter.currentPid.substring(0, 3)
        rtveAsset["assetType"] = "video"
        rtveAsset["assetInstanceId"] = "https://player.broadcaster.example/v/${presenter.currentPid}"


        viewContext["digitalData"] = digitalData
        viewContext["rtveAsset"] = rtveAsset
        viewContext["cid"] = presenter.currentPid

        Timber.d("initMarkCollector: ${this.javaClass.simpleName}")
        MarkCollector.init(
            "MARKCOLLECTOR_APP_ID",
            "Broadcaster Application",
            "Broadcaster View",
            viewContext,
            false,
            true,
            this,
            object : ActiveTagAsyncTask.OnEventListener {

                override fun onSuccess(result: MutableList<ActiveTag>?) {
                    Timber.d("initMarkCollector onSuccess: $result")

                    // The user id is set only when a session user with a non-null id exists.
                    AgilePlayApplication.appInstance.sessionManager.currentUser?.run {
                        id?.let {
                            MarkCollector.setUserId(it)
                        }
                    }

                    MarkCollector.setContentId(presenter.currentPid)

                    // Tags are stored before the service setup, so they are kept even when that
                    // setup throws the swallowed NotImplementedException.
                    try {
                        activeTags = result ?: arrayListOf()
                        val exoPlayerService = ExoPlayerService(this@AgilePlayerActivity.player!!, null)
                        MarkCollector.playerController.initializePlayerService(exoPlayerService, "ExoPlayer")
                    } catch (e: NotImplementedException) {

                    }
                }

                override fun onFailure(exception: Exception) {
                    Timber.d("initMarkCollector onFailure: $exception")
                }
            }
        )
    }

    /**
     * Clearing the reference tells onResume to rebuild the player through the presenter.
     * The markcollector's services of the old player (listener and heartbeat timer) go with it.
     */
    override fun release() {
        // playerController may be null, in which case only the player is released.
        MarkCollector.playerController?.disposePlayerServices()
        player?.release()
        player = null
    }

    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
        playerView?.onPause()
        playbackJob?.cancel()
        presenter.onContentPaused(this)
        // On API 23 and below the player is released here and rebuilt by onResume; later versions
        // keep it across a pause.
        if (Util.SDK_INT <= 23) {
            release()
        }
    }

    override fun onResume() {
        super.onResume()
        if (player == null) {
            presenter.start(this)
        }
        playerView?.onResume()
    }

    override fun onDestroy() {
        release()
        // Removes the session listener added in setCastParameters, after the player has been
        // released.
        Cast.instance.removeSessionListener(this)

        super.onDestroy()
    }

    /**
     * Real display size in pixels, including areas of hidden system bars; initialize calls this
     * twice, once per axis.
     */
    private fun getDeviceResolution() = Point().apply {
        windowManager.defaultDisplay.getRealSize(this)
    }

    override fun setPlaybackTitle(text: String) {
        titleTextView.text = text
    }

    /**
     * Joins season, episode and title with the separator resource between each. A null part leaves
     * an empty slot, so with only a title the text starts with two separators.
     */
    override fun setEpisodeTitle(seasonNumber: Int?, episodeNumber: Int?, episodeTitle: String?) {
        val season = seasonNumber?.run {
            "${resources.getString(R.string.player_subtitle_season_prefix)}$this"
        } ?: ""
        val episode = episodeNumber?.run {
            "${resources.getString(R.string.player_subtitle_episode_prefix)}$this"
        } ?: ""
        subtitle_text_view.text =
            "$season ${resources.getString(R.string.player_subtitle_spliter)} $episode ${resources.getString(
                R.string.player_subtitle_spliter
            )} ${episodeTitle ?: ""}"
    }

    /**
     * Armed by initialize: the first state change that is neither buffering nor already playing
     * sets playWhenReady once, which is how content other than pre-roll starts.
     */
    var firstLoading = true

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (firstLoading && !playWhenReady && playbackState != Player.STATE_BUFFERING) {
            firstLoading = false
            player?.playWhenReady = true
        }
        // Controls are allowed only when not buffering and not in pre-roll.
        playerView?.useController = playbackState != Player.STATE_BUFFERING &&
                playbackType != PlaybackType.PRE_ROLL
        // Each ready-and-playing event launches a loop that reports playback to the presenter at
        // once and then after every one-second wait, refreshing the position texts before each
        // wait. Any other state cancels the stored job and reports a pause.
        if (playbackState == Player.STATE_READY && playWhenReady && playbackType != PlaybackType.PRE_ROLL) {
            playbackJob = CoroutineScope(Main).launch {
                presenter.onContentPlayback(this@AgilePlayerActivity)
                while (true) {
                    setPositionAccessibilityDescription(currentPosition)
                    player_current_duration.text = getFormattedPlayerPosition(currentPosition)
                    duration_text_view.text = getFormattedPlayerPosition(currentDuration)
                    delay(ONE_SECOND_DELAY_MS)
                    presenter.onContentPlayback(this@AgilePlayerActivity)
                }
            }
        } else {
            playbackJob?.cancel()
            presenter.onContentPaused(this)
        }
        Log.d("TEST", "onScrubStop: $currentPosition - $currentDuration")
        // Checked on every state change: a position past the stored duration counts the content as
        // watched, even before STATE_ENDED. A duration of 0 is unknown and never passed.
        if (currentDuration > 0 && currentPosition > currentDuration) {
            playbackJob = CoroutineScope(Main).launch {
                presenter.onContentWatched(this@AgilePlayerActivity)
            }
            Log.d("TEST", "onScrubStop: 2")
        }
        // This can follow the past-duration report above in the same call, giving two watched
        // reports.
        if (playbackState == Player.STATE_ENDED) {
            duration_text_view.text = getFormattedPlayerPosition(currentDuration)
            playbackJob = CoroutineScope(Main).launch {
                presenter.onContentWatched(this@AgilePlayerActivity)
            }
        }
    }

    /**
     * Shows the next-episode panel with the controller and counts down on the play button once a
     * second, e.g. countdown 10 shows 10 down to 1. nextAction runs when the count ends, unless
     * the controller hid first, which stops the count without it. The returned Job can cancel the
     * countdown at its wait.
     */
    override fun showNextEpisodeAlert(
        title: String?,
        description: String?,
        countdown: Int,
        nextAction: () -> Unit,
        replayAction: () -> Unit,
        dismissAction: () -> Unit
    ): Job {
        return CoroutineScope(Main).launch {
            player_view.showController()
            next_episode_container.visibility = View.VISIBLE
            // Both buttons run their action, then dismissAction, and put the controller timeout
            // back to 5000 ms.
            next_episode_play_button.setOnClickListener {
                nextAction()
                dismissAction()
                player_view.controllerShowTimeoutMs = 5000
            }
            next_episode_replay_button.setOnClickListener {
                replayAction()
                dismissAction()
                player_view.controllerShowTimeoutMs = 5000
            }
            // Extends the controller timeout by the countdown length, e.g. 5000 ms plus 10 s gives
            // 15000 ms, so the controller stays up for the count.
            player_view.controllerShowTimeoutMs = player_view.controllerShowTimeoutMs + (countdown * 1000)
            for (i in 0 until countdown) {
                val startText = getString(R.string.next_episode_label)
                val middleText = " ${countdown - i} ${getString(R.string.next_episode_seconds_label)}"
                val string = startText + middleText
                val sb = SpannableString(string)
                // Only the counter after the label is coloured white.
                sb.setSpan(
                    ForegroundColorSpan(Color.WHITE),
                    startText.length,
                    sb.length,
                    0
                )
                next_episode_play_button.setText(sb, TextView.BufferType.SPANNABLE)
                // A hidden controller counts as a dismissal: the timeout returns to 5000 ms and
                // the coroutine ends without calling nextAction.
                if (!player_view.isControllerVisible) {
                    player_view.controllerShowTimeoutMs = 5000
                    return@launch
                }
                delay(ONE_SECOND_DELAY_MS)
            }
            nextAction()
        }
    }

    override fun replay() {
        // Seeks to the start without changing whether playback is running.
        player?.seekTo(0)
    }

    override fun hideNextEpisodeAlert() {
        // INVISIBLE keeps the panel's layout space, unlike GONE.
        next_episode_container.visibility = View.INVISIBLE
    }

    /**
     * Sets the same spoken time on the duration text and the time bar, with the talkback unit
     * words quoted as literals; positions above 3600000 ms, one hour, add an hours field.
     */
    private fun setPositionAccessibilityDescription(position: Long) {
        if (Date(position).time > 3600000) {
            duration_text_view?.contentDescription = SimpleDateFormat(
                "hh'" + getString(R.string.talkback_hours) +
                        "' mm'" + getString(R.string.talkback_minutes) +
                        "' ss'" + getString(R.string.talkback_seconds) + "'", Locale.getDefault()
            ).format(Date(position))
            exo_progress?.contentDescription = SimpleDateFormat(
                "hh'" + getString(R.string.talkback_hours) +
                        "' mm'" + getString(R.string.talkback_minutes) +
                        "' ss'" + getString(R.string.talkback_seconds) + "'", Locale.getDefault()
            ).format(Date(position))
        } else {
            duration_text_view?.contentDescription = SimpleDateFormat(
                "mm'" + getString(R.string.talkback_minutes) +
                        "' ss'" + getString(R.string.talkback_seconds) + "'", Locale.getDefault()
            ).format(Date(position))
            exo_progress?.contentDescription = SimpleDateFormat(
                "mm'" + getString(R.string.talkback_minutes) +
                        "' ss'" + getString(R.string.talkback_seconds) + "'", Locale.getDefault()
            ).format(Date(position))
        }
    }

    /**
     * Splits milliseconds into hours, remaining minutes and remaining seconds, e.g. 3725000 ms is
     * 1 h 2 min 5 s and gives 01:02:05, while 125000 ms gives 02:05.
     */
    private fun getFormattedPlayerPosition(position: Long) = with(position) {
        val hours = TimeUnit.MILLISECONDS.toHours(this)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(this) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(this))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(this) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this))
        if (hours < 1) {
            "%02d:%02d".format(minutes, seconds)
        } else {
            val durationString = HOUR_MINUTE_SECOND_FORMAT.format(hours, minutes, seconds)
            // The hour form is cut to at most 8 characters, which only shortens it once hours
            // reach three digits, e.g. 100:00:00 becomes 100:00:0.
            var length = 8
            if (durationString.length < 8) {
                length = durationString.length
            }
            durationString.substring(0, length)
        }
    }

    /**
     * Places the label at the scrub position's share of the bar width, e.g. 30000 of 120000 ms is
     * 25%, which on an 800 px bar gives 200; results left of the bar's screen x are raised to that
     * x.
     */
    private fun getScrubberHorizontalPosition(
        timeBar: TimeBar?,
        duration: Long,
        position: Long
    ): Float {
        // The cast throws for a null or non-DefaultTimeBar argument.
        val defaultTimeBar = timeBar as DefaultTimeBar

        val location = IntArray(2)
        defaultTimeBar.getLocationOnScreen(location)

        val percentage = position * 100F / duration
        val dx = (defaultTimeBar.width / 100F) * percentage

        return if (dx < location[0]) location[0].toFloat() else dx
    }
}
