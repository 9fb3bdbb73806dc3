/*
 * Row for a null data entry, holding only the progress bar from its layout.
 */
package com.lormefen.agileplay.library.detail

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.lormefen.agileplay.library.R

class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val progress: ProgressBar = itemView.findViewById(R.id.progress_bar)
}
