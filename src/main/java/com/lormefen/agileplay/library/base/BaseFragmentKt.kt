/*
 * Top-level integer codes; the request code tags the player activity launch in BaseFragment.
 */
package com.lormefen.agileplay.library.base

public const val PLAYBACK_CONTENT_REQUEST: Int = 1

public const val PLAYBACK_CONTENT_RESULT: Int = 2
