package com.lormefen.agileplay.library.old

import android.content.DialogInterface
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * click listener for still watching dialog
 *
 */
class StillWatchingClickListener
/**
 * constructor
 * @param player : the player
 */
(private val player: SimpleExoPlayer) : DialogInterface.OnClickListener {

  // Every button resumes playback; the value of which is ignored.
  override fun onClick(dialog: DialogInterface, which: Int) {
    player.playWhenReady = true
  }

}
