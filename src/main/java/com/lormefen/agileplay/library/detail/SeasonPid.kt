/*
 * Exposes Season's nullable pid as a property reference and as a singleton delegating to it.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Season
import kotlin.reflect.KProperty1

internal val seasonPid = Season::pid

internal object SeasonPid : KProperty1<Season, String?> by Season::pid
