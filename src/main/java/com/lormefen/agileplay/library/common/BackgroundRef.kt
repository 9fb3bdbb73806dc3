/*
 * Exposes VideoContent's nullable background image as a typed property reference for reuse.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

val BackgroundRef: KProperty1<VideoContent, ContentImage?> = VideoContent::background;
