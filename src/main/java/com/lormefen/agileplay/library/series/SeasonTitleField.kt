/*
 * Property reference to Season.title, used as a field in GraphQL queries.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Season

internal val SeasonTitleField = Season::title
