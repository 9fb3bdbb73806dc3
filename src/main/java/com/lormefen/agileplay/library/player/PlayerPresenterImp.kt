package com.lormefen.agileplay.library.player

private const val ONE_SECOND_DELAY_MS = (1000).toLong()
/**
 * A fraction of the duration. For example, 0.9 of a 100-minute film is minute 90.
 */
private const val END_DURATION_PERCENTAGE = 0.9
private const val ONE_MINUTE_DELAY_MS = (60000).toLong()
private const val NEXT_EPISODE_COUNTDOWN = 15
