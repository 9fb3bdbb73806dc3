/*
 * Property reference to VideoContent.writers, named "writers"; get casts its receiver to
 * VideoContent, so other receivers throw ClassCastException.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent

internal object VideoContentWriters : kotlin.jvm.internal.PropertyReference1Impl(com.lormefen.agileplay.library.data.VideoContent::class, "writers", "getWriters()Ljava/util/List;") {
  override fun get(receiver: Any?): Any? = (receiver as VideoContent).writers
}
