/*
 * Selects only the image url on a banner image's query field, via BannerImageUrl.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object BannerImageFields : (QueryField) -> Unit {

  override fun invoke(receiver: QueryField) {
    with(receiver) {
      field(BannerImageUrl)
    }
  }
}
