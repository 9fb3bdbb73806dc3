package com.lormefen.agileplay.library.old

import android.content.DialogInterface

/**
 * click listener to execute a block of code when an alert dialog has a click
 * @param block : the block of code to execute
 */
class AlertClickListener(private val block: () -> Unit) : DialogInterface.OnClickListener {

  /**
   * dialogInterface may be null; every button runs the same block.
   */
  override fun onClick(dialogInterface: DialogInterface?, which: Int) {
    block()
  }
}
