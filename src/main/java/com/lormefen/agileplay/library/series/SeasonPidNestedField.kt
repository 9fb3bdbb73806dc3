/*
 * Property reference to Season.pid, the same property that SeasonPidField refers to.
 */
package com.lormefen.agileplay.library.series

import com.lormefen.agileplay.library.data.Season

internal val SeasonPidNestedField = Season::pid
