/*
 * Typed reference to VideoContent's nullable Int year, for reuse elsewhere.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

val YearRef: KProperty1<VideoContent, Int?> = VideoContent::year;
