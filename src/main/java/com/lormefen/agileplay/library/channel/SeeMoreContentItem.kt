/*
 * Binds one content card in the see-more list. The recycler library calls getLayoutRes to inflate
 * the card, bindViewHolder to wrap the inflated view, and bindView to fill it for each item.
 * bindView picks an image URL from the image type that the display options resolve, falling back
 * to the first image the content has. Each card is sized from dimension resources. A tap sends the
 * content pid, title, carousel name and list position back to the owning SeeMoreFragment.
 */
package com.lormefen.agileplay.library.channel

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.ContentImageType
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.extensions.loadImage
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface

/**
 * The fragment receives the click callbacks and supplies resources. carouselName is passed
 * unchanged into every click for analytics.
 */
class SeeMoreContentItem constructor(
        val fragment: SeeMoreFragment,
        val carouselName: String
) : ContentItemInterface {
    /**
     * Holds the card's views, looked up once per inflated view. bindView casts to this class, so
     * both methods must use it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.constraint_layout_see_more_content_item)
        val titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
        val subtitleTextView: TextView = itemView.findViewById(R.id.subtitle_text_view)
        val itemContentLayoutImageView: ImageView = itemView.findViewById(R.id.item_see_more_content_layout_imageView)
    }

    override fun getLayoutRes(): Int = R.layout.item_see_more_content_layout

    override fun bindViewHolder(
            view: View,
            section: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(view)
    }

    override fun bindView(
            holder: RecyclerView.ViewHolder?,
            item: Any,
            section: Int
    ) {
        // The holder must be the one made by bindViewHolder. A null holder or one of another type
        // throws here.
        val viewHolder = holder as ViewHolder

        // getDimension returns pixels as a float. toInt drops the fraction, so 180.7 px becomes
        // 180.
        val cardHeight = fragment.resources.getDimension(R.dimen.see_more_card_height).toInt()
        val cardWidth = fragment.resources.getDimension(R.dimen.see_more_card_width).toInt()
        // Every item in this list must be a Content, or the cast throws.
        val content = item as Content
        val title = content.title

        // First available image, used when the preferred image type is missing
        val contentImageUrl = (content as? VideoContent)?.run {
            // The chain is tried in this order: with landscapeCover null and landscapeArt set, the
            // landscapeArt URL wins. Content that is not a VideoContent yields null. Icon,
            // registrationBanner and paymentMethodImages are never part of this chain.
            landscapeCover?.url
                    ?: landscapeArt?.url
                    ?: videoFrame?.url
                    ?: background?.url
                    ?: banner?.url
                    ?: cover?.url
                    ?: portraitArt?.url
                    ?: logo?.url
        }

        val imageType = AgilePlayApplication.appInstance.displayOptions.resolveContentImageType(content)

        // Prefers the image matching the resolved type and otherwise uses the fallback URL. For
        // example, PORTRAIT_ART with portraitArt null but videoFrame set gives the videoFrame URL.
        // A null type prefers cover.
        val contentImageUrlToShow = when (imageType) {
            null -> (content as? VideoContent)?.cover?.url ?: contentImageUrl
            ContentImageType.LANDSCAPE_COVER -> (content as? VideoContent)?.landscapeCover?.url ?: contentImageUrl
            ContentImageType.LANDSCAPE_ART -> (content as? VideoContent)?.landscapeArt?.url ?: contentImageUrl
            ContentImageType.PORTRAIT_ART -> (content as? VideoContent)?.portraitArt?.url ?: contentImageUrl
            ContentImageType.COVER -> (content as? VideoContent)?.cover?.url ?: contentImageUrl
            ContentImageType.BANNER -> (content as? VideoContent)?.banner?.url ?: contentImageUrl
            ContentImageType.BACKGROUND -> (content as? VideoContent)?.background?.url ?: contentImageUrl
            ContentImageType.VIDEOFRAME -> (content as? VideoContent)?.videoFrame?.url ?: contentImageUrl
            ContentImageType.ICON -> (content as? VideoContent)?.icon?.url ?: contentImageUrl
            ContentImageType.LOGO -> (content as? VideoContent)?.logo?.url ?: contentImageUrl
            ContentImageType.REGISTRATION_BANNER -> (content as? VideoContent)?.registrationBanner?.url ?: contentImageUrl
            ContentImageType.PAYMENT_METHOD_IMAGES -> (content as? VideoContent)?.paymentMethodImages?.url ?: contentImageUrl
        }

        viewHolder.titleTextView.text = title
        // Forcing the item and image widths to the same dimension gives every card the same size,
        // whatever the image's own proportions.
        viewHolder.itemView.layoutParams.width = cardWidth
        viewHolder.itemContentLayoutImageView.layoutParams.width = cardWidth
        viewHolder.itemContentLayoutImageView.layoutParams.height = cardHeight
        // The clapper drawable is passed for all three drawable arguments, and "centerCrop" is the
        // scaling name. The URL may be null here.
        viewHolder.itemContentLayoutImageView.loadImage(
                contentImageUrlToShow,
                R.drawable.ic_film_clapper,
                R.drawable.ic_film_clapper,
                R.drawable.ic_film_clapper,
                "centerCrop"
        )
        // adapterPosition is read when the tap happens, not when the card is bound, so it reflects
        // moves made since binding.
        viewHolder.itemView.setOnClickListener {
            fragment.handleClickedContent(content.pid, content.title, carouselName, viewHolder.adapterPosition)
        }

        // The hover indicator is looked up inside the focused layout. INVISIBLE keeps its layout
        // space, so a change of focus does not shift the card.
        viewHolder.constraintLayout.setOnFocusChangeListener { v, hasFocus ->
            val backgroundHoverView = v.findViewById<ImageView>(R.id.hover_indicator)
            backgroundHoverView.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
        }
    }
}
