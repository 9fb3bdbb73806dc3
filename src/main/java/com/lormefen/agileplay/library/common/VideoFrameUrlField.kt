/*
 * Adds the single child "url" (VideoFrameUrlRef, ContentImage.url) to the receiving QueryField.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

internal object VideoFrameUrlField : (QueryField) -> Unit {
  override fun invoke(receiver: QueryField) {
    receiver.field(VideoFrameUrlRef)
  }
}
