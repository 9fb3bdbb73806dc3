/*
 * Requests a series' seasons through paginatedField rather than field, with SeasonFields as the
 * sub-selection for seasons.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.grapqhqlkotlin.QueryField

internal object SeriesSeasonsFields : (QueryField) -> Unit {

  override fun invoke(receiver: QueryField) {
    with(receiver) {
      paginatedField(SeriesSeasons, fields = SeasonFields)
    }
  }
}
