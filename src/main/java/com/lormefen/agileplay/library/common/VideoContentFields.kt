package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.Genre
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Implements the selection function type, which Kotlin takes wherever a QueryField.() -> Unit field
 * block is expected, including appendFields and on.
 */
internal object VideoContentFields : (QueryField) -> Unit {

    override fun invoke(receiver: QueryField) {
        with(receiver) {
            field(VideoContent::rating)
            field(VideoContent::ratingTotalVotes)
            field(VideoContent::country)
            // Genres use paginatedField rather than field.
            paginatedField(VideoContent::genres) {
                field(Genre::pid)
                field(Genre::title)
            }
            field(VideoContent::cover) {
                field(ContentImage::url)
            }
            // The two image types the cards are told to show (DisplayOptionsInterface)
            field(VideoContent::landscapeCover) {
                field(ContentImage::url)
            }
            field(VideoContent::banner) {
                field(ContentImage::url)
            }
        }
    }
}
