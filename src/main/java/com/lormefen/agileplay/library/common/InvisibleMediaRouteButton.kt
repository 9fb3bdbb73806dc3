package com.lormefen.agileplay.library.common

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.mediarouter.app.MediaRouteButton

/**
 * A MediaRouteButton that stays invisible whatever routes are found: the Cast framework sets it up
 * (CastButtonFactory.setUpMediaRouteButton) and follows the session through it, while the screen
 * shows no cast icon of its own.
 */
class InvisibleMediaRouteButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.mediarouter.R.attr.mediaRouteButtonStyle
) : MediaRouteButton(context, attrs, defStyleAttr) {

    init {
        visibility = View.INVISIBLE
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(View.INVISIBLE)
    }
}
