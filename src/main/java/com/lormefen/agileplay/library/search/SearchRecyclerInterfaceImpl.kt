/*
 * Describes the search result grid to ContentRecyclerView. Each section is laid out as a plain
 * RecyclerView grid whose column count comes from resources, and its items are bound by a new
 * SearchContentItem tied to the search fragment.
 */
package com.lormefen.agileplay.library.search

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.R
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.lormefen.contentrecyclerview.interfaces.ContentRecyclerInterface
import com.lormefen.contentrecyclerview.items.RecyclerModel
import com.lormefen.contentrecyclerview.view.ContentRecyclerView

class SearchRecyclerInterfaceImpl(
    private val search: SearchFragment,
    itemList: List<RecyclerModel>
) : ContentRecyclerInterface {
    /**
     * SearchFragment builds this with an empty list, so the header title there is empty.
     */
    val itemList: List<RecyclerModel> = itemList


    override fun layoutManager(section: Int): RecyclerView.LayoutManager {
        return GridLayoutManager(
            search.context,
            search.resources.getInteger(R.integer.search_grid_columns)
        )
    }

    override fun layoutType(section: Int): ContentRecyclerView.LayoutType {
        return ContentRecyclerView.LayoutType.RECYCLER_VIEW
    }

    /**
     * Returns the section's title when the list has entries, and an index past its end throws.
     */
    override fun titleHeaderView(section: Int): String {
        return if (itemList.isNotEmpty()) {
            (itemList[section]).title
        } else {
            ""
        }
    }

    override fun contentItemInterface(section: Int): ContentItemInterface {
        return SearchContentItem(search)
    }

}
