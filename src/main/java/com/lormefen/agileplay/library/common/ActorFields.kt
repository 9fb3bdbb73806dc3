/*
 * Passes the pid, title and short description references to the QueryField, in that order.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

internal object ActorFields : (QueryField) -> Unit {
  override fun invoke(receiver: QueryField) {
    receiver.field(ActorPidRef)
    receiver.field(ActorTitleRef)
    receiver.field(ActorShortDescriptionRef)
  }
}
