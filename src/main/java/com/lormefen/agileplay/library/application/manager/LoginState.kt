/*
 * Three login outcomes, passed with a message to SessionManager's authentication listener.
 */
package com.lormefen.agileplay.library.application.manager

enum class LoginState {
    LOGGED_IN,
    LOGGED_OUT,
    LOGIN_FAILED
}
