package com.lormefen.agileplay.library.series

import com.lormefen.grapqhqlkotlin.QueryField

/**
 * The series fields seriesByPidJson asks for: the series with its seasons (seasonSeriesQuery).
 */
internal val seriesSelection: QueryField.() -> Unit = seasonSeriesQuery
