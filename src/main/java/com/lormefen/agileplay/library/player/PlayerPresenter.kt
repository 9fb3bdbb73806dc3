/*
 * Contract between the player screen and its presenter. The view starts the presenter, reports
 * progress, pause and completion, and reads titles and the current content back. The suspend
 * members persist watched state, offsets and last-seen episodes, so they must be called from a
 * coroutine.
 */
package com.lormefen.agileplay.library.player

import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Media

interface PlayerPresenter {

    val endingContentPercentage:Double
    val currentPid :String
    val currentTitle :String
    val currentTitleComplete:String
    val currentContent :Content

    fun start(agilePlayer: AgilePlayer)
    suspend fun onContentPlayback(agilePlayer: AgilePlayer)
    suspend fun onContentWatched(agilePlayer: AgilePlayer)
    fun onEpisodeSelected()
    fun onContentPaused(agilePlayer: AgilePlayer)
    fun playNext()
    suspend fun addWatchedContent(contentPid: String)
    suspend fun updateOffset(contentPid: String, position: Long)
    suspend fun removeOffset(contentPid: String)
    suspend fun updateLastSeenEpisode(seriesPid: String, episodePid: String)
    suspend fun removeLastSeenEpisode(seriesPid: String)
    suspend fun getCurrentMedia(agilePlayer: AgilePlayer): Media
}
