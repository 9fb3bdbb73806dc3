package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode
import kotlin.reflect.KProperty1

/**
 * Property reference to Episode.title, usable as a query field.
 */
internal val EpisodeTitle: KProperty1<Episode, *> = Episode::title
