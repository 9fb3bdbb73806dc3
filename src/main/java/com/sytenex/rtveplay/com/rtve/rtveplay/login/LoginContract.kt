/*
 * Declares the contract between the login presenter and the login view. The presenter receives the
 * user's credentials and validation requests. The view exposes loading, error, navigation and
 * button-state operations for the presenter to drive. The nested Error interface lets an error
 * object render itself on a View.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.login

import androidx.annotation.StringRes

import com.sytenex.rtveplay.R

interface LoginContract {

    interface Presenter {

        fun start()

        fun login(email: String, password: String)

        fun validateFields(email: String, password: String)
    }

    interface View {

        fun showLoading()

        fun hideLoading()

        fun showError(title: String? = null, message: String? = null)

        /**
         * This is a suspend function, so callers must invoke it from a coroutine.
         */
        suspend fun showRetryContainer(retryFunction: () -> Unit)

        fun disableLoginButton()
        fun enableLoginButton()

        fun showForgotPasswordWebPage()
        fun showRegisterWebPage()
        fun showLogoutMessage()


        fun openHomeScreen()
        fun getString(@StringRes id: Int): String

        fun showInvalidEmailError()
        fun hideInvalidEmailError()

        fun showInvalidPasswordError()
        fun hideInvalidPasswordError()

        fun showCredentialError()
        fun showGenericError()
        fun hideError()
        fun showNoSubscriptionMessage(onClick: () -> Unit)
        fun openWebBrowser(url: String?)
    }


    /**
     * By default an error shows the generic connection-error message, and implementors override
     * showError to present something more specific.
     */
    interface Error {
        fun showError(view: View) {
            view.showError(message = view.getString(R.string.connection_error))
        }
    }
}
