/*
 * Holds first and last name, birthdate and genre as unchanging text.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.model

class ChangeMyDataRequestBody (internal val firstName : String, internal val lastName : String, internal val birthdate: String, internal val genre: String)
