/*
 * Exposes VideoContent's nullable icon image as a reusable typed property reference.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

val IconRef: KProperty1<VideoContent, ContentImage?> = VideoContent::icon;
