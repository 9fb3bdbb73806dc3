/*
 * Binds one search result card with the content's title, an image picked from a video's covers
 * and, for episodes, the series title plus a formatted subtitle. It then sizes the card from
 * dimension resources and opens the content detail on click. SearchRecyclerInterfaceImpl supplies
 * this item for every section, and the fragment passed in provides resources, strings and the host
 * activity.
 */
package com.lormefen.agileplay.library.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.extensions.loadImage
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface

class SearchContentItem(private val searchFragment: BaseFragment) : ContentItemInterface {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
        val subtitleTextView: TextView = itemView.findViewById(R.id.subtitle_text_view)
        val itemContentLayoutImageView: ImageView =
            itemView.findViewById(R.id.item_content_layout_imageView)
    }

    override fun getLayoutRes(): Int = R.layout.item_content_layout

    override fun bindViewHolder(view: View, section: Int): RecyclerView.ViewHolder {
        return ViewHolder(view)
    }

    /**
     * Both casts throw ClassCastException if the holder did not come from bindViewHolder or the
     * item is not a Content.
     */
    override fun bindView(holder: RecyclerView.ViewHolder?, item: Any, section: Int) {
        holder as ViewHolder
        val content = item as Content
        var imagePath: String? = null
        var titleString: String? = content.title
        // getDimension returns pixels as a float and toInt truncates it, so 180.7 becomes 180.
        val itemViewWidth = searchFragment.resources.getDimension(R.dimen.movie_card_width).toInt()
        val itemImageParamsHeight =
            searchFragment.resources.getDimension(R.dimen.movie_card_height).toInt()

        (content as? VideoContent)?.let {
            // The first non-null URL wins, in this order: landscape cover, video frame, logo,
            // banner, cover. Items that are not VideoContent keep a null path.
            imagePath = it.landscapeCover?.url ?: it.videoFrame?.url ?: it.logo?.url
            ?: it.banner?.url ?: it.cover?.url
        }


        // Only episodes have a subtitle.
        holder.subtitleTextView.text = null
        (content as? Episode)?.let {
            // For episodes the heading becomes the series title, which is null when there is no
            // series. The episode's own title goes into the subtitle pattern after the season and
            // episode numbers.
            titleString = it.series?.title
            holder.subtitleTextView.text = searchFragment.getString(R.string.carousel_episode_subtitle_pattern).run {
                String.format(
                    this,it.season?.seasonNumber, it.episodeNumber,it.title)
            }
        }


        holder.titleTextView.text = titleString

        holder.itemView.layoutParams.width = itemViewWidth
        holder.itemContentLayoutImageView.layoutParams.width = itemViewWidth
        holder.itemContentLayoutImageView.layoutParams.height = itemImageParamsHeight

        loadImage(
            holder.itemContentLayoutImageView,
            imagePath,
            defaultImage = R.drawable.ic_film_clapper,
            galleryImage = R.drawable.ic_film_clapper,
            overViewImage = R.drawable.ic_film_clapper,
            placeHolderImageScale = "centerCrop"
        )

        // A click does nothing when the fragment has no activity or the activity is not a
        // BaseActivity.
        holder.itemView.setOnClickListener {
            (searchFragment.activity as? BaseActivity)?.openContentDetail(content)
        }
    }
}
