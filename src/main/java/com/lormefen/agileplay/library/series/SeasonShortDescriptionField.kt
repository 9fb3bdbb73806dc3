/*
 * Property reference to Season.shortDescription, used as a field in GraphQL queries.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Season

internal val SeasonShortDescriptionField = Season::shortDescription
