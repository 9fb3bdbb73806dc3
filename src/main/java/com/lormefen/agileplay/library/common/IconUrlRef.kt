/*
 * Points at ContentImage::url again; only the name ties it to icons.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage
import kotlin.reflect.KProperty1

val IconUrlRef: KProperty1<ContentImage, String?> = ContentImage::url;
