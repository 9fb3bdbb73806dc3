package com.lormefen.agileplay.library.old

import android.content.DialogInterface
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * dismiss listener for still watching dialog
 *
 */
class StillWatchingDismissListener
/**
 * constructor
 * @param player : the player
 */
(private val player: SimpleExoPlayer) : DialogInterface.OnDismissListener {

  // Dismissing the dialog by any means resumes playback.
  override fun onDismiss(dialog: DialogInterface) {
    player.playWhenReady = true
  }

}
