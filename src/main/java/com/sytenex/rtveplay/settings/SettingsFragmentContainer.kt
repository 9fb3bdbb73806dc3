/*
 * Hosts the settings list: it inflates the container layout and puts a SettingsFragment, with the
 * argument type set to "account", into container_fragment_settings_account on the child fragment
 * manager.
 */
package com.sytenex.rtveplay.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentTransaction

import com.lormefen.agileplay.library.base.BaseFragment
import com.sytenex.rtveplay.R

class SettingsFragmentContainer : BaseFragment() {

    var arrowBack: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View?
        if(getView() == null) {
            view = inflater.inflate(R.layout.container_fragment_settings, container, false)
        } else {
            view = getView()
        }

        // Adds a SettingsFragment as a child with the argument "type" set to "account", unless the
        // child manager already holds one.
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        val fragment = SettingsFragment()
        val type = Bundle()
        type.putString("type", "account")
        fragment.arguments = type
        // The child manager restores its own fragments when the view is rebuilt, so this check
        // stops a second copy from being stacked on top. When a copy exists, the new instance made
        // above is simply dropped.
        if (childFragmentManager.findFragmentById(R.id.container_fragment_settings_account) == null) {
            transaction.add(R.id.container_fragment_settings_account, fragment)
            transaction.commit()
        }
        return view
    }
}
