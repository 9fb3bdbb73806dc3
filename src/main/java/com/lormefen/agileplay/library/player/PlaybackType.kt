/*
 * Kinds of playback the player tells apart, pre-roll video included.
 */
package com.lormefen.agileplay.library.player

enum class PlaybackType{
    PRE_ROLL, MOVIE, SERIES, TRAILER, UNDEFINED
}
