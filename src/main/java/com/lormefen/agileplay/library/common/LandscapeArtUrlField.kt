/*
 * Singleton function object that passes LandscapeArtUrlRef to the given QueryField's field call.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

object LandscapeArtUrlField : (QueryField) -> Unit {
  override fun invoke(query: QueryField) {
    query.field(LandscapeArtUrlRef);
  }
}
