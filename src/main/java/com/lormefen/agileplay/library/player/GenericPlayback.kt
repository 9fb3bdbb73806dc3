/*
 * Wraps one content item and its authorized media as a single-entry Playback starting at index 0.
 * The constructor throws PlaybackCastException unless the content is VideoContent, and titles fall
 * back to UNTITLED_LABEL.
 */
package com.lormefen.agileplay.library.player

import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Media
import com.lormefen.agileplay.library.data.VideoContent

class GenericPlayback(
    private val mediaContent: Content,
    override val media: Media,
) : Playback {
    override val playbackTitle: String
    override val playlist: List<Content>

    override val initialContentIndex: Int
        get() = 0

    init {
        // A null title falls back to UNTITLED_LABEL.
        playbackTitle = mediaContent.title ?: UNTITLED_LABEL
        if (mediaContent is VideoContent) {
            playlist = listOf(mediaContent)
        } else {
            throw PlaybackCastException()
        }
    }

    override val playbackTitleComplete: String
        get() = mediaContent.title ?: playbackTitle

    override val playbackTitleWithAgeRating: String
        get() = checkAgeRatingTitle()

    /**
     * E.g. title Pilot with rating title 12 gives Pilot - 12; a null title with a rating yields
     * null - 12 through the template.
     */
    private fun checkAgeRatingTitle(): String = if (mediaContent.ageRating != null) {
        "${mediaContent.title} - ${mediaContent.ageRating?.title}"
    } else {
        mediaContent.title ?: UNTITLED_LABEL
    }
}
