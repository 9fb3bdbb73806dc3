/*
 * Logs out through the application's session manager, then calls handleLogout on the
 * SettingsFragment this presenter was built with.
 */
package com.sytenex.rtveplay.settings

import com.lormefen.agileplay.library.application.AgilePlayApplication

class SettingsPresenter(private val settingsFragment: SettingsFragment) {

    fun logout() {
        AgilePlayApplication.appInstance.sessionManager.logout()
        settingsFragment.handleLogout()

    }
}
