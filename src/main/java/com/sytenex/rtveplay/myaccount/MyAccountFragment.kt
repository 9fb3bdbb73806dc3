/*
 * Shows the account screen, fills in the signed-in user's email and opens the password, nickname
 * and personal-data screens when their rows are tapped. onCreateView reads the current user from
 * the application's session manager and wires each row to one of the three open methods. Each open
 * method logs a tap event, then replaces the activity's fragment_container_settings with the
 * matching fragment and adds the change to the back stack, so pressing back pops back to this
 * screen. onResume resets the shared header title, which lives in the activity rather than in this
 * fragment's layout.
 */
package com.sytenex.rtveplay.myaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.UserModel
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.utils.Analytics
import com.sytenex.rtveplay.R

class MyAccountFragment : BaseFragment() {

    var arrowBackMyAccount: ImageView? = null
    var textViewUserEmail: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.fragment_myaccount, container, false)

        arrowBackMyAccount?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()

            }
        })

        textViewUserEmail = view.findViewById(R.id.text_view_user_email)
        // currentUser can be null when no one is signed in; the safe call then leaves userEmail
        // null, and a TextView shows null text as empty.
        val user: UserModel? = AgilePlayApplication.appInstance.sessionManager.currentUser
        val userEmail: String? = user?.email

        textViewUserEmail?.text = userEmail

        view.findViewById<ConstraintLayout>(R.id.layout_user_contrasena).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openChangePasswordScreen()
            }
        })

        view.findViewById<ConstraintLayout>(R.id.layout_user_cambiar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openChangeNicknameScreen()
            }
        })

        view.findViewById<ConstraintLayout>(R.id.layout_user_dados).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openChangeMyDataScreen()
            }
        })

        // Because this runs in onCreateView, the screen event fires each time the view is rebuilt,
        // including when a back press pops a child screen and this fragment's view is inflated
        // again.
        Analytics.screenEvent(Analytics.Screen.MI_PERFIL, resources.getString(R.string.settings_account_text))

        return view
    }

    override fun onResume() {
        super.onResume()

        // The header is looked up in the activity's view tree, so the title is set back to the
        // account title every time this screen returns to the foreground. If the activity is gone
        // or has no such view, the safe calls make this a no-op.
        val settingsHeaderTitle: TextView? = activity?.findViewById(R.id.settings_header_title)
        settingsHeaderTitle?.text = activity?.resources?.getString(R.string.ACCOUNT_SETTINGS_HEADER_TITLE)
    }

    /**
     * The three open methods differ only in the label suffix and the fragment they create.
     */
    fun openChangePasswordScreen() {

        // The tap label is the account settings string plus a suffix naming the row; with a title
        // of "Cuenta" it reads "Cuenta - CONTRASEÑA".
        Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName, "Open", resources.getString(R.string.settings_account_text) + " - CONTRASEÑA")

        // addToBackStack records the whole transaction when it is committed. Back then reverses
        // the replace and restores this fragment. If the fragment is not attached to an activity,
        // transaction is null and nothing is shown.
        val transaction: FragmentTransaction? = activity?.supportFragmentManager?.beginTransaction()?.addToBackStack(null)

        transaction?.replace(R.id.fragment_container_settings, ChangePasswordFragment())

        transaction?.commit()
    }

    fun openChangeNicknameScreen() {

        Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName, "Open", resources.getString(R.string.settings_account_text) + " - USUARIO")

        val transaction: FragmentTransaction? = activity?.supportFragmentManager?.beginTransaction()?.addToBackStack(null)

        transaction?.replace(R.id.fragment_container_settings, ChangeNicknameFragment())

        transaction?.commit()
    }

    fun openChangeMyDataScreen() {

        Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName, "Open", resources.getString(R.string.settings_account_text) + " - MIS DATOS")

        val transaction: FragmentTransaction? = activity?.supportFragmentManager?.beginTransaction()?.addToBackStack(null)

        transaction?.replace(R.id.fragment_container_settings, ChangeMyDataFragment())

        transaction?.commit()
    }
}
