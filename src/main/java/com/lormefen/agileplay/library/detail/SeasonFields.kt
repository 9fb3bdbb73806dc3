/*
 * Selects a season's pid with a plain field call, then its number and title through
 * SeasonNumberAndTitleFields.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Season
import com.lormefen.grapqhqlkotlin.QueryField

internal object SeasonFields : (QueryField) -> Unit {

  override fun invoke(receiver: QueryField) {
    with(receiver) {
      field(SeasonPid)
      // Number and title go through on with Season::class rather than field, so they are scoped to
      // the Season type.
      on(Season::class, SeasonNumberAndTitleFields)
    }
  }
}
