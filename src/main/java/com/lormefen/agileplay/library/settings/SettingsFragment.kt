/*
 * Shows the signed-in user's email, with links to the subscriptions screen and to logout. Logout
 * is a chain: logout() asks for confirmation in a dialog, and the confirm button calls the
 * presenter. The presenter ends the session and calls back handleLogout(), which clears the stored
 * login keys, sets the activity result to LOGOUT_CODE and goes back. The dialog's opening, each
 * choice and a dismissal are all sent to Analytics.
 */
package com.lormefen.agileplay.library.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.subscription.SubscriptionFragment
import com.lormefen.agileplay.library.utils.Analytics

class SettingsFragment : BaseFragment() {

    var textViewHeader: TextView? = null
    var textViewChangePassword: TextView? = null
    var textViewUserEmail: TextView? = null

    /**
     * Result code handed to the hosting activity after logout, so the screen that started it can
     * tell a logout from a plain return.
     */
    val LOGOUT_CODE = 1010

    /**
     * Created on first use, so a presenter exists only once a logout is confirmed.
     */
    private val settingsPresenter: SettingsPresenter by lazy {
        SettingsPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)

        textViewHeader = view.findViewById(R.id.text_view_settings_header)
        textViewChangePassword = view.findViewById(R.id.text_view_settings_change_password_alert)
        textViewUserEmail = view.findViewById(R.id.text_view_user_email)

        var session = AgilePlayApplication.appInstance.sessionManager

        // With no current user the email is null, which leaves the field empty.
        val email = session.currentUser?.email
        textViewUserEmail?.text = email

        // The subscriptions text and the notification icon both open the same screen.
        view.findViewById<TextView>(R.id.text_view_user_subscriptions)
            .setOnClickListener {
                openSubscriptionsScreen()
            }

        view.findViewById<ImageView>(R.id.image_view_user_notification)
            .setOnClickListener {
                openSubscriptionsScreen()
            }

        view.findViewById<TextView>(R.id.text_view_logout)
            .setOnClickListener {
                logout()
            }

        Analytics.screenEvent(Analytics.Screen.SETTINGS)

        return view
    }

    fun openSubscriptionsScreen() {
        // The subscription screen is added over the settings in fragment_container_settings and
        // put on the back stack, so Back removes it and shows the settings again. With no
        // activity, nothing happens.
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.addToBackStack(null)
            ?.add(R.id.fragment_container_settings, SubscriptionFragment())
            ?.commit()
    }

    fun logout() {
        Analytics.tapEvent(
            Analytics.Screen.SETTINGS.screenName,
            "Open",
            Analytics.AnalyticsCategory.LOGOUT.category
        )
        // Without an attached context no dialog is shown, though the open event above has already
        // been logged.
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(getString(R.string.text_settings_logout__dialog))
                .setPositiveButton(
                    getString(R.string.text_settings_logout_dialog_ok)
                ) { dialog, id ->
                    Analytics.tapEvent(
                        Analytics.Screen.MI_PERFIL.screenName,
                        "Confirm",
                        Analytics.AnalyticsCategory.LOGOUT.category
                    )
                    // Confirming is the only path that ends the session; cancelling or dismissing
                    // only logs an event.
                    settingsPresenter.logout()
                }
                .setNegativeButton(
                    getString(R.string.text_settings_logout_dialog_cancel)
                ) { dialog, id ->
                    Analytics.tapEvent(
                        Analytics.Screen.MI_PERFIL.screenName,
                        "Cancel",
                        Analytics.AnalyticsCategory.LOGOUT.category
                    )
                }
                .setOnCancelListener{ id ->
                    Analytics.tapEvent(
                        Analytics.Screen.MI_PERFIL.screenName,
                        "Cancel",
                        Analytics.AnalyticsCategory.LOGOUT.category
                    )
                }
                .show()
        }
    }

    /**
     * Called by the presenter after the session manager has logged out. It removes only the login
     * and token keys from USER_OPTIONS and leaves any other keys in place.
     */
    fun handleLogout() {
        // Limpiando las shared preferences
        val pref = activity?.getSharedPreferences("USER_OPTIONS", Context.MODE_PRIVATE)
        val editor = pref?.edit()
        pref?.apply {
            editor?.remove("IS_USER_LOGGED")
            editor?.remove("CUSTOMER_ID")
            editor?.remove("CUSTOMER_TOKEN")
            editor?.remove("CUSTOMER_TOKEN_EXPIRATION")
            // apply() writes the removals in the background, so they may not be on disk yet when
            // the activity goes back below.
            editor?.apply()
        }

        Analytics.logoutEvent("Success")

        // The result is set before going back, so it is in place if going back finishes the
        // activity.
        activity?.setResult(LOGOUT_CODE)
        activity?.onBackPressed()
    }


}
