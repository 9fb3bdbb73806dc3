/*
 * ConstraintLayout that reports its own focus changes through an optional lambda and then lets the
 * base class handle them as usual.
 */
package com.lormefen.contentrecyclerview.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class AccessibleConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    var onFocusChanged: ((gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) -> Unit)? =
        null

    override fun onFocusChanged(
        gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?
    ) {
        // Runs before super, so the listener fires ahead of the base focus handling; a null
        // listener is skipped.
        onFocusChanged?.invoke(gainFocus, direction, previouslyFocusedRect)

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }
}
