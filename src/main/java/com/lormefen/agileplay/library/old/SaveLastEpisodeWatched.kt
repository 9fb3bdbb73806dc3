package com.lormefen.agileplay.library.old

import com.lormefen.agileplay.library.data.Episode

/**
 * save last episode watched
 * @param seriesPid : the series pid
 * @param episode : the last episode watched
 */
internal suspend fun PlayerActivity.saveLastEpisodeWatched(seriesPid: String, episode: Episode) {
  // Only the episode pid is stored, keyed by the series pid.
  updateLastEpisodeWatched(seriesPid, episode.pid)
}
