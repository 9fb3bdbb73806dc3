/*
 * Exposes AgeRating's nullable age as a singleton property, forwarding every KProperty1 member.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.AgeRating
import kotlin.reflect.KProperty1

internal object AgeRatingAge : KProperty1<AgeRating, Int?> by AgeRating::age
