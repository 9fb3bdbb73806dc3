/*
 * Checks the See more list, search with its history, and the related-content row, each from the
 * launched app. home() waits for a visible Ver más. top() gives the fragment in
 * fragment_container. find() looks for a shown TextView by exact text and skips any subtree that
 * is not shown. cards() scrolls a row to each position before reading that card, so cards off
 * screen are counted too, and openedDetailOf() waits for a ContentDetailFragment with the expected
 * pid argument.
 */
package com.sytenex.rtveplay

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.channel.SeeMoreFragment
import com.lormefen.agileplay.library.common.RelatedContentFragment
import com.lormefen.agileplay.library.detail.ContentDetailFragment
import com.lormefen.agileplay.library.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** See more, search and related content, each from the started app against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SeeMoreSearchTest {
    private val run = AppRun()

    @After fun close() = run.close()

    private fun home() = run.launch().waitUntil(what = "home") { it is MainActivity && find("Ver más") != null }

    private fun top() = (run.activity as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun find(text: String, root: View = run.activity.window.decorView): View? = when {
        // A view that is not shown hides its whole subtree, so the search stops there.
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(text, root.getChildAt(it)) }
        else -> null
    }

    /** The texts of each card of the first row under [id], each card brought into sight. */
    private fun cards(id: Int): List<String> {
        // Only the first item_recycler_view found under the view with that id is read.
        val row = run.view<View>(id).findViewById<RecyclerView>(R.id.item_recycler_view)
        return (0 until row.adapter!!.itemCount).map { i ->
            row.scrollToPosition(i)
            // RecyclerView only binds holders near the visible area, so each position is scrolled
            // to and waited for before it is read.
            run.waitUntil { row.findViewHolderForAdapterPosition(i) != null }
            val card = row.findViewHolderForAdapterPosition(i)!!.itemView
            // Asks the card's parents to scroll it fully into view, with immediate set to true,
            // before its texts are read.
            card.requestRectangleOnScreen(Rect(0, 0, card.width, card.height), true)
            // The always-true wait returns run, whose texts(card) is joined with " / " into one
            // string for each card.
            run.waitUntil { true }.texts(card).joinToString(" / ")
        }
    }

    private fun openedDetailOf(pid: String) = run.waitUntil(what = "detail of $pid") {
        // The detail is matched by its pid argument, not by any title on screen.
        top().let { it is ContentDetailFragment && it.requireArguments().getString("pid") == pid }
    }

    private fun search(text: String, shown: String) {
        // Passing false for submit only types the text, so any search comes from the app reacting
        // to the change.
        run.view<SearchView>(R.id.search_view).setQuery(text, false)
        run.waitUntil(what = shown) { find(shown) != null }
    }

    private fun searchTab() {
        run.click(run.view<View>(R.id.navigation_search))
        run.waitUntil { it.findViewById<View>(R.id.search_view)?.isShown == true }
    }

    @Test
    fun seeMoreShowsTheCarouselsFullListBackReturnsAndACardOpensTheDetail() {
        // Makes the FA tag loggable at VERBOSE so ShadowLog keeps that tag's messages for the
        // check below.
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        home()
        run.click("Ver más")
        run.waitUntil { top() is SeeMoreFragment && find("PELÍCULAS") != null }
        // The screen event is found by its name and screenName fields inside the logged message.
        run.waitUntil(what = "the screen event") { ShadowLog.getLogsForTag("FA").any { "name=viewScreen," in it.msg && "screenName=See More," in it.msg } }
        // The list must hold MOV_1 to MOV_12 in that order, compared by the titles in
        // run.server.catalogue.
        assertEquals((1..12).map { run.server.catalogue.items["MOV_$it"]!!["title"] }, cards(R.id.content_recycler_view_see_more))
        run.click(run.view<View>(R.id.back_button))
        run.waitUntil(what = "home again") { top() !is SeeMoreFragment && find("Ver más") != null }
        run.click("Ver más")
        run.waitUntil { find("La última cosecha") != null }
        // The La última cosecha card opens MOV_2.
        run.click("La última cosecha")
        openedDetailOf("MOV_2")
    }

    @Test
    fun searchShowsSeriesAndMoviesThenEpisodesAndNoHitsAsTheError() {
        home()
        searchTab()
        // Typed quickly: only the last text is searched, once, after the debounce.
        val searches = run.server.calls.count { it.endsWith("/graphql") }
        run.view<SearchView>(R.id.search_view).setQuery("zzzz", false)
        search("zzz", "No hay resultados para: zzz")
        // Exactly one more call than before, so zzzz was never searched.
        assertEquals(searches + 1, run.server.calls.count { it.endsWith("/graphql") })
        assertTrue(run.texts(run.view(R.id.container_fragment_search_error)).contains("No hay resultados para: zzz"))
        // The stand-in answers in catalogue order: the movie, the episode, then the series.
        search("tren", "Risas en el tren")
        assertFalse(run.texts().contains("No hay resultados para: zzz"))
        // An episode card shows its series title before the episode title.
        assertEquals(listOf("Risas en el tren", "Historias del tren", "Puerto viejo / T1:E:2 - El último tren"),
            cards(R.id.content_recycler_view_search))
        run.click("T1:E:2 - El último tren")
        openedDetailOf("EPI_2_1_2")
        // Back from the detail, the search is as it was left.
        run.activity.onBackPressed()
        run.waitUntil(what = "the results again") { top() !is ContentDetailFragment && find("Risas en el tren") != null }
        // The query text survives the round trip to the detail and back.
        assertEquals("tren", run.view<SearchView>(R.id.search_view).query.toString())
    }

    @Test
    fun searchHistoryIsSavedShownReusedAndCleaned() {
        home()
        searchTab()
        search("tren", "Risas en el tren")
        run.click(run.view<View>(R.id.navigation_browse))
        run.waitUntil { find("Ver más") != null }
        searchTab()
        // Back on the tab, the history is shown and the earlier results are not.
        assertTrue(find("Últimas búsquedas") != null && find("Risas en el tren") == null)
        run.click("tren")
        run.waitUntil(what = "results again") { find("Risas en el tren") != null }
        // Clearing the query brings the history back.
        search("", "Últimas búsquedas")
        run.click("Borrar")
        run.waitUntil { find("Últimas búsquedas") == null && find("tren") == null }
        run.click(run.view<View>(R.id.navigation_browse))
        searchTab()
        assertTrue(find("Últimas búsquedas") == null && find("tren") == null)
    }

    @Test
    fun relatedContentShowsOneRowOfTheContentsFirstGenre() {
        home()
        (run.activity as AppCompatActivity).supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, RelatedContentFragment().apply { arguments = Bundle().apply { putString("pid", "MOV_4") } }).commit()
        run.waitUntil(what = "related row") { find("CONTENIDO RELACIONADO") != null }
        assertEquals(listOf("Mar de fondo", "La última cosecha", "El faro del norte", "El archivo", "Tres hermanas", "Puerto viejo"),
            cards(R.id.content_recycler_view))
    }
}
