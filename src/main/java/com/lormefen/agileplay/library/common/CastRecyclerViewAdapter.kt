/*
 * Binds castList to item_cast_layout rows, one per Person, each showing the title and short
 * description in two text views. The nested ViewHolder looks both views up once when it is
 * created, so onBindViewHolder only assigns text.
 */
package com.lormefen.agileplay.library.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.data.Person

class CastRecyclerViewAdapter(val castList: List<Person>) : RecyclerView.Adapter<CastRecyclerViewAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Passing attachToRoot false lets RecyclerView attach the row itself while the parent's
        // layout params still apply.
        val view = inflater.inflate(R.layout.item_cast_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return castList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = castList[position]
        holder.title.text = item.title
        holder.subtitle.text = item.shortDescription
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.item_cast_title)
        val subtitle: TextView = itemView.findViewById(R.id.item_cast_subtitle)
    }
}
