/*
 * Binds one card in a content recycler list for a content item. The card size and the title come
 * from the item's subtype, which is one of movie, live channel, episode or series. Card sizes are
 * dimension resources read through the fragment given at construction. The cover image is loaded
 * from the item's resolved URL when it is a VideoContent. A watch-progress bar is shown for movies
 * and episodes part-way through. Clicks go to the ActionClickListener with the fragment's class
 * name and the holder's current position.
 */
package com.lormefen.agileplay.library.channel

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.LiveChannel
import com.lormefen.agileplay.library.data.Movie
import com.lormefen.agileplay.library.data.Series
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.extensions.loadImage
import com.lormefen.agileplay.library.extensions.show
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.lormefen.agileplay.library.extensions.resolveContentImageUrl

class ChannelContentItem(val baseFragment: BaseFragment, val clicklistener: ActionClickListener) : ContentItemInterface {

    override fun getLayoutRes(): Int = R.layout.item_content_layout

    override fun bindViewHolder(view: View, section: Int): RecyclerView.ViewHolder = HorizontalViewHolder(view)

    override fun bindView(holder: RecyclerView.ViewHolder?, item: Any, section: Int) {
        // This cast throws if the holder was not made by bindViewHolder above.
        holder as HorizontalViewHolder
        // Holders are kept out of the recycle pool, so state set here, such as a shown progress
        // bar, is not carried over to another item.
        holder.setIsRecyclable(false)

        holder.constraintLayout.setOnFocusChangeListener { view, hasFocus ->
            view.findViewById<ImageView>(R.id.hover_indicator).visibility = if(hasFocus) View.VISIBLE else View.INVISIBLE
        }
    
        // Live channel sizes are the default for any Content subtype not matched below.
        var width = baseFragment.resources.getDimension(R.dimen.livechannel_card_width).toInt()
        var height = baseFragment.resources.getDimension(R.dimen.livechannel_card_height).toInt()
        var percentage: Int? = null
        // This cast throws if the item is not Content.
        var titleContent = (item as Content).title

        if (item is Movie) {
            width = baseFragment.resources.getDimension(R.dimen.movie_card_width).toInt()
            height = baseFragment.resources.getDimension(R.dimen.movie_card_height).toInt()
            percentage = item.percentage
        } else if (item is LiveChannel) {
            width  = baseFragment.resources.getDimension(R.dimen.livechannel_card_width).toInt()
            height = baseFragment.resources.getDimension(R.dimen.livechannel_card_height).toInt()
        } else if (item is Episode) {
            width  = baseFragment.resources.getDimension(R.dimen.episode_card_width).toInt()
            height = baseFragment.resources.getDimension(R.dimen.episode_card_height).toInt()
            percentage = item.percentage
            // An episode's card is titled with its series title, and falls back to its own title
            // when there is no series.
            titleContent = item.series?.title ?: item.title

            // Season/episode label, followed by the series title when there is one
            holder.subtitleTextView.text =
                    if (item.series?.title == null) "T${item.season?.seasonNumber}:E:${item.episodeNumber}"
                    else "T${item.season?.seasonNumber}:E:${item.episodeNumber} - ${item.series?.title}"

        } else if (item is Series) {
            // Series reuse the movie card size but set no percentage, so no progress bar is shown.
            width  = baseFragment.resources.getDimension(R.dimen.movie_card_width).toInt()
            height = baseFragment.resources.getDimension(R.dimen.movie_card_height).toInt()
        }

        holder.titleTextView.text = titleContent

        // Only the width is forced on the whole item, while the image gets both width and height.
        holder.itemView.layoutParams.apply {
            this.width = width
        }

        holder.itemContentLayoutImageView.layoutParams.apply {
            this.width = width
            this.height = height
        }

        holder.itemContentLayoutImageView.contentDescription = "${titleContent} ${baseFragment.resources.getString(R.string.cover)}"

        // Items that are not VideoContent pass a null URL, and the clapper drawable is given for
        // all three drawable arguments.
        holder.itemContentLayoutImageView.loadImage(
            ((item as? VideoContent)?.resolveContentImageUrl()),
            R.drawable.ic_film_clapper,
            R.drawable.ic_film_clapper,
            R.drawable.ic_film_clapper,
            "centerCrop"
        )

        holder.constraintLayout.setOnClickListener {
            // adapterPosition is read at click time, not at bind time, so it gives the position
            // the holder has when it is tapped.
            clicklistener.onContentClick(baseFragment::class.simpleName!!, item, holder.adapterPosition)
        }

        percentage?.let {
            // Only 1–99 shows the bar. For example, 45 shows it at 45, while 0 or 100 leave it as
            // it is.
            if (it > 0 && it < 100) {
                holder.progressBar.show()
                holder.progressBar.progress = it
            }
        }

    }
}
