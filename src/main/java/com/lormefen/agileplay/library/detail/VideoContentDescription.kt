/*
 * Exposes VideoContent's nullable description text as a singleton property, forwarding every
 * KProperty1 member.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.VideoContent
import kotlin.reflect.KProperty1

internal object VideoContentDescription : KProperty1<VideoContent, String?> by VideoContent::description
