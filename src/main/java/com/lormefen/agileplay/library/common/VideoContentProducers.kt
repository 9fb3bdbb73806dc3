/*
 * Property reference to VideoContent.producers, named "producers"; get casts its receiver to
 * VideoContent, so other receivers throw ClassCastException.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.data.VideoContent

internal object VideoContentProducers : kotlin.jvm.internal.PropertyReference1Impl(com.lormefen.agileplay.library.data.VideoContent::class, "producers", "getProducers()Ljava/util/List;") {
  override fun get(receiver: Any?): Any? = (receiver as VideoContent).producers
}
