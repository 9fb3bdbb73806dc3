/*
 * Lets a signed-in user change their nickname by typing it twice, checking both entries and
 * sending the new name through the presenter. The outcome is not taken from that call. It comes
 * back through a change-account listener registered on the app's session manager. On success, the
 * listener rebuilds the fragment's cached user with the new name and shows a confirmation dialog
 * that navigates back. On failure, it shows a toast. Analytics events record the screen view, the
 * tap, and success or failure.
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
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.UserModel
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
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.User
import com.sytenex.rtveplay.helpers.ValidationHelper

class ChangeNicknameFragment : BaseFragment() {

    /**
     * Fields ending in an underscore are the TextInputLayout wrappers that display error text; the
     * plain ones are the inner edit texts holding the typed value.
     */
    lateinit var newUserEditText_: TextInputLayout
    lateinit var newUserEditText: TextInputEditText
    lateinit var confirmNewUserEditText_: TextInputLayout
    lateinit var confirmNewUserEditText: TextInputEditText
    lateinit var registerButton: Button

    lateinit var loadingAnimation: LottieAnimationView

    var arrowBackMyAccount: ImageView? = null

    /**
     * Built lazily, so it is only created when a nickname change is first submitted.
     */
    val presenter: MyAccountPresenter by lazy { MyAccountPresenter() }

    /**
     * Read when the fragment is constructed; the !! throws if there is no session manager or no
     * current user, so this fragment can only be created while signed in.
     */
    var user: UserModel = AgilePlayApplication.appInstance.sessionManager?.currentUser!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_change_nickname, container, false)

        arrowBackMyAccount?.setOnClickListener {
            activity?.onBackPressed()
        }

        newUserEditText_ = view.findViewById(R.id.login_new_user_edit_text_)
        newUserEditText = view.findViewById(R.id.login_new_user_edit_text)
        confirmNewUserEditText_ = view.findViewById(R.id.login_confirm_new_user_edit_text_)
        confirmNewUserEditText = view.findViewById(R.id.login_confirm_new_user_edit_text)
        registerButton = view.findViewById(R.id.activate_button)

        loadingAnimation = view.findViewById(R.id.loading_animation)


        ((activity?.application as RtvePlayApplication).sessionManager as RtveSessionManager).setChangeAccountListener { t ->
            if (!isAdded) return@setChangeAccountListener
            // The guard above drops callbacks arriving after the fragment is detached, because
            // both handlers call resources. States other than success and generic failure are
            // ignored.
            when (t) {
                ChangeAccountState.CHANGE_ACCOUNT_SUCCESS -> {
                    returnChangeNicknameSucess()
                }
                ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC -> {
                    showChangeNicknameFailed()
                }
                else -> {
                }
            }
        }

        registerButton.setOnClickListener {
            Analytics.tapEvent(
                Analytics.Screen.MI_PERFIL.screenName,
                "Tap",
                "Change User"
            )
            var error = false

            // Clears errors from the previous attempt so that only current problems are shown.
            newUserEditText_.error = ""
            confirmNewUserEditText_.error = ""

            if (newUserEditText.text.isNullOrEmpty()) {
                newUserEditText_.error = "Nombre no es válido."
                error = true
            } else if (ValidationHelper.validateUsername(newUserEditText.text.toString())) {
                error = false
            } else {
                newUserEditText_.error = "Nombre no es válido."
                error = true
            }
            // The confirmation field is checked on its own, so both fields can show errors
            // together. A mismatch is only reported once the confirmation is non-empty and valid;
            // for example, "ana" against "Ana" gives "Los nombres no coinciden."
            if (confirmNewUserEditText.text.isNullOrEmpty()) {
                confirmNewUserEditText_.error = "Nombre no es válido."
                error = true
            } else if (!ValidationHelper.validateUsername(confirmNewUserEditText.text.toString())) {
                confirmNewUserEditText_.error = "Nombre no es válido."
                error = true
            } else if (newUserEditText.text.toString() != confirmNewUserEditText.text.toString()) {
                confirmNewUserEditText_.error = "Los nombres no coinciden."
                error = true
            }

            if (!error) {
                // The result is not read here; success or failure reaches the listener registered
                // above.
                handleIO {
                    presenter.changeNickname(newUserEditText.text.toString())
                }

            }
        }

        // Logged once per view creation, not per resume.
        Analytics.screenEvent(Analytics.Screen.MI_PERFIL, resources.getString(R.string.settings_account_text) + " - USUARIO")

        return view
    }

    override fun onResume() {
        super.onResume()
        // The header title belongs to the host activity's layout, so it is looked up there and
        // left untouched if absent; it is reset on every resume.
        val changeNicknameSettingsHeaderText =
            (activity?.findViewById(R.id.settings_header_title) as TextView?)
        changeNicknameSettingsHeaderText?.text =
            activity?.resources?.getString(R.string.CHANGE_NICKNAME_SETTINGS_HEADER_TITLE)
    }

    fun returnChangeNicknameSucess() {
        Analytics.profileEvent(
            resources.getString(R.string.settings_account_text) + " -  Change User",
            "Success"
        )
        // Posts the dialog and the field reads to the main thread, whichever thread delivers the
        // callback.
        activity?.runOnUiThread {
            // Replaces only this fragment's cached user: the name comes from the edit text and
            // every other property is copied from the previous user.
            user = User(
                name = newUserEditText.text.toString(),
                email = user.email,
                avatarUrl = user.avatarUrl,
                id = user.id,
                accessToken = user.accessToken,
                accessTokenExpiration = user.accessTokenExpiration,
                renewToken = user.renewToken,
                renewTokenExpiration = user.renewTokenExpiration,
                customerID = user.customerID,
                pinEnabled = user.pinEnabled,
                parentalControlId = user.parentalControlId,
                devices = user.devices
            )

            val builder = AlertDialog.Builder(context)
            builder.setMessage("Listo.")
            // Tapping OK navigates back to the previous screen.
            builder.setPositiveButton(getString(R.string.subscription_cancellation_dialog_ok)) { dialog, which ->
                handleIO {
                    activity?.onBackPressed()
                }
            }
            builder.show()
        }

    }

    fun showChangeNicknameFailed() {
        Analytics.profileEvent(
            resources.getString(R.string.settings_account_text) + " -  Change User",
            "Failure"
        )
        activity?.runOnUiThread {
            // The typed names are left in place so the user can retry.
            Toast.makeText(context, "Ocorrió un error inesperado. Inténtalo de nuevo más tarde.",Toast.LENGTH_SHORT).show()
        }

    }
}
