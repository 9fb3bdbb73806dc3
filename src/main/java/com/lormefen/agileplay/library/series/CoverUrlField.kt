/*
 * Invoking it calls the receiver's field method with ContentImage::url, just as BackgroundUrlField
 * and BannerUrlField do.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.grapqhqlkotlin.QueryField

internal object CoverUrlField : (QueryField) -> Unit {
    override fun invoke(receiver: QueryField) {
        receiver.field(ContentImage::url)
    }
}
