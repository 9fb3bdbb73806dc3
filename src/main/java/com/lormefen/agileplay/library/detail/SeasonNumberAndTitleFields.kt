/*
 * Selects a season's number and title on the receiving query field, in that call order.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object SeasonNumberAndTitleFields : (QueryField) -> Unit {

  override fun invoke(receiver: QueryField) {
    with(receiver) {
      field(SeasonNumber)
      field(SeasonTitle)
    }
  }
}
