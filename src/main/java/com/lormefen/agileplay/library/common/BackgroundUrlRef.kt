/*
 * References ContentImage's nullable url, the same property every image url reference here uses.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage
import kotlin.reflect.KProperty1

val BackgroundUrlRef: KProperty1<ContentImage, String?> = ContentImage::url;
