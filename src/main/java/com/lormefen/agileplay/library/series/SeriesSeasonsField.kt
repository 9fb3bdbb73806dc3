/*
 * Public property reference to Series.seasons, unlike its internal sibling references.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Series

val SeriesSeasonsField = Series::seasons
