/*
 * Property reference to ContentImage.url, used as a field in GraphQL queries.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.ContentImage

internal val ContentImageUrlField = ContentImage::url
