/*
 * Binds a list of SettingsItemModel to item_settings rows. Each row shows the title plus an arrow,
 * a switch or no control, chosen by hasButton. A tap on the arrow or the switch passes that row's
 * model to the clicklistener given by the caller.
 */
package com.sytenex.rtveplay.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sytenex.rtveplay.R

class SettingsAdapter(val itemList: List<SettingsItemModel>, val clicklistener: (SettingsItemModel) -> Unit) : RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_settings, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = itemList.size

    /**
     * Both controls are hidden first because RecyclerView reuses holders, and a row that once
     * showed a switch must not keep it. "arrow" shows the image and "switch" shows the switch.
     * Null or any other value leaves both hidden.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.headerTextView?.text = itemList[position].title
        holder.indicatorImageView?.visibility = View.GONE
        holder.settingsSwitch?.visibility = View.GONE
        when (itemList[position].hasButton) {
            "arrow" -> holder.indicatorImageView?.visibility = View.VISIBLE
            "switch" -> holder.settingsSwitch?.visibility = View.VISIBLE
        }
        // The listener keeps the position it was given at bind time. Listeners are set on both
        // controls even when one is hidden, but a GONE view gets no clicks, and the title text has
        // no listener.
        holder.indicatorImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clicklistener(itemList[position])
            }
        })
        holder.settingsSwitch?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clicklistener(itemList[position])
            }
        })
    }

    /**
     * The three views are found once per holder, when it is created, and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val headerTextView: TextView = itemView.findViewById(R.id.text_view_settings_item)
        val indicatorImageView: ImageView = itemView.findViewById(R.id.image_view_settings_item_indicator)
        val settingsSwitch: Switch = itemView.findViewById(R.id.switch_settings_item)
    }
}
