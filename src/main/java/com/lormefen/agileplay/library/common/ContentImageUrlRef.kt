/*
 * Reference to ContentImage.url; ContentImageUrlField passes it to a QueryField.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage

internal val ContentImageUrlRef = ContentImage::url
