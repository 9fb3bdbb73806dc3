package com.sytenex.rtveplay.com.rtve.rtveplay.impl

/**
 * The carousel name that selects the vertical item layout. The match is exact and case-sensitive.
 */
val VERTICAL_CAROUSEL_NAME = "SERIES"
