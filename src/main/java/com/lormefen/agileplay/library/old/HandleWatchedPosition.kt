package com.lormefen.agileplay.library.old

import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode

/**
 * handle the watched position
 * @param content : the content watched
 * @return the content as an episode, or null if it is not an episode
 */
internal suspend fun PlayerActivity.handleWatchedPosition(content: Content): Episode? {
  // update watched tag
  updateWatchedContentTag(content.pid)
  // remove content offset
  removeContentOffsetTag(content.pid)
  (content as? Episode)?.let { episode ->
    // update the last episode watched
    episode.series?.pid?.let { seriesPid ->
      updateLastEpisodeWatched(seriesPid, content.pid)
    }
    // check if it is the last episode if not then run the run next episode count down
    if (currentContentIndex < playlist.size - 1) {
      // Only when a later playlist item exists; with size 3, only for indices 0 and 1.
      showNextEpisodeContainer()
      nextEpisodeContainerShown = true
    } else {
      // remove the last episode watched value
      episode.seriesPid?.let { seriesPid ->
        removeLastEpisodeWatched(seriesPid)
      }
    }

    return episode
  }
  // Non-episodes still get the watched tag and lose their saved offset.
  return null
}
