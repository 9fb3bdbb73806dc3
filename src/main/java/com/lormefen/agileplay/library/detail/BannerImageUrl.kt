/*
 * Singleton for ContentImage's nullable url; only its object identity differs from
 * BackgroundImageUrl.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.ContentImage
import kotlin.reflect.KProperty1

internal object BannerImageUrl : KProperty1<ContentImage, String?> by ContentImage::url
