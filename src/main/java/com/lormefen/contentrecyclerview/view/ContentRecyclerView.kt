/*
 * RecyclerView that shows one row per RecyclerModel by wrapping each in a RecyclerItem and handing
 * the list to a FastItemAdapter. startRecyclerView must run first, because it installs the
 * vertical LinearLayoutManager and the adapter and stores the interface. The other public methods
 * cast adapter and rely on that setup.
 */
package com.lormefen.contentrecyclerview.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormefen.contentrecyclerview.interfaces.ContentRecyclerInterface
import com.lormefen.contentrecyclerview.items.RecyclerModel
import com.example.contentrecyclerview.RecyclerItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

class ContentRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Returned per section by ContentRecyclerInterface.layoutType.
     */
    enum class LayoutType {
        DEFAULT,
        RECYCLER_VIEW,
        BANNER
    }

    /**
     * creatingRecyclerItems appends to this list, so it has to be emptied before a rebuild.
     */
    private var items = java.util.ArrayList<RecyclerItem>()
    /**
     * Throws if read before startRecyclerView assigns it.
     */
    private lateinit var contentRecyclerInterface: ContentRecyclerInterface

    fun startRecyclerView(
        recyclers: List<RecyclerModel>,
        contentRecyclerInterface: ContentRecyclerInterface
    ) {
        hasFixedSize()
        layoutManager = LinearLayoutManager(context)
        adapter = FastItemAdapter<RecyclerItem>()
        this.contentRecyclerInterface = contentRecyclerInterface
        // The interface must be stored before this call, because it is passed into every
        // RecyclerItem.
        creatingRecyclerItems(recyclers)
        (adapter as FastItemAdapter<RecyclerItem>).set(items)
    }

    fun updateItems(items: List<RecyclerModel>) {
        // Empties the list first, so the new models replace the old rows instead of following
        // them.
        removeAllItems()
        creatingRecyclerItems(items)
        (adapter as FastItemAdapter<RecyclerItem>).set(this.items)
    }

    /**
     * Removes only from the adapter; the items list is left as it was.
     */
    fun removeItem(position: Int) {
        (adapter as FastItemAdapter<RecyclerItem>).remove(position)
    }

    fun removeAllItems() {
        items = ArrayList()
        (adapter as FastItemAdapter<RecyclerItem>).clear()
    }

    /**
     * Each item gets the total count and its own index; for example, three models give (3,0),
     * (3,1) and (3,2). A model with null contents throws a NullPointerException.
     */
    private fun creatingRecyclerItems(recyclers: List<RecyclerModel>) {
        recyclers.forEachIndexed { index, recyclerModel ->
            items.add(
                RecyclerItem(
                    recyclerModel.contents!!,
                    recyclers.size,
                    index,
                    contentRecyclerInterface,
                    recyclerModel.contentItem
                )
            )
        }
    }
}
