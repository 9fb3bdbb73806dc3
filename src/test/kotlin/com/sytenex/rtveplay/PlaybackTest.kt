/*
 * Plays content end to end against run.server. The tests cover a movie from its detail with a
 * pre-roll, licence request and saved offset, and an episode whose end offers replay and the next
 * episode. They also cover the sign-in prompt, missing rights, a lost connection, content without
 * titles and the keep-watching card. Most tests sign in with run.signIn(), open a detail with
 * run.openDetail, press a play button and accept the mobile-data dialog through
 * playOnMobileData(). playing() then waits for AgilePlayerActivity in a given PlaybackType with
 * the player advancing, and run.clockStepMs is raised before waiting on the main media.
 */
package com.sytenex.rtveplay

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.exoplayer2.ui.PlayerView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.common.ErrorFragment
import com.lormefen.agileplay.library.main.MainActivity
import com.lormefen.agileplay.library.player.AgilePlayerActivity
import com.lormefen.agileplay.library.player.PlaybackType
import com.sytenex.rtveplay.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    private val run = AppRun()

    @After fun close() = run.close()

    /**
     * The ExoPlayer attached to the current player_view; the !! fails the test when no player is
     * attached.
     */
    private val player get() = run.view<PlayerView>(R.id.player_view).player!!

    private fun text(id: Int) = run.view<TextView>(id).text.toString()

    /**
     * Waits for a showing dialog, casts it to AlertDialog and asserts its message before returning
     * it, so the caller can press a button or dismiss it.
     */
    private fun dialog(message: String): AlertDialog {
        run.waitUntil(what = "\"$message\"") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return (ShadowDialog.getLatestDialog() as AlertDialog).also {
            assertEquals(message, it.findViewById<TextView>(android.R.id.message)!!.text.toString())
        }
    }

    /** Robolectric's device is on mobile data, and the app starts with Wi-Fi-only playback on. */
    private fun playOnMobileData() {
        // The positive button accepts playing over mobile data.
        run.click(dialog("No estás conectado a una red Wi-Fi. ¿Quieres reproducir con datos móviles?").getButton(DialogInterface.BUTTON_POSITIVE))
        // Waits until REPRODUCE_ONLY_WIFI reads false. The default of true passed to getBoolean
        // keeps the wait going while the key is still missing.
        run.waitUntil(what = "the setting off") { !it.getSharedPreferences("APPLICATION_SETTINGS", Context.MODE_PRIVATE).getBoolean("REPRODUCE_ONLY_WIFI", true) }
    }

    /**
     * Requires the player activity in the given mode with the player playing and currentPosition
     * strictly above from. Even the default from = 0 therefore needs playback to have moved past
     * its start.
     */
    private fun playing(type: PlaybackType, what: String, from: Long = 0) = run.waitUntil(what = what) {
        it is AgilePlayerActivity && it.playbackType == type && run.view<PlayerView>(R.id.player_view).player?.run { isPlaying && currentPosition > from } == true
    }

    @Test
    fun movieFromItsDetailPlaysThePreRollThenItsDashMediaAndSavesTheOffset() {
        val customer = run.signIn()
        run.openDetail("MOV_1", "Mar de fondo")
        run.click(run.view<View>(R.id.content_detail_play_button))
        playOnMobileData()
        // A signed-in movie first plays a pre-roll, whose title already shows the content title
        // with its age rating.
        playing(PlaybackType.PRE_ROLL, "the pre-roll")
        assertEquals("Mar de fondo - +7", text(R.id.titleTextView))
        // The clock step is raised only after the pre-roll is seen, before waiting for the movie
        // and its saved offset.
        run.clockStepMs = 500
        playing(PlaybackType.MOVIE, "the movie")
        // The movie's DASH manifest and a POST to the licence path were both requested.
        assertTrue(run.server.calls.containsAll(listOf("GET /media/MOV_1.mpd", "POST /media/licence")))
        run.waitUntil(what = "an offset saved") { customer.tags["playbackoffset"]?.get("MOV_1") != null }
        // The saved offset lies between 1 ms and the current position, so it was taken during this
        // playback.
        assertTrue(customer.tags["playbackoffset"]!!["MOV_1"]!!.toLong() in 1..player.currentPosition)
        // 01:31:00 is the same length as the 1h 31min tag on the detail.
        assertEquals("01:31:00", text(R.id.duration_text_view))
        // The current position reads as mm:ss with 00 or 01 minutes, so it is still under two
        // minutes.
        assertTrue(text(R.id.player_current_duration).matches(Regex("0[01]:\\d\\d")))
    }

    @Test
    fun episodeEndOffersTheNextOneWithReplayAndPlaysIt() {
        val customer = run.signIn()
        run.openDetail("SER_1", "Episodio 1")
        run.click(run.view<View>(R.id.episode_play_button))
        playOnMobileData()
        run.clockStepMs = 500
        playing(PlaybackType.SERIES, "the first episode")
        assertEquals("Los del barrio - +7", text(R.id.titleTextView))
        // The subtitle joins the season number, the episode number and the episode title.
        assertEquals("T1 - EP1 - Episodio 1", text(R.id.subtitle_text_view))
        val alert = { run.waitUntil(what = "the next-episode alert") { run.view<View>(R.id.next_episode_container).isShown } }
        // Seeks to 1530000 − 20000 = 1510000 ms, where the next-episode alert is expected to show.
        player.seekTo(1530000 - 20000)
        alert()
        assertTrue(text(R.id.next_episode_play_button).startsWith("Siguiente episodio en 1"))
        // Reaching that point marks EPI_1_1_1 watched on the account with the value "1".
        run.waitUntil(what = "the episode marked watched") { customer.tags["watched"]?.get("EPI_1_1_1") == "1" }
        run.click(run.view<View>(R.id.next_episode_replay_button))
        // Replay goes back to under 5000 ms and hides the alert at once.
        assertTrue(player.currentPosition < 5000 && !run.view<View>(R.id.next_episode_container).isShown)
        // from = 2000 requires the replay to move on from its restart, not just stand near zero.
        playing(PlaybackType.SERIES, "the replay", from = 2000)
        player.seekTo(1530000 - 20000)
        alert()
        run.click(run.view<View>(R.id.next_episode_play_button))
        // The next episode is again preceded by a pre-roll.
        playing(PlaybackType.PRE_ROLL, "the pre-roll")
        playing(PlaybackType.SERIES, "the next episode", from = 2000)
        assertEquals("T1 - EP2 - Episodio 2", text(R.id.subtitle_text_view))
        val playerActivity = run.activity
        playerActivity.onBackPressed()
        run.waitUntil(what = "the detail") { it is MainActivity }
        // Back from the player finishes it with result code 2, and its result Intent carries the
        // played episode and its season.
        assertEquals(2, shadowOf(playerActivity).resultCode)
        val result = shadowOf(playerActivity).resultIntent
        assertEquals(listOf("EPI_1_1_2", "SEA_1_1"), listOf(result.getStringExtra("KEY_PID"), result.getStringExtra("KEY_SEASON_PID")))
    }

    @Test
    fun signedOutPlayAsksToSignIn() {
        // Signed out, pressing play shows the sign-in dialog, and its positive button opens
        // LoginActivity with requestCode 1003.
        run.openDetail("MOV_1", "Mar de fondo")
        run.click(run.view<View>(R.id.content_detail_play_button))
        run.click(dialog("Para acceder el contenido \u00e9s necesario hacer tu login").getButton(DialogInterface.BUTTON_POSITIVE))
        run.waitUntil(what = "the sign-in form") { it is LoginActivity }
        assertEquals(1003, run.activity.intent.getIntExtra("requestCode", 0))
    }

    @Test
    fun contentWithoutRightsOrConnectionStartsNoPlayer() {
        // Clearing the account's products keeps the customer signed in but without rights.
        run.signIn().products.clear()
        run.openDetail("MOV_1", "Mar de fondo")
        run.click(run.view<View>(R.id.content_detail_play_button))
        dialog("No se ha encontrado el contenido.").dismiss()
        // The app stays on MainActivity and sent no request ending in playbackData.
        assertTrue(run.activity is MainActivity && run.server.calls.none { it.endsWith("playbackData") })
        // With the connection lost, the connection error, and the detail (under it) no longer loading.
        run.server.stop()
        run.click(run.view<View>(R.id.content_detail_play_button))
        run.waitUntil(what = "the connection error") {
            run.texts().contains("Error de conexión. Inténtalo de nuevo.") && run.view<View>(R.id.content_detail_recycler_view).visibility == View.VISIBLE
        }
    }

    @Test
    fun untitledContentWithAnUntitledGenreShowsItsDetailAndOffersToPlay() {
        run.signIn()
        // MOV_13 has no title, so its detail is recognised by its description.
        run.openDetail("MOV_13", "Una película sin título ni título de género, hecha para esta prueba.")
        // Only duration and year are tagged, with no genre tag for a genre that has no title.
        assertEquals(listOf("1h 30min", "2023"), run.texts(run.view(R.id.content_detail_tags_container)))
        run.click(run.view<View>(R.id.content_detail_play_button))
        // The dialog is only waited for and never answered.
        dialog("No estás conectado a una red Wi-Fi. ¿Quieres reproducir con datos móviles?")
        run.waitUntil(what = "the detail shown again") { run.view<View>(R.id.content_detail_recycler_view).isShown }
        (run.activity as MainActivity).supportFragmentManager.run { executePendingTransactions(); assertTrue(fragments.none { it is ErrorFragment }) }
    }

    @Test
    fun keepWatchingCardResumesTheLastWatchedEpisodeAndItsTitleOpensTheDetail() {
        val customer = run.signIn()
        // Seeds a 600000 ms offset for episode 3 and marks it as SER_1's last seen episode. This
        // happens before launch, so home can build the keep-watching card from these tags.
        customer.tags["playbackoffset"] = mutableMapOf("EPI_1_1_3" to "600000")
        customer.tags["series_last_seen_episode"] = mutableMapOf("SER_1" to "EPI_1_1_3")
        // A lambda, so each call searches the current screen again after navigating away and back.
        // It returns the parent of the T1:E3 TextView.
        val title = { find(run.activity.window.decorView) { it is TextView && it.text.toString() == "T1:E3" }!!.parent as View }
        run.launch().waitUntil(what = "the keep-watching card") { it is MainActivity && run.texts().contains("T1:E3") }
        run.click(title())
        run.waitUntil(what = "the detail") { run.texts().contains("Los del barrio: una serie de comedia hecha para esta prueba.") }
        run.activity.onBackPressed()
        run.waitUntil(what = "home") { run.texts().contains("T1:E3") }
        // The card image is found under the grandparent of the T1:E3 text.
        run.click((title().parent as View).findViewById<View>(R.id.item_content_layout_imageView))
        playOnMobileData()
        // Playback resumes past the seeded 600000 ms offset.
        playing(PlaybackType.SERIES, "the third episode", from = 600000)
        assertEquals("T1 - EP3 - Episodio 3", text(R.id.subtitle_text_view))
        // Resuming from the card sent no GET under /MMEDIAS/.
        assertTrue(run.server.calls.none { it.startsWith("GET /MMEDIAS/") })
    }

    /**
     * Depth first, testing the root before its children, so the first match in child order wins.
     */
    private fun find(root: View, match: (View) -> Boolean): View? = when {
        match(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), match) }
        else -> null
    }
}
