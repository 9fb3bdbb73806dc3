/*
 * Describes a playable item: its media, a content playlist with a starting index, and three title
 * variants. UNTITLED_LABEL is the fallback title GenericPlayback uses.
 */
package com.lormefen.agileplay.library.player

import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Media

const val UNTITLED_LABEL = "Sin titulo"
private const val CAST_EXCEPTION_MESSAGE = "Content must implement VideoContent interface"

interface Playback {
    val media: Media
    val playlist: List<Content>
    val playbackTitle: String
    val playbackTitleComplete: String
    val playbackTitleWithAgeRating: String
    val initialContentIndex: Int
}
