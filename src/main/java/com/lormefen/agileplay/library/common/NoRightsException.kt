/*
 * Thrown when playback rights are missing; its cause repeats the same message.
 */
package com.lormefen.agileplay.library.common

class NoRightsException : Exception(
    "Current user doesn't have rights to play this media",
    Throwable("Current user doesn't have rights to play this media")
)
