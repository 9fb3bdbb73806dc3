/*
 * Wraps a no-argument callback as a View click listener that runs it on each click.
 */
package com.lormefen.agileplay.library.old

import android.view.View

/** play button click listener **/
internal class PlayButtonClickListener(private val onPlayButtonClick: () -> Unit)
  : View.OnClickListener {
  /**
   * The clicked view is not passed on, so the callback cannot tell which view was clicked.
   */
  override fun onClick(v: View) {
    onPlayButtonClick()
  }
}
