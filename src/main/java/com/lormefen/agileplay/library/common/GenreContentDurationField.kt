/*
 * Adds the duration property reference as the only field on the QueryField receiver.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

internal object GenreContentDurationField : Function1<QueryField, Unit> {
    override fun invoke(receiver: QueryField) {
        receiver.field(GenreContentDuration)
    }
}
