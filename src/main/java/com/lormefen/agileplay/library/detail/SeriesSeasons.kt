/*
 * Exposes Series' nullable seasons list as a singleton property, which SeriesSeasonsFields
 * requests as a paginated field.
 */
package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Season
import com.lormefen.agileplay.library.data.Series
import kotlin.reflect.KProperty1

internal object SeriesSeasons : KProperty1<Series, List<Season>?> by Series::seasons
