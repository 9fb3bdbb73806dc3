/*
 * Ends the user's session, then tells the fragment to clear its stored login data and leave.
 */
package com.lormefen.agileplay.library.settings

import com.lormefen.agileplay.library.application.AgilePlayApplication

class SettingsPresenter(private val settingsFragment: SettingsFragment) {

    fun logout() {
        AgilePlayApplication.appInstance.sessionManager.logout()
        this.settingsFragment.handleLogout()
    }
}
