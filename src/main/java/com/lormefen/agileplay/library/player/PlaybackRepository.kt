package com.lormefen.agileplay.library.player

private const val GQL_CONTENT_FIELD = "content"
/**
 * Matches the message of PlaybackNotFoundException.
 */
private const val PLAYBACK_NOT_FOUND_MESSAGE = "Playback not founds"
