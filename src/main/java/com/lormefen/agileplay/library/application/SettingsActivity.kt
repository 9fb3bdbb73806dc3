package com.lormefen.agileplay.library.application

import android.os.Bundle
import android.widget.Toast
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseView
import com.lormefen.agileplay.library.settings.SettingsFragmentContainer
import kotlinx.coroutines.CoroutineScope

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // The transaction is on the back stack, so the first back press removes the fragment
        // instead of closing the activity. Restored fragments come back by themselves.
        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction().addToBackStack(null)

            fragmentTransaction.add(R.id.fragment_container_settings, SettingsFragmentContainer())
            fragmentTransaction.commit()
        }
    }

    /**
     * Only a short toast is shown; block and actionTitle are not used.
     */
    override fun showError(message: String, block: suspend CoroutineScope.() -> Unit, actionTitle: String) {
        Toast.makeText(this,message , Toast.LENGTH_SHORT).show()
    }

    /**
     * Left empty because the toast dismisses itself.
     */
    override fun hideError() {

    }

    override fun showNetworkErrorSnack(message: String, block: ((BaseView) -> Unit)?) {
        TODO("not implemented")
    }
}
