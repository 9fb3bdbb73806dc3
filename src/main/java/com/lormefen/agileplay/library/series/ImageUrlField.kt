/*
 * Receiver lambda that, when run on a QueryField, adds ContentImage's url field.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.grapqhqlkotlin.QueryField

val ImageUrlField: QueryField.()->Unit = {
    field(ContentImage::url)
}
