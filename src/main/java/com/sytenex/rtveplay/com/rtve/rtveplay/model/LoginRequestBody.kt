/*
 * Pairs a login string with a password, both module-internal and immutable.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.model

class LoginRequestBody (internal val login : String, internal val password : String)
