package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode
import kotlin.reflect.KProperty1

/**
 * Property reference to Episode.episodeNumber, usable as a query field.
 */
internal val EpisodeNumber: KProperty1<Episode, *> = Episode::episodeNumber
