/*
 * Exposes Season's nullable title as a singleton property, forwarding every KProperty1 member.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Season
import kotlin.reflect.KProperty1

internal object SeasonTitle : KProperty1<Season, String?> by Season::title
