package com.lormefen.agileplay.library.old

import android.view.View
import com.lormefen.agileplay.library.extensions.hide

/** focus listener to hide a view **/
internal object FocusHideListener : View.OnFocusChangeListener {
  /**
   * Hides the view whether it gains or loses focus.
   */
  override fun onFocusChange(v: View, hasFocus: Boolean) {
    v.hide()
  }
}
