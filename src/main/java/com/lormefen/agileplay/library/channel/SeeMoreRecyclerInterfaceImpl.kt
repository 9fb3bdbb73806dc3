/*
 * Tells the content recycler how to lay out a "see more" screen. Each section is shown as a
 * RecyclerView in a grid whose column count comes from an integer resource. Items are bound by a
 * SeeMoreContentItem built from the fragment and carousel name. Each header takes its text from
 * the matching model in itemList and its size and color from resources. Every method receives a
 * section index, but only titleHeaderView uses it.
 */
package com.lormefen.agileplay.library.channel

import android.util.TypedValue

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.R
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.lormefen.contentrecyclerview.interfaces.ContentRecyclerInterface
import com.lormefen.contentrecyclerview.items.RecyclerModel
import com.lormefen.contentrecyclerview.view.ContentRecyclerView

class SeeMoreRecyclerInterfaceImpl(private val seemore: SeeMoreFragment, val itemList: List<RecyclerModel>, val carouselName: String) : ContentRecyclerInterface {

    override fun layoutType(section: Int) : ContentRecyclerView.LayoutType {
        return ContentRecyclerView.LayoutType.RECYCLER_VIEW
    }


    override fun layoutManager(section: Int): RecyclerView.LayoutManager {
        // A new GridLayoutManager is built on every call, with the column count read from the
        // see_more_grid_columns resource each time.
        return GridLayoutManager(seemore.context, seemore.resources.getInteger(R.integer.see_more_grid_columns))
    }

    override fun contentItemInterface(section: Int): ContentItemInterface {
        return SeeMoreContentItem(seemore, carouselName)
    }


    override fun titleHeaderView(section: Int): String {
        // The section is used as an index into itemList, so it must be below itemList.size. The
        // header is that model's title in upper case.
        return itemList[section].title.toUpperCase()
    }

    override fun titleHeaderSize(section: Int): Float {
        // getValue fills the TypedValue with the resource's stored data, and the raw float is
        // returned without converting it through display metrics.
        val outValue = TypedValue()
        seemore.resources.getValue(R.dimen.channel_header_title_size, outValue, true)
        return outValue.float
    }

    override fun titleHeaderColor(section: Int): Int ?{
        // When seemore has no context the color is null; otherwise the color resource is resolved
        // against that context.
        return seemore.context?.let {
            ContextCompat.getColor(it,
                R.color.title_header_color
            )
        }
    }

}
