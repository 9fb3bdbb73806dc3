/*
 * Same body as BackgroundUrlField: invoking it calls field on the receiver with ContentImage::url.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.grapqhqlkotlin.QueryField

internal object BannerUrlField : (QueryField) -> Unit {
    override fun invoke(receiver: QueryField) {
        receiver.field(ContentImage::url)
    }
}
