/*
 * ConstraintLayout that turns down D-pad left and right presses and releases by returning false,
 * so those keys stay unhandled here and go up to parent views. All other keys get the normal
 * ConstraintLayout handling.
 */
package com.lormefen.agileplay.library.common

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.constraintlayout.widget.ConstraintLayout

class NoKeyCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Both overrides must match, so that neither the down half nor the up half of a horizontal
     * press is consumed here.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                false
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                false
            }
            else -> {
                super.onKeyUp(keyCode, event)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                false
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                false
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }
}
