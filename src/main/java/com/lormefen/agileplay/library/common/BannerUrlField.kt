/*
 * Singleton function object that passes BannerUrlRef to the given QueryField's field call.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

object BannerUrlField : (QueryField) -> Unit {
  override fun invoke(query: QueryField) {
    query.field(BannerUrlRef);
  }
}
