/*
 * ViewPager whose swiping can be turned off through setPagingEnabled, and which rewrites D-pad
 * right presses as forward key events before the pager handles them.
 */
package com.lormefen.agileplay.library.common

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attributes: AttributeSet) : ViewPager(context, attributes) {
    /**
     * When false, both touch overrides return false, so the pager neither intercepts nor handles
     * swipes.
     */
    private var pagingEnabled = true

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (pagingEnabled) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (pagingEnabled) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    // D-pad right is dispatched as a forward key event
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The new event copies only the action from the original; every other key, including D-pad
        // left, passes through unchanged.
        return if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) super.dispatchKeyEvent(KeyEvent(event.action, KeyEvent.KEYCODE_FORWARD)) else super.dispatchKeyEvent(event)
    }
}
