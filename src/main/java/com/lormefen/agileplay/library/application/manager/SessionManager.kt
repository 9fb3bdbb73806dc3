/*
 * Defines login, logout, device registration, password and PIN changes, age control and user
 * reload for the session. Login outcomes reach the callback given to setAuthenticationListener as
 * a LoginState plus a message, and BaseFragment calls isAuthenticated before starting any
 * playback.
 */
package com.lormefen.agileplay.library.application.manager

import com.lormefen.agileplay.library.application.UserModel
import com.lormefen.agileplay.library.data.Device
import kotlinx.coroutines.Deferred

interface SessionManager {

    fun isAuthenticated(): Boolean

    val currentUser: UserModel?

    suspend fun login(login: String, password: String): Deferred<Unit>

    fun logout()

    suspend fun addDevice(device: Device): Deferred<Boolean>

    suspend fun changePassword(currentPassword: String, newPassword: String)

    fun checkPin(currentPin: String)

    fun changePin(currentPin: String, newPin: String)

    fun deletePin(currentPin: String)

    fun updateControlAge(pin: String, controlAge: String)

    fun setAuthenticationListener(authenticationListener: (loginState: LoginState, msg: String)->Unit)

    suspend fun reloadCurrentUser(customerId: String, token: String, renewToken: String)
}
