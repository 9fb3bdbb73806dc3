/*
 * Selects eight VideoContent image properties on a given QueryField, narrowing each one to its
 * ContentImage url. As a (QueryField) -> Unit object, it can be passed wherever such a selection
 * block is accepted.
 */
package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

internal object ChannelVideoFields : (QueryField) -> Unit {

    override fun invoke(queryField: QueryField) {
        // Nested objects need a sub-selection.
        queryField.field(VideoContent::videoFrame) {
            // Only url is requested for each image here, so other ContentImage properties are not
            // selected.
            field(ContentImage::url)
        }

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

        queryField.field(VideoContent::cover) {
            field(ContentImage::url)
        }

        queryField.field(VideoContent::portraitArt) {
            field(ContentImage::url)
        }

        // A new image property would need this same pattern, with its own url sub-selection.
        queryField.field(VideoContent::logo) {
            field(ContentImage::url)
        }
    }
}
