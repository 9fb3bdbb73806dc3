/*
 * RecyclerItem is one FastAdapter row of an outer list, and every layout, styling and click choice
 * for it is asked of the ContentRecyclerInterface by section. A banner row is inflated, held and
 * bound entirely by the interface. Any other row shows a styled header, a "more" button and an
 * inner RecyclerView that gets a new FastItemAdapter of ContentItem rows built from `list` on each
 * bind. When the section number fits inside parcelableList, binding restores the saved layout
 * manager state and adds a scroll listener that saves state again when scrolling stops. unbindView
 * removes that listener.
 */
package com.example.contentrecyclerview

import android.graphics.Color
import android.os.Parcelable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormefen.contentrecyclerview.R
import com.lormefen.contentrecyclerview.interfaces.ContentItemInterface
import com.lormefen.contentrecyclerview.interfaces.ContentRecyclerInterface
import com.lormefen.contentrecyclerview.view.AccessibleConstraintLayout
import com.lormefen.contentrecyclerview.view.ContentRecyclerView
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter.listeners.OnClickListener

class  RecyclerItem(
        private var list: List<*>,
        size: Int,
        private val section: Int,
        private val contentRecyclerInterface: ContentRecyclerInterface,
        private val contentItem: ContentItemInterface? = null
): AbstractItem<RecyclerItem, RecyclerView.ViewHolder>(){

    /**
     * Holds the listener added by the latest bind so unbindView can detach it. Each bind replaces
     * it.
     */
    private var onScrollListener: RecyclerView.OnScrollListener? = null
    // Saved layout manager state per section, restored when the row is bound again
    private var parcelableList: Array<Parcelable?> = arrayOfNulls(size)

    class RecyclerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val recyclerView: RecyclerView = itemView.findViewById(R.id.item_recycler_view)
        val titleHeaderTextView: TextView = itemView.findViewById(R.id.title_header_text_view)
        val moreButton: Button = itemView.findViewById(R.id.button)
    }

    /**
     * A banner uses its layout resource as its view type, so each banner layout gets its own type.
     * All list rows share one fixed id, so a recycled holder of that type is always a
     * RecyclerViewHolder.
     */
    override fun getType(): Int {
        return if(contentRecyclerInterface.layoutType(section) === ContentRecyclerView.LayoutType.BANNER){
            contentRecyclerInterface.getLayoutResBanner(section)
        }else R.id.fastadapter_item
    }

    override fun getLayoutRes(): Int {
        return if(contentRecyclerInterface.layoutType(section) === ContentRecyclerView.LayoutType.BANNER){
            contentRecyclerInterface.getLayoutResBanner(section)
        }else R.layout.content_recycler_view
    }

    override fun getViewHolder(v: View): RecyclerView.ViewHolder {
        return if(contentRecyclerInterface.layoutType(section) === ContentRecyclerView.LayoutType.BANNER){
            // `!!` throws if the interface returns no holder for a banner section.
            contentRecyclerInterface.bindBannerViewHolder(v, section)!!
        }else RecyclerViewHolder(v)
    }

    override fun bindView(holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        if(contentRecyclerInterface.layoutType(section) === ContentRecyclerView.LayoutType.BANNER){
            contentRecyclerInterface.bindBannerView(holder, list)
        }else{
            // The cast relies on getType and getViewHolder giving list rows a type and holder
            // separate from banners.
            val viewHolder  = holder as RecyclerViewHolder
            setupAdapter(viewHolder)
            viewHolder.titleHeaderTextView.text = contentRecyclerInterface.titleHeaderView(section)
            viewHolder.titleHeaderTextView.textSize = contentRecyclerInterface.titleHeaderSize(section) ?: 16f
            viewHolder.titleHeaderTextView.typeface = contentRecyclerInterface.titleHeaderFont(section)
            viewHolder.titleHeaderTextView.setTextColor(contentRecyclerInterface.titleHeaderColor(section) ?: Color.BLACK)
            // The default is INVISIBLE, so the hidden button still takes up its space in the
            // layout.
            viewHolder.moreButton.visibility = contentRecyclerInterface.showMoreButton(section) ?: View.INVISIBLE
            viewHolder.moreButton.text = contentRecyclerInterface.titleMoreButton(section) ?: ""
            viewHolder.moreButton.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                (view as? TextView)?.let {
                    if (hasFocus) {
                        // The title is read again on each focus change and underlined over its
                        // whole length. On focus loss the plain title is put back, so only the
                        // focused button shows an underline.
                        val content = SpannableString(contentRecyclerInterface.titleMoreButton(section) ?: "")
                        content.setSpan(UnderlineSpan(), 0, content.length, 0)
                        it.text = content
                    } else it.text = contentRecyclerInterface.titleMoreButton(section) ?: ""
                }
            }
            viewHolder.moreButton.setTextColor(contentRecyclerInterface.titleMoreButtonColor(section) ?: Color.BLACK)
            viewHolder.moreButton.textSize = contentRecyclerInterface.titleMoreButtonSize(section) ?: 12f
            viewHolder.moreButton.typeface = contentRecyclerInterface.titleMoreButtonFont(section) ?: viewHolder.moreButton.typeface
            viewHolder.moreButton.setOnClickListener {
                contentRecyclerInterface.moreButtonClickListener(section)
            }
            // section is used as an index into parcelableList. A section at or past its size gets
            // no restore and no saving, for example section 5 when size is 5.
            if(section < parcelableList.size){
                setupScrollView(viewHolder)
            }
            val recyclerView = viewHolder.recyclerView
            // When the row gains focus, scroll the list to the end matching the focus direction
            (viewHolder.itemView as? AccessibleConstraintLayout)?.onFocusChanged = { gainFocus, direction, _ ->
                if (gainFocus) {
                    if (direction == View.FOCUS_FORWARD || direction == View.FOCUS_RIGHT) {
                        recyclerView.smoothScrollToPosition(0)
                    }

                    if (direction == View.FOCUS_BACKWARD || direction == View.FOCUS_LEFT) {
                        // A null adapter skips the scroll. With 10 items the list scrolls to
                        // position 9.
                        recyclerView.adapter?.itemCount?.let { itemCount ->
                            recyclerView.smoothScrollToPosition(itemCount - 1)
                        }
                    }
                }
            }
        }
    }

    override fun unbindView(holder: RecyclerView.ViewHolder) {

        // Nothing is removed when no scroll listener was ever added.
        onScrollListener?.let {
            // The layout type is checked again so a banner holder is never cast to
            // RecyclerViewHolder.
            if(contentRecyclerInterface.layoutType(section) === ContentRecyclerView.LayoutType.RECYCLER_VIEW){
                val viewHolder  = holder as RecyclerViewHolder
                viewHolder.recyclerView.removeOnScrollListener(it)
            }
        }
        super.unbindView(holder)
    }

    private fun clickListener(adapter: FastItemAdapter<ContentItem>){
        adapter.withOnClickListener(object : OnClickListener<ContentItem> {
            override fun onClick(v: View?, adapter: IAdapter<ContentItem>, item: ContentItem, position: Int): Boolean {
                // Reports the section together with the position inside the inner list. Returning
                // true marks the click as handled.
                contentRecyclerInterface.clickListener(section, position)
                return true
            }
        })
    }

    private fun setupAdapter(viewHolder: RecyclerViewHolder){
        viewHolder.recyclerView.hasFixedSize()
        viewHolder.recyclerView.layoutManager = contentRecyclerInterface.layoutManager(section)
        val fastItemAdapter: FastItemAdapter<ContentItem> = FastItemAdapter()
        // A ContentItemInterface passed to the constructor takes precedence over the one the
        // interface gives per section.
        val contentItemInterface = contentItem ?: contentRecyclerInterface.contentItemInterface(section)
        // Each element of list is wrapped in a ContentItem. A new adapter on each bind means the
        // inner list always shows the current list.
        fastItemAdapter.set(list.map { ContentItem(it, section, contentItemInterface)})
        viewHolder.recyclerView.adapter = fastItemAdapter
        clickListener(fastItemAdapter)
    }

    private fun setupScrollView(viewHolder: RecyclerViewHolder){
        // The restore is only scheduled here. It runs on the next pre-draw, after the new adapter
        // and layout manager from setupAdapter are in place.
        if(parcelableList[section] != null){
            updateScrollPosition(viewHolder.recyclerView)
        }
        onScrollListener = object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    saveLastScrollPosition(viewHolder)
                }
            }
        }

        // A listener is added on every bind. unbindView removes only the one stored in
        // onScrollListener.
        viewHolder.recyclerView.addOnScrollListener(onScrollListener!!)

    }

    private fun updateScrollPosition(recyclerView: RecyclerView){
        if(parcelableList.size > section && parcelableList[section] != null){
            val vto: ViewTreeObserver? = recyclerView.viewTreeObserver
            vto?.addOnPreDrawListener(object  : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so the saved state is applied only once.
                    // Returning false cancels the current frame, so the list is drawn from the
                    // restored position.
                    recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                    recyclerView.layoutManager?.onRestoreInstanceState(parcelableList[section])
                    return false
                }
            })
        }
    }

    private fun saveLastScrollPosition(holder: RecyclerViewHolder){
        // Overwrites the state for this section each time scrolling becomes idle. The next bind of
        // the section then restores it.
        parcelableList[section] = holder.recyclerView.layoutManager?.onSaveInstanceState() as Parcelable
    }

}
