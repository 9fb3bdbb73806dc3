/*
 * Login and session failures are modelled as a sealed exception hierarchy, and every subclass also
 * implements LoginContract.Error. A caller that catches one can call showError(view) to let the
 * exception decide how it appears. Each subclass does this differently: it shows a message string,
 * calls a dedicated view method, or offers a link. The base class, like NetworkException, falls
 * back to the connection-error message.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.login

import com.sytenex.rtveplay.R

sealed class SessionException : Exception(), LoginContract.Error {
    override fun showError(view: LoginContract.View) {
        view.showError(message = view.getString(R.string.connection_error))
    }

    /**
     * Bad credentials go through the view's dedicated credential-error method rather than a text
     * message.
     */
    class InvalidUserException : SessionException() {
        override fun showError(view: LoginContract.View) {
            view.showCredentialError()
        }
    }

    class DevicesNumberExceedException : SessionException() {
        override fun showError(view: LoginContract.View) {
            view.showError(message = view.getString(R.string.max_devices_error))
        }
    }
    class PendingActivationException : SessionException() {
        override fun showError(view: LoginContract.View) {
            // The commercial website opens only when the user acts on the no-subscription message,
            // not when the message is first shown.
            view.showNoSubscriptionMessage {
                view.openWebBrowser(view.getString(R.string.web_site_commercial_home_url))
            }
        }
    }

    class UnauthorizedUserException : SessionException() {
        override fun showError(view: LoginContract.View) {
            view.showError(message = view.getString(R.string.SESSION_ERROR))
        }
    }

    class NetworkException : SessionException() {
        override fun showError(view: LoginContract.View) {
            view.showError(message = view.getString(R.string.connection_error))
        }
    }
}
