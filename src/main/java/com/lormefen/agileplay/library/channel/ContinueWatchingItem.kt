/*
 * Binds one "continue watching" card in a RecyclerView and turns clicks on it into playback or a
 * detail screen. Binding sets the title, a series subtitle, a progress bar from the stored
 * percentage, a fixed card size and the cover image. Clicking the image works out what to play:
 * for a series it reloads the series by pid, picks the last watched episode or else the first
 * episode of the first season, authorizes playback and hands the result to the fragment. Clicking
 * the title works out the target the same way but opens its detail screen. Both clicks run through
 * handleClick, which cancels the previous job first.
 */
package com.lormefen.agileplay.library.channel

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.handleIO
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.MediaContent
import com.lormefen.agileplay.library.data.Series
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.extensions.loadImage
import com.lormefen.agileplay.library.player.GenericPlayback
import com.lormefen.agileplay.library.player.SeriesPlayback
import com.lormefen.agileplay.library.series.SeasonsPresenter
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException
import com.lormefen.agileplay.library.extensions.resolveContentImageUrl

class ContinueWatchingItem(private val baseFragment: BaseFragment) : ContentItemInterface {

    override fun getLayoutRes(): Int = R.layout.item_continue_watching_layout
    /**
     * The running click job, shared by every card this instance binds, so a new click on any card
     * replaces the one before it.
     */
    var playJob : Job? = null

    private fun handleClick(block : suspend CoroutineScope.() -> Unit) {
        // Cancelling first stops an earlier click from still starting playback or opening a screen
        // after a newer click.
        playJob?.cancel()
        playJob = handleIO(baseFragment) {
            try {
                block()
            } catch (e: Exception) {
                // Cancellation happens when a newer click replaces the job, so it is not shown as
                // a connection error.
                if (e !is CancellationException) {
                    baseFragment.context?.let { context ->
                        Toast.makeText(
                            context,
                            baseFragment.resources.getString(R.string.connection_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    override fun bindView(viewHolder: RecyclerView.ViewHolder?, item: Any, position: Int) {

        val holder = viewHolder as HorizontalViewHolder
        // Each bind sets new listeners and visibility, so this holder is kept out of the reuse
        // pool.
        holder.setIsRecyclable(false)

        // The hover indicator is shown only while the cover image has focus.
        holder.itemContentLayoutImageView.setOnFocusChangeListener{ _, hasFocus ->

            holder.constraintLayout.findViewById<ImageView>(R.id.hover_indicator).visibility = when (hasFocus) {
                true -> View.VISIBLE
                false -> View.INVISIBLE
            }
        }

        // A non-Content item throws ClassCastException here, while content stays null for any item
        // that is not VideoContent.
        val channelContent = item as Content
        val content: VideoContent? = item as? VideoContent

        val channelTitle = channelContent.title
        val cardHeight = baseFragment.resources.getDimension(R.dimen.movie_card_height).toInt()
        val cardWidth = baseFragment.resources.getDimension(R.dimen.movie_card_width).toInt()

        holder.titleTextView.text = channelTitle

        val isSeries = channelContent is Series
        (channelContent as? Series)?.let {
            it.shortDescription?.let { subtitle ->
                holder.subtitleTextView.text = subtitle
            }
        }
        // Only Series and MediaContent items show the progress bar, and a null percentage is shown
        // as 0.
        if (isSeries) {
            val series = channelContent as Series
            Log.d("PERCENTAGE", (series.percentage ?: 0).toString())
            Log.d("PERCENTAGE", channelContent.title.toString())
            holder.progressBar.progress = series.percentage ?: 0
            holder.progressBar.visibility = View.VISIBLE
        } else if (channelContent is MediaContent){
            Log.d("PERCENTAGE", (channelContent.percentage ?: 0).toString())
            Log.d("PERCENTAGE", channelContent.title.toString())
            holder.progressBar.progress = channelContent.percentage ?: 0
            holder.progressBar.visibility = View.VISIBLE
        }

        // The card and its image both take their size from dimension resources, not from the
        // layout.
        holder.itemView.layoutParams.width = cardWidth
        holder.itemContentLayoutImageView.layoutParams.width = cardWidth
        holder.itemContentLayoutImageView.layoutParams.height = cardHeight
        holder.itemContentLayoutImageView.contentDescription =
            channelTitle + " " + baseFragment.resources.getString(R.string.cover)


        holder.itemContentLayoutImageView.loadImage(
            content?.resolveContentImageUrl(),
            R.drawable.ic_film_clapper,
            R.drawable.ic_film_clapper, R.drawable.ic_film_clapper,
            "centerCrop"
        )

        holder.itemContentLayoutImageView.setOnClickListener {
            handleClick {
                val shouldPlayFirst = channelContent !is Series
                // A series is fetched again by pid so its seasons and episodes can be searched,
                // while any other content is used as it is.
                val series = if (shouldPlayFirst) channelContent else SeasonsPresenter.getSeriesByPid(channelContent.pid)
                // last watched episode, otherwise the first episode of the first season
                val targetContent = if (series is Series) {
                    val lastWatchedPid = AgilePlayApplication.appInstance.myContentManager.getLastSeriesEpisodeWatched(
                        channelContent.pid
                    ).await()
                    // Example: with seasons S1 [e1, e2] and S2 [] and a last watched pid equal to
                    // e2's, e2 is chosen. If no episode matches, e1 is chosen. If the first season
                    // has no episodes, the result is null.
                    series.seasons?.filter { it.episodes?.isEmpty() == false }?.flatMap { it.episodes }?.find { it.pid == lastWatchedPid } ?: series.seasons?.getOrNull(0)?.episodes?.getOrNull(0)
                } else series
                // When there is nothing to play, the job ends with no message.
                if (targetContent == null) return@handleClick
                // If authorization returns null, playback is not started and no toast is shown.
                val media = AgilePlayApplication.appInstance.playbackManager.authorizePlayback(targetContent.pid).await() ?: return@handleClick
                val playback =
                    if (series is Series && targetContent is Episode)
                        SeriesPlayback(series, targetContent, media)
                    else
                        GenericPlayback(targetContent, media)
                baseFragment.playContentMedia(playback)
            }
        }


        holder.titleLayout.setOnClickListener {
            handleClick {
                val shouldPlayFirst = channelContent !is Series
                val series = if (shouldPlayFirst) channelContent else SeasonsPresenter.getSeriesByPid(channelContent.pid)
                // last watched episode, otherwise the first episode of the first season
                val targetContent = if (series is Series) {
                    val lastWatchedPid = AgilePlayApplication.appInstance.myContentManager.getLastSeriesEpisodeWatched(
                        channelContent.pid
                    ).await()
                    series.seasons?.filter { it.episodes?.isEmpty() == false }?.flatMap { it.episodes }?.find { it.pid == lastWatchedPid } ?: series.seasons?.getOrNull(0)?.episodes?.getOrNull(0)
                } else series
                // The loading indicator is hidden before the detail screen opens, even when no
                // target was found.
                baseFragment.hideLoading()
                if (targetContent != null) {
                    (baseFragment.activity as? BaseActivity)?.openContentDetail(targetContent)
                }
            }
        }
    }

    /**
     * bindView casts the holder to HorizontalViewHolder, so this must return that type.
     */
    override fun bindViewHolder(view: View, position: Int): RecyclerView.ViewHolder {
        return HorizontalViewHolder(view)
    }

}
