/*
 * These tests check that a signed-in user's movie playback reports to the collector on run.server
 * and logs through Firebase Analytics. Each test signs in, opens the MOV_1 detail and then calls
 * play(), which taps play, accepts the mobile-data dialog and waits until the player activity is
 * playing the movie. The first test filters the collector's marks by asset duration, so the
 * pre-roll's marks are ignored. It then follows session ids across a pause and a long idle, and
 * ends by checking that the playback's timer threads stop. The second test reads the "FA" log
 * lines that ShadowLog captures.
 */
package com.sytenex.rtveplay

import android.content.DialogInterface
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.exoplayer2.ui.PlayerView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.main.MainActivity
import com.lormefen.agileplay.library.player.AgilePlayerActivity
import com.lormefen.agileplay.library.player.PlaybackType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own AppRun and server,
     * which close() tears down.
     */
    private val run = AppRun()

    @After fun close() = run.close()

    /** From the detail until the movie itself plays, on mobile data. */
    private fun play() {
        run.click(run.view<View>(R.id.content_detail_play_button))
        run.waitUntil(what = "the mobile-data question") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Without the positive answer playback over mobile data never starts, and the next wait
        // times out.
        run.click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // Set only after the dialog, so the earlier taps and waits keep the default 20 ms step
        // while the movie then plays 25 times faster per step.
        run.clockStepMs = 500
        run.waitUntil(what = "the movie") {
            it is AgilePlayerActivity && it.playbackType == PlaybackType.MOVIE && run.view<PlayerView>(R.id.player_view).player?.isPlaying == true
        }
    }

    @Test
    fun aMovieReportsItsPlaybackToTheCollectorUntilItsPlayerCloses() {
        run.signIn()
        run.openDetail("MOV_1", "Mar de fondo")
        // java.util.Timer names its threads "Timer-N" by default, so this set covers every live
        // timer.
        val timerThreads = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet() }
        // Taken before play, so the difference at the next snapshot holds only the timers started
        // by playback.
        val earlier = timerThreads()
        play()
        // The movie's own marks: its asset lasts 91 minutes (the pre-roll's marks carry 8 seconds).
        val marks = { event: String -> run.server.collector.marks(event).filter { ((it["contentData"] as Map<*, *>)["rtveAsset"] as Map<*, *>)["duration"] == 5460000.0 } }
        run.waitUntil(what = "the load and start marks") { marks("Media Load Start").isNotEmpty() && marks("Media Start").isNotEmpty() }
        // single() fails if the movie sent more than one start mark.
        marks("Media Start").single().let {
            val user = AgilePlayApplication.appInstance.sessionManager.currentUser?.id
            assertEquals(listOf("MARKCOLLECTOR_APP_ID", "MOV_1", user), listOf(it["dataSetId"], it["cid"], it["userId"]))
            assertEquals("Android 15", (it["contentData"] as Map<*, *>)["deviceOs"])
        }
        // Given 45 seconds rather than the default 30, since both marks come on a timer.
        run.waitUntil(45000, "a heartbeat and a timed mark") { marks("Media Heartbeat").isNotEmpty() && run.server.collector.marks("App Alive").isNotEmpty() }
        val timers = timerThreads() - earlier
        run.click(run.view<View>(R.id.player_view)) // the controls, hidden while it plays, show on a tap
        run.click(run.view<View>(R.id.exo_pause))
        run.waitUntil(what = "the pause mark") { marks("Media Pause").isNotEmpty() }
        val session = marks("Media Pause").first()["sessionId"]
        // Every start and heartbeat mark so far must belong to the pause's session.
        assertEquals(setOf(session), (marks("Media Start") + marks("Media Heartbeat")).map { it["sessionId"] }.toSet())
        // Past the inactivity interval (30 minutes) a new session begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31))
        // Counted before the tap, so the wait sees a new play mark rather than an earlier one.
        val plays = marks("Media Play").size
        run.click(run.view<View>(R.id.exo_play))
        run.waitUntil(what = "the play mark") { marks("Media Play").size > plays }
        assertNotEquals(session, marks("Media Play").last()["sessionId"])
        run.activity.onBackPressed()
        // The isNotEmpty guard keeps the check from passing when playback started no timers at
        // all.
        run.waitUntil(what = "the heartbeat and timed tags stopped") { it is MainActivity && timers.isNotEmpty() && timers.none { t -> t.isAlive } }
    }

    @Test
    fun screensTapsAndPlayerProgressAreLoggedThroughFirebaseAnalytics() {
        // Without verbose logging for the "FA" tag, the package's event lines are not recorded and
        // the lookup finds nothing.
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        // What the real package logs as it records an event: its name, then its parameters.
        val logged = { event: String, params: List<String> ->
            ShadowLog.getLogsForTag("FA").any { it.msg.startsWith("Logging event: origin=app,name=$event,") && params.all { p -> p in it.msg } }
        }
        run.signIn()
        run.openDetail("MOV_1", "Mar de fondo")
        // This tap produces the TAP event with the list action asserted below.
        run.click(run.view<View>(R.id.content_detail_add_to_list_button))
        play()
        // The check is polled rather than asserted once, because the events may be logged some
        // steps after what triggers them.
        run.waitUntil(what = "the events logged") {
            logged("viewScreen", listOf("screenName=Home,")) &&
                logged("TAP", listOf("label=Mar de fondo", "action=Content Detail - Añadir a Mi Lista - Mar de fondo")) &&
                logged("videoPlay", listOf("screenName=Player - Mar de fondo - 0%"))
        }
    }
}
