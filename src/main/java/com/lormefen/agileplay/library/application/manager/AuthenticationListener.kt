/*
 * Callback contract that reports whether the user is now logged in.
 */
package com.lormefen.agileplay.library.application.manager

interface AuthenticationListener {

    fun onAuthenticationStatusChange(logged : Boolean)
}
