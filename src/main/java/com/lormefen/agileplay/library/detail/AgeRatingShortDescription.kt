/*
 * Exposes AgeRating's nullable shortDescription as a singleton property, forwarding every
 * KProperty1 member to the reference.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.AgeRating
import kotlin.reflect.KProperty1

internal object AgeRatingShortDescription : KProperty1<AgeRating, String?> by AgeRating::shortDescription
