package com.lormefen.agileplay.library.old

import android.content.DialogInterface

/**
 * dismiss listener to execute a block of code when an alert dialog is dismissed
 * @param block : the block of code to execute
 */
class AlertDismissListener(private val block: () -> Unit) : DialogInterface.OnDismissListener {

  /**
   * Runs the block on every dismissal, whatever caused it.
   */
  override fun onDismiss(dialogInterface: DialogInterface) {
    block()
  }
}
