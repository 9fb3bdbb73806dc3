/*
 * Function object returning an age rating's title, which may be null.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.AgeRating

internal object AgeRatingTitleGetter : (AgeRating) -> String? {
    override fun invoke(ageRating: AgeRating) = ageRating.title
}
