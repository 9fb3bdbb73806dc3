/*
 * Exposes Season's nullable season number as a property reference and as a singleton delegating to
 * it.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Season
import kotlin.reflect.KProperty1

internal val seasonNumber = Season::seasonNumber

internal object SeasonNumber : KProperty1<Season, Int?> by Season::seasonNumber
