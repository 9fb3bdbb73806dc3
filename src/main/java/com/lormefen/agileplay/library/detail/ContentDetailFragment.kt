/*
 * Shows a content's detail rows in a RecyclerView driven by a ContentDetailPresenter. Each onStart
 * cancels any earlier load and launches a main-thread coroutine that builds the presenter once per
 * fragment instance, attaches a fresh adapter and awaits presenter.onStart. When content arrives,
 * the callback tunes recycling, adds a one-shot listener that scrolls to and expands the selected
 * episode, refreshes the list and hides the loading animation. onStop cancels the load, and a
 * playback result updates the selected season and episode for the next start.
 */
package com.lormefen.agileplay.library.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.PLAYBACK_CONTENT_REQUEST
import com.lormefen.agileplay.library.base.PLAYBACK_CONTENT_RESULT
import com.lormefen.agileplay.library.extensions.hide
import com.lormefen.agileplay.library.extensions.show
import com.lormefen.grapqhqlkotlin.GraphQLQueryService
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ContentDetailFragment : BaseFragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var loadingView: LottieAnimationView
    private var presenterJob: Job? = null
    private var selectedSeasonPid: String? = null
    private var selectedEpisodePid: String? = null
    private lateinit var presenter: ContentDetailContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // An existing view is returned as is rather than inflated again.
        val inflatedView = this.view ?: inflater.inflate(R.layout.fragment_content_detail, container, false)
        inflatedView?.apply {
            recyclerView = findViewById(R.id.content_detail_recycler_view)
            loadingView = findViewById(R.id.loading_animation)
            // These arguments seed the initial selection; the content id itself is read from "pid"
            // in onStart.
            selectedEpisodePid = arguments?.getString("KEY_PID")
            selectedSeasonPid = arguments?.getString("KEY_SEASON_PID")
        }
        return inflatedView

    }

    override fun onStart() {
        super.onStart()
        // Cancelling first keeps at most one load running per fragment.
        presenterJob?.cancel()
        presenterJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // With no "pid" argument or no context the coroutine does nothing, so no presenter
                // is built.
                arguments?.getString("pid")?.also { pid ->
                    context?.let {
                        val appConfig = (activity?.application as AgilePlayApplication).appConfig
                        // The loading animation is shown only when the presenter is first built;
                        // later starts reload into the existing presenter.
                        if (!this@ContentDetailFragment::presenter.isInitialized) {
                            presenter = ContentDetailPresenter(pid, GraphQLQueryService(appConfig.graphQLQueryURL, context = it),this@ContentDetailFragment,
                                    resources.getInteger(R.integer.season_fragment_load_items_limit))
                            showLoading()
                        }
                        recyclerView.adapter = DetailAdapter(presenter)

                        presenter.onStart(selectedSeasonPid, selectedEpisodePid) { scrollPosition ->
                            (recyclerView.layoutManager as? LinearLayoutManager)?.initialPrefetchItemCount = presenter.headerSize
                            // Header and season selector views are never recycled
                            recyclerView.recycledViewPool.setMaxRecycledViews(ContentDetailContract.TYPE_HEADER, 0)
                            recyclerView.recycledViewPool.setMaxRecycledViews(ContentDetailContract.TYPE_SEASON, 0)
                            recyclerView.addOnChildAttachStateChangeListener(getOnChildViewAttachStateChangeLister(recyclerView, scrollPosition))
                            recyclerView.adapter?.notifyDataSetChanged()
                            hideLoading()
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Cancelled by onStop, not failed: the next onStart loads again.
                throw e
            } catch (e: Exception) {
                // Any non-cancellation failure, including from presenter.onStart, pops the back
                // stack immediately.
                activity?.let { it.supportFragmentManager.popBackStackImmediate() }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancelling here stops a load that is still running when the fragment leaves the screen.
        presenterJob?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PLAYBACK_CONTENT_REQUEST
                && resultCode == PLAYBACK_CONTENT_RESULT) {
            // A missing Intent or extra yields null, which clears the earlier selection.
            selectedEpisodePid = data?.getStringExtra("KEY_PID")
            selectedSeasonPid = data?.getStringExtra("KEY_SEASON_PID")
        }
    }

    // Scrolls once to the given position and expands the episode shown there
    fun getOnChildViewAttachStateChangeLister(recyclerView: RecyclerView, scrollPosition: Int): RecyclerView.OnChildAttachStateChangeListener {
        return object : RecyclerView.OnChildAttachStateChangeListener {
            /**
             * Attach events fire for every child, so this flag makes smoothScrollToPosition run
             * only once per listener.
             */
            private var pendingScroll = true
            override fun onChildViewAttachedToWindow(view: View) {
                // A scrollPosition of zero or less skips the scroll, but an episode at that
                // position can still be expanded.
                if (pendingScroll && scrollPosition > 0) {
                    recyclerView.smoothScrollToPosition(scrollPosition)
                    pendingScroll = false
                }
                (recyclerView.getChildViewHolder(view) as? EpisodeViewHolder)?.takeIf {
                    it.layoutPosition == scrollPosition
                }?.also {
                    it.expandView()
                    recyclerView.removeOnChildAttachStateChangeListener(this)
                }
            }

            /**
             * Detach needs no handling.
             */
            override fun onChildViewDetachedFromWindow(view: View) {
            }
        }
    }

    /**
     * Loading state and list are shown alternately, never together.
     */
    override fun showLoading() {
        recyclerView.hide()
        loadingView.show()
    }

    override fun hideLoading() {
        loadingView.hide()
        recyclerView.show()
    }
}
