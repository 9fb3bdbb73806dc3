package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Singleton function object that passes ContentImageUrlRef23 to the given QueryField.
 */
internal object ContentImageUrlField23 : (QueryField) -> Unit {
  override fun invoke(receiver: QueryField) {
    receiver.field(ContentImageUrlRef23)
  }
}
