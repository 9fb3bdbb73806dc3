/*
 * Outcome of an account change: success, rejected password, or any other failure.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.impl

enum class ChangeAccountState {
    CHANGE_ACCOUNT_SUCCESS,
    CHANGE_ACCOUNT_FAILED_INVALID_PASSWORD,
    CHANGE_ACCOUNT_FAILED_GENERIC
}
