/*
 * Extends UserModel with extra profile fields. The session tokens, their expirations, the customer
 * ID, the parental-control data and the devices are handed unchanged to the superclass
 * constructor. The name and nickname fields through externalId are mutable properties held only by
 * this subclass.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.impl

import com.lormefen.agileplay.library.application.UserModel
import com.lormefen.agileplay.library.data.Device

import java.util.HashMap

import org.threeten.bp.Instant

/**
 * Only the token, expiration and customer arguments are required. Note that the access-token
 * expiry is an Instant, while the renew-token expiry is passed as a String.
 */
class User(
    name: String? = null,
    email: String? = null,
    avatarUrl: String? = null,
    id: String? = null,
    accessToken: String,
    accessTokenExpiration: Instant,
    renewToken: String,
    renewTokenExpiration: String,
    customerID: String,
    pinEnabled: Boolean? = null,
    parentalControlId : String?,
    devices: HashMap<String, Device>?,
                var nickname: String? = null,
                var firstName: String? = null,
                var lastName: String? = null,
                var genre: String? = null,
                var birthDate: String? = null,
                var externalId: String? = null
) : UserModel(name, email, avatarUrl, id, accessToken, accessTokenExpiration, renewToken, renewTokenExpiration, customerID, pinEnabled,parentalControlId, devices)
