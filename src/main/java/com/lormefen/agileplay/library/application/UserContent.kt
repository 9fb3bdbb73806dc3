/*
 * Per-user content state. The favorite and like flags and the playback offset are fixed at
 * construction, while the four content lists can be reassigned later. All the lists default to
 * empty.
 */
package com.lormefen.agileplay.library.application

import com.lormefen.agileplay.library.data.Content

class UserContent(
    isFavorite: Boolean = false,
    isLiked: Boolean? = false,
    playbackOffset: Int? = null,
    watched: List<Content> = listOf(),
    favorites: List<Content> = listOf(),
    lastWatched: List<Content> = listOf(),
    lastSeen: List<Content> = listOf()
) {
    val isFavorite = isFavorite
    val isLiked = isLiked
    val playbackOffset = playbackOffset

    var watched = watched
    var favorites = favorites
    var lastWatched = lastWatched
    var lastSeen = lastSeen
}
