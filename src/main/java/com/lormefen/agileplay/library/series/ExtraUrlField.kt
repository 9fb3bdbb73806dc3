/*
 * Invoking it hands ContentImage::url to the receiver's field method and does nothing else.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.grapqhqlkotlin.QueryField

internal object ExtraUrlField : (QueryField) -> Unit {
    override fun invoke(receiver: QueryField) {
        receiver.field(ContentImage::url)
    }
}
