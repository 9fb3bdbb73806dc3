/*
 * Fragment that loads related content for a pid argument through its presenter and shows it as a
 * recycler row. onCreateView starts that load and shows a loading indicator while it runs.
 * populateRecyclerView builds the rows from the first genre of a video content, and it cancels any
 * earlier population job first. The adapter interface gets the full related list, while the
 * recycler itself starts with a list cut down to a configured threshold.
 */
package com.lormefen.agileplay.library.common

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.handleIO
import com.lormefen.agileplay.library.channel.ChannelRecyclerInterfaceImpl
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Season
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.contentrecyclerview.view.ContentRecyclerView

import kotlin.math.min

import kotlinx.coroutines.Job

class RelatedContentFragment : BaseFragment() {

    var contentRecyclerView: ContentRecyclerView? = null
    var channelRecyclerInterface: ChannelRecyclerInterfaceImpl? = null
    /**
     * Created on first access, so no presenter exists until a pid load or another caller uses it.
     */
    val presenter: RelatedContentPresenter by lazy {
        RelatedContentPresenter(this)
    }
    private var populateRecyclerJob: Job? = null
    private var loadChannelJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses an existing view instead of inflating the layout again.
        val root = if (view == null) {
            inflater.inflate(R.layout.fragment_channel, container, false)
        } else {
            view
        }
        contentRecyclerView = root?.findViewById(R.id.content_recycler_view)
        arguments?.let {
            // Without a pid argument nothing is loaded and no loading indicator is shown.
            it.getString("pid")?.let {
                loadChannelJob = handleIO {
                    showLoading()
                    presenter.loadRelatedContentsByGenrePid(it)
                }
                // Runs on any completion, whether normal, failed or cancelled, so the indicator is
                // hidden in every case.
                loadChannelJob?.invokeOnCompletion {
                    hideLoading()
                }
            }
        }
        return root
    }

    // get the related content of the first genre of retrieved content
    fun populateRecyclerView(content: Content) {
        // Cancels any previous population job before starting a new one for this content.
        populateRecyclerJob?.cancel()
        when (content) {
            is VideoContent -> {
                // Non-video content, or video content without genres, leaves the recycler
                // untouched.
                if (!content.genres.isNullOrEmpty()) {
                    val contents: ArrayList<CustomRecyclerModel> = ArrayList()
                    val shortContents: ArrayList<CustomRecyclerModel> = ArrayList()
                    // Example: if threshold_see_more is 5, 12 filtered items give a full row of 12
                    // and a short row of items 0 to 4, while 3 items stay all 3 because of min.
                    populateRecyclerJob = handleIO {
                        // A null contents list leaves filteredContents null, so both models carry
                        // a null item list.
                        val relContent: List<Content>? =
                            (content as? VideoContent)?.genres?.get(0)?.contents
                        // remove the episodes and seasons of series
                        val filteredContents = relContent?.filter {
                            it !is Episode && it !is Season
                        }
                        // first row with the complete content list
                        contents.add(
                            CustomRecyclerModel(
                                content.pid,
                                getString(R.string.related_contents),
                                "",
                                filteredContents, false
                            )
                        )
                        // next rows with only the first X elements (defined by "threshold_see_more")
                        shortContents.add(
                            CustomRecyclerModel(
                                content.pid,
                                "",
                                "",
                                filteredContents?.subList(
                                    0,
                                    min(
                                        filteredContents.size,
                                        resources.getInteger(R.integer.threshold_see_more)
                                    )
                                ), false
                            )
                        )
                        // create the adapter passing the complete list of elements
                        channelRecyclerInterface = ChannelRecyclerInterfaceImpl(this@RelatedContentFragment, contents)
                        // A failure while clearing old rows is only logged, so the new rows still
                        // start.
                        try {
                            contentRecyclerView?.removeAllItems()
                        } catch (e: Exception) {
                            Log.e("CHANNELRECYCLER", e.message)
                        }
                        // shows only the first X elements of the row
                        channelRecyclerInterface?.let {
                            // The interface built above holds the full models, while the view
                            // receives the trimmed ones.
                            contentRecyclerView?.startRecyclerView(
                                shortContents,
                                it
                            )
                        }
                    }
                }
            }
            else -> {
            }
        }
    }
}
