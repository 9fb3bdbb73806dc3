/*
 * Unit-tests ChannelSorterImpl. sortCarrousels turns a root channel's children into carousel rows,
 * filling them from contentChannels or from the user map. sortSearchContent orders search hits by
 * their pid prefix. The ids of the keep-watching, favorites and watched rows come from string
 * resources, and root children with these ids take their contents from the user map.
 */
package com.sytenex.rtveplay.impl

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.channel.ContinueWatchingItem
import com.lormefen.agileplay.library.common.CustomRecyclerModel
import com.lormefen.agileplay.library.common.ErrorFragment
import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Movie
import com.lormefen.agileplay.library.data.Season
import com.lormefen.agileplay.library.data.Series
import com.sytenex.rtveplay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelSorterImplTest {

    /**
     * Resource values used both as root child ids and as keys of the user map.
     */
    private val keepWatching = AgilePlayApplication.applicationContext().getString(R.string.last_watched_carroussel_pid)
    private val favorites = AgilePlayApplication.applicationContext().getString(R.string.favorites_carroussel_pid)
    private val watched = AgilePlayApplication.applicationContext().getString(R.string.watched_carroussel_pid)

    private fun movies(prefix: String, n: Int): List<Content> = (1..n).map { Movie("MOV_$prefix$it") }

    // CHA_A: a season then 12 movies; CHA_B: 3 movies; CHA_EMPTY: only a season.
    private val contentChannels = hashMapOf(
        "CHA_A" to Channel("CHA_A", children = listOf<Content>(Season("SEA_1")) + movies("A", 12)),
        "CHA_B" to Channel("CHA_B", children = movies("B", 3)),
        "CHA_EMPTY" to Channel("CHA_EMPTY", children = listOf(Season("SEA_2")))
    )

    /**
     * Builds the root with one empty child Channel for each pid, titled "T " plus the pid.
     */
    private fun root(vararg pids: String) = Channel("CHA_ROOT", children = pids.map { Channel(it, title = "T $it") })

    /**
     * A new ErrorFragment is passed only because sortCarrousels takes one.
     */
    private fun sort(root: Channel, user: HashMap<String, MutableList<Content>>?, useThreshold: Boolean) =
        ChannelSorterImpl().sortCarrousels(root, contentChannels, user, useThreshold, ErrorFragment())

    @Test
    fun carouselsFollowTheRootAndTakeUserRowsAndCapAtTheThreshold() {
        val user = hashMapOf(
            keepWatching to movies("K", 15).toMutableList(),
            favorites to movies("F", 2).toMutableList(),
            watched to movies("W", 1).toMutableList()
        )

        // Root order is CHA_A, keep watching, favorites, CHA_EMPTY, CHA_MISSING, CHA_B, watched,
        // with useThreshold on.
        val rows = sort(root("CHA_A", keepWatching, favorites, "CHA_EMPTY", "CHA_MISSING", "CHA_B", watched), user, true)

        // CHA_EMPTY, which holds only a season, and CHA_MISSING, which is absent from
        // contentChannels, are dropped. The other rows keep root order.
        assertEquals(listOf("CHA_A", keepWatching, favorites, "CHA_B", watched), rows.map { it.id })
        // Only the first row, CHA_A, is a banner.
        assertEquals(listOf(true, false, false, false, false), rows.map { (it as CustomRecyclerModel).isBanner })
        // CHA_A loses its season and is capped at 10 of its 12 movies.
        assertEquals(movies("A", 10).map { it.pid }, rows[0].contents!!.map { (it as Content).pid })
        // Keep watching is also cut from 15 to 10 and carries a ContinueWatchingItem. Favorites
        // (2) and watched (1) are below the cap and come through whole.
        assertEquals(user[keepWatching]!!.take(10), rows[1].contents)
        assertTrue(rows[1].contentItem is ContinueWatchingItem)
        assertEquals(user[favorites], rows[2].contents)
        assertNull(rows[2].contentItem)
        assertEquals(3, rows[3].contents!!.size)
        assertEquals(user[watched], rows[4].contents)
    }

    @Test
    fun absentUserRowsAreSkippedListsStayWholeWithoutThresholdAndOnlyIndexZeroIsBanner() {
        // With an empty user map, all three user rows are skipped and useThreshold is off.
        val rows = sort(root(keepWatching, favorites, "CHA_A", "CHA_B"), hashMapOf(), false)

        assertEquals(listOf("CHA_A", "CHA_B"), rows.map { it.id })
        // CHA_A comes first here but was third in the root, and no row is a banner.
        assertEquals(listOf(false, false), rows.map { (it as CustomRecyclerModel).isBanner })
        // Without the threshold, all 12 movies of CHA_A stay.
        assertEquals(movies("A", 12).map { it.pid }, rows[0].contents!!.map { (it as Content).pid })
    }

    @Test
    fun searchPutsSeriesAndMoviesFirstThenEpisodesAndDropsOtherPrefixes() {
        // Six hits with MOV, SER, EPI and one CHA prefix, mixed in order.
        val found = listOf(Episode("EPI1"), Movie("MOV2"), Channel("CHA3"), Series("SER4"), Episode("EPI5"), Movie("MOV6"))

        val sorted = ChannelSorterImpl().sortSearchContent(found)

        // MOV and SER hits keep their relative order, EPI hits follow in theirs, and the CHA hit
        // is dropped.
        assertEquals(listOf("MOV2", "SER4", "MOV6", "EPI1", "EPI5"), sorted.map { it.pid })
    }
}
