/*
 * Function object that reads a content item's age rating, returning null when it has none.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.AgeRating
import com.lormefen.agileplay.library.data.Content

internal object ContentAgeRatingGetter : (Content) -> AgeRating? {
    override fun invoke(content: Content) = content.ageRating
}
