package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage

/**
 * Separate val from ContentImageUrlRef21, yet it names the same url property.
 */
internal val ContentImageUrlRef23 = ContentImage::url
