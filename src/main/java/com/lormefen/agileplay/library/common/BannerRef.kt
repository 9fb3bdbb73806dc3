/*
 * Exposes VideoContent's nullable banner image as a reusable typed property reference.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

val BannerRef: KProperty1<VideoContent, ContentImage?> = VideoContent::banner;
