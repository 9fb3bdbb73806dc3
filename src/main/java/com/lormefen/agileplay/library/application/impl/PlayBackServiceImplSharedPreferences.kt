/*
 * Declares a class with no body, members or constructor parameters.
 */
package com.lormefen.agileplay.library.application.impl

class PlayBackServiceImplSharedPreferences
