package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

/**
 * Property reference to VideoContent.landscapeCover, usable as a query field.
 */
internal val VideoContentLandscapeCover: KProperty1<VideoContent, *> = VideoContent::landscapeCover
