/*
 * Declares the views a channel item holder must expose. Subclasses supply the actual views and
 * decide how updateProgress shows a percentage.
 */
package com.lormefen.agileplay.library.channel

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val constraintLayout: ConstraintLayout
    abstract val itemContentLayoutImageView: ImageView
    abstract val titleLayout: ConstraintLayout
    abstract val titleTextView: TextView
    abstract val subtitleTextView: TextView
    /**
     * Nullable because a layout may have no progress bar.
     */
    abstract val progressBar: ProgressBar?

    abstract fun updateProgress(percentage: Int)

}
