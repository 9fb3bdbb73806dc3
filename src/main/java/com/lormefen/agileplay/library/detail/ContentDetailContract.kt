/*
 * Declares the contract between the content detail screen and its presenter: view roles for the
 * header, a season tab selector and episode rows. The presenter owns the row list and binds each
 * role by position. The companion constants are the row view types.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.common.RatingState
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Season
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Job

interface ContentDetailContract {

    interface View {
        fun showTitle(title: String?)
        fun showDescription(description: String?)
    }
    interface Header : View {
        fun showImage(url: String?)
        fun showTags(contentTags : List<String>)
        fun showActors(actors: String?)
        fun showDirectors(directors: String?)
        fun setEventListener(baseEventListener: DetailHeaderViewHolder.HeaderEventListener)
        fun changePlayButtonVisibility(visible: Boolean)
        fun updateMyListButtonState(added: Boolean)
        fun updateRatingButtonState(state: RatingState)
        fun setBackEventListener(listener: () -> Unit)
    }
    interface Children : View {
        fun setEventListener(baseEventListener: DetailHeaderViewHolder.BaseEventListener)
        fun showNumber(number: String?)
        fun showProgress(progress: Int)
        fun showDuration(duration: String?)
    }
    /**
     * Unlike the header and rows, the selector does not extend View; it exposes its TabLayout and
     * reports the chosen season through the setSeasonList callback.
     */
    interface Selector  {
        val tabLayout: TabLayout
        fun setSeasonList(seasons: List<Season>, onSeasonChanged: (seasonPosition: Int) -> Unit)
        fun selectTab(position: Int)
    }
    interface Presenter {
        val headerSize: Int
        val dataSet: List<Any?>
        val openSeason : Int
        /**
         * Suspends while content loads; the fragment passes the season and episode pids to reopen,
         * and uses the callback's scrollPosition to scroll to that episode row.
         */
        suspend fun onStart(seasonPid: String? = null, episodePid: String? = null, onContentLoad: (suspend (scrollPosition: Int) -> Unit)? = null)
        fun onBindHeader(view: Header)
        fun onBindSelector(view: Selector, position: Int, onItemSelected: ((lastPosition: Int, currentPosition: Int) -> Unit)? = null)
        fun onBindChildren(view: Children, position: Int)
        /**
         * Returns a nullable Job so callers can cancel the load.
         */
        fun loadMore(onSuccess: (() -> Unit)? = null, onError: ((Throwable) -> Unit)? = null) : Job?
        fun playContent(mediaContent: Content)
        fun getSeasonIndex(seasonPid: String): Int?
    }

    companion object {
        /**
         * The fragment gives TYPE_HEADER and TYPE_SEASON a recycled pool size of zero.
         */
        const val TYPE_HEADER = 0
        const val TYPE_SEASON = 1
        const val TYPE_EPISODE = 2
        const val TYPE_LOADING = 3
    }

}
