package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage

/**
 * Same url property as the other ContentImageUrlRef vals, held as its own val.
 */
internal val ContentImageUrlRef27 = ContentImage::url
