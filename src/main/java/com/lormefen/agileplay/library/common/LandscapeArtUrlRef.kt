/*
 * Points at ContentImage::url again; only the name ties it to landscape art.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage
import kotlin.reflect.KProperty1

val LandscapeArtUrlRef: KProperty1<ContentImage, String?> = ContentImage::url;
