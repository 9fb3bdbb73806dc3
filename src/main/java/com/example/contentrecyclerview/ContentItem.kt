package com.example.contentrecyclerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * One card of a row's inner list. The row's ContentItemInterface gives the layout (also used as the
 * view type), builds the holder and binds the item.
 */
class ContentItem(
        private val item: Any?,
        private val section: Int,
        private val contentItemInterface: ContentItemInterface
): AbstractItem<ContentItem, RecyclerView.ViewHolder>() {

    override fun getType(): Int = contentItemInterface.getLayoutRes()

    override fun getLayoutRes(): Int = contentItemInterface.getLayoutRes()

    override fun getViewHolder(v: View): RecyclerView.ViewHolder = contentItemInterface.bindViewHolder(v, section)

    override fun bindView(holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        // A null element of the row's list throws here.
        contentItemInterface.bindView(holder, item!!, section)
    }
}
