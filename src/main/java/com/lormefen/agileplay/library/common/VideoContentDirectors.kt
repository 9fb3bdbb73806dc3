/*
 * Property reference to VideoContent.directors, named "directors"; get casts its receiver to
 * VideoContent, so other receivers throw ClassCastException.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent

internal object VideoContentDirectors : kotlin.jvm.internal.PropertyReference1Impl(com.lormefen.agileplay.library.data.VideoContent::class, "directors", "getDirectors()Ljava/util/List;") {
  override fun get(receiver: Any?): Any? = (receiver as VideoContent).directors
}
