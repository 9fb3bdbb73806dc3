/*
 * Outcomes that RegisterManager passes to its listener after each request.
 */
package com.sytenex.rtveplay.manager

enum class RegisterState {
    REGISTER_SUCCESS,
    REGISTER_FAILED_EXISTENT_EMAIL,
    REGISTER_FAILED_GENERIC
}
