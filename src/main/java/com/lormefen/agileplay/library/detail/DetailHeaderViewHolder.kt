/*
 * Fills a title's detail header (title, description, cast lines, tags, background image and the
 * play, my-list and rating buttons) through the ContentDetailContract.Header methods that the
 * presenter calls. Button clicks go to the HeaderEventListener stored by setEventListener, and the
 * back button runs the callback from setBackEventListener; until a listener is set, those clicks
 * do nothing. Rating choices open by swapping the root ConstraintLayout to constraints cloned from
 * the expanded header layout and close by restoring the constraints saved just before, both with
 * animated transitions. Focus listeners underline the label of the focused control, and the
 * description can be toggled between a short and full length.
 */
package com.lormefen.agileplay.library.detail

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.GlideApp
import com.lormefen.agileplay.library.common.RatingState
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Line limit the description returns to when the see-more label collapses it; the first limit
 * shown comes from the layout.
 */
private const val MAX_DESCRIPTION_LINE = 3

class DetailHeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view), ContentDetailContract.Header {
    private val titleTextView: TextView = view.findViewById(R.id.content_detail_title)
    internal val descriptionTextView: TextView = view.findViewById(R.id.content_detail_description)
    private val castTitleTextView: TextView = view.findViewById(R.id.content_detail_cast_title)
    private val actorLineTextView: TextView = view.findViewById(R.id.content_detail_actor_line)
    private val directorLineTextView: TextView = view.findViewById(R.id.content_detail_director_line)
    private val addToListImageView: ImageView = view.findViewById(R.id.content_detail_add_to_list_button)
    private val playActionImageView: ImageView = view.findViewById(R.id.content_detail_play_button)
    private val evaluateActionImageView: ImageView = view.findViewById(R.id.content_detail_evaluate_button)
    private val closeEvaluateBalloonsImageView: ImageView = view.findViewById(R.id.content_detail_collapse_button)
    private val addToListLabelTextView: TextView = view.findViewById(R.id.content_detail_add_to_list_label)
    private val evaluateLabelTextView: TextView = view.findViewById(R.id.content_detail_evaluate_label)
    private val likeLabelTextView: TextView = view.findViewById(R.id.content_detail_like_label)
    private val likeActionImageView: ImageView = view.findViewById(R.id.content_detail_evaluate_like_button)
    private val dislikeLabelTextView: TextView = view.findViewById(R.id.content_detail_dislike_label)
    private val dislikeActionImageView: ImageView = view.findViewById(R.id.content_detail_evaluate_dislike_button)
    private val rootContainer: ConstraintLayout = view.findViewById(R.id.content_detail_root_container)
    private val contentTagContainer: LinearLayout = view.findViewById(R.id.content_detail_tags_container)
    private val contentBackgroundImageView: ImageView = view.findViewById(R.id.content_detail_background)
    internal val seeMoreLabelTextView: TextView = view.findViewById(R.id.content_detail_see_more_description)
    private val collapseLabelTextView: TextView = view.findViewById(R.id.content_detail_collapse_label)
    private val descriptionContainer: LinearLayout = view.findViewById(R.id.content_detail_description_container)
    private val actionButtonFade: ConstraintLayout = view.findViewById(R.id.faded_like_layout)
    /**
     * Wraps both cast lines and is shown while either line is visible.
     */
    private var castContainer: LinearLayout = view.findViewById(R.id.cast_layout)

    private var backButtonImageView: ImageView = view.findViewById(R.id.content_detail_back_button)

    /**
     * Holds no constraints until the first expandLikeButton fills it from the live root layout;
     * collapseLikeButton applies whatever it holds.
     */
    private val collapsedConstraint = ConstraintSet()
    /**
     * Filled once in init from the expanded header layout resource, so every expand applies the
     * same constraints.
     */
    private val expandedConstraint = ConstraintSet()
    private var baseEventListener: HeaderEventListener? = null

    private val ratingActions = mutableListOf(
        evaluateActionImageView to evaluateLabelTextView,
        likeActionImageView to likeLabelTextView,
        dislikeActionImageView to dislikeLabelTextView
    )

    /**
     * True while the description shows all lines; the see-more click flips it and the focus
     * listener reads it to choose between the see more and see less text.
     */
    private var descriptionExpanded = false

    init {
        expandedConstraint.clone(view.context, R.layout.item_content_detail_header_expanded)
        evaluateActionImageView.setOnClickListener {
            expandLikeButton()
        }
        evaluateActionImageView.contentDescription = view.resources.getString(R.string.evaluate)

        closeEvaluateBalloonsImageView.setOnClickListener {
            collapseLikeButton()
        }

        playActionImageView.setOnClickListener {
            baseEventListener?.onPlayButtonClick()
        }

        likeActionImageView.setOnClickListener {
            baseEventListener?.onLikeButtonClick()
            dislikeActionImageView.requestFocus()

        }
        dislikeActionImageView.setOnClickListener {
            baseEventListener?.onDislikeButtonClick()
        }

        addToListImageView.setOnClickListener {
            baseEventListener?.onAddToListButtonClick()
        }

        likeActionImageView.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) collapseLikeButton()
        }

        // A tap anywhere on the header's root closes the rating choices.
        rootContainer.setOnClickListener {
            collapseLikeButton()
        }

        setAccessibilityAttributes()

        // Gives the background image the initial focus instead of the first button.
        contentBackgroundImageView.requestFocus()
    }

    /**
     * Null or empty actors skip the block, so the line keeps whatever visibility it already had.
     * Otherwise only the prefix is bolded: a 5-character prefix becomes characters 0 to 4 in bold,
     * followed by a space and the names.
     */
    override fun showActors(actors: String?) {
        actorLineTextView.takeIf { actors.isNullOrEmpty().not() }?.apply {
            visibility = View.VISIBLE
            val prefix = view.resources.getString(R.string.actorLinePrefix)
            text = SpannableString("$prefix $actors").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        updateCastContainerVisibility()
    }

    /**
     * Shows the cast block only while the actor or the director line is visible, and is rerun
     * after each of them changes.
     */
    private fun updateCastContainerVisibility() {
        castContainer.visibility = if (actorLineTextView.visibility == View.VISIBLE || directorLineTextView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    override fun showDirectors(directors: String?) {
        directorLineTextView.takeIf { directors.isNullOrEmpty().not() }?.apply {
            visibility = View.VISIBLE

            val prefix = view.resources.getString(R.string.directorLinePrefix)

            text = SpannableString("$prefix $directors").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        updateCastContainerVisibility()
    }

    /**
     * Glide caches both the source and the transformed image on disk, crops the image to fill the
     * view, and shows the film clapper drawable when the load fails.
     */
    override fun showImage(url: String?) {
        GlideApp
            .with(view.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.ic_film_clapper)
            .centerCrop()
            .into(contentBackgroundImageView)
    }

    override fun changePlayButtonVisibility(visible: Boolean) {
        playActionImageView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * All three buttons are reset first, so only the new state's highlights remain. NOT_SET keeps
     * the defaults; LIKED highlights like; any other set state highlights dislike. In both set
     * cases the evaluate button takes the matching icon and its label turns to the evaluated text
     * in the accent color.
     */
    override fun updateRatingButtonState(state: RatingState) {
        resetRatingActions()
        val activeColor = ContextCompat.getColor(view.context, R.color.colorAccent)
        val evaluated = view.resources.getString(R.string.evaluated)

        if (state != RatingState.NOT_SET) {
            // The disliked icon is the default here and is replaced only in the LIKED branch.
            var drawable: Drawable? = ContextCompat.getDrawable(view.context, R.drawable.ic_disliked)
            if (state == RatingState.LIKED) {
                drawable = ContextCompat.getDrawable(view.context, R.drawable.ic_liked)
                likeActionImageView.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_expanded_liked))
                likeActionImageView.contentDescription = view.resources.getString(R.string.like_button_pressed_content_description)
                likeLabelTextView.setTextColor(activeColor)
            } else {
                dislikeActionImageView.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_expanded_disliked))
                dislikeActionImageView.contentDescription = view.resources.getString(R.string.dislike_button_pressed_content_description)
                dislikeLabelTextView.setTextColor(activeColor)
            }
            evaluateActionImageView.setImageDrawable(drawable)
            evaluateLabelTextView.apply {
                setTextColor(activeColor)
                text = evaluated
            }
        }
    }

    /**
     * defaultColor is a resource id, resolved to a color at each use, and every label's text and
     * each button's content description return to the unpressed strings.
     */
    private fun resetRatingActions() {
        val defaultColor = R.color.detail_button_color
        evaluateActionImageView.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_default_like_white))
        evaluateLabelTextView.apply {
            setTextColor(ContextCompat.getColor(view.context, defaultColor))
            text = view.resources.getString(R.string.evaluate)
        }

        likeActionImageView.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_like_white_big))
        likeLabelTextView.apply {
            setTextColor(ContextCompat.getColor(view.context, defaultColor))
            text = view.resources.getString(R.string.like_label)
            likeActionImageView.contentDescription = view.resources.getString(R.string.like_button_unpressed_content_description)
        }
        dislikeActionImageView.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_dislike_white_big))
        dislikeLabelTextView.apply {
            setTextColor(ContextCompat.getColor(view.context, defaultColor))
            text = view.resources.getString(R.string.dislike_label)
            dislikeActionImageView.contentDescription = view.resources.getString(R.string.dislike_button_unpressed_content_description)
        }
    }

    /**
     * added switches the icon, label color and content description together; otherwise the add
     * icon and default color stay.
     */
    override fun updateMyListButtonState(added: Boolean) {
        var activeColor = R.color.detail_button_color
        var drawable = R.drawable.ic_my_list_add

        var contentDescription = view.context.getString(R.string.favorited_content_description)

        if (added) {
            activeColor = R.color.colorAccent
            drawable = R.drawable.ic_favorite
            contentDescription = view.context.getString(R.string.add_to_favorites_content_description)
        }

        addToListImageView.contentDescription = contentDescription
        addToListImageView.setImageDrawable(ContextCompat.getDrawable(view.context, drawable))
        addToListLabelTextView.setTextColor(ContextCompat.getColor(view.context, activeColor))
    }

    /**
     * A null title hides the title view, but the background's content description is still built
     * from it.
     */
    override fun showTitle(title: String?) {
        handleTextView(titleTextView, title) { textView, contentTitle ->
            textView.text = contentTitle
        }
        contentBackgroundImageView.contentDescription = "$title " + view.resources.getString(R.string.background)
    }

    /**
     * Null or empty text returns at once and leaves the container and text view as they were.
     * Otherwise the container is shown, and a listener checks the laid-out text once for
     * truncation.
     */
    override fun showDescription(description: String?) {
        description?.takeIf { it.isNotEmpty() }?.let {
            descriptionContainer.visibility = View.VISIBLE
            handleTextView(descriptionTextView, description) { textView, contentDescription ->
                textView.text = contentDescription
                // Show "see more" only once the laid-out text turns out to be truncated
                descriptionTextView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val totalLines = descriptionTextView.lineCount
                        seeMoreLabelTextView.apply {
                            // The label shows when the last laid-out line has ellipsized
                            // characters or there are more lines than maxLines. For example,
                            // lineCount 3 with 12 characters ellipsized on line index 2 shows it;
                            // with no layout yet the ellipsis count counts as 0.
                            visibility =
                                if (descriptionTextView.layout?.getEllipsisCount(totalLines - 1) ?: 0 > 0 || totalLines > descriptionTextView.maxLines) View.VISIBLE else View.GONE
                        }

                        // Removing the listener makes the check run once per bind. Left in place,
                        // it would rerun after see more lifts maxLines to Integer.MAX_VALUE, find
                        // nothing truncated and hide the label used to collapse the text.
                        descriptionTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
    }

    /**
     * Builds one single-line TextView per tag, ellipsized at its end, with the tag style and an
     * end margin. An empty list leaves the container untouched, and existing children are kept, so
     * each call appends to what earlier calls added.
     */
    override fun showTags(contentTags: List<String>) {
        if (contentTags.isNotEmpty()) {
            contentTagContainer.visibility = View.VISIBLE
            contentTags.forEach { tag ->
                TextView(view.context, null, 0, R.style.ContentDetailText_Tag).apply {
                    text = tag
                    setTextColor(ContextCompat.getColor(view.context, R.color.content_detail_tag_text_color))
                    ellipsize = TextUtils.TruncateAt.END
                    maxLines = 1
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    layoutParams.setMargins(0, 0, view.resources.getDimensionPixelSize(R.dimen.content_detail_tag_margin_end), 0)

                    // isScreenReaderFocusable exists only from API 28.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        isScreenReaderFocusable = true
                    }
                    contentTagContainer.addView(this, layoutParams)
                }
            }
        }
    }

    /**
     * Swaps the close button and its label back for the evaluate button, then restores the
     * constraints that expandLikeButton saved, animating the change.
     */
    private fun collapseLikeButton() {
        TransitionManager.beginDelayedTransition(rootContainer)
        closeEvaluateBalloonsImageView.visibility = View.INVISIBLE
        collapseLabelTextView.visibility = View.INVISIBLE
        evaluateActionImageView.visibility = View.VISIBLE
        evaluateLabelTextView.visibility = View.VISIBLE
        collapsedConstraint.applyTo(rootContainer)
    }

    /**
     * Visits direct children only, not nested descendants.
     */
    private fun forEachView(rootLayout: ViewGroup, block: (view: View) -> Unit) {
        (0 until rootLayout.childCount).forEach { index ->
            block(rootContainer.getChildAt(index))
        }
    }

    /**
     * Maps each direct LinearLayout child's id to its current visibility.
     */
    private fun getDynamicFieldsVisibility(): MutableMap<Int, Int> {
        val visibilities = mutableMapOf<Int, Int>()
        forEachView(rootContainer) { view ->
            if (view is LinearLayout) {
                visibilities[view.id] = view.visibility
            }
        }

        return visibilities
    }

    private fun setDynamicFieldsVisibility(visibilityList: MutableMap<Int, Int>) {
        forEachView(rootContainer) { view ->
            if (view is LinearLayout) {
                visibilityList[view.id]?.let { view.visibility = it }
            }
        }
    }

    /**
     * Applying a ConstraintSet also sets the visibilities it stores, so the LinearLayout
     * visibilities are recorded first and put back afterwards, keeping the containers shown or
     * hidden by binding. The live constraints are cloned into collapsedConstraint just before the
     * swap, for collapseLikeButton to restore.
     */
    private fun expandLikeButton() {
        TransitionManager.beginDelayedTransition(rootContainer)

        val visibilitiesBeforeExpanding = getDynamicFieldsVisibility()

        collapsedConstraint.clone(rootContainer)
        expandedConstraint.applyTo(rootContainer)

        setDynamicFieldsVisibility(visibilitiesBeforeExpanding)

        evaluateActionImageView.visibility = View.INVISIBLE
        evaluateLabelTextView.visibility = View.INVISIBLE
        closeEvaluateBalloonsImageView.visibility = View.VISIBLE
        collapseLabelTextView.visibility = View.VISIBLE
    }

    /**
     * Null data hides the target; any non-null value, including an empty one, makes it visible and
     * is passed to block.
     */
    private fun <T : View> handleTextView(target: T, data: String?, block: (T, String) -> Unit) {
        data?.let {
            target.visibility = View.VISIBLE
            block.invoke(target, it)
        } ?: run {
            target.visibility = View.GONE
        }
    }

    /**
     * TalkBack counts as on only when accessibility and touch exploration are both enabled, and
     * only then do the title, description and cast title take focus. This is read once when the
     * holder is built, so a later TalkBack toggle does not reach this holder.
     */
    private fun setAccessibilityAttributes() {
        val am = view.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        val isTalkBackEnabled = am != null && am.isEnabled && am.isTouchExplorationEnabled

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            titleTextView.isFocusable = isTalkBackEnabled
            descriptionTextView.isFocusable = isTalkBackEnabled
            castTitleTextView.isFocusable = isTalkBackEnabled
        }

        // Switches between unlimited lines and MAX_DESCRIPTION_LINE, updates the label text and
        // flag, and keeps focus on the label.
        seeMoreLabelTextView.setOnClickListener {
            if (!descriptionExpanded) {
                seeMoreLabelTextView.text = view.context.getString(R.string.see_less_description)
                descriptionTextView.maxLines = Integer.MAX_VALUE
                descriptionExpanded = true
                seeMoreLabelTextView.requestFocus()

            } else {
                seeMoreLabelTextView.text = view.context.getString(R.string.see_more_description)
                descriptionTextView.maxLines = MAX_DESCRIPTION_LINE
                descriptionExpanded = false
                seeMoreLabelTextView.requestFocus()
            }
        }

        // The label text follows descriptionExpanded, so focus changes keep it matching the
        // toggle; when focused, it is underlined over its full length.
        seeMoreLabelTextView.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            val textView = v as? TextView
            if (hasFocus) {
                textView?.text = SpannableString(v.context.getString(if (descriptionExpanded) R.string.see_less_description else R.string.see_more_description)).apply {
                    setSpan(UnderlineSpan(), 0, length, 0)
                }
            } else {
                textView?.text = v.context.getString(if (descriptionExpanded) R.string.see_less_description else R.string.see_more_description)
            }
        }

        // Each button below underlines its label over the full length while focused and resets it
        // to the plain fixed string when focus leaves.
        addToListImageView.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                addToListLabelTextView.text = SpannableString(view.context.getString(R.string.my_list)).apply {
                    setSpan(UnderlineSpan(), 0, length, 0)
                }
            } else {
                addToListLabelTextView.text = view.context.getString(R.string.my_list)
            }
        }

        evaluateActionImageView.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                evaluateLabelTextView.text = SpannableString(view.context.getString(R.string.evaluate)).apply {
                    setSpan(UnderlineSpan(), 0, length, 0)
                }
            } else {
                evaluateLabelTextView.text = view.context.getString(R.string.evaluate)
            }
        }

        likeActionImageView.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                likeLabelTextView.text = SpannableString(view.context.getString(R.string.like_label)).apply {
                    setSpan(UnderlineSpan(), 0, length, 0)
                }
            } else {
                likeLabelTextView.text = view.context.getString(R.string.like_label)
            }
        }

        dislikeActionImageView.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                dislikeLabelTextView.text = SpannableString(view.context.getString(R.string.dislike_label)).apply {
                    setSpan(UnderlineSpan(), 0, length, 0)
                }
            } else {
                dislikeLabelTextView.text = view.context.getString(R.string.dislike_label)
            }
        }
    }

    override fun setEventListener(baseEventListener: HeaderEventListener) {
        this.baseEventListener = baseEventListener
    }

    /**
     * Each call replaces the back button's click listener.
     */
    override fun setBackEventListener(f: () -> Unit) {
        backButtonImageView.setOnClickListener {
            f()
        }
    }

    /**
     * Play callback alone, which episode rows also take through
     * EpisodeViewHolder.setEventListener.
     */
    interface BaseEventListener {
        fun onPlayButtonClick()
    }

    /**
     * Adds the rating and my-list callbacks used only by the header.
     */
    interface HeaderEventListener : BaseEventListener {
        fun onLikeButtonClick()
        fun onDislikeButtonClick()
        fun onAddToListButtonClick()
    }

}
