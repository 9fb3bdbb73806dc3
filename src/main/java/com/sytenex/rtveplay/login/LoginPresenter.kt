package com.sytenex.rtveplay.login

import com.sytenex.rtveplay.com.rtve.rtveplay.impl.CREDENTIAL_KEY
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.Credential
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.LocalStorage
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RtveSessionConfig
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RtveSessionManager
import com.sytenex.rtveplay.com.rtve.rtveplay.login.LoginContract
import com.sytenex.rtveplay.com.rtve.rtveplay.login.SessionException
import com.sytenex.rtveplay.helpers.ValidationHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * start() gets the catalogue name (every content URL needs it), signs a saved credential in again
 * and, unless the screen was opened for a result, goes on to home. login() signs in with the form.
 */
class LoginPresenter(
    private val view: LoginContract.View,
    private val sessionManager: RtveSessionManager,
    private val sessionConfig: RtveSessionConfig,
    private val localStorage: LocalStorage,
    private val openedForResult: Boolean
) : LoginContract.Presenter {

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Ends the calls still running, so nothing reaches a view that is gone.
     */
    fun stop() = scope.cancel()

    override fun start() {
        scope.launch {
            view.showLoading()
            try {
                sessionConfig.init()
            } catch (e: Exception) {
                view.hideLoading()
                view.showRetryContainer { start() }
                return@launch
            }
            restoreSavedUser()
            view.hideLoading()
            if (!openedForResult) view.openHomeScreen()
        }
    }

    /**
     * A saved credential that no longer signs in leaves the app signed out; it is tried again on the
     * next start.
     */
    private suspend fun restoreSavedUser() {
        if (sessionManager.isAuthenticated()) return
        val credential = localStorage.get<Credential?>(CREDENTIAL_KEY) ?: return
        try {
            sessionManager.reloadCurrentUser(credential.customerId, credential.token, "")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
    }

    override fun validateFields(email: String, password: String) {
        areFieldsValid(email, password)
    }

    private fun areFieldsValid(email: String, password: String): Boolean {
        val validEmail = ValidationHelper.validateEmail(email)
        if (validEmail) view.hideInvalidEmailError() else view.showInvalidEmailError()
        val validPassword = ValidationHelper.validatePassword(password)
        if (validPassword) view.hideInvalidPasswordError() else view.showInvalidPasswordError()
        return validEmail && validPassword
    }

    override fun login(email: String, password: String) {
        if (!areFieldsValid(email, password)) return
        scope.launch {
            view.hideError()
            view.disableLoginButton()
            view.showLoading()
            try {
                sessionManager.login(email, password).await()
                view.openHomeScreen()
            } catch (e: SessionException) {
                e.showError(view)
            } catch (e: Exception) {
                view.showGenericError()
            } finally {
                view.hideLoading()
                view.enableLoginButton()
            }
        }
    }
}
