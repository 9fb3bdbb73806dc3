/*
 * Per-section callbacks that a ContentRecyclerView host implements, each keyed by the section
 * index. Only titleHeaderView, layoutManager, contentItemInterface and layoutType must be
 * implemented. The styling, more-button, banner and click hooks have defaults that return null or
 * 0 or do nothing, so callers treat null as "not supplied".
 */
package com.lormefen.contentrecyclerview.interfaces

import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lormefen.contentrecyclerview.view.ContentRecyclerView

interface ContentRecyclerInterface {
    fun titleHeaderView(section: Int): String?
    fun layoutManager(section: Int): RecyclerView.LayoutManager
    fun contentItemInterface(section: Int): ContentItemInterface
    fun titleHeaderColor(section: Int): Int? {
        return null
    }

    fun titleHeaderBackground(section: Int): Int? {
        return null
    }

    fun titleHeaderSize(section: Int): Float? {
        return null
    }

    fun titleHeaderFont(section: Int) : Typeface? {
        return null
    }
    fun titleMoreButton(section: Int): String? {
        return null
    }

    fun titleMoreButtonSize(section: Int): Float? {
        return null
    }

    fun titleMoreButtonColor(section: Int): Int? {
        return null
    }

    fun titleMoreButtonFont(section: Int) : Typeface? {
        return null
    }

    /**
     * Returns an Int rather than a Boolean; null means the section gives no value.
     */
    fun showMoreButton(section: Int): Int? {
        return null
    }

    fun recyclerBackground(section: Int): Int? {
        return null
    }
    fun layoutType(section: Int): ContentRecyclerView.LayoutType

    /**
     * The default 0 is not a valid Android resource id, so banner sections need to override this.
     */
    fun getLayoutResBanner(section: Int) : Int {
        return 0
    }
    fun bindBannerView(viewHolder: RecyclerView.ViewHolder?, items: List<*>) {}
    /**
     * Pairs with bindBannerView, which receives the holder returned here; the default null means
     * no banner holder.
     */
    fun bindBannerViewHolder(viewItem: View, section: Int): RecyclerView.ViewHolder? {
        return null
    }
    fun moreButtonClickListener(section: Int) {}
    fun clickListener(section: Int, position: Int) {}

}
