package com.lormefen.contentrecyclerview.interfaces

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * How one kind of card is drawn inside a row: its layout, the view holder built on that layout and
 * the binding of one item. section is the row the card belongs to.
 */
interface ContentItemInterface {
    fun getLayoutRes(): Int
    fun bindViewHolder(view: View, section: Int): RecyclerView.ViewHolder
    fun bindView(holder: RecyclerView.ViewHolder?, item: Any, section: Int)
}
