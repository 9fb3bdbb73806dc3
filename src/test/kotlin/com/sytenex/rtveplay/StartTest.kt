/*
 * Checks the start from the launcher: the browse tab with its carousels and a card opening its
 * detail, the retry screen after a failed catalogue-name request, and a tab switch that loads
 * another channel's carousels.
 */
package com.sytenex.rtveplay

import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    private val run = AppRun()

    @After
    fun close() = run.close()

    /**
     * Does not launch, so each test launches first, and the retry test can call this after its
     * retry.
     */
    private fun home() = run.waitUntil(what = "home") { it is MainActivity && "ÚLTIMOS EPISODIOS" in run.texts() }

    @Test
    fun launcherEndsOnTheBrowseTabWithTheDataAndACardOpensTheDetail() {
        run.launch().waitUntil(what = "home") {
            it is MainActivity && run.texts().containsAll(listOf("ÚLTIMOS EPISODIOS", "T2:E:3 - Los del barrio", "SERIES", "PELÍCULAS", "Ver más"))
        }
        // The tabs, then the banner showing one of its carousel's contents.
        assertEquals(listOf("Inicio", "Series", "Películas"), run.texts().take(3))
        // The fourth text is the banner's title, which may be any one of these four contents.
        assertTrue(run.texts()[3] in listOf("Mar de fondo", "Los del barrio", "La última cosecha", "Puerto viejo"))
        assertEquals(R.id.navigation_browse, run.view<BottomNavigationView>(R.id.navigation).selectedItemId)

        // The T2:E:3 episode card opens a detail whose pid is EPI_1_2_3.
        run.click("T2:E:3 - Los del barrio").waitUntil(what = "the detail") { detailPid(it) == "EPI_1_2_3" }
    }

    @Test
    fun aFailedCatalogueNameShowsTheRetryAndARetryGoesHome() {
        // Makes one catalogue-name request fail, so the launch ends on the retry container.
        run.server.accounts.catalogNameFailures = 1
        run.launch().waitUntil(what = "the retry") { it.findViewById<View>(R.id.login_retry_container).isShown }
        run.click(run.view<Button>(R.id.login_retry_button))
        home()
    }

    @Test
    fun aTabSwitchLoadsThatChannelsCarousels() {
        run.launch()
        home()
        run.click("Películas")
        run.waitUntil(what = "the movies tab") { "DOCUMENTALES" in run.texts() && "PARA REÍR" in run.texts() }
        // The movies tab replaces the browse tab's carousels.
        assertFalse("ÚLTIMOS EPISODIOS" in run.texts())
    }

    /**
     * Null when the top fragment is not a ContentDetailFragment or carries no pid argument.
     */
    private fun detailPid(activity: android.app.Activity) =
        ((activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container) as? ContentDetailFragment)
            ?.arguments?.getString("pid")
}
