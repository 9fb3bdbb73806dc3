/*
 * Typed reference to VideoContent's nullable description string, for reuse elsewhere.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

val DescriptionRef: KProperty1<VideoContent, String?> = VideoContent::description;
