/*
 * Adds the pid and age property references, in that order, to the QueryField receiver.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.grapqhqlkotlin.QueryField

internal object AgeRatingFields : Function1<QueryField, Unit> {
    override fun invoke(receiver: QueryField) {
        with(receiver) { field(AgeRatingPid); field(AgeRatingAge) }
    }
}
