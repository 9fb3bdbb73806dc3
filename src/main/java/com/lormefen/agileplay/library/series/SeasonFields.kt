/*
 * Receiver lambda that adds Season's pid and then seasonNumber to a QueryField when invoked.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Season
import com.lormefen.grapqhqlkotlin.QueryField

val SeasonFields: QueryField.()->Unit = {
    field(Season::pid)
    field(Season::seasonNumber)
}
