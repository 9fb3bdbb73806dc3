/*
 * Singleton function object that passes IconUrlRef to the given QueryField's field call.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

object IconUrlField : (QueryField) -> Unit {
  override fun invoke(query: QueryField) {
    query.field(IconUrlRef);
  }
}
