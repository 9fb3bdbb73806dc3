/*
 * Builds the settings screen: it inflates the layout, shows the signed-in user's email, and stores
 * two switches and a video quality choice in one private SharedPreferences file named by a string
 * resource. Each switch is loaded from its stored boolean before its listener is attached. Every
 * change is written through a single editor, created in onCreateView and shared by all listeners
 * and the quality dialog. Account and subscription taps push fragments onto the back stack, help
 * and FAQ open a browser URL picked by the application's environment, and logout asks for
 * confirmation before calling SettingsPresenter.
 */
package com.sytenex.rtveplay.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.subscription.SubscriptionFragment
import com.lormefen.agileplay.library.utils.Analytics
import com.sytenex.rtveplay.R
import com.sytenex.rtveplay.RtvePlayApplication
import com.sytenex.rtveplay.login.LoginActivity
import com.sytenex.rtveplay.myaccount.MyAccountFragment

class SettingsFragment : BaseFragment() {

    /**
     * Lazy, so the presenter is only built on first use, which in this class is the logout
     * confirmation.
     */
    private val settingsPresenter by lazy {
        SettingsPresenter(this)
    }

    /**
     * These view references are null until bindViews runs inside onCreateView.
     */
    var textViewHeader: TextView? = null
    var textViewUserEmail: TextView? = null

    var playOptionSwitch: Switch? = null
    var notificationSwitch: Switch? = null

    var mediaQualityButton: ImageView? = null

    var mediaQualityTextView: TextView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        // Null when the fragment has no activity. The ?.let chains below then turn every
        // preference read and write into a no-op, and each switch falls back to unchecked.
        val sharedPreferences = activity?.getSharedPreferences(getString(R.string.APPLICATION_SETTINGS_KEY), Context.MODE_PRIVATE)
        val sharedPreferencesEditor = sharedPreferences?.edit()

        this.bindViews(view)

        // If there is no current user the text is set to null and the field shows blank.
        textViewUserEmail?.text = AgilePlayApplication.getAppInstance().sessionManager.currentUser?.email

        // The icon and its label open the same dialog, so both paths save quality the same way.
        mediaQualityButton?.setOnClickListener { view ->
            sharedPreferences?.let { preferences ->
                sharedPreferencesEditor?.let { editor ->
                    showQualityOptionsDialog(preferences, editor)
                }
            }
        }

        mediaQualityTextView?.setOnClickListener { view ->
            sharedPreferences?.let { preferences ->
                sharedPreferencesEditor?.let { editor ->
                    showQualityOptionsDialog(preferences, editor)
                }
            }
        }

        // The stored values are applied before the listeners are attached, so loading them writes
        // nothing and logs no analytics. A missing key reads as false.
        playOptionSwitch?.isChecked = sharedPreferences?.getBoolean(getString(R.string.REPRODUCE_ONLY_WIFI_KEY), false) ?: false
        notificationSwitch?.isChecked = sharedPreferences?.getBoolean(getString(R.string.NOTIFICATION_OPTION_KEY), false) ?: false

        playOptionSwitch?.setOnCheckedChangeListener { compoundButton, isChecked ->
            val status = if (isChecked) "On" else "Off"
            Analytics.tapEvent("Configuraciones", resources.getString(R.string.settings_wifi_only_option_title), status)
            sharedPreferencesEditor?.let { editor ->
                this.saveOption(editor, getString(R.string.REPRODUCE_ONLY_WIFI_KEY), isChecked)
            }
        }

        notificationSwitch?.setOnCheckedChangeListener { compoundButton, isChecked ->
            sharedPreferencesEditor?.let { editor ->
                this.saveOption(editor, getString(R.string.NOTIFICATION_OPTION_KEY), isChecked)
            }
        }

        view.findViewById<ConstraintLayout>(R.id.user_options_container).setOnClickListener {
            this.openMyAccountScreen()
        }

        view.findViewById<TextView>(R.id.text_view_user_subscriptions).setOnClickListener {
            this.openSubscriptionsScreen()
        }

        view.findViewById<ImageView>(R.id.image_view_user_notification).setOnClickListener {
            this.openSubscriptionsScreen()
        }

        view.findViewById<TextView>(R.id.text_view_help_header).setOnClickListener {
           this.openHelpUrl()
        }

        view.findViewById<TextView>(R.id.text_view_faq_header).setOnClickListener {
            this.openFAQUrl()
        }

        view.findViewById<TextView>(R.id.text_view_logout).setOnClickListener {
            this.logout()
        }

        Analytics.screenEvent(Analytics.Screen.SETTINGS)

        return view
    }

    private fun openHelpUrl() {
        (activity as? BaseActivity)?.logEvent("Help area", "Commercial Help", "Ayuda")
        val env = (activity?.application as RtvePlayApplication).urlEnvironment
        // Only the exact values "dev" and "prod" are matched. Any other environment string falls
        // back to the pre URL.
        val uri = Uri.parse(when (env) {
            "dev" -> "https://streaming-pre.example/help"
            "prod" -> "https://streaming.example/help"
            else -> "https://streaming-pre.example/help"
        })
        // ACTION_VIEW lets the system choose which app opens the https URI.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)

    }

    private fun openFAQUrl() {
        (activity as? BaseActivity)?.logEvent("Faq common", "FAQ", "Preguntas frecuentes")
        val env = (activity?.application as RtvePlayApplication).urlEnvironment
        val uri = Uri.parse(when (env) {
            "dev" -> "https://streaming-pre.example/faq"
            "prod" -> "https://streaming.example/faq"
            else -> "https://streaming-pre.example/faq"
        })
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    private fun bindViews(view: View) {
        textViewHeader = view.findViewById(R.id.text_view_settings_header)
        textViewUserEmail = view.findViewById(R.id.text_view_user_email)

        mediaQualityButton = view.findViewById(R.id.video_quality_show_button)

        mediaQualityTextView = view.findViewById(R.id.text_view_video_quality)

        playOptionSwitch = view.findViewById(R.id.play_options_switch)
        notificationSwitch = view.findViewById(R.id.notifications_switch)
    }

    override fun onResume() {
        super.onResume()
        // The title view lives in the hosting activity's layout, not this fragment's. It is set
        // again on every resume, so coming back from a pushed screen restores it. If the view is
        // absent, nothing happens.
        this.activity?.findViewById<TextView>(R.id.settings_header_title).let {
            it?.text = activity?.resources?.getString(R.string.SETTINGS_HEADER_TITLE)
        }
    }

    private fun showQualityOptionsDialog(sharedPreferences: SharedPreferences, sharedPreferencesEditor: SharedPreferences.Editor ) {
        // Options Types
        val qualityOptions = resources.getIntArray(R.array.video_quality_options)
        // The stored value is a quality number, not an index, and a missing key reads as 0. For
        // example, with a three-entry array and a stored value that isn't in it, indexOf gives -1
        // and the code below preselects index 2.
        var qualityOptionIndex = qualityOptions.indexOf(sharedPreferences.getInt(getString(R.string.VIDEO_QUALITY_OPTION_KEY), 0))
        // Fall back to the last option when the stored quality isn't listed
        if (qualityOptionIndex == -1) {
            // With an empty array this yields -1, so no item is preselected.
            qualityOptionIndex = qualityOptions.size - 1
        }

        // Dialog Builder
        activity?.let {
            // Labels are the array values with "p" appended. The negative button has an empty
            // handler, so tapping it just dismisses the dialog without saving anything.
            val builder = AlertDialog.Builder(it)
                .setTitle(R.string.quality_options_dialog_title)
                .setSingleChoiceItems(qualityOptions.map { optionQuality -> "${optionQuality}p"}.toTypedArray<CharSequence>(), qualityOptionIndex) { dialog, which ->
                    sharedPreferencesEditor.putInt(getString(R.string.VIDEO_QUALITY_OPTION_KEY), qualityOptions[which]).apply()
                    // The dialog closes on the first selection. The value saved is
                    // qualityOptions[which], not the position.
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.text_settings_logout_dialog_cancel) { dialog, _ ->

                }

            // Dialog Creation
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    /**
     * apply queues the write asynchronously and reports no failure. The editor is shared, so any
     * other pending puts on it are committed too.
     */
    private fun saveOption(sharedPreferencesEditor: SharedPreferences.Editor, optionKey: String, optionValue: Boolean ) {
        sharedPreferencesEditor.putBoolean(optionKey, optionValue)
        sharedPreferencesEditor.apply()
    }

    private fun openMyAccountScreen() {
        Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName,"Open", resources.getString(R.string.settings_account_text))
        // replace removes the fragments currently in the container. Because the transaction is on
        // the back stack, pressing back restores them.
        activity?.supportFragmentManager?.beginTransaction()?.addToBackStack(null)
            ?.replace(R.id.fragment_container_settings, MyAccountFragment())
            ?.commit()
    }

    private fun openSubscriptionsScreen() {
        Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName,"Open", resources.getString(R.string.settings_my_subscriptions_text))
        // add stacks the subscription screen on top of whatever is already in the container, and
        // those fragments stay beneath it.
        activity?.supportFragmentManager?.beginTransaction()?.addToBackStack(null)
            ?.add(R.id.fragment_container_settings, SubscriptionFragment())
            ?.commit()
    }

    private fun logout() {
        Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName,"Open", Analytics.AnalyticsCategory.LOGOUT.category)
        // Nothing is shown without a context. Cancelling via back or an outside tap is logged as
        // "Cancel", the same as the negative button.
        context?.let {
            AlertDialog.Builder(it).setMessage(getString(R.string.text_settings_logout__dialog))
                .setPositiveButton(getString(R.string.text_settings_logout_dialog_ok)) { _, _ ->
                    Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName,"Confirm", Analytics.AnalyticsCategory.LOGOUT.category)
                    settingsPresenter.logout()
                }
                .setNegativeButton(getString(R.string.text_settings_logout_dialog_cancel)) { _, _ ->
                    Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName,"Cancel", Analytics.AnalyticsCategory.LOGOUT.category)
                }.setOnCancelListener{ _ ->
                    Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName,"Cancel", Analytics.AnalyticsCategory.LOGOUT.category)
                }.show()
        }
    }

    fun handleLogout() {
        val intent = Intent(this.activity, LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK discards the existing task, so pressing back from the login
        // screen cannot return to the signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        Analytics.logoutEvent("Success")
        this.activity?.startActivity(intent)
        // The activity is finished after starting login, so it does not linger if the flags leave
        // it alive.
        this.activity?.finish()
    }
}
