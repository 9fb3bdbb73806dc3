/*
 * Singleton for ContentImage's nullable url, the same reference BannerImageUrl and
 * LandscapeArtImageUrl delegate to.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.ContentImage
import kotlin.reflect.KProperty1

internal object BackgroundImageUrl : KProperty1<ContentImage, String?> by ContentImage::url
