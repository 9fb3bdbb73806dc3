/*
 * Singleton function object that passes LandscapeCoverUrlRef to the given QueryField's field call.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

object LandscapeCoverUrlField : (QueryField) -> Unit {
  override fun invoke(query: QueryField) {
    query.field(LandscapeCoverUrlRef);
  }
}
