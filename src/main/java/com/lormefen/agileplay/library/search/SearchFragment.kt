package com.lormefen.agileplay.library.search

/**
 * Private to this file. As milliseconds, 1000 is one second.
 */
private val searchDelay: Long = 1000
