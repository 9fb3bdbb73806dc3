/*
 * Function object that exposes an age rating's pid, possibly null.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.AgeRating

internal object AgeRatingPidGetter : (AgeRating) -> String? {
    override fun invoke(ageRating: AgeRating) = ageRating.pid
}
