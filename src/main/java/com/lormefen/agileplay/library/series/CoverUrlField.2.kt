package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Same selection as ImageUrlField; adding fields here leaves that unchanged.
 */
val CoverUrlField: QueryField.()->Unit = {
    field(ContentImage::url)
}
