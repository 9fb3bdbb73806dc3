/*
 * Selects only the image url on a background image's query field, via BackgroundImageUrl.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object BackgroundImageFields : (QueryField) -> Unit {

  override fun invoke(receiver: QueryField) {
    with(receiver) {
      field(BackgroundImageUrl)
    }
  }
}
