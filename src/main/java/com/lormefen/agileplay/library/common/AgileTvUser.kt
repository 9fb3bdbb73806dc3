/*
 * Passes every constructor argument to UserModel in the same order and adds nothing, so it only
 * gives that model its own type. The name, email, avatar, id, PIN flag and parental control id
 * default to null.
 */
package com.lormefen.agileplay.library.common

import com.lormefen.agileplay.library.application.UserModel
import com.lormefen.agileplay.library.data.Device

import java.util.HashMap

import org.threeten.bp.Instant

class AgileTvUser(name: String? = null, email: String? = null, avatarUrl: String? = null, id: String? = null, accessToken: String, accessTokenExpiration: Instant, renewToken: String, renewTokenExpiration: String, customerID: String, pinEnabled: Boolean? = null, parentalControlId: String? = null, devices: HashMap<String, Device>?) : UserModel(name, email, avatarUrl, id, accessToken, accessTokenExpiration, renewToken, renewTokenExpiration, customerID, pinEnabled, parentalControlId, devices)
