/*
 * Drives the launched app under Robolectric to check the content detail screen. It covers a
 * movie's header, tags and expanding description, and a series' season tabs with its paged episode
 * list. It also covers a detail left and resumed while loading, and the My List and rating buttons
 * before and after sign-in. Each test starts at home through home(), reaches a detail through
 * open(), which taps a card and waits for text that only the loaded detail shows, and returns with
 * backHome(). All waiting and clicking goes through the AppRun held in run, which is closed after
 * every test.
 */
package com.sytenex.rtveplay

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.main.MainActivity
import com.sytenex.rtveplay.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetailTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * AppRun and server instead of sharing one.
     */
    private val run = AppRun()

    @After fun close() = run.close()

    /**
     * Launches the app and waits until MainActivity shows the SERIES carousel title, the starting
     * point for most tests here.
     */
    private fun home() = run.launch().waitUntil(what = "home") { it is MainActivity && run.texts().contains("SERIES") }

    /**
     * run.texts() is a list, so contains matches a whole text exactly, not a substring of one.
     */
    private fun shown(text: String) = run.texts().contains(text)

    /** Taps the last text [text] once it is in sight. */
    private fun tap(text: String) {
        // Searches children from last to first, depth first, so the last matching view in child
        // order wins. A group falls back to testing itself only when no child matched. A TextView
        // counts only when it has the exact text and run.texts(it) yields something for it.
        fun find(v: View): View? = (v as? ViewGroup)?.let { g -> (g.childCount - 1 downTo 0).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            ?: v.takeIf { it is TextView && it.text.toString() == text && run.texts(it).isNotEmpty() }
        var view: View? = null
        // find runs inside the wait so the tap waits for the label to appear, and the match is
        // kept in view for the click after the wait.
        run.waitUntil(what = "$text in sight") { view = find(it.window.decorView); view != null }
        run.click(view!!)
    }

    /**
     * Unlike tap(text), this neither waits for the view nor checks that it is in sight.
     */
    private fun tap(id: Int) = run.click(run.view<View>(id))

    private fun open(card: String, loaded: String) {
        tap(card)
        // loaded must be a text that only the finished detail shows, so the wait does not end on
        // the card's own title, which home also shows.
        run.waitUntil(what = "the detail of $card") { shown(loaded) }
    }

    private fun label(id: Int) = run.view<TextView>(id).text.toString()

    /**
     * Taps a button that needs an account while signed out, checks that the latest dialog carries
     * the sign-in message, and dismisses it. The dismiss means a later call cannot pass on this
     * same dialog still showing.
     */
    private fun asksToSignIn(button: Int) {
        tap(button)
        run.waitUntil(what = "the sign-in dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().apply {
            assertTrue(run.texts(window!!.decorView).contains("Para acceder el contenido és necesario hacer tu login"))
            dismiss()
        }
    }

    private fun backHome() {
        tap(R.id.content_detail_back_button)
        // ÚLTIMOS EPISODIOS is a home carousel title, taken here as the sign that home is back.
        run.waitUntil(what = "home again") { shown("ÚLTIMOS EPISODIOS") }
    }

    /**
     * Compares the label's current colour with colorAccent resolved against the current activity.
     * The tests read an accented label as a set bookmark, like or dislike.
     */
    private fun accent(id: Int) = run.view<TextView>(id).currentTextColor == ContextCompat.getColor(run.activity, R.color.colorAccent)

    @Test
    fun movieShowsHeaderTagsSeeMoreAndPlayThenBack() {
        home()
        open("Mar de fondo", "Dirección: Diego Fuentes")
        // For this movie the tags are, in order, duration, percentage, year, country, age rating
        // and genre.
        assertEquals(listOf("1h 31min", "63%", "2011", "España", "+7", "Drama"), run.texts(run.view(R.id.content_detail_tags_container)))
        assertTrue(shown("Actores: Marcos Vidal, Ana Beltrán") && run.view<View>(R.id.content_detail_play_button).isShown)
        val description = run.view<TextView>(R.id.content_detail_description)
        // The description starts limited to three lines, and an ellipsis on its third line (index
        // 2) shows that the text is cut when Ver más is offered.
        run.waitUntil(what = "see more") { shown("Ver más") && description.layout.getEllipsisCount(2) > 0 }
        tap("Ver más")
        // Expanded, the description lays out more than three lines.
        run.waitUntil(what = "see less") { shown("Ver menos") && description.lineCount > 3 }
        tap("Ver menos")
        // Collapsed again, maxLines is back to exactly 3.
        run.waitUntil(what = "see more again") { shown("Ver más") && description.maxLines == 3 }
        backHome()
    }

    @Test
    fun seriesShowsSeasonsPagesThroughLongSeasonAndEpisodeOpensItsSeries() {
        home()
        open("Los del barrio", "Temporada 2")
        // Unlike the movie, the series has no duration tag, ends with its season count, and shows
        // no play button.
        assertEquals(listOf("71%", "2019", "España", "+7", "Comedia", "2 temporadas"), run.texts(run.view(R.id.content_detail_tags_container)))
        assertTrue(!run.view<View>(R.id.content_detail_play_button).isShown)
        val list = run.view<RecyclerView>(R.id.content_detail_recycler_view)
        // Season 1 has 7 episodes, pages of 5: the list ends after the page that comes back empty.
        run.waitUntil(what = "the whole season") { list.scrollBy(0, 600); shown("Episodio 7") && list.adapter!!.itemCount == 2 + 7 }
        tap("Temporada 2")
        // Season 2 replaces the rows with the same two extra items plus its three episodes: 2 + 3
        // = 5.
        run.waitUntil(what = "season 2") { list.adapter!!.itemCount == 2 + 3 && shown("Episodio 3") }
        tap("Episodio 2")
        // Tapping an episode title expands its row to show its description, and a second tap
        // collapses it.
        run.waitUntil(what = "a row expanded") { shown("El episodio 2 de la temporada 2 de Los del barrio.") }
        tap("Episodio 2")
        run.waitUntil(what = "the row collapsed") { !shown("El episodio 2 de la temporada 2 de Los del barrio.") }

        backHome()
        // An episode opens its series on the episode's season, scrolled to the episode and expanded.
        open("T2:E:3 - Los del barrio", "El episodio 3 de la temporada 2 de Los del barrio.")
        assertTrue(shown("Los del barrio") && shown("2 temporadas"))
        // Index 1 is the second tab, the season of the opened episode.
        assertEquals(1, run.view<TabLayout>(R.id.seasons_tab_layout).selectedTabPosition)
        tap("Episodio 3")
        // The episode opened from home starts expanded, so a single tap collapses it.
        run.waitUntil(what = "the opened episode collapsed") { !shown("El episodio 3 de la temporada 2 de Los del barrio.") }
    }

    @Test
    fun leavingWhileTheDetailLoadsThenComingBackShowsIt() {
        // The empty list expected from run.crashes means no Throwable was collected while the
        // block ran.
        assertEquals(emptyList<Throwable>(), run.crashes {
            home()
            // Taps the card without waiting for the detail, so the next activity opens while the
            // detail may still be loading.
            tap("Mar de fondo")
            // Another screen over the app before the detail has loaded, then back.
            run.activity.startActivityForResult(Intent(run.activity, LoginActivity::class.java).putExtra("requestCode", 1003), 1003)
            run.waitUntil(what = "the sign-in form") { it is LoginActivity }
            // Finishing LoginActivity with no result set brings MainActivity back, and it must
            // then finish showing the detail.
            run.activity.finish()
            run.waitUntil(what = "the detail again") { it is MainActivity && shown("Dirección: Diego Fuentes") }
        })
    }

    @Test
    fun myListAndRatingAskToSignInThenSetAndClearTheCustomersTags() {
        home()
        open("Mar de fondo", "Dirección: Diego Fuentes")
        // Signed out, both the My List button and the like button behind the evaluate button open
        // the sign-in dialog.
        asksToSignIn(R.id.content_detail_add_to_list_button)
        tap(R.id.content_detail_evaluate_button)
        asksToSignIn(R.id.content_detail_evaluate_like_button)
        // The signed-out taps sent no request whose path contains /tags/.
        assertTrue(run.server.calls.none { "/tags/" in it })

        // customer is the account on run.server, and its tags map is read below to see what the
        // app stored.
        val customer = run.signIn()
        // Holds the lock on run.server.accounts while reading, so the read does not interleave
        // with the server's updates to the same maps.
        fun tag(name: String) = synchronized(run.server.accounts) { customer.tags[name]?.get("MOV_1") }
        tap(R.id.content_detail_add_to_list_button)
        // A bookmark is stored as "1" under MOV_1, and the My List label turns to the accent
        // colour.
        run.waitUntil(what = "bookmark set") { tag("bookmark") == "1" && accent(R.id.content_detail_add_to_list_label) }
        tap(R.id.content_detail_evaluate_like_button)
        // A like stores rating "1", accents the like label and changes the evaluate label to
        // Valorado.
        run.waitUntil(what = "liked") { tag("rating") == "1" && accent(R.id.content_detail_like_label) && label(R.id.content_detail_evaluate_label) == "Valorado" }

        // Opened again, the detail reads both tags back.
        backHome()
        // Waiting for Valorado, not the director line, shows that the reopened detail read the
        // rating back from the server.
        open("Mar de fondo", "Valorado")
        assertTrue(accent(R.id.content_detail_add_to_list_label) && accent(R.id.content_detail_like_label))

        tap(R.id.content_detail_add_to_list_button)
        // A second tap removes the bookmark tag entirely rather than storing another value.
        run.waitUntil(what = "bookmark cleared") { tag("bookmark") == null && !accent(R.id.content_detail_add_to_list_label) }
        tap(R.id.content_detail_evaluate_button)
        // The evaluate button opens the like and dislike choices again before like can be tapped.
        tap(R.id.content_detail_evaluate_like_button)
        // Liking content that is already liked removes the rating tag and restores the Valorar
        // label.
        run.waitUntil(what = "like cleared") { tag("rating") == null && label(R.id.content_detail_evaluate_label) == "Valorar" }
        tap(R.id.content_detail_evaluate_dislike_button)
        // A dislike stores rating "0" and accents the dislike label.
        run.waitUntil(what = "disliked") { tag("rating") == "0" && accent(R.id.content_detail_dislike_label) }
        // With the connection lost, My List shows the connection error.
        run.server.stop()
        // With the server stopped, the tap cannot reach it and the connection error text appears.
        tap(R.id.content_detail_add_to_list_button)
        run.waitUntil(what = "the connection error") { run.texts().contains("Error de conexión. Inténtalo de nuevo.") }
    }
}
