package com.lormefen.agileplay.library.old

import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Media
import com.lormefen.agileplay.library.extensions.hide
import com.lormefen.agileplay.library.extensions.show
import kotlinx.coroutines.delay

/**
 * run next episode count down
 */
internal suspend fun PlayerActivity.runNextEpisodeCountdown() {
  (getNextContent() as? Episode)?.let { nextEpisode ->
    getMedia(nextEpisode.pid)?.let { nextEpisodeMedia ->
      // hide progress layout
      progressControllerContainer?.hide()
      // hide buttons layout
      controllerButtonsLayout?.hide()
      // force the controller visible
      forceControllerLayoutVisible()
      // set next episode container
      setNextEpisodeContainer(nextEpisode) { startPlayback(nextEpisode, nextEpisodeMedia) }
      // show next episode container
      nextEpisodeContainer?.show()
      // count down duration -1 1000 ms each loop
      var nextEpisodeCountDownTimer = 15
      // Fifteen one-second steps show 15 down to 1 before switching media.
      var i = 0
      // delay is cancellable, so cancelling the coroutine stops the countdown before the media
      // changes.
      while (i < 15) {
        // set next episode count down text
        setNextEpisodeCountdownText(nextEpisodeCountDownTimer)
        // count down again
        nextEpisodeCountDownTimer -= 1
        // sleep 1000 ms
        delay(1000)
        i++
      }
      // play next episode
      changePlayerMedia(nextEpisode, nextEpisodeMedia, true)
    } ?: run {
      // Without media the activity finishes; a next item that is not an episode does nothing.
      finish()
    }
  }
}
