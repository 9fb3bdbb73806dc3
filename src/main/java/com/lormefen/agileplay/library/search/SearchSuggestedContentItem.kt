/*
 * Defines a suggestion row on the item_search_suggested layout, where bindViewHolder wraps the row
 * in a ViewHolder that finds the same title view SearchSuggestedAdapter uses. SearchFragment's
 * suggestion list is driven by SearchSuggestedAdapter instead.
 */
package com.lormefen.agileplay.library.search

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.R
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface

class SearchSuggestedContentItem(val searchFragment: SearchFragment) : ContentItemInterface {

    override fun bindView(holder: RecyclerView.ViewHolder?, item: Any, section: Int) {
        TODO("not implemented")
    }

    override fun bindViewHolder(view: View, section: Int): RecyclerView.ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_search_suggested
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView 

        init {
            titleTextView = itemView.findViewById<TextView>(R.id.text_view_suggested_search_item)
        }

    }
}
