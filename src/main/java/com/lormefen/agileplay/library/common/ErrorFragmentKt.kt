/*
 * Argument keys that ErrorFragment reads for its message, image resource and action title.
 */
@file:JvmName("ErrorFragmentKt")

package com.lormefen.agileplay.library.common

const val ERROR_MESSAGE = "ERROR_MESSAGE"
const val ERROR_DRAWABLE_RES = "ERROR_DRAWABLE_RES"
const val ERROR_ACTION_TITLE = "ERROR_ACTION_TITLE"
