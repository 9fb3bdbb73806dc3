/*
 * Binds a mutable list of settings items to RecyclerView rows, each showing a title and at most
 * one control, chosen by the item's hasButton value. Tapping the visible arrow or switch passes
 * that row's item to the supplied callback. The adapter reads itemList directly, so callers who
 * change the list must notify the adapter.
 */
package com.lormefen.agileplay.library.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.R

class SettingsAdapter(
    val itemList: MutableList<SettingsItemModel>,
    val clicklistener: (SettingsItemModel) -> Unit
) : RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_settings, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Row count follows the list's current size, so an empty list shows no rows.
        return itemList.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.headerTextView.text = itemList[position].title

        // Only "arrow" and "switch" make a control visible; any other value, including null,
        // shows none.
        holder.indicatorImageView.visibility = View.GONE
        // Both controls are hidden first because a recycled holder may still show the control of
        // an earlier row.
        holder.settingsSwitch.visibility = View.GONE
        when (itemList[position].hasButton) {
            "arrow" -> holder.indicatorImageView.visibility = View.VISIBLE
            "switch" -> holder.settingsSwitch.visibility = View.VISIBLE
        }

        // Listeners are set again on every bind, replacing those of the row this view showed
        // before. A hidden control also gets one but cannot be tapped while GONE.
        holder.indicatorImageView.setOnClickListener {
            clicklistener.invoke(itemList[position])
        }

        holder.settingsSwitch.setOnClickListener {
            clicklistener.invoke(itemList[position])
        }

    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerTextView: TextView = itemView.findViewById(R.id.text_view_settings_item)
        val indicatorImageView: ImageView =
            itemView.findViewById(R.id.image_view_settings_item_indicator)
        val settingsSwitch: Switch = itemView.findViewById(R.id.switch_settings_item)
    }
}
