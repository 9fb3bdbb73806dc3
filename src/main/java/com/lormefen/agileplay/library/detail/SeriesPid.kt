/*
 * Internal reference to Series' pid property, passed to the query field by EpisodeSeriesFields.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Series

internal val seriesPid = Series::pid
