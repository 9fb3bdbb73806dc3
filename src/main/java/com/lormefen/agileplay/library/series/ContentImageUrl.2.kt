package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage
import kotlin.reflect.KProperty1

/**
 * Property reference to ContentImage.url, usable as a query field.
 */
internal val ContentImageUrl: KProperty1<ContentImage, *> = ContentImage::url
