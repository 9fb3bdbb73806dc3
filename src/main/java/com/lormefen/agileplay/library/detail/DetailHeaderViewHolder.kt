package com.lormefen.agileplay.library.detail

/**
 * Line limit for the header description text.
 */
private const val MAX_DESCRIPTION_LINE = 3
