/*
 * Looks up each card view by id once, when the holder is built, and keeps it in the view
 * properties that ViewHolder declares, so shared binding code can reach them without repeated
 * lookups. updateProgress is the only behaviour added here.
 */
package com.lormefen.agileplay.library.channel

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.extensions.show

class HorizontalViewHolder(itemView: View) : ViewHolder(itemView) {

    override val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.constraint_layout_content_item)
    override val titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
    override val subtitleTextView: TextView = itemView.findViewById(R.id.subtitle_text_view)
    override val itemContentLayoutImageView: ImageView = itemView.findViewById(R.id.item_content_layout_imageView)
    override val progressBar: ProgressBar = itemView.findViewById(R.id.item_content_progress)
    override val titleLayout: ConstraintLayout = itemView.findViewById(R.id.title_layout)

    /**
     * Shows the bar on every call, so a bar hidden by the layout or by earlier binding appears on
     * the first update. The percentage is stored as given, and ProgressBar keeps it within the
     * bar's own minimum and maximum.
     */
    override fun updateProgress(percentage: Int) {
        progressBar.show()
        progressBar.progress = percentage
    }
}
