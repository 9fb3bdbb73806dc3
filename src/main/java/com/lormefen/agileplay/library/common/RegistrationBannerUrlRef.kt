package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage

/**
 * Same url property as the other *UrlRef vals, held as its own val.
 */
internal val RegistrationBannerUrlRef = ContentImage::url
