package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage

/**
 * Separate val from ContentImageUrlRef, yet it names the same url property.
 */
internal val PaymentMethodImagesUrlRef = ContentImage::url
