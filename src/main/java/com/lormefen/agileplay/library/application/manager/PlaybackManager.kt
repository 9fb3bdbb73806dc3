/*
 * Authorizes an id into nullable Media and reads or stores an Int playback status for that id.
 */
package com.lormefen.agileplay.library.application.manager

import com.lormefen.agileplay.library.data.Media
import kotlinx.coroutines.Deferred

interface PlaybackManager {

    suspend fun authorizePlayback(id: String): Deferred<Media?>

    suspend fun getPlaybackStatus(id: String): Deferred<Int>

    suspend fun savePlaybackStatus(id: String, percentage: Int)
}
