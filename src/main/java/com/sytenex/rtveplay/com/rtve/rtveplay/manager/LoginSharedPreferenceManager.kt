/*
 * Wraps a private preferences file as a single shared instance and reports whether a saved-user
 * flag is stored there. The application context must be ready before instance is first read,
 * because init opens the file.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.manager

import android.content.Context
import android.content.SharedPreferences

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.sytenex.rtveplay.R

class LoginSharedPreferenceManager private constructor() {
    private val userPreferences: SharedPreferences
    private val userPreferencesEditor: SharedPreferences.Editor

    private object holder {
        val INSTANCE = LoginSharedPreferenceManager()
    }

    companion object {
        val instance: LoginSharedPreferenceManager by lazy { holder.INSTANCE }
    }

    fun hasSavedUser(): Boolean {
        // The key name comes from a string resource, and a missing key yields false.
        return userPreferences.getBoolean(
            AgilePlayApplication.applicationContext().resources.getString(R.string.IS_USER_LOGGED),
            false
        )
    }

    init {
        userPreferences = AgilePlayApplication.applicationContext().getSharedPreferences(
            "USER_OPTIONS",
            Context.MODE_PRIVATE
        )
        userPreferencesEditor = userPreferences.edit()
        userPreferencesEditor.apply()
    }
}
