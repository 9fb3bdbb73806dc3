/*
 * Exposes the Season pid property as a reflective property reference.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Season
import kotlin.reflect.KProperty1

internal val SeasonPid: KProperty1<Season, *> = Season::pid
