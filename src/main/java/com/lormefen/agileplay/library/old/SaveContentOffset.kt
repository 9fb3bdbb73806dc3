package com.lormefen.agileplay.library.old

import com.lormefen.agileplay.library.data.Content
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * save the position when the player exits
 * @param content : the content played
 * @param player : the player
 */
internal suspend fun PlayerActivity.saveContentOffset(content: Content, player: SimpleExoPlayer) {
  // A null timeline counts as a single window.
  val windowCount = player.currentTimeline?.windowCount ?: 1
  // Saves only when not ended and at most 90% in; for 100000 ms, up to 90000 ms.
  if (((windowCount == 1) || (player.currentWindowIndex != 0)) &&
      (player.playbackState != Player.STATE_ENDED) &&
      (player.currentPosition <= player.duration * 0.9)) {
    updateContentOffset(content.pid, player.currentPosition)
  }
}
