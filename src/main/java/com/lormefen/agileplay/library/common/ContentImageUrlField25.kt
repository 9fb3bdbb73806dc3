package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Stateless, so one shared instance serves every call.
 */
internal object ContentImageUrlField25 : (QueryField) -> Unit {
  override fun invoke(receiver: QueryField) {
    receiver.field(ContentImageUrlRef25)
  }
}
