/*
 * Passes the ContentImage url reference to the given QueryField when invoked.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

internal object ContentImageUrlField : (QueryField) -> Unit {
  override fun invoke(receiver: QueryField) {
    receiver.field(ContentImageUrlRef)
  }
}
