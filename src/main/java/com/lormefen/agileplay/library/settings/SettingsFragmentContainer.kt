/*
 * Hosts the settings screen. It inflates a frame with a back arrow and places a SettingsFragment,
 * given a "type" argument of "account", in its child container.
 */
package com.lormefen.agileplay.library.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.base.BaseFragment

class SettingsFragmentContainer : BaseFragment() {

    var arrowBack: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the view this fragment still holds, if any, and otherwise inflates the layout.
        val view = if (view == null) {
            inflater.inflate(R.layout.container_fragment_settings, container, false)
        } else {
            view
        }
        // Initializing arrow back
        arrowBack = view?.findViewById(R.id.image_view_arrow_back_settings)
        arrowBack?.setOnClickListener {
            // The arrow acts like the system Back key.
            activity?.onBackPressed()
        }

        // A new SettingsFragment is built on every call, but it is only added when the container
        // holds no fragment yet.
        val settingsFragment = SettingsFragment()
        val bundle = Bundle()
        bundle.putString("type", "account")
        settingsFragment.arguments = bundle


        // The child manager ties the settings fragment to this container's lifecycle, and keeps
        // it when the view is made again.
        if (childFragmentManager.findFragmentById(R.id.container_fragment_settings_account) == null)
            childFragmentManager?.beginTransaction()
                ?.add(R.id.container_fragment_settings_account, settingsFragment)
                ?.commit()

        return view
    }

}
