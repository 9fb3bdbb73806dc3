/*
 * Forwards account changes to the application's session manager. changePassword is a suspend
 * function, so it must be called from a coroutine.
 */
package com.sytenex.rtveplay.myaccount

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RtveSessionManager

class MyAccountPresenter {

    suspend fun changePassword(oldPassword: String, newPassword: String) {
        AgilePlayApplication.appInstance.sessionManager.changePassword(oldPassword, newPassword)
    }


    /**
     * Nickname and personal-data changes cast the manager to RtveSessionManager. If another
     * implementation is installed, the cast throws ClassCastException.
     */
    fun changeNickname(newNickname: String) {

        (AgilePlayApplication.appInstance.sessionManager as RtveSessionManager).changeNickname(newNickname)
    }

    fun changeMyData(firstName: String, lastName: String, birthdate: String, genre: String) {
        (AgilePlayApplication.appInstance.sessionManager as RtveSessionManager).changeMyData(firstName, lastName, birthdate, genre)
    }
}
