/*
 * Receiver lambda that adds only the Series pid to a QueryField.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Series
import com.lormefen.grapqhqlkotlin.QueryField

val SeriesFields: QueryField.()->Unit = {
    field(Series::pid)
}
