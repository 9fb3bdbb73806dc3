/*
 * Asks the content manager for the user's contents and passes whatever its callback delivers to
 * UserFragment's verifyEmptyList.
 */
package com.lormefen.agileplay.library.user

import com.lormefen.agileplay.library.application.AgilePlayApplication

/**
 * This is the presenter used in [UserFragment]
 */
class UserPresenter(private val userFragment: UserFragment) {

    suspend fun loadUserContent() {
        AgilePlayApplication.appInstance.myContentManager.getMyContents { userContent ->
            userFragment.verifyEmptyList(userContent)
        }
    }

}
