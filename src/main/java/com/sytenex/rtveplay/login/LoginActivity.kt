/*
 * Thin view for LoginPresenter. onCreate binds the form views, builds the presenter from the
 * application's session manager and config, and calls start(); from then on the presenter drives
 * the screen through the LoginContract.View callbacks. openedForResult decides both whether the
 * form shows and where a successful sign-in leads. onDestroy stops the presenter so its coroutines
 * stop touching these views.
 */
package com.sytenex.rtveplay.login

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.main.MainActivity
import com.sytenex.rtveplay.R
import com.sytenex.rtveplay.RtvePlayApplication
import com.sytenex.rtveplay.com.rtve.rtveplay.data.UserLocalStorage
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RtveSessionConfig
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RtveSessionManager
import com.sytenex.rtveplay.com.rtve.rtveplay.login.LoginContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's entry and sign-in screen. Started without extras it prepares the session and opens home;
 * started for a result (extra "requestCode", 1001 from the user tab or 1003 from playback) it shows
 * the form and answers RESULT_LOGIN_OK once signed in.
 */
class LoginActivity : BaseActivity(), LoginContract.View {

    /**
     * Only the presence of REQUEST_CODE_KEY decides openedForResult; its value is never read here.
     */
    companion object {
        const val REQUEST_CODE_KEY = "requestCode"
        const val RESULT_LOGIN_OK = 1002
    }

    private lateinit var presenter: LoginPresenter

    private lateinit var formContainer: View
    /**
     * The fields ending in an underscore are the TextInputLayout wrappers that show field errors;
     * the plain names are the edit texts inside them.
     */
    private lateinit var emailEditText_: TextInputLayout
    private lateinit var emailEditText: TextInputEditText
    private lateinit var passwordEditText_: TextInputLayout
    private lateinit var passwordEditText: TextInputEditText
    private lateinit var loginButton: Button
    private lateinit var errorTextView: TextView
    private lateinit var loading: ProgressBar
    private lateinit var retryContainer: View

    /**
     * Read from the intent on every access; any value under the key counts.
     */
    private val openedForResult: Boolean
        get() = intent.hasExtra(REQUEST_CODE_KEY)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        formContainer = findViewById(R.id.login_form_container)
        emailEditText_ = findViewById(R.id.login_email_edit_text_)
        emailEditText = findViewById(R.id.login_email_edit_text)
        passwordEditText_ = findViewById(R.id.login_password_edit_text_)
        passwordEditText = findViewById(R.id.login_password_edit_text)
        loginButton = findViewById(R.id.login_button)
        errorTextView = findViewById(R.id.login_error_text_view)
        loading = findViewById(R.id.login_loading)
        retryContainer = findViewById(R.id.login_retry_container)

        val app = application as RtvePlayApplication
        // The casts tie this screen to RtvePlayApplication's concrete session types; another
        // implementation throws ClassCastException here.
        presenter = LoginPresenter(
            this,
            app.sessionManager as RtveSessionManager,
            app.sessionConfig as RtveSessionConfig,
            UserLocalStorage,
            openedForResult
        )

        // The form is hidden in the launch case because there the presenter goes straight on to
        // home without a sign-in.
        formContainer.visibility = if (openedForResult) View.VISIBLE else View.GONE
        loginButton.setOnClickListener {
            // Validation is done in the presenter; invalid fields return before any network call.
            presenter.login(emailEditText.text.toString(), passwordEditText.text.toString())
        }
        findViewById<TextView>(R.id.login_forgot_password_text_view).setOnClickListener { showForgotPasswordWebPage() }
        findViewById<TextView>(R.id.login_register_text_view).setOnClickListener { showRegisterWebPage() }

        // Called last, so every view and listener the presenter may touch already exists.
        presenter.start()
    }

    override fun onDestroy() {
        // Cancels the presenter's scope; a cancelled scope starts no new coroutines, so a late
        // click launches nothing.
        presenter.stop()
        super.onDestroy()
    }

    override fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading.visibility = View.GONE
    }

    override fun showError(title: String?, message: String?) {
        // Null parts are dropped, so a title-only or message-only error shows one line; if both
        // are null the text is empty but still visible.
        errorTextView.text = listOfNotNull(title, message).joinToString("\n")
        errorTextView.visibility = View.VISIBLE
    }

    override fun showError(message: String, block: suspend CoroutineScope.() -> Unit, actionTitle: String) {
        // The retry block and the action title are ignored; only the message shows, in the inline
        // error text.
        showError(null, message)
    }

    override fun hideError() {
        errorTextView.visibility = View.GONE
    }

    /**
     * withContext(Main) lets callers on any dispatcher use this. The button hides the container
     * before it calls retryFunction, so a retry that fails again can show the container anew.
     */
    override suspend fun showRetryContainer(retryFunction: () -> Unit) = withContext(Dispatchers.Main) {
        retryContainer.visibility = View.VISIBLE
        // Each call replaces the previous click listener, so only the latest retryFunction runs.
        findViewById<Button>(R.id.login_retry_button).setOnClickListener {
            retryContainer.visibility = View.GONE
            retryFunction()
        }
    }

    override fun disableLoginButton() {
        loginButton.isEnabled = false
    }

    override fun enableLoginButton() {
        loginButton.isEnabled = true
    }

    override fun showForgotPasswordWebPage() = openWebBrowser(getString(R.string.forgot_password_url))

    override fun showRegisterWebPage() = openWebBrowser(getString(R.string.register_url))

    override fun showLogoutMessage() {
        Toast.makeText(this, R.string.logout_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Opened for a result, home is the screen that asked; otherwise MainActivity replaces this one.
     */
    override fun openHomeScreen() {
        if (openedForResult) {
            setResult(RESULT_LOGIN_OK)
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // finish() runs in both branches, so this screen does not stay on the back stack.
        finish()
    }

    override fun showInvalidEmailError() {
        // Errors are set on the TextInputLayout wrapper; setting null clears them.
        emailEditText_.error = getString(R.string.invalid_email_error)
    }

    override fun hideInvalidEmailError() {
        emailEditText_.error = null
    }

    override fun showInvalidPasswordError() {
        passwordEditText_.error = getString(R.string.invalid_password_error)
    }

    override fun hideInvalidPasswordError() {
        passwordEditText_.error = null
    }

    override fun showCredentialError() = showError(null, getString(R.string.credential_error))

    override fun showGenericError() = showError(null, getString(R.string.generic_error))

    override fun showNoSubscriptionMessage(onClick: () -> Unit) {
        // The positive button runs onClick; the negative button only dismisses the dialog.
        AlertDialog.Builder(this)
            .setMessage(R.string.no_subscription_message)
            .setPositiveButton(R.string.no_subscription_action) { _, _ -> onClick() }
            .setNegativeButton(R.string.text_settings_logout_dialog_cancel, null)
            .show()
    }

    override fun openWebBrowser(url: String?) {
        // A null url is ignored; a url that no installed activity can open makes startActivity
        // throw ActivityNotFoundException.
        url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }
}
