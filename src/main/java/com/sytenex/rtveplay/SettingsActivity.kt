package com.sytenex.rtveplay

import android.os.Bundle
import android.widget.Toast
import com.lormefen.agileplay.library.base.BaseActivity
import com.sytenex.rtveplay.settings.SettingsFragmentContainer
import kotlinx.coroutines.CoroutineScope

/**
 * Hosts the app's settings chain in fragment_container_settings; each screen of the chain writes its
 * own title into settings_header_title.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_settings)
        // Restored fragments come back by themselves.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container_settings, SettingsFragmentContainer())
                .commit()
        }
    }

    override fun showError(message: String, block: suspend CoroutineScope.() -> Unit, actionTitle: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun hideError() {
    }
}
