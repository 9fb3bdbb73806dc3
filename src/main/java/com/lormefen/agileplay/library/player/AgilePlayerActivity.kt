package com.lormefen.agileplay.library.player

private const val HOUR_MINUTE_FORMAT = "%02d:%02d"
/**
 * Expands to three zero-padded fields, e.g. 1, 5, 9 gives "01:05:09".
 */
private const val HOUR_MINUTE_SECOND_FORMAT = "$HOUR_MINUTE_FORMAT:%02d"
private const val ONE_SECOND_DELAY_MS: Long = 1000
private const val INITIAL_BITRATE = 400_000L

private const val USER_AGENT = "AGILE TV"

/**
 * Changing these keys stops earlier saved bundles from resolving.
 */
private const val BUNDLE_KEY_CONTENT_PID = "KEY_CONTENT_PID"
private const val BUNDLE_KEY_PLAYBACK_TYPE = "KEY_PLAYBACK_TYPE"
private const val BUNDLE_KEY_SAVED_POSITION = "KEY_SAVED_POSITION"

// Widevine DRM scheme UUID
private val UUID = java.util.UUID(-1301668207276963122L, -6645017420763422227L)
