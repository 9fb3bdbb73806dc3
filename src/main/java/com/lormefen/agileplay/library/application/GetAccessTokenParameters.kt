/*
 * Token request fields; every one defaults to null, so callers set only those they need.
 */
package com.lormefen.agileplay.library.application

class GetAccessTokenParameters(
    val deviceId: String? = null,
    val login: String? = null,
    val password: String? = null,
    val refreshToken: String? = null,
    val rememberCredentials: Boolean? = null
)
