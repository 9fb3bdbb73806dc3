/*
 * Configures a content recycler for a "see more" grid screen, reading the grid column count,
 * header text size and header color from the hosting fragment's resources. Each section's header
 * text comes from the itemList entry at the same index. The item renderer depends only on
 * carouselName, not on the section: a vertical item, a continue-watching item or a generic
 * see-more item. For vertical items, a click logs an analytics tap event and then passes the
 * content's pid to onItemClickListener.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.impl

import android.util.TypedValue

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.channel.ActionClickListener
import com.lormefen.agileplay.library.channel.ContinueWatchingItem
import com.lormefen.agileplay.library.channel.SeeMoreContentItem
import com.lormefen.agileplay.library.channel.SeeMoreFragment
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.utils.Analytics
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.lormefen.contentrecyclerview.interfaces.ContentRecyclerInterface
import com.lormefen.contentrecyclerview.items.RecyclerModel
import com.lormefen.contentrecyclerview.view.ContentRecyclerView
import com.sytenex.rtveplay.R
import com.sytenex.rtveplay.channel.ChannelVerticalContentItem

class SeriesSeeMoreRecyclerInterfaceImpl(
    private val seemore: SeeMoreFragment,
    itemList: List<RecyclerModel>,
    val carouselName: String,
    val onItemClickListener: (String) -> Unit
) : ContentRecyclerInterface {

    val itemList: List<RecyclerModel> = itemList

    override fun layoutManager(section: Int): RecyclerView.LayoutManager {
        return GridLayoutManager(
            seemore.context,
            seemore.resources.getInteger(R.integer.see_more_grid_columns)
        )
    }

    override fun layoutType(section: Int): ContentRecyclerView.LayoutType {
        return ContentRecyclerView.LayoutType.RECYCLER_VIEW
    }

    override fun titleHeaderView(section: Int): String? {
        // The section must be a valid index into itemList. The title is upper-cased with the
        // device's default locale.
        return itemList[section].title.toUpperCase()
    }

    override fun titleHeaderSize(section: Int): Float? {
        val value = TypedValue()
        // Passing true resolves resource references, so a dimen that points at another resource
        // yields the final value rather than the reference.
        seemore.resources.getValue(R.dimen.channel_header_title_size, value, true)
        return value.float
    }

    override fun titleHeaderColor(section: Int): Int? {
        // This returns null while the fragment has no context, for example when it is detached, so
        // the header falls back to whatever the recycler uses for a null color.
        return seemore.context?.let { ContextCompat.getColor(it, R.color.title_header_color) }
    }

    override fun contentItemInterface(section: Int): ContentItemInterface {
        return contentItemType()
    }

    fun contentItemType(): ContentItemInterface {
        // The order of the branches matters. A carousel named "SERIES" always gets the vertical
        // item, even if the continue-watching name were the same string. Any other name that is
        // not the continue-watching name falls through to SeeMoreContentItem.
        return when {
            isVertical() -> ChannelVerticalContentItem(
                seemore,
                object : ActionClickListener {
                    override fun onContentClick(screenName: String,
                                                selectedItem: Content,
                                                position: Int) {
                        Analytics.tapEvent(screenName,
                            carouselName,
                            position,
                            selectedItem.title!!
                        )
                        onItemClickListener(selectedItem.pid)
                    }
                })

            carouselName == seemore.getString(R.string.keep_watching_carrousel_name) -> ContinueWatchingItem(
                seemore
            )
            else -> SeeMoreContentItem(seemore, carouselName)
        }
    }

    /**
     * The comparison is exact and case-sensitive, so "Series" does not count as vertical.
     */
    fun isVertical(): Boolean =
        carouselName == VERTICAL_CAROUSEL_NAME
}

val VERTICAL_CAROUSEL_NAME = "SERIES"
