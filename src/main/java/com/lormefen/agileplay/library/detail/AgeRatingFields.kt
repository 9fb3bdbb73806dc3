/*
 * Selects an age rating's pid, title, short description and age on the receiving query field, one
 * field call each.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object AgeRatingFields : (QueryField) -> Unit {

  override fun invoke(receiver: QueryField) {
    with(receiver) {
      field(AgeRatingPid)
      field(AgeRatingTitle)
      field(AgeRatingShortDescription)
      field(AgeRatingAge)
    }
  }
}
