/*
 * Exposes VideoContent's nullable logo image as a reusable typed property reference.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.ContentImage
import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

val LogoRef: KProperty1<VideoContent, ContentImage?> = VideoContent::logo;
