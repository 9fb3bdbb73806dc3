/*
 * Singleton function object that passes BackgroundUrlRef to the given QueryField's field call.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

object BackgroundUrlField : (QueryField) -> Unit {
  override fun invoke(query: QueryField) {
    query.field(BackgroundUrlRef);
  }
}
