/*
 * Abstract user base that holds profile fields, token data and registered devices. Tokens, their
 * expirations and devices can be reassigned after construction, while customerID and the profile
 * fields stay fixed. accessTokenExpiration is an Instant, but renewTokenExpiration is kept as a
 * String.
 */
package com.lormefen.agileplay.library.application

import com.lormefen.agileplay.library.data.Device
import org.threeten.bp.Instant

abstract class UserModel(
    val name: String? = null,
    val email: String? = null,
    val avatarUrl: String? = null,
    val id: String? = null,
    accessToken: String,
    accessTokenExpiration: Instant,
    renewToken: String,
    renewTokenExpiration: String,
    customerID: String,
    val pinEnabled: Boolean? = null,
    val parentalControlId: String? = null,
    devices: HashMap<String, Device>? = null
) {
    var accessToken: String = accessToken
    var accessTokenExpiration: Instant = accessTokenExpiration
    var renewToken: String = renewToken
    var renewTokenExpiration: String = renewTokenExpiration
    val customerID: String = customerID
    /**
     * Devices are keyed by a string and may be null rather than an empty map.
     */
    var devices: HashMap<String, Device>? = devices
}
