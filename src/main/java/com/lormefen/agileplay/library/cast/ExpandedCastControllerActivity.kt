/*
 * Shows a full-screen controller for media playing through a Cast session, built on the
 * RemoteMediaClient taken from the shared Cast object. onCreate binds the views and wires the
 * buttons to play, pause and seek calls on that client. It also attaches a progress listener that
 * moves the seek bar and position text, then fills the artwork, title and device name through
 * initializeCastControllers. A status callback, registered in onResume and removed in onPause,
 * closes the screen when playback finishes and refills the labels when another item starts. The
 * isSeekBarTracking flag is shared by the seek bar listener and the progress listener, so progress
 * updates do not move the thumb while the user drags it.
 */
package com.lormefen.agileplay.library.cast

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.mediarouter.app.MediaRouteButton
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.extensions.loadImage
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import java.util.concurrent.TimeUnit

class ExpandedCastControllerActivity : AppCompatActivity() {

    /**
     * Read from the Cast object once in onCreate; the button handlers, the seek bar and the
     * progress listener all act on this reference.
     */
    private var remoteMediaClient: RemoteMediaClient? = null
    private var playPauseToggle: ImageView? = null
    private var hideButton: ImageView? = null
    private var forwardButton: ImageView? = null
    private var rewindButton: ImageView? = null
    private var subtitleButton: ImageView? = null
    private var episodesButton: ImageView? = null
    private var mediaRouteButton: MediaRouteButton? = null
    private var progressSeekBar: SeekBar? = null
    private var positionTextView: TextView? = null
    private var deviceNameTextView: TextView? = null
    private var contentTitleTextView: TextView? = null
    private var contentSubtitleTextView: TextView? = null
    // seek step in milliseconds
    private val forwardRewindMillis = 10000
    /**
     * Set when the user touches the seek bar and cleared when they let go; the progress listener
     * reads it.
     */
    private var isSeekBarTracking: Boolean = false
    /**
     * Registered in onResume and unregistered in onPause, so status changes reach it only while
     * the screen is in the foreground.
     */
    private val remoteMediaClientCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            // An idle player whose idle reason is "finished" means the item played to its end, so
            // the controller closes.
            if (this@ExpandedCastControllerActivity.remoteMediaClient?.mediaStatus?.playerState == MediaStatus.PLAYER_STATE_IDLE && this@ExpandedCastControllerActivity.remoteMediaClient?.mediaStatus?.idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                finish()
            }
            if (this@ExpandedCastControllerActivity.remoteMediaClient?.mediaStatus?.playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                val titleText = this@ExpandedCastControllerActivity.contentTitleTextView?.text
                // A shown title that differs from the current item's title means the receiver
                // moved to another item, such as the next one in a queue, so the views are filled
                // again.
                if (titleText != null && titleText !=
                    this@ExpandedCastControllerActivity.remoteMediaClient?.currentItem?.media?.metadata?.getString(
                        MediaMetadata.KEY_TITLE
                    )
                ) {
                    this@ExpandedCastControllerActivity.initializeCastControllers()
                }
            }

        }
    }
    /**
     * Shared holder from Cast.instance; this activity sets itself as its context and reads the
     * session manager and media client from it.
     */
    private var cast: Cast? = null
    private var progressListener: RemoteMediaClient.ProgressListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expanded_controller)

        this.cast = Cast.instance
        this.cast?.context = this

        this.remoteMediaClient = this.cast?.remoteMediaClient

        this.playPauseToggle = findViewById(R.id.cast_play_button)
        this.forwardButton = findViewById(R.id.cast_forward_button)
        this.rewindButton = findViewById(R.id.cast_rewind_button)
        this.hideButton = findViewById(R.id.cast_hide_button)
        this.subtitleButton = findViewById(R.id.cast_subtitles)
        this.episodesButton = findViewById(R.id.cast_episodes)
        this.positionTextView = findViewById(R.id.cast_position_textView)
        this.deviceNameTextView = findViewById(R.id.device_name_textView)
        this.contentTitleTextView = findViewById(R.id.cast_content_title)
        this.contentSubtitleTextView = findViewById(R.id.cast_content_subtitle)
        this.mediaRouteButton =
            findViewById(R.id.cast_button)
        // The button must already be found, since the !! needs a view with that id in the layout.
        CastButtonFactory.setUpMediaRouteButton(this, this.mediaRouteButton!!)
        // Without a session's media client there is nothing to control, so the screen closes.
        updatePlayPauseButton(remoteMediaClient ?: return finish())
        // The icon is swapped right after the command instead of waiting for a status update; a
        // paused client gets play, and any other state gets pause.
        this.playPauseToggle?.also {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (this@ExpandedCastControllerActivity.remoteMediaClient != null && this@ExpandedCastControllerActivity.remoteMediaClient!!.isPaused) {
                        this@ExpandedCastControllerActivity.remoteMediaClient?.play()
                        this@ExpandedCastControllerActivity.playPauseToggle?.setImageDrawable(
                            ContextCompat.getDrawable(
                                this@ExpandedCastControllerActivity,
                                R.drawable.ic_pause_large_s
                            )
                        )
                    } else {
                        this@ExpandedCastControllerActivity.remoteMediaClient?.pause()
                        this@ExpandedCastControllerActivity.playPauseToggle?.setImageDrawable(
                            ContextCompat.getDrawable(
                                this@ExpandedCastControllerActivity,
                                R.drawable.ic_play_large
                            )
                        )
                    }
                }

            })
        }


        this.forwardButton?.also {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@ExpandedCastControllerActivity.remoteMediaClient?.also {
                        // Seeks to the estimated current position plus forwardRewindMillis; at
                        // 50000 ms the target is 60000 ms.
                        it.seek(this@ExpandedCastControllerActivity.remoteMediaClient?.approximateStreamPosition!!.plus(this@ExpandedCastControllerActivity.forwardRewindMillis))
                    }
                }

            })
        }


        this.rewindButton?.also {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@ExpandedCastControllerActivity.remoteMediaClient?.also {
                        // Subtracts the same step; at 25000 ms the target is 15000 ms.
                        it.seek(this@ExpandedCastControllerActivity.remoteMediaClient?.approximateStreamPosition!!.minus(this@ExpandedCastControllerActivity.forwardRewindMillis))
                    }
                }

            })
        }

        this.hideButton?.also {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@ExpandedCastControllerActivity.finish()
                }

            })
        }

        this.episodesButton?.also {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Toast.makeText(
                        this@ExpandedCastControllerActivity,
                        "Not implemented!",
                        Toast.LENGTH_LONG
                    ).show()
                }

            })
        }

        this.subtitleButton?.also {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Toast.makeText(
                        this@ExpandedCastControllerActivity,
                        "Not implemented!",
                        Toast.LENGTH_LONG
                    ).show()
                }

            })
        }

        this.remoteMediaClient?.also {
            // Kept so onDestroy can take it off the shared client.
            this.progressListener = object : RemoteMediaClient.ProgressListener {
                override fun onProgressUpdated(progressMs: Long, durationMs: Long) {
                    // Skipped while the user drags, so the thumb stays under the finger.
                    if (!this@ExpandedCastControllerActivity.isSeekBarTracking) {
                        this@ExpandedCastControllerActivity.progressSeekBar?.also {
                            // The bar works in percent: 90000 ms of 360000 ms gives 25, and a
                            // duration of zero or less gives 0 instead of dividing by zero.
                            it.progress =
                                (if (durationMs > 0) 100 * progressMs / durationMs else 0).toInt()
                        }
                    }
                    // Splits the position into hours plus the remaining minutes and seconds;
                    // 3725000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds,
                    // shown as 01:02:05.
                    val hours = TimeUnit.MILLISECONDS.toHours(progressMs)
                    val mins = TimeUnit.MILLISECONDS.toMinutes(progressMs) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(progressMs))
                    val secs = TimeUnit.MILLISECONDS.toSeconds(progressMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progressMs))
                    this@ExpandedCastControllerActivity.positionTextView?.also {
                        it.text =
                            String.format("%02d:%02d:%02d", hours, mins, secs)
                    }
                }
            }
            it.addProgressListener(this.progressListener!!, 0)
        }

        // The lambda passed as the second argument closes this screen whenever the Cast object
        // invokes it.
        this.cast?.setupCastSessionManager(null, {
            finish()
        }, null)

        // Runs last, after the early return has ensured that a media client exists.
        this.initializeCastControllers()
    }

    /**
     * Shows the action a tap will take: the play icon when the client is paused and the pause icon
     * otherwise.
     */
    private fun updatePlayPauseButton(remoteMediaClient: RemoteMediaClient) {
        if (remoteMediaClient.isPaused) {
            this.playPauseToggle?.also {
                it.setImageDrawable(ContextCompat.getDrawable(this@ExpandedCastControllerActivity, R.drawable.ic_play_large))
            }

        } else {
            this.playPauseToggle?.also {
                it.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@ExpandedCastControllerActivity,
                        R.drawable.ic_pause_large_s
                    )
                )
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // The client is looked up from the current session at this point rather than taken from
        // the stored field, and onPause looks it up the same way to unregister.
        this.cast?.sessionManager?.currentCastSession?.remoteMediaClient?.also {
            it.registerCallback(this.remoteMediaClientCallback)
        }
        this.cast?.addSessionListener()
        // If the player is already idle when the screen becomes visible, there is nothing to
        // control and the screen closes right away.
        if (this.remoteMediaClient?.mediaStatus?.playerState == MediaStatus.PLAYER_STATE_IDLE) {
            finish()
        }


    }

    override fun onPause() {
        super.onPause()
        this.cast?.sessionManager?.currentCastSession?.remoteMediaClient?.also {
            it.unregisterCallback(this.remoteMediaClientCallback)
        }
        this.cast?.removeSessionListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener from the stored client so the shared client stops calling into this
        // destroyed activity.
        this.progressListener?.also { this.remoteMediaClient?.removeProgressListener(it) }
    }

    /**
     * Called from onCreate and again from the status callback when the item changes; each call
     * finds the seek bar again and replaces its listener.
     */
    private fun initializeCastControllers() {
        val contentBackground: ImageView = findViewById(R.id.cast_content_background)
        // The first image in the item's metadata serves as the background, with a clapper drawable
        // passed as the default.
        contentBackground.loadImage(
            this.remoteMediaClient?.currentItem?.media?.metadata?.images?.firstOrNull()?.url.toString(), defaultImage = R.drawable.ic_film_clapper, scaleType = "centerCrop"
        )
        this.progressSeekBar =
            findViewById(R.id.cast_seekBar)
        this.progressSeekBar?.also {
            it.setScrollBarSize(this.remoteMediaClient?.streamDuration!!.toInt())
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {}

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    this@ExpandedCastControllerActivity.isSeekBarTracking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    this@ExpandedCastControllerActivity.remoteMediaClient?.also {
                        // Converts percent back to milliseconds with integer division first: a
                        // streamDuration of 600000 divided by 100 is 6000, and times a progress of
                        // 25 gives a seek to 150000.
                        it.seek(this@ExpandedCastControllerActivity.remoteMediaClient!!.streamDuration / 100 * this@ExpandedCastControllerActivity.progressSeekBar!!.progress)
                    }
                    // Cleared only after the seek is sent, so later progress updates move the
                    // thumb again.
                    this@ExpandedCastControllerActivity.isSeekBarTracking = false
                }
            })

        }
        this.deviceNameTextView?.also {
            it.text = "Casting to ${this.cast?.sessionManager?.currentCastSession?.castDevice?.friendlyName}"
        }
        this.contentTitleTextView?.also {
            // This is the same title key that onStatusUpdated compares against to detect an item
            // change.
            it.text = this.remoteMediaClient?.currentItem?.media?.metadata?.getString(MediaMetadata.KEY_TITLE)
        }
        this.contentSubtitleTextView?.also {
            it.text = this.remoteMediaClient?.currentItem?.media?.metadata?.getString(MediaMetadata.KEY_SUBTITLE)
        }
    }
}
