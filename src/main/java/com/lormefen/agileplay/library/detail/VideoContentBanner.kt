/*
 * Singleton for VideoContent's nullable banner image; ContentImage is also the receiver type of
 * BannerImageUrl.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

internal object VideoContentBanner : KProperty1<VideoContent, ContentImage?> by VideoContent::banner
