/*
 * Holds a single email string that is readable only inside the module.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.model

class ForgotPasswordRequestBodyModel(internal val email: String)
