package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * Stateless function object that passes three Person property references to one receiver.
 */
internal object PersonFieldsField29 : (QueryField) -> Unit {
  override fun invoke(receiver: QueryField) {
    // Calls go pid, title, then shortDescription on the same receiver.
    receiver.field(PersonPidRef29)
    receiver.field(PersonTitleRef29)
    receiver.field(PersonShortDescriptionRef29)
  }
}
