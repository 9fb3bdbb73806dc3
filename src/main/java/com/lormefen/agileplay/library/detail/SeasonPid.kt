package com.lormefen.agileplay.library.detail

import com.lormefen.agileplay.library.data.Season

/**
 * Passed to field() to select the season pid.
 */
internal val seasonPid = Season::pid
