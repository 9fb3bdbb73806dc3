/*
 * Exposes VideoContent's nullable landscapeArt image as a reusable, typed property reference for
 * callers.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

val LandscapeArtRef: KProperty1<VideoContent, ContentImage?> = VideoContent::landscapeArt;
