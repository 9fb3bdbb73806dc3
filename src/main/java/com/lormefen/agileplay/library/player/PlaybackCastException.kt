/*
 * Thrown when a playback is built from content that is not VideoContent.
 */
package com.lormefen.agileplay.library.player

class PlaybackCastException :
    Exception("Content must implement VideoContent interface")
