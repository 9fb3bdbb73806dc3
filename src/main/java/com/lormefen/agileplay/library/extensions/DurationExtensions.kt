package com.lormefen.agileplay.library.extensions

/**
 * A duration in seconds as text, e.g. 5400 gives "1h 30min" and 1500 gives "25min"; null when it
 * is not positive.
 */
fun Long.toDuration(): String? {
    if (this <= 0) return null
    val hours = this / 3600
    val minutes = this % 3600 / 60
    return if (hours > 0) "${hours}h ${minutes}min" else "${minutes}min"
}
