/*
 * Keeps app state in one private SharedPreferences file: a set of past search queries, a user
 * serialized with Gson, a device id and the root channel as JSON. Callers reach it through
 * getInstance. The preferences handle is fetched from the application context when the instance is
 * first built, so that context must be available by then. Each save opens an editor and calls
 * apply(). Each read goes back to the preferences and parses any stored JSON again on every call.
 */
package com.lormefen.agileplay.library.common

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.UserModel
import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Parser
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.LinkedHashSet
import java.util.UUID

class SharedPreferenceManager {

    companion object {

        var sharedPreferenceInstance: SharedPreferenceManager? = null

        /**
         * Builds the instance on the first call and returns that same instance on every later
         * call.
         */
        fun getInstance(): SharedPreferenceManager {
            if (sharedPreferenceInstance == null) {
                sharedPreferenceInstance = SharedPreferenceManager()
            }

            return sharedPreferenceInstance!!
        }
    }

    private val SHARED_PREFERENCES_KEY = "SHARED_PREFERENCES_KEY"
    private val SEARCH_QUERY = "SEARCH_QUERY"
    private val ROOT_CHANNEL = "ROOT_CHANNEL"
    private val USER = "USER"
    private val DEVICE_ID = "DEVICE_ID"
    private var settings: SharedPreferences? = AgilePlayApplication.applicationContext().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)

    fun saveSearchedQuery(query: String) {
        // Copy: the set returned by SharedPreferences must not be modified in place
        val searchedList = LinkedHashSet(searchedQueryList)
        // Adding a query that is already in the set changes nothing, so a repeated search is
        // stored only once.
        searchedList.add(query)

        try {
            val editor = settings?.edit()

            editor?.putStringSet(SEARCH_QUERY, searchedList)
            editor?.apply()
        } catch (e: Exception) {
            Log.e("savePreference", e.message)
        }

    }

    val searchedQueryList: MutableSet<String> get() {
        // Returns the stored set, or a new empty set when no query has been saved yet.
        return settings?.getStringSet(SEARCH_QUERY, LinkedHashSet<String>())!!

    }

    fun clearSavedQueries() {

        try {
            val editor = settings?.edit()

            // Stores an empty set instead of removing the key, so searchedQueryList then returns
            // an empty set.
            editor?.putStringSet(SEARCH_QUERY, setOf())
            editor?.apply()
        } catch (e: Exception) {
            Log.e("savePreference", e.message)
        }

    }


    fun saveUser(userModel: UserModel) {
        try {
            val editor = settings?.edit()
            editor?.putString(USER, Gson().toJson(userModel))
            editor?.apply()
        } catch (e: Exception) {
            Log.e("saveUser", e.message)
        }
    }

    fun getUser(): UserModel? {
        val cached = settings?.getString(USER, null)
        if (cached != null){
            // Deserializes into the class given by the application's userClass rather than into
            // UserModel itself, so the fields of that class survive the round trip.
            return Gson().fromJson(cached, AgilePlayApplication.appInstance.userClass.java) as UserModel
        }else{
            return null
        }
    }

    fun clearUser() = settings?.edit()?.remove(USER)?.apply()

    fun hasUUID(): Boolean = settings?.contains(DEVICE_ID) ?: false

    fun saveUUID(UUID: String) = settings?.edit()?.putString(DEVICE_ID, UUID)?.apply()

    val UUID: String get() {
        // The first read finds no id, so it generates one and saves it; later reads return the
        // saved id.
        return if (hasUUID()) {
            settings?.getString(DEVICE_ID, null) ?: generateUUIDAndSave()
        } else generateUUIDAndSave()
    }

    fun generateUUIDAndSave() : String {
        val id = java.util.UUID.randomUUID().toString()
        saveUUID(id)

        return id
    }


    fun hasRoot(): Boolean = settings?.contains(ROOT_CHANNEL) ?: false


    fun getRoot(): Channel? {
        val cached = settings?.getString(ROOT_CHANNEL, null)
        if (cached != null){
            return Parser.parseChannel(Gson().fromJson(cached, JsonObject::class.java))
        }else{
            return null
        }
    }


    /**
     * Stores the string unchanged; it is parsed only when getRoot reads it.
     */
    fun saveRoot(channelJson: String) = settings?.edit()?.putString(ROOT_CHANNEL, channelJson)?.apply()


}
