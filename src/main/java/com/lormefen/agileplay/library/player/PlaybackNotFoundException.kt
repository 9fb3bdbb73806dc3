/*
 * Signals that no content or authorized media was found for a playback key.
 */
package com.lormefen.agileplay.library.player

class PlaybackNotFoundException :
    Exception("Playback not founds")
