/*
 * Exposes the Season episodes property as a reflective property reference.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Season
import kotlin.reflect.KProperty1

internal val SeasonEpisodes: KProperty1<Season, *> = Season::episodes
