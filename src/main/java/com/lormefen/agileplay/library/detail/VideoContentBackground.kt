/*
 * Singleton for VideoContent's nullable background image; its ContentImage type matches the
 * receiver of BackgroundImageUrl, which BackgroundImageFields selects.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

internal object VideoContentBackground : KProperty1<VideoContent, ContentImage?> by VideoContent::background
