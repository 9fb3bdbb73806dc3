package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.data.Category
import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Adds channel-specific selections to a video query; as a (QueryField) -> Unit it fits anywhere a
 * field-builder lambda is expected.
 */
internal object ChannelVideoFields : (QueryField) -> Unit {

    override fun invoke(queryField: QueryField) {
        // Nested objects need a sub-selection; only the category name is requested.
        queryField.field(VideoContent::category) {
            field(Category::name)
        }

        // Each image below asks only for url, so other image properties are never fetched.
        queryField.field(VideoContent::background) {
            field(ContentImage::url)
        }

        queryField.field(VideoContent::banner) {
            field(ContentImage::url)
        }

        queryField.field(VideoContent::landscapeArt) {
            field(ContentImage::url)
        }

        queryField.field(VideoContent::landscapeCover) {
            field(ContentImage::url)
        }

        queryField.field(VideoContent::squareArt) {
            field(ContentImage::url)
        }

        queryField.field(VideoContent::squareCover) {
            field(ContentImage::url)
        }

        queryField.field(VideoContent::posterArt) {
            field(ContentImage::url)
        }

        queryField.field(VideoContent::posterCover) {
            field(ContentImage::url)
        }

        queryField.field(VideoContent::logo) {
            field(ContentImage::url)
        }
    }
}
