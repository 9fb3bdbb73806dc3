/*
 * Holds email, password and nickname strings plus a subscribe flag.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.model

class RegisterRequestBody (internal val email : String, internal val password : String, internal val nickname : String, internal val subscribe : Boolean)
