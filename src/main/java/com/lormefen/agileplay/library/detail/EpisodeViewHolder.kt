/*
 * Binds one episode row and switches it between the collapsed item_episode_layout and the expanded
 * item_episode_layout_expanded. Each switch clones the chosen layout resource into a ConstraintSet
 * and applies it to the row's root with an animated transition. isExpanded tracks the current
 * shape, and the adapter collapses every holder before binding, so a reused row starts collapsed.
 * The play button forwards to the BaseEventListener given through setEventListener.
 */
package com.lormefen.agileplay.library.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.extensions.show

/**
 * Responsible for binding data to views by implementation.
 */
class EpisodeViewHolder(
    private val view: View,
) : RecyclerView.ViewHolder(view), ContentDetailContract.Children {
    /**
     * Both sets are refilled from their layout resources on every expand or collapse; showProgress
     * also overwrites collapsedConstraint from the live layout.
     */
    private val expandedConstraint = ConstraintSet()
    private val collapsedConstraint = ConstraintSet()

    /**
     * The !! makes construction throw if the inflated layout lacks any of these five ids.
     */
    private val episodeNumber = view.findViewById<TextView>(R.id.episode_ordinal_number_text_view)!!
    private val episodeTitle = view.findViewById<TextView>(R.id.episode_title_text_view)!!
    private val episodeDuration = view.findViewById<TextView>(R.id.episode_duration_text_view)!!
    private val episodeDescription = view.findViewById<TextView>(R.id.episode_description_text_view)!!
    private val episodeProgress = view.findViewById<ProgressBar>(R.id.episode_progress)!!

    private val rootConstraint = view.findViewById<ConstraintLayout>(R.id.root_episode_constraint_layout)

    private val playButton = view.findViewById<ImageView>(R.id.episode_play_button)
    private var eventListener: DetailHeaderViewHolder.BaseEventListener? = null
    var isExpanded: Boolean = false

    init {
        // Tapping anywhere on the item toggles it. expandView and collapseView record the new
        // state, as the adapter and the fragment call them too.
        view.setOnClickListener {
            if (isExpanded) {
                collapseView()
            } else {
                expandView()
            }
        }

        playButton.setOnClickListener {
            eventListener?.onPlayButtonClick()
        }
    }

    /**
     * The expanded constraints are cloned from the resource on every call, so constraint changes
     * made at runtime are replaced. The title also drops its one-line limit and ellipsis.
     */
    fun expandView() {
        TransitionManager.beginDelayedTransition(rootConstraint)
        expandedConstraint.clone(view.context, R.layout.item_episode_layout_expanded)
        expandedConstraint.applyTo(rootConstraint)
        episodeTitle.maxLines = Integer.MAX_VALUE
        episodeTitle.ellipsize = null
        isExpanded = true
    }

    /**
     * Restores the title's one-line end ellipsis together with the collapsed constraints.
     */
    fun collapseView() {
        TransitionManager.beginDelayedTransition(rootConstraint)
        collapsedConstraint.clone(view.context, R.layout.item_episode_layout)
        collapsedConstraint.applyTo(rootConstraint)
        episodeTitle.maxLines = 1
        episodeTitle.ellipsize = TextUtils.TruncateAt.END
        isExpanded = false
    }

    /**
     * A null value clears the field, because TextView shows null text as empty.
     */
    override fun showDuration(duration: String?) {
        episodeDuration.text = duration
    }

    override fun showNumber(number: String?) {
        episodeNumber.text = number
    }

    override fun showTitle(title: String?) {
        episodeTitle.text = title
    }

    override fun showDescription(description: String?) {
        episodeDescription.text = description
    }

    override fun setEventListener(baseEventListener: DetailHeaderViewHolder.BaseEventListener) {
        this.eventListener = baseEventListener
    }

    override fun showProgress(progress: Int) {
        episodeProgress.progress = progress
        episodeProgress.show()
        collapsedConstraint.clone(rootConstraint)
    }
}
