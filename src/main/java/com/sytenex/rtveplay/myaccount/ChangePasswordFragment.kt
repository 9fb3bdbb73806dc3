/*
 * Lets a user change their account password. onCreateView inflates the layout, binds the fields
 * through bindViews, registers a result listener on the application's RtveSessionManager and wires
 * the submit button. The button checks the three fields locally and, only when every check passes,
 * asks the presenter to change the password inside handleIO. The outcome arrives later as a
 * ChangeAccountState, which leads to a confirmation dialog on success or a toast on failure. Each
 * outcome also sends a profile analytics event.
 */
package com.sytenex.rtveplay.myaccount

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.handleIO
import com.lormefen.agileplay.library.utils.Analytics
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.sytenex.rtveplay.R
import com.sytenex.rtveplay.RtvePlayApplication
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.ChangeAccountState
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RtveSessionManager
import com.sytenex.rtveplay.helpers.ValidationHelper

class ChangePasswordFragment: BaseFragment() {

    /**
     * Created lazily on first access, which in this file is the first submit that passes
     * validation.
     */
    val presenter: MyAccountPresenter by lazy {
        MyAccountPresenter()
    }

    /**
     * Fields ending in an underscore are the TextInputLayout wrappers that display error text, and
     * the unsuffixed ones are the inner edit texts that hold the input. All are lateinit and
     * assigned in bindViews, so nothing may read them before onCreateView has called it.
     */
    lateinit var oldPasswordEditText_: TextInputLayout
    lateinit var oldPasswordEditText: TextInputEditText

    lateinit var newPasswordEditText_: TextInputLayout
    lateinit var newPasswordEditText: TextInputEditText

    lateinit var newPasswordConfirmEditText_: TextInputLayout
    lateinit var newPasswordConfirmEditText: TextInputEditText

    var arrowBackMyAccount: ImageView? = null

    lateinit var registerButton: Button

    lateinit var loadingAnimation: LottieAnimationView

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_change_password, container, false)

        arrowBackMyAccount?.setOnClickListener {
            activity?.onBackPressed()

        }

        bindViews(view)

        // The cast assumes the application is an RtvePlayApplication whose session manager is an
        // RtveSessionManager; if either is another type, the cast throws and the screen fails to
        // open.
        val sessionManager = (activity?.application as RtvePlayApplication).sessionManager
                as RtveSessionManager
        // Results come back through this listener rather than from the presenter call. States not
        // listed here are ignored, and so is any state that arrives after the screen has gone.
        sessionManager.setChangeAccountListener { state ->
            if (!isAdded) return@setChangeAccountListener
            when (state) {
                ChangeAccountState.CHANGE_ACCOUNT_SUCCESS -> {
                    returnChangePasswordSucess()
                }
                ChangeAccountState.CHANGE_ACCOUNT_FAILED_INVALID_PASSWORD -> {
                    showChangePasswordInvalidPassword()
                }
                ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC -> {
                    showChangePasswordFailed()
                }
                else -> {

                }
            }
        }

        registerButton.setOnClickListener {
            Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName, "Tap", "Change Password")

            // Errors are cleared first so a message from an earlier tap does not stay on a field
            // that now passes.
            var isFailureVisual = false
            oldPasswordEditText_.error = ""
            newPasswordEditText_.error = ""
            newPasswordConfirmEditText_.error = ""

            // The when stops at its first matching branch, so each tap shows at most one error,
            // checked in the order old, new, confirm, then match. For example, an empty old
            // password together with two different new passwords shows only the old-password
            // error. The mismatch appears on a later tap, once the old password passes.
            when {
                oldPasswordEditText.text.isNullOrEmpty() -> {
                    isFailureVisual = true
                    oldPasswordEditText_.error = "La contraseña no es válida."
                }
                !ValidationHelper.validatePassword(oldPasswordEditText.text.toString()) -> {
                    isFailureVisual = true
                    oldPasswordEditText_.error = "La contraseña no es válida."

                }
                newPasswordEditText.text.isNullOrEmpty() -> {
                    isFailureVisual = true
                    newPasswordEditText_.error =
                            "La contraseña no cumple los requisitos de complejidad."
                }
                !ValidationHelper.validatePassword(newPasswordEditText.text.toString()) -> {
                    isFailureVisual = true

                    newPasswordEditText_.error =
                            "La contraseña no cumple los requisitos de complejidad."
                }
                newPasswordConfirmEditText.text.isNullOrEmpty() -> {
                    isFailureVisual = true
                    newPasswordConfirmEditText_.error =
                            "La contraseña no cumple los requisitos de complejidad."
                }
                !ValidationHelper.validatePassword(newPasswordConfirmEditText.text.toString()) -> {
                    isFailureVisual = true

                    newPasswordConfirmEditText_.error =
                            "La contraseña no cumple los requisitos de complejidad."
                }
                // The match is checked last, so by this point both new values have already passed
                // validatePassword on their own.
                newPasswordEditText.text.toString() != newPasswordConfirmEditText.text.toString() -> {
                    isFailureVisual = true
                    newPasswordConfirmEditText_.error = "Las contraseñas no coinciden."
                }

            }

            // Only a tap where no branch matched sends the request; this call does not return the
            // outcome.
            if(!isFailureVisual) {
                handleIO(this) {
                    presenter.changePassword(oldPasswordEditText.text.toString(), newPasswordEditText.text.toString())
                }
            }
        }

        Analytics.screenEvent(Analytics.Screen.MI_PERFIL, "${resources.getString(R.string.settings_account_text)} - CONTRASEÑA")

        return view
    }

    private fun bindViews(view: View) {
        oldPasswordEditText_ = view.findViewById(R.id.login_old_password_edit_text_)
        oldPasswordEditText = view.findViewById(R.id.login_old_password_edit_text)

        newPasswordEditText_ = view.findViewById(R.id.login_new_password_edit_text_)
        newPasswordEditText = view.findViewById(R.id.login_new_password_edit_text)

        newPasswordConfirmEditText_ = view.findViewById(R.id.login_confirm_new_password_edit_text_)
        newPasswordConfirmEditText = view.findViewById(R.id.login_confirm_new_password_edit_text)

        registerButton = view.findViewById(R.id.activate_button)
        loadingAnimation = view.findViewById(R.id.loading_animation)
    }


    override fun onResume() {
        super.onResume()

        // The shared header in the host activity is retitled on every resume, so coming back to
        // this screen restores its title. If the activity or the header view is missing, the safe
        // calls leave it unchanged.
        activity?.findViewById<TextView>(R.id.settings_header_title)?.text = activity?.resources?.getString(R.string.CHANGE_PASSWORD_SETTINGS_HEADER_TITLE)
    }

    /**
     * The dialog is built inside runOnUiThread, so it is created on the main thread whichever
     * thread delivers the state. Pressing the button leaves the screen through onBackPressed.
     */
    fun returnChangePasswordSucess() {
        Analytics.profileEvent("${resources.getString(R.string.settings_account_text)} -  Change Password", "Success")
        activity?.runOnUiThread {
            val builder = AlertDialog.Builder(context)
            builder.setMessage("Listo.")
            builder.setPositiveButton(getString(R.string.subscription_cancellation_dialog_ok)) { _, _ ->
                handleIO(this) {
                    activity?.onBackPressed()
                }
            }

            builder.show()
        }
    }

    /**
     * Reached when the result reports the old password as invalid. It is shown as a short toast,
     * unlike local validation errors, which appear under the field.
     */
    fun showChangePasswordInvalidPassword() {
        Analytics.profileEvent("${resources.getString(R.string.settings_account_text)} -  Change Password", "Failure Invalid Password")
        activity?.runOnUiThread {
            Toast.makeText(context, "La contraseña no es válida.", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Handles the generic failure state with a toast and its own analytics label.
     */
    fun showChangePasswordFailed() {
        Analytics.profileEvent("${resources.getString(R.string.settings_account_text)} -  Change Password", "Failure")
        activity?.runOnUiThread {
            Toast.makeText(context, "Ocorrió un error inesperado. Inténtalo de nuevo más tarde.", Toast.LENGTH_SHORT).show()

        }
    }
}
