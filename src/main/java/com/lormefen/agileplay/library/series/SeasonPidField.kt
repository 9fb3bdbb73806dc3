/*
 * Property reference to Season.pid, used as a field in GraphQL queries.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Season

internal val SeasonPidField = Season::pid
