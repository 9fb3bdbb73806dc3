/*
 * These tests cast content through CastReceiver against the app's own server. The first one
 * connects a session before launch and taps a keep-watching card. It then checks what the receiver
 * loaded and the commands that the expanded controller's buttons and seek bar send. The second one
 * plays locally, then connects mid-play and checks that the receiver takes over at or past the
 * local position. After the session ends, a new session does not reload anything, and a cast play
 * whose requests fail reports no uncaught exception. loaded() checks the single load: the manifest
 * URL, the start position and a licence token issued by the server.
 */
package com.sytenex.rtveplay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.cast.ExpandedCastControllerActivity
import com.lormefen.agileplay.library.main.MainActivity
import com.lormefen.agileplay.library.player.AgilePlayerActivity
import com.lormefen.agileplay.library.player.PlaybackRepository
import com.lormefen.agileplay.library.player.PlaybackType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CastReceiver

@RunWith(RobolectricTestRunner::class)
class CastTest {
    private val run = AppRun()

    /**
     * The cast context is reset after the run closes, so the next test does not inherit this one's
     * session or loads.
     */
    @After fun close() {
        run.close()
        standin.ShadowCastContext.reset()
    }

    /**
     * This is a depth-first search that checks a parent before its children and returns the first
     * match, or null when none matches.
     */
    private fun find(root: View, match: (View) -> Boolean): View? = when {
        match(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), match) }
        else -> null
    }

    /** The load the receiver got: the content's DASH manifest, the licence URL with a token the server gave, [position]. */
    private fun loaded(pid: String, position: (Long) -> Boolean) {
        // single() fails unless the receiver got exactly one load.
        val (info, options) = CastReceiver.loads.single()
        assertEquals("${run.server.url}/media/$pid.mpd", info.contentId)
        assertTrue(options.playPosition.toString(), position(options.playPosition))
        val licence = options.customData!!.getString("licenseUrl")
        // Without "?playbackToken=" in the URL, both substring calls return the whole string, so
        // both of these checks fail.
        assertEquals("${run.server.url}/media/licence", licence.substringBefore("?playbackToken="))
        assertTrue(licence.substringAfter("?playbackToken=") in run.server.accounts.playbackTokens)
    }

    @Test
    fun withASessionAKeepWatchingCardPlaysOnTheReceiverAndTheExpandedControllerDrivesIt() {
        val customer = run.signIn()
        // 600000 ms is 10 minutes, which the controller shows as 00:10:00 and which the load's
        // position must equal.
        customer.tags["playbackoffset"] = mutableMapOf("EPI_1_1_3" to "600000")
        customer.tags["series_last_seen_episode"] = mutableMapOf("SER_1" to "EPI_1_1_3")
        // The session is connected before launch, so tapping the card casts instead of playing
        // locally.
        CastReceiver.connect()
        run.launch().waitUntil(what = "the keep-watching card") { it is MainActivity && run.texts().contains("T1:E3") }
        val title = find(run.activity.window.decorView) { it is TextView && it.text.toString() == "T1:E3" }!!
        // The title's grandparent is the card, and its image takes the tap.
        run.click((title.parent.parent as View).findViewById<View>(R.id.item_content_layout_imageView))
        run.waitUntil(what = "the expanded controller") { it is ExpandedCastControllerActivity && run.texts().contains("00:10:00") }
        loaded("EPI_1_1_3") { it == 600000L }
        // The texts are compared in screen order, top to bottom, so an extra or moved text fails
        // the test.
        assertEquals(listOf("Casting to ${CastReceiver.NAME}", "Episodio 3", "T1:E3 - Los del barrio", "00:10:00"), run.texts())
        assertEquals("${run.server.url}/images/EPI_1_1_3/cover.png", CastReceiver.loads[0].first.metadata!!.images[0].url.toString())
        // The play button is tapped twice, which toggles pause then play. After each tap,
        // waitUntil { true } runs one step so the command reaches the receiver.
        listOf(R.id.cast_play_button, R.id.cast_play_button, R.id.cast_forward_button, R.id.cast_rewind_button).forEach {
            run.click(run.view<View>(it))
            run.waitUntil { true }
        }
        val bar = run.view<SeekBar>(R.id.cast_seekBar)
        // This drives the listener as a drag would. Progress 50 gives seek 795000 ms, which is 13
        // min 15 s and shows as 00:13:15.
        shadowOf(bar).onSeekBarChangeListener.run { onStartTrackingTouch(bar); bar.progress = 50; onStopTrackingTouch(bar) }
        // Forward moves 600000 to 610000, 10 s on, and rewind moves back 10 s to 600000.
        assertEquals(listOf("pause", "play", "seek 610000", "seek 600000", "seek 795000"), CastReceiver.commands)
        run.waitUntil(what = "the new position") { run.texts().contains("00:13:15") }
        run.click(run.view<View>(R.id.cast_hide_button))
        run.waitUntil(what = "home, no local player") { it is MainActivity }
        // The closed controller no longer listens to the receiver's progress.
        assertTrue(CastReceiver.progressListeners.isEmpty())
    }

    @Test
    fun withoutASessionPlayIsLocalAndASessionStartedWhilePlayingTakesItOverUntilItEnds() {
        run.signIn()
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>()
        // With wifi-only play turned off, tapping play starts the movie without the mobile-data
        // dialog.
        app.getSharedPreferences("APPLICATION_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("REPRODUCE_ONLY_WIFI", false).apply()
        run.openDetail("MOV_1", "Mar de fondo")
        run.click(run.view<View>(R.id.content_detail_play_button))
        run.clockStepMs = 500
        // Waiting past 2000 ms ensures playback has moved, so the captured position is past the
        // start.
        run.waitUntil(what = "the movie") {
            it is AgilePlayerActivity && it.playbackType == PlaybackType.MOVIE && run.view<PlayerView>(R.id.player_view).player!!.currentPosition > 2000
        }
        val position = run.view<PlayerView>(R.id.player_view).player!!.currentPosition
        CastReceiver.connect()
        run.waitUntil(what = "the expanded controller") { it is ExpandedCastControllerActivity }
        // The check is >= because the movie keeps playing between the capture and the handover.
        loaded("MOV_1") { it >= position }
        CastReceiver.end()
        run.waitUntil(what = "the detail") { it is MainActivity }
        // The closed player no longer takes a new session over.
        CastReceiver.connect()
        // One step lets the app react to the new session before the check.
        run.waitUntil { true }
        assertTrue(CastReceiver.loads.isEmpty() && run.activity is MainActivity)
        // A cast play whose requests fail (the server gone) ends quietly, not in an uncaught exception (which ends an app).
        assertEquals(emptyList<Throwable>(), run.crashes {
            // The server is stopped first, so the requests the cast play makes fail.
            run.server.stop()
            val playback = runBlocking { PlaybackRepository.getInstance().getAsync("MOV_1").await() }
            (run.activity as MainActivity).supportFragmentManager.fragments.filterIsInstance<BaseFragment>().last().playContentMedia(playback)
            // 100 single steps give the failing requests time to complete and any exception time
            // to surface.
            repeat(100) { run.waitUntil { true } }
        })
        assertTrue(CastReceiver.loads.isEmpty() && run.activity is MainActivity)
    }
}
