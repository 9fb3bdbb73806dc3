/*
 * Hosts a bottom-navigation screen that puts a browse, search or user fragment into
 * fragment_container. It also keeps a tab history in fragmentStack to drive back navigation.
 * Choosing a tab goes through the listener set in onCreate: it records the tab unless a back press
 * caused the change, swaps the fragment and hides the network snackbar. Back presses and onResume
 * do not swap fragments themselves. They set the navigation's selectedItemId through
 * changeMenuSelectedItem, and the view hands that to the same listener. Failures are shown either
 * as a full-screen ErrorFragment over the content or as a top snackbar. The snackbar moves between
 * two ConstraintSets captured in onCreate, so onCreate must run before any snack method.
 */
package com.lormefen.agileplay.library.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseView
import com.lormefen.agileplay.library.browse.BrowseFragment
import com.lormefen.agileplay.library.common.ErrorFragment
import com.lormefen.agileplay.library.detail.ContentDetailFragment
import com.lormefen.agileplay.library.search.SearchContainerFragment
import com.lormefen.agileplay.library.user.UserFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.coroutines.CoroutineScope

class MainActivity : BaseActivity() {

    /**
     * True only between a back press and the next listener call. While it is true, the listener
     * skips pushing, so stepping back does not record the tab again.
     */
    private var isBackPressed = false
    var set = false
    /**
     * Hidden and shown layouts of the top snackbar. Both are filled in onCreate and applied inside
     * a Slide transition to animate it.
     */
    val snackHiddenConstraints = ConstraintSet()
    val snackShownConstraints = ConstraintSet()

    /**
     * CODE_LOGIN_ACTIVITY is the request code for the login screen. The other two are result codes
     * that onActivityResult compares against resultCode, not requestCode.
     */
    val CODE_LOGIN_ACTIVITY = 1001
    val CODE_RETURN_LOGIN = 1002
    val LOGOUT_CODE = 1010
    /**
     * Covers the content with an ErrorFragment built from the message, an icon and the action
     * title. Each call adds another fragment; hideError removes only the one that findFragmentById
     * returns.
     */
    override fun showError(message: String, block: suspend CoroutineScope.() -> Unit, actionTitle: String) {

        val fragment = ErrorFragment()
        val bundle = Bundle()
        bundle.apply {
            putString("ERROR_MESSAGE", message)
            putInt("ERROR_DRAWABLE_RES", R.drawable.ic_error_s)
            putString("ERROR_ACTION_TITLE", actionTitle)
        }
        fragment.apply {
            arguments = bundle
            // The retry action removes the error and runs the caller's block again through handleIO.
            errorAction = { hideError(); this@MainActivity.handleIO(block) }
        }
        // The fragment goes into its own container, so the content fragment in fragment_container
        // stays in place and reappears when the error is hidden.
        supportFragmentManager.beginTransaction().add(R.id.container_fragment_error, fragment, ErrorFragment::class.simpleName).commitAllowingStateLoss()

        findViewById<ViewGroup>(R.id.container_fragment_error)?.visibility = View.VISIBLE
        findViewById<ViewGroup>(R.id.fragment_container)?.visibility = View.GONE

    }

    /**
     * Does nothing when no error fragment is present, so the visibility of the containers is left
     * unchanged.
     */
    override fun hideError() {
        val errorFragment = supportFragmentManager.findFragmentById(R.id.container_fragment_error)
        errorFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
            findViewById<FrameLayout>(R.id.fragment_container).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.container_fragment_error).visibility = View.GONE
        }
    }

    /**
     * The action view's click handler is replaced on each call; with a null block, a click does
     * nothing.
     */
    override fun showNetworkErrorSnack(message: String, block: ((BaseView) -> Unit)?) {
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.container), Slide(Gravity.TOP).setInterpolator(AccelerateDecelerateInterpolator()))
        topSnackbar?.let { snackbar ->
            snackbar.findViewById<TextView>(R.id.main_activity_top_snackbar_action)?.apply {
                setOnClickListener {
                    block?.invoke(this@MainActivity)
                }
            }
        }
        // Switching to snackShownConstraints inside the delayed transition slides the snackbar in
        // from the top.
        snackShownConstraints.applyTo(findViewById<ConstraintLayout>(R.id.container))

    }

    /**
     * Turns a string resource id into text for the public overload.
     */
    private fun showNetworkErrorSnack(messageId: Int, block: ((BaseView) -> Unit)? = null) {
        val message = getString(messageId)
        showNetworkErrorSnack(message, block)
    }

     /**
      * Reverts to the constraints cloned from activity_main, where the snackbar is out of view.
      */
     fun hideNetworkErrorSnack() {
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.container), Slide(Gravity.TOP).setInterpolator(AccelerateDecelerateInterpolator()))
        snackHiddenConstraints.applyTo(findViewById<ConstraintLayout>(R.id.container))
    }

    /**
     * Known tab ids go through the navigation view, which calls the selection listener. That
     * listener does the fragment swap and the history push.
     */
    fun changeMenuSelectedItem(itemId: Int) {
        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        when (itemId) {
            R.id.navigation_browse -> {
                navigation.selectedItemId = R.id.navigation_browse
            }
            R.id.navigation_search -> {
                navigation.selectedItemId = R.id.navigation_search
            }
            R.id.navigation_notifications -> {
                navigation.selectedItemId = R.id.navigation_notifications
            }
            else -> {
                // Any other id falls back to browse. After the listener has run for browse, this
                // also replaces fragment_container with a new BrowseFragment directly.
                navigation.selectedItemId = R.id.navigation_browse
                val newFragmentTAG = BrowseFragment::class.java.canonicalName
                val fragment: Fragment
                val args: Bundle? = null
                val fm = supportFragmentManager
                val ft = fm.beginTransaction().addToBackStack(null)
                fragment = BrowseFragment::class.java.newInstance()
                try {
                    fragment.arguments = args
                } catch (ise: IllegalStateException) {
                }

                // canonicalName is nullable; concatenation turns a null into the text "null", so
                // the tag is never null.
                ft.replace(R.id.fragment_container, fragment, "" + newFragmentTAG)
                ft.commitAllowingStateLoss()

                // Runs the replace at once, so a findFragmentById right after this, such as in
                // onBackPressed, sees the new fragment.
                fm.executePendingTransactions()
                hideNetworkErrorSnack()
            }
        }
    }

    override fun onResume() {

        // A detail screen on top keeps its place, so the tab is not restored over it.
        // The top is read from fragment_container: Glide adds a fragment of its own to the activity.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) !is ContentDetailFragment) {
            // The head of the deque is the most recently pushed tab. With an empty history, browse
            // is restored.
            val selectedItem = if (fragmentStack.isNotEmpty()) {
                fragmentStack.first
            } else {
                R.id.navigation_browse
            }
            changeMenuSelectedItem(selectedItem)
            // The reselect above passes through the listener, which may push the tab again. For
            // example, history [search, browse] with search reselected ends as [browse].
            fragmentStack.removeLastOccurrence(selectedItem)
        }
        super.onResume()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        topSnackbar = findViewById<FrameLayout>(R.id.main_activity_top_snackbar)

        // The hidden state is read from the inflated layout, so it must come after setContentView.
        // The shown state is read from a separate layout resource.
        snackHiddenConstraints.clone(findViewById<ConstraintLayout>(R.id.container))
        snackShownConstraints.clone(this, R.layout.activity_main_error_snack)

        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(onNavigationItemSelectedListener())
    }

    private fun onNavigationItemSelectedListener() = object : BottomNavigationView.OnNavigationItemSelectedListener {
        // Returning true lets the navigation view mark the item as selected, whichever branch ran.
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            if (!isBackPressed) {
                pushFragmentIntoStack(item.itemId)
            }
            when (item.itemId) {
                R.id.navigation_browse -> {
                    goToHome(item.actionView)
                }
                R.id.navigation_search -> {
                    goToSearch(item.actionView)
                }
                R.id.navigation_notifications -> {
                    goToUser(item.actionView)
                }
                else -> {
                    // An unknown item shows the snackbar, and its action only hides the snackbar
                    // again.
                    showNetworkErrorSnack(R.string.network_error_snack_text) { hideNetworkErrorSnack() }
                }
            }
            isBackPressed = false
            return true
        }
    }

    /**
     * Keeps each tab at most once, with the newest at the head. For example, [search, browse] plus
     * browse gives [browse, search].
     */
    fun pushFragmentIntoStack(@IdRes itemId: Int) {

        if (fragmentStack.contains(itemId)) {
            fragmentStack.removeLastOccurrence(itemId)
        }
        fragmentStack.push(itemId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A login result opens the user tab. Because this goes through the listener, goToUser runs
        // again with the new session state.
        if (resultCode == CODE_RETURN_LOGIN) {

            findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_notifications
        } else if (resultCode == LOGOUT_CODE) {
            findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_browse
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {

        // Set before any reselect below, so the listener it triggers does not push the tab back
        // onto the history.
        isBackPressed = true
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

        if (fragment is  UserFragment || fragment is SearchContainerFragment || fragment is BrowseFragment) {
            if (fragmentStack.isNotEmpty()) {
                // Only the browse tab left and selected: leave the activity below
                if (!(fragmentStack.size == 1 && fragmentStack.peek() == R.id.navigation_browse && findViewById<BottomNavigationView>(R.id.navigation).selectedItemId == R.id.navigation_browse)) {
                    // Drops the current tab and reselects the one under it. For example, [search,
                    // browse] becomes [browse], and browse is shown.
                    fragmentStack.pop()
                    val backFragmentID = if (!fragmentStack.isEmpty()) {
                        fragmentStack.peek()
                    } else {
                        R.id.navigation_browse
                    }
                    changeMenuSelectedItem(backFragmentID)
                    return
                }
            }
            // With no history but another tab selected, back first returns to browse instead of
            // leaving the activity.
            if (fragmentStack.isEmpty() && findViewById<BottomNavigationView>(R.id.navigation).selectedItemId != R.id.navigation_browse) {
                changeMenuSelectedItem(R.id.navigation_browse)
                return
            }
            // Clears every tab transaction added by addToBackStack, so super.onBackPressed leaves
            // the activity instead of undoing tab switches one by one.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }

    }

    fun goToHome(@Suppress("UNUSED_PARAMETER") v: View?) {
        val newFragmentTAG = BrowseFragment::class.java.canonicalName
        val fragment: Fragment
        val args: Bundle? = null
        val fm = supportFragmentManager
        // Each tab switch is added to the fragment back stack; onBackPressed clears all of it in
        // one pop before finishing.
        val ft = fm.beginTransaction().addToBackStack(null)
        fragment = BrowseFragment::class.java.newInstance()
        try {
            fragment.arguments = args
        } catch (ise: IllegalStateException) {
        }

        ft.replace(R.id.fragment_container, fragment, "" + newFragmentTAG)
        ft.commitAllowingStateLoss()

        fm.executePendingTransactions()

        hideNetworkErrorSnack()
    }


    fun goToSearch(@Suppress("UNUSED_PARAMETER") v: View?) {
        val newFragmentTAG = SearchContainerFragment::class.java.canonicalName
        val fragment: Fragment
        val args: Bundle? = null
        val fm = supportFragmentManager
        val ft = fm.beginTransaction().addToBackStack(null)
        fragment = SearchContainerFragment::class.java.newInstance()
        try {
            fragment.arguments = args
        } catch (ise: IllegalStateException) {
        }

        ft.replace(R.id.fragment_container, fragment, "" + newFragmentTAG)
        ft.commitAllowingStateLoss()

        fm.executePendingTransactions()
        hideNetworkErrorSnack()
    }


    fun goToUser(@Suppress("UNUSED_PARAMETER") v: View?) {
        // Only a session that reports being authenticated sees UserFragment. Otherwise the login
        // activity class held by the application is started for a result.
        if (AgilePlayApplication.appInstance.sessionManager.isAuthenticated()) {
            val newFragmentTAG = UserFragment::class.java.canonicalName
            val fragment: Fragment
            val args: Bundle? = null
            val fm = supportFragmentManager
            val ft = fm.beginTransaction().addToBackStack(null)
            fragment = UserFragment::class.java.newInstance()
            try {
                fragment.arguments = args
            } catch (ise: IllegalStateException) {
            }

            ft.replace(R.id.fragment_container, fragment, "" + newFragmentTAG)
            ft.commitAllowingStateLoss()

            fm.executePendingTransactions()

        } else {
            val loginIntent = Intent(this@MainActivity, AgilePlayApplication.appInstance.loginActivityClass.java)
            // The request code is passed both as an extra and to startActivityForResult.
            loginIntent.putExtra("requestCode", CODE_LOGIN_ACTIVITY)
            startActivityForResult(loginIntent, CODE_LOGIN_ACTIVITY)
        }

        // Runs on both paths, so the snackbar is hidden even when the login screen is opened.
        hideNetworkErrorSnack()

    }

}
