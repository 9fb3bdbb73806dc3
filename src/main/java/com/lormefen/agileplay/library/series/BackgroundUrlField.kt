/*
 * When invoked, calls field on the given QueryField with the url property reference of
 * ContentImage.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.grapqhqlkotlin.QueryField

internal object BackgroundUrlField : (QueryField) -> Unit {
    override fun invoke(receiver: QueryField) {
        receiver.field(ContentImage::url)
    }
}
