/*
 * Builds Firebase Analytics events from static calls on a companion object. Each event method
 * gathers a few strings into a list, joins them with " - " into one descriptive value, and stores
 * that value in a Bundle under "screenName" or "action", often with a "label". The Bundle is then
 * passed to sendEvent together with an event name. The shared FirebaseAnalytics instance is set by
 * initFirebase, which must run first for events to reach Firebase; before that, events are only
 * written to the debug log. The nested enums supply the screen and category text used in those
 * values.
 */
package com.lormefen.agileplay.library.utils

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics

class Analytics {
    companion object {

        /**
         * Joins the parts of every composite value, e.g. "Home" and "Trailer" become "Home -
         * Trailer".
         */
        private const val separator = " - "
        /**
         * Shared by all event methods; it stays null until initFirebase runs, so sendEvent only
         * logs until then.
         */
        private var firebaseAnalytics: FirebaseAnalytics? = null

        /**
         * Always returns true; calling it again replaces the stored instance with the one
         * getInstance gives for this context.
         */
        fun initFirebase(context: Context) : Boolean{
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            return true
        }

        fun screenEvent(screenName: Screen) {
            val bundle = Bundle()
            bundle.putString("screenName", screenName.screenName)
            sendEvent("viewScreen", bundle)
        }

        /**
         * Appends the content name to the screen text, e.g. Screen.DETAILS with "Movie" sends
         * screenName "Details - Movie" under the same "viewScreen" event.
         */
        fun screenEvent(screenName: Screen, contentName: String) {
            val array = ArrayList<String>()
            array.add(screenName.screenName)
            array.add(contentName)

            val bundle = Bundle()
            bundle.putString("screenName", array.joinToString(separator = separator))
            sendEvent("viewScreen", bundle)
        }

        /**
         * The action joins all four parts, e.g. ("Home", "Top", 2, "Film") gives "Home - Top - 2 -
         * Film", while the label repeats the content title alone.
         */
        fun tapEvent(screenName: String, carouselName: String, carouselPosition: Int, contentTitle: String) {
            val array = ArrayList<String>()
            array.add(screenName)
            array.add(carouselName)
            array.add(carouselPosition.toString())
            array.add(contentTitle)

            val bundle = Bundle()
            bundle.putString("action", array.joinToString(separator = separator))
            bundle.putString("label", contentTitle)
            // The event name is the enum constant name "TAP", not its category text "Tap".
            sendEvent(AnalyticsCategory.TAP.name, bundle)
        }

        fun tapEvent(screenName: String, action: String, contentTitle: String) {
            val array = ArrayList<String>()
            array.add(screenName)
            array.add(action)
            array.add(contentTitle)

            val bundle = Bundle()
            bundle.putString("action", array.joinToString(separator = separator))
            bundle.putString("label", contentTitle)
            sendEvent(AnalyticsCategory.TAP.name, bundle)
        }

        fun tapEvent(screenName: String, state: String, action: String, contentTitle: String) {
            val array = ArrayList<String>()
            array.add(screenName)
            array.add(state)
            array.add(action)
            array.add(contentTitle)

            val bundle = Bundle()
            bundle.putString("action", array.joinToString(separator = separator))
            bundle.putString("label", contentTitle)
            sendEvent(AnalyticsCategory.TAP.name, bundle)
        }

        fun searchEvent(screenName: String, query: String, itemsReturned: Int) {
            val array = ArrayList<String>()
            array.add(screenName)
            array.add(query)

            // The count is appended only when nothing was found, e.g. ("Search", "abc", 0) gives
            // "Search - abc - 0 items"; any other count leaves just the screen and the query.
            if (itemsReturned == 0) array.add("$itemsReturned items")

            val bundle = Bundle()
            bundle.putString("action", array.joinToString(separator = separator))
            bundle.putString("label", query)
            sendEvent(AnalyticsCategory.SEARCH.name, bundle)
        }

        /**
         * Reported as a screen view, with the login screen text in front of the result, e.g.
         * "Login - ok".
         */
        fun loginEvent(result: String) {
            val array = ArrayList<String>()
            array.add(Screen.LOGIN.screenName)
            array.add(result)

            val bundle = Bundle()
            bundle.putString("screenName", array.joinToString(separator = separator))
            sendEvent("viewScreen", bundle)
        }

        fun logoutEvent(result: String) {
            val array = ArrayList<String>()
            // Uses the category text "Logout", so the value reads like "Logout - ok" under
            // "viewScreen".
            array.add(AnalyticsCategory.LOGOUT.category)
            array.add(result)

            val bundle = Bundle()
            bundle.putString("screenName", array.joinToString(separator = separator))
            sendEvent("viewScreen", bundle)
        }

        fun openPlayerEvent(eventType: String, clickedType: String, contentName: String) {
            val array = ArrayList<String>()
            // The event type is kept only when a clicked type is present; with an empty
            // clickedType, the action becomes the empty string.
            if (clickedType.isNotEmpty()) {
                array.add(eventType)
            }

            array.add(clickedType)

            val bundle = Bundle()
            bundle.putString("action", array.joinToString(separator = separator))
            bundle.putString("label", contentName)
            sendEvent("Content", bundle)
        }

        fun playerProgressEvent(contentTitle: String, contentProgress: String) {
            val array = ArrayList<String>()
            array.add(AnalyticsCategory.PLAYER.category)
            array.add(contentTitle)
            array.add(contentProgress)

            val bundle = Bundle()
            bundle.putString("screenName", array.joinToString(separator = separator))
            // Sent under the category text "videoPlay", whereas playbackEvent and the cast events
            // use the constant name "VIDEO_PLAY".
            sendEvent(AnalyticsCategory.VIDEO_PLAY.category, bundle)
        }

        fun playbackEvent(contentTitle: String, result: String) {
            val array = ArrayList<String>()
            array.add (AnalyticsCategory.VIDEO_PLAY.name)
            array.add(contentTitle)
            array.add(result)

            val bundle = Bundle()
            bundle.putString("action", array.joinToString(separator = separator))
            bundle.putString("label", contentTitle)
            sendEvent(AnalyticsCategory.VIDEO_PLAY.name, bundle)
        }

        /**
         * The action joins "PROFILE", the action and the state, while the label carries only the
         * state.
         */
        fun profileEvent(action: String, state: String) {
            val array = ArrayList<String>();
            array.add (AnalyticsCategory.PROFILE.name)
            array.add (action)
            array.add (state)

            val bundle = Bundle()
            bundle.putString("action", array.joinToString(separator = separator))
            bundle.putString("label", state)
            sendEvent(AnalyticsCategory.PROFILE.name, bundle)
        }

        fun chromeCastEvent(action: String, connectionType: String, result: String) {
            // Only the exact action "CastDisconnection" is sent by itself, without connection type
            // or result; any other action value is dropped and the two-argument overload is used
            // instead.
            if (action == "CastDisconnection") {
                val bundle = Bundle()
                bundle.putString("action", action)
                sendEvent(AnalyticsCategory.VIDEO_PLAY.name, bundle)
            } else {
                chromeCastEvent(connectionType, result)
            }
        }

        /**
         * The action is always prefixed with "CastConnection", e.g. "CastConnection - wifi -
         * success"; no label is set.
         */
        fun chromeCastEvent(connectionType: String, result: String) {
            val array = ArrayList<String>()
            array.add ("CastConnection")
            array.add (connectionType)
            array.add (result)

            val bundle = Bundle()
            bundle.putString("action", array.joinToString(separator = separator))
            sendEvent(AnalyticsCategory.VIDEO_PLAY.name, bundle)
        }

        /**
         * Every event passes through here; it is logged locally even when Firebase was never
         * initialised, and the safe call then skips logEvent.
         */
        fun sendEvent(event: String, params: Bundle) {
            Log.d("ANALYTICS!", "$event: $params")
            firebaseAnalytics?.logEvent(event, params)
        }

    }

    /**
     * screenName is the readable text written into events, not the constant name.
     */
    enum class Screen(val screenName: String)
    {
        HOME("Home"),
        SEARCH("Search"),
        MI_PERFIL("Mi Perfil"),
        LOGIN("Login"),
        SETTINGS("Settings"),
        SUBSCRIPTIONS("Subscriptions"),
        DETAILS("Details"),
        SEE_MORE("See More")
    }

    /**
     * Methods read either category (e.g. "videoPlay") or the constant name (e.g. "VIDEO_PLAY"), so
     * one entry can yield two different strings.
     */
    enum class AnalyticsCategory(val category: String)
    {
        LOGIN("Login"),
        LOGOUT("Logout"),
        PLAYER("Player"),
        SEARCH("Search"),
        PROFILE("Profile"),
        TAP("Tap"),
        DETAILS("Details"),
        VIDEO_PLAY("videoPlay")
    }
}
