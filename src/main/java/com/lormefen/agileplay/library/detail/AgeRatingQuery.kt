package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Nests AgeRatingFields under ContentAgeRating. The first two fields take no sub-field block.
 */
internal object AgeRatingQuery : (QueryField) -> Unit {

  override fun invoke(parent: QueryField) {
    with(parent) {
      field(ContentPid)
      field(ContentTitle)
      field(ContentAgeRating, fields = AgeRatingFields)
    }
  }
}
