package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage

/**
 * Another reference to ContentImage.url, used only by VideoFrameUrlField.
 */
internal val VideoFrameUrlRef = ContentImage::url
