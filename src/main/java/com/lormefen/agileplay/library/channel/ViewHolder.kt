package com.lormefen.agileplay.library.channel

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Each item layout must supply all of these views. The progress bar may be null when a layout has
 * none.
 */
abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun getConstraintLayout() : ConstraintLayout
    abstract fun getItemContentLayoutImageView():ImageView
    abstract fun getTitleLayout() : ConstraintLayout
    abstract fun getTitleTextView() : TextView
    abstract fun getSubtitleTextView() : TextView
    abstract fun getProgressBar(): ProgressBar?

    abstract fun updateProgress(percentage: Int)

}
