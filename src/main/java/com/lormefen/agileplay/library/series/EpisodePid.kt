/*
 * Exposes the Episode pid property as a reflective property reference.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Episode
import kotlin.reflect.KProperty1

internal val EpisodePid: KProperty1<Episode, *> = Episode::pid
