/*
 * Singleton for ContentImage's nullable url, delegating like the background and banner url
 * objects.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.ContentImage
import kotlin.reflect.KProperty1

internal object LandscapeArtImageUrl : KProperty1<ContentImage, String?> by ContentImage::url
