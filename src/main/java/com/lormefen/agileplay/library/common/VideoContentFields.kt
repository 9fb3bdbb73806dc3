package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.Collection
import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.Genre
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Implements the receiver-lambda type, so this object can be passed anywhere a field block is
 * expected, including to appendFields.
 */
internal object VideoContentFields : (QueryField.() -> Unit) {

    override fun invoke(receiver: QueryField) {
        with(receiver) {
            field(VideoContent::pid)
            field(VideoContent::title)
            field(VideoContent::ratingScore)
            field(VideoContent::ratingTotalVotes)
            field(VideoContent::country)
            // Genres use paginatedField rather than field, as do comments and the card lists
            // below.
            paginatedField(VideoContent::genres) {
                field(Genre::pid)
                field(Genre::title)
            }
            field(VideoContent::cover) {
                field(ContentImage::url)
            }
            field(VideoContent::carousel) {
                // All six carousels, plus episodes, trailers and extras, share ContentCardFields,
                // so editing that selection changes every one of them.
                this.appendFields(ContentCardFields)
            }
            field(VideoContent::smallCarousel) {
                this.appendFields(ContentCardFields)
            }
            field(VideoContent::verticalCarousel) {
                this.appendFields(ContentCardFields)
            }
            field(VideoContent::largeCarousel) {
                this.appendFields(ContentCardFields)
            }
            field(VideoContent::upnextCarousel) {
                this.appendFields(ContentCardFields)
            }
            field(VideoContent::relatedCarousel) {
                this.appendFields(ContentCardFields)
            }
            field(VideoContent::seasons) {
                this.appendFields(SeasonFields)
            }
            field(VideoContent::cast) {
                this.appendFields(CrewInfoFields)
            }
            field(VideoContent::crew) {
                appendFields(CrewInfoFields)
            }
            paginatedField(VideoContent::comments) {
                appendFields(ContentCommentsFields)
            }
            paginatedField(VideoContent::episodes) {
                appendFields(ContentCardFields)
            }
            paginatedField(VideoContent::trailers) {
                appendFields(ContentCardFields)
            }
            paginatedField(VideoContent::extras) {
                appendFields(ContentCardFields)
            }
            // These items are selected as Collection with only pid, title and isVisible, not
            // through ContentCardFields.
            paginatedField(VideoContent::contentCards) {
                field(Collection::pid)
                field(Collection::title)
                field(Collection::isVisible)
            }
        }
    }
}
