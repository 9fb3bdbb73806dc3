/*
 * Binds one content item into the vertical card layout. The ViewHolder looks up the card's three
 * views once, and bindView fills in the title, the accessibility text and the image, then sends
 * clicks to the action listener together with the hosting fragment's class name.
 */
package com.sytenex.rtveplay.channel

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.channel.ActionClickListener
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.extensions.loadImage
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.sytenex.rtveplay.R

/**
 * Vertical (portrait) card of the series carousels and of the "SERIES" see-more grid.
 */
class ChannelVerticalContentItem(val baseFragment: BaseFragment, val clicklistener: ActionClickListener) : ContentItemInterface {

    /**
     * Looks up the views once for each inflated card; the ids must exist in
     * item_vertical_content_layout or construction fails on the non-null fields.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.constraint_layout_vertical_content_item)
        val titleTextView: TextView = itemView.findViewById(R.id.vertical_title_text_view)
        val itemContentLayoutImageView: ImageView = itemView.findViewById(R.id.item_vertical_content_layout_imageView)
    }

    override fun getLayoutRes(): Int = R.layout.item_vertical_content_layout

    override fun bindViewHolder(view: View, section: Int): RecyclerView.ViewHolder = ViewHolder(view)

    override fun bindView(holder: RecyclerView.ViewHolder?, item: Any, section: Int) {
        // The casts assume the adapter pairs this item with its own ViewHolder and a Content;
        // anything else throws ClassCastException.
        holder as ViewHolder
        val content = item as Content

        holder.titleTextView.text = content.title
        holder.itemContentLayoutImageView.contentDescription = content.title

        // Portrait images first; any other image the content has is better than none.
        val imageUrl = (content as? VideoContent)?.run {
            // A content that is not a VideoContent, or that has none of these images, yields a
            // null url for loadImage.
            portraitArt?.url ?: cover?.url ?: landscapeCover?.url ?: landscapeArt?.url
                ?: videoFrame?.url ?: background?.url ?: banner?.url ?: logo?.url
        }
        holder.itemContentLayoutImageView.loadImage(
            imageUrl,
            R.drawable.ic_film_clapper,
            R.drawable.ic_film_clapper,
            R.drawable.ic_film_clapper,
            "centerCrop"
        )

        holder.constraintLayout.setOnClickListener {
            // The position is read when the click happens, not at bind time, so it follows later
            // moves in the adapter; it can be RecyclerView.NO_POSITION if the holder has been
            // unbound.
            clicklistener.onContentClick(baseFragment::class.simpleName!!, content, holder.adapterPosition)
        }
    }
}
