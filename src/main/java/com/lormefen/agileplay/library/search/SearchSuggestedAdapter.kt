/*
 * Lists query strings, and tapping either the text or the arrow hands the string to the callback.
 * In SearchFragment that callback puts the string into the search field and submits it. The arrow
 * shows only when isSavedQuery is true, and the text is underlined while the row has focus. The
 * list is fixed, so new data needs a new adapter.
 */
package com.lormefen.agileplay.library.search

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.R

class SearchSuggestedAdapter(
    val suggestedList: List<String>,
    val isSavedQuery: Boolean,
    val clicklistener: (String) -> Unit
) : RecyclerView.Adapter<SearchSuggestedAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTextView: TextView = itemView.findViewById(R.id.text_view_suggested_search_item)
        val arrowImage: ImageView = itemView.findViewById(R.id.image_view_search_suggest)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_suggested, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return suggestedList.size
    }

    /**
     * Each listener reads the position captured at bind time. This holds because the fragment
     * replaces the adapter instead of changing its list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleTextView.text = suggestedList[position]
        if (isSavedQuery) {
            holder.arrowImage.visibility = View.VISIBLE
        } else {
            holder.arrowImage.visibility = View.GONE
        }
        holder.titleTextView.setOnClickListener {
            clicklistener(suggestedList[position])
        }
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            val textview = holder.titleTextView
            if (hasFocus) {
                val content = SpannableString(suggestedList[position])
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                textview.text = content
            } else {
                textview.text = suggestedList[position]
            }
        }
        holder.arrowImage.setOnClickListener{
            clicklistener(suggestedList[position])
        }
    }
}
