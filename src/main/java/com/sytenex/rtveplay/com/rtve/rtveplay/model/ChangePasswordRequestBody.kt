/*
 * Pairs the current and new password strings, both visible only within the module.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.model

class ChangePasswordRequestBody(internal val currentPassword: String, internal val newPassword: String)
