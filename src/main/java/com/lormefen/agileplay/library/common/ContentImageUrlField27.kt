package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Passes only ContentImageUrlRef27 to the receiver and adds nothing else.
 */
internal object ContentImageUrlField27 : (QueryField) -> Unit {
  override fun invoke(receiver: QueryField) {
    receiver.field(ContentImageUrlRef27)
  }
}
