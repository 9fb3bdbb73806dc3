/*
 * Renders the content detail screen from the presenter's dataSet, keeping no list of its own, so
 * every count and lookup reads the presenter's current data. The class of each entry picks the row
 * type, and onCreateViewHolder inflates the matching holder for it. onBindViewHolder then hands
 * the holder back to the presenter to fill. A null entry is a loading row: binding it starts the
 * presenter's loadMore job, and on success the spinner row is removed and the rows from its
 * position onward are reported as inserted.
 */
package com.lormefen.agileplay.library.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.VideoContent

import kotlinx.coroutines.Job

class DetailAdapter(
    private val presenter: ContentDetailContract.Presenter,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Reads the presenter's list on every access, so a size taken inside a callback reflects the
     * data when the callback runs, not when the row was bound.
     */
    private val dataSet: List<Any?>
        get() = presenter.dataSet

    /**
     * Job from the latest bind of the loading row; the previous one is cancelled before a new one
     * is stored, so only the newest job is kept here.
     */
    var loadJob: Job? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
    ): RecyclerView.ViewHolder {
        val viewHolder = when (type) {
            ContentDetailContract.TYPE_HEADER -> DetailHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_content_detail_header, parent, false)
            )

            ContentDetailContract.TYPE_SEASON -> SeasonsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_seasons_layout, parent, false),
                presenter.openSeason
            ).apply { setIsRecyclable(false) }

            ContentDetailContract.TYPE_EPISODE -> EpisodeViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_episode_layout, parent, false)
            )

            ContentDetailContract.TYPE_LOADING -> LoadingViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_loading_layout, parent, false)
            )

            else -> DetailHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_content_detail_header, parent, false)
            )
        }

        return viewHolder
    }

    override fun getItemCount(): Int = presenter.dataSet.size

    override fun getItemViewType(position: Int): Int {
        val item = presenter.dataSet[position]
        return when {
            // List entries are checked first and become the season selector; a null entry falls
            // through the type checks to the loading row, and unknown types get a header.
            item is List<*> -> ContentDetailContract.TYPE_SEASON
            item is Episode -> ContentDetailContract.TYPE_EPISODE
            item is VideoContent -> ContentDetailContract.TYPE_HEADER
            item == null -> ContentDetailContract.TYPE_LOADING
            else -> ContentDetailContract.TYPE_HEADER
        }
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        when (viewHolder) {
            is DetailHeaderViewHolder -> presenter.onBindHeader(viewHolder)
            is EpisodeViewHolder -> {
                // Collapsed before binding so a reused holder does not carry an earlier row's
                // expanded state into this position.
                viewHolder.collapseView()
                presenter.onBindChildren(viewHolder, position)
            }

            is SeasonsViewHolder -> presenter.onBindSelector(viewHolder, position, { _, _ -> notifyDataSetChanged() })

            is LoadingViewHolder -> {
                // With the spinner at position 5 and dataSet.size 15 once loading finishes, row 5
                // is reported removed and rows 5 through 14 inserted.
                val loadSuceess: () -> Unit = {
                    notifyItemRemoved(position)
                    notifyItemRangeInserted(position, dataSet.size - position)
                }
                val loadError: (Throwable) -> Unit = {
                    val context = viewHolder.itemView.context
                    Toast.makeText(
                        context,
                        viewHolder.itemView.resources.getString(R.string.connection_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                loadJob?.cancel()
                // start() begins the returned job if it was created unstarted and has no effect if
                // it is already running; a null result leaves loadJob null.
                loadJob = presenter.loadMore(loadSuceess, loadError)?.also { it.start() }
            }
        }
    }
}
