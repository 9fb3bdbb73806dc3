/*
 * End-to-end Robolectric tests that launch the app through AppRun against its local account server
 * (run.server) and drive the real screens. They cover the sign-in form and its refusals, the
 * signed-in user tab, registration and activation through RegisterManager, the settings screen and
 * sign-out, the account-change screens, and the subscriptions list. Helpers seed customers on the
 * server, open the user tab, fill the form, wait for visible texts and press dialog buttons, and
 * each test closes its run afterwards. Assertions read both the UI and the state the server
 * records, such as calls, devices and products.
 */
package com.sytenex.rtveplay

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.lormefen.agileplay.library.main.MainActivity
import com.sytenex.rtveplay.com.rtve.rtveplay.data.UserLocalStorage
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.CREDENTIAL_KEY
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.Credential
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RtveSessionManager
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.User
import com.sytenex.rtveplay.com.rtve.rtveplay.login.SessionException
import com.sytenex.rtveplay.login.LoginActivity
import com.sytenex.rtveplay.manager.RegisterManager
import com.sytenex.rtveplay.manager.RegisterState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Accounts

/** Sign-in, the account calls, the user area, settings, my account and subscriptions, run from the launcher. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own run.
     */
    private val run = AppRun()
    private val app = ApplicationProvider.getApplicationContext<RtvePlayApplication>()

    @After fun close() = run.close()

    private fun text(id: Int) = app.getString(id)

    /** An activated customer; its products are given by the test (nothing in the stand-in or the app can). */
    private fun customer(email: String, products: List<String> = listOf("SUB_RTVE_PREMIUM_MONTH")) =
        run.server.accounts.register(email, "secreto1", "Ana").apply {
            // COMPLETED is the status that activateCustomer leaves, as the registration test
            // shows. Each product is added with its id also used as its name, and with one fixed
            // expiry.
            status = "COMPLETED"; firstName = "Ana"; lastName = "Sanz"; birthdate = "1990-05-12"
            products.forEach { this.products.add(mapOf("id" to it, "name" to it, "expiration" to "2027-12-31T00:00:00.000Z")) }
        }

    /**
     * Launches the app, waits for MainActivity and taps the notifications navigation item, which
     * these tests use as the user tab.
     */
    private fun userTab() = run.launch().waitUntil(what = "home") { it is MainActivity }.apply {
        click(view<View>(R.id.navigation_notifications))
    }

    /**
     * Types the credentials and taps the sign-in button; validation and the server call then
     * happen in LoginPresenter.
     */
    private fun submit(email: String, password: String) {
        run.view<EditText>(R.id.login_email_edit_text).setText(email)
        run.view<EditText>(R.id.login_password_edit_text).setText(password)
        run.click(run.view<View>(R.id.login_button))
    }

    /**
     * Waits until one of the texts on screen equals the given one.
     */
    private fun shown(text: String) = run.waitUntil(what = text) { run.texts().contains(text) }

    private fun signedInSettings(customer: Accounts.Customer): AppRun {
        // Signs in directly through the session manager, without the form, then opens settings
        // from the user tab; waiting for the email shows that the account data has loaded.
        runBlocking { app.sessionManager.login(customer.email, customer.password).await() }
        userTab()
        shown(text(R.string.ui_user_no_content))
        run.click(run.view<View>(R.id.image_view_settings))
        return run.waitUntil(what = "settings") { it is SettingsActivity && run.texts().contains(customer.email) }
    }

    /** Waits for a dialog other than [previous] and presses its button. */
    private fun answer(previous: android.app.Dialog?, message: String? = null): android.app.Dialog {
        // The identity check against previous lets a caller wait for a new dialog even while the
        // last one is still the latest.
        run.waitUntil(what = "dialog $message") { ShadowDialog.getLatestDialog().let { it != null && it !== previous && it.isShowing } }
        val dialog = ShadowDialog.getLatestDialog()
        // Both framework and AppCompat alert dialogs are handled; only the framework dialog has
        // its message checked, through its shadow.
        run.click(when (dialog) {
            is AlertDialog -> { message?.let { assertEquals(it, shadowOf(dialog).message) }; dialog.getButton(DialogInterface.BUTTON_POSITIVE) }
            else -> (dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        })
        return dialog
    }

    @Test
    fun signInRefusesEachCaseWithItsMessage() {
        // Each customer is set up to hit one refusal: no products, three devices already
        // registered, and an activation that is still pending.
        customer("ana@example.com", emptyList())
        customer("luis@example.com").devices = List(3) { mapOf("id" to "DEV_$it", "name" to "Tableta", "deviceTypeId" to "android") }
        customer("eva@example.com").status = "ACTIVATED"
        userTab().waitUntil(what = "sign-in form") { it is LoginActivity && it.findViewById<View>(R.id.login_form_container).isShown }

        // Both fields fail local validation, so both errors show and no request carrying an access
        // token is made.
        submit("ana@", "12345")
        assertEquals(text(R.string.invalid_email_error), run.view<TextInputLayout>(R.id.login_email_edit_text_).error)
        assertEquals(text(R.string.invalid_password_error), run.view<TextInputLayout>(R.id.login_password_edit_text_).error)
        assertFalse(run.server.calls.any { it.contains("accessToken") })

        submit("ana@example.com", "otra-clave")
        shown(text(R.string.credential_error))
        submit("ana@example.com", "secreto1")
        // The right credentials with no products give the session error, not the credential error.
        shown(text(R.string.SESSION_ERROR))
        submit("luis@example.com", "secreto1")
        shown(text(R.string.max_devices_error))
        // A sign-in refused at the device limit registers no fourth device.
        assertEquals(3, run.server.accounts.customers.values.single { it.email == "luis@example.com" }.devices.size)

        submit("eva@example.com", "secreto1")
        // The pending activation ends in the no-subscription dialog, whose positive button opens
        // the commercial home page in a browser.
        answer(null, text(R.string.no_subscription_message))
        assertEquals(text(R.string.web_site_commercial_home_url), shadowOf(app).nextStartedActivity.dataString)
        run.click(run.view<View>(R.id.login_register_text_view))
        assertEquals(text(R.string.register_url), shadowOf(app).nextStartedActivity.dataString)
        run.click(run.view<View>(R.id.login_forgot_password_text_view))
        assertEquals(text(R.string.forgot_password_url), shadowOf(app).nextStartedActivity.dataString)
        // None of these attempts leaves a session behind.
        assertFalse(app.sessionManager.isAuthenticated())
    }

    @Test
    fun paidCustomerSignsInToTheUserTabWithItsRows() {
        // The tags seed the user area with a playback offset for an episode, a bookmarked movie
        // and a watched movie.
        customer("ana@example.com").tags.putAll(mapOf("playbackoffset" to mutableMapOf("EPI_1_1_3" to "600"),
            "bookmark" to mutableMapOf("MOV_1" to "1"), "watched" to mutableMapOf("MOV_2" to "1")))
        userTab().waitUntil(what = "sign-in form") { it is LoginActivity && it.findViewById<View>(R.id.login_form_container).isShown }
        submit("ana@example.com", "secreto1")
        run.waitUntil(what = "user area") { it is MainActivity && run.texts().containsAll(listOf("Hola Ana,", "SEGUIR VIENDO", "Los del barrio", "T1:E3", "MI LISTA", "Mar de fondo")) }
        // Scrolling to position 2 brings the third row on screen.
        run.view<RecyclerView>(R.id.content_recycler_view_user_area).scrollToPosition(2)
        shown("VISTOS")
        assertTrue(run.texts().contains("La última cosecha"))
        // Signing in registers this device once.
        assertEquals(1, run.server.accounts.customers.values.single().devices.size)
    }

    @Test
    fun registerActivateAndResetPassword() {
        run.launch().waitUntil(what = "home") { it is MainActivity }
        val states = mutableListOf<RegisterState>()
        // The listener records each RegisterState in order; the second registration reuses the
        // email and is refused.
        val manager = RegisterManager(app.sessionConfig).apply { setRegistrationListener { states.add(it) } }
        runBlocking {
            manager.registerCustomer("eva@example.com", "secreto1", "Eva", true).await()
            manager.registerCustomer("eva@example.com", "otra-clave", "Eve", false).await()
        }
        assertEquals(listOf(RegisterState.REGISTER_SUCCESS, RegisterState.REGISTER_FAILED_EXISTENT_EMAIL), states)
        val eva = run.server.accounts.customers.values.single()
        // Registration leaves the customer ACTIVATED, with the nickname that was given.
        assertEquals(listOf("ACTIVATED", "Eva"), listOf(eva.status, eva.nickname))

        // Activation needs a session, which sign-in refuses while activation is pending: the test makes one from the token.
        val sessionManager = app.sessionManager as RtveSessionManager
        // getCredentials returns the token, which is written by reflection into the private
        // userInstance with an access expiry 600 seconds (ten minutes) ahead.
        val credential = runBlocking { sessionManager.getCredentials("eva@example.com", "secreto1") }
        RtveSessionManager::class.java.getDeclaredField("userInstance").apply { isAccessible = true }.set(sessionManager,
            User(accessToken = credential.token, accessTokenExpiration = org.threeten.bp.Instant.now().plusSeconds(600), renewToken = "",
                renewTokenExpiration = "", customerID = credential.customerId, parentalControlId = null, devices = null))
        runBlocking { manager.activateCustomer("Eva", "Gil", "1991-02-03T00:00:00.000", "F").await() }
        assertEquals(RegisterState.REGISTER_SUCCESS, states.last())
        // Activation moves the status to COMPLETED and stores the names, birthdate and genre
        // exactly as sent.
        assertEquals(listOf("COMPLETED", "Eva", "Gil", "1991-02-03T00:00:00.000", "F"), listOf(eva.status, eva.firstName, eva.lastName, eva.birthdate, eva.genre))

        assertTrue(runBlocking { sessionManager.forgotPassword("eva@example.com") })
        // forgotPassword answers true only for a known email, and the server records only that one
        // reset.
        assertFalse(runBlocking { sessionManager.forgotPassword("nadie@example.com") })
        assertEquals(listOf("eva@example.com"), run.server.accounts.passwordResets)
        // Signed out and given a product, the customer can now sign in the normal way.
        sessionManager.logout()
        eva.products.add(mapOf("id" to "SUB_RTVE_PREMIUM_MONTH"))
        runBlocking { sessionManager.login("eva@example.com", "secreto1").await() }
        assertTrue(sessionManager.isAuthenticated())
        // A token the server won't renew (400) signs the user out and forgets the saved credential.
        (sessionManager.currentUser as User).accessToken = "TOK_CADUCADO"
        runBlocking { sessionManager.forgotPassword("eva@example.com") }
        assertFalse(sessionManager.isAuthenticated())
        assertNull(UserLocalStorage.get<Credential?>(CREDENTIAL_KEY))
    }

    @Test
    fun settingsAreSavedAndSignOutLeavesTheLoginScreenAsRoot() {
        val ana = customer("ana@example.com")
        val settings = signedInSettings(ana).activity
        // Turned, the screen comes back with its one settings list.
        settings.recreate()
        // Waiting for a different instance confirms that the activity was recreated; counting the
        // email then shows that the restored fragment was not added a second time.
        run.waitUntil(what = "settings again") { it is SettingsActivity && it !== settings && run.texts().contains(ana.email) }
        assertEquals(1, run.texts().count { it == ana.email })
        val prefs = app.getSharedPreferences("APPLICATION_SETTINGS", 0)
        // Each switch is clicked once from its starting state, and the second quality option is
        // picked from the dialog's list.
        run.click(run.view<View>(R.id.play_options_switch))
        run.click(run.view<View>(R.id.notifications_switch))
        run.click(run.view<View>(R.id.text_view_video_quality))
        run.click((ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.getChildAt(1))
        // The expected value is read from the same array the dialog lists, at the index that was
        // clicked.
        val quality = app.resources.getIntArray(R.array.video_quality_options)[1]
        // The defaults passed to both getBoolean calls are the opposite of the expected values, so
        // a missing key fails the check.
        assertEquals(listOf(false, true, quality), listOf(prefs.getBoolean("REPRODUCE_ONLY_WIFI", true),
            prefs.getBoolean("NOTIFICATION_OPTION", false), prefs.getInt("VIDEO_QUALITY_OPTION", 0)))
        run.click(run.view<View>(R.id.text_view_help_header))
        // Help and FAQ each start a view intent with their own page.
        assertEquals("https://streaming.example/help", shadowOf(app).nextStartedActivity.dataString)
        run.click(run.view<View>(R.id.text_view_faq_header))
        assertEquals("https://streaming.example/faq", shadowOf(app).nextStartedActivity.dataString)

        run.click(run.view<View>(R.id.text_view_logout))
        answer(null)
        // peekNextStartedActivity leaves the intent queued. Sign-out restarts LoginActivity as a
        // new task that clears the old one, so the login screen becomes the root.
        val login = shadowOf(app).peekNextStartedActivity()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        // The relaunched login screen has no request code, so it goes on to home, now signed out.
        run.waitUntil(what = "home signed out") { it is MainActivity }
        assertFalse(app.sessionManager.isAuthenticated())
    }

    @Test
    fun accountChangesReachTheStandIn() {
        val ana = customer("ana@example.com")
        signedInSettings(ana)
        run.click(run.view<View>(R.id.user_options_container))
        // The account screen is ready once its password row exists.
        run.waitUntil { it.findViewById<View>(R.id.layout_user_contrasena) != null }

        // Opens one change screen from its row, waits for its title, fills the given fields and
        // submits.
        fun change(row: Int, title: Int, vararg fields: Pair<Int, String>) {
            run.click(run.view<View>(row))
            shown(text(title))
            fields.forEach { (id, value) -> run.view<EditText>(id).setText(value) }
            run.click(run.view<View>(R.id.activate_button))
        }
        change(R.id.layout_user_contrasena, R.string.CHANGE_PASSWORD_SETTINGS_HEADER_TITLE, R.id.login_old_password_edit_text to "secreto1",
            R.id.login_new_password_edit_text to "nueva123", R.id.login_confirm_new_password_edit_text to "nueva124")
        // The mismatched confirmation is caught on the form, before any call is made.
        assertEquals("Las contraseñas no coinciden.", run.view<TextInputLayout>(R.id.login_confirm_new_password_edit_text_).error)
        run.view<EditText>(R.id.login_old_password_edit_text).setText("mala-clave")
        run.view<EditText>(R.id.login_confirm_new_password_edit_text).setText("nueva123")
        run.click(run.view<View>(R.id.activate_button))
        // The server refuses a wrong old password, and the screen shows the generic failure toast.
        run.waitUntil(what = "failure toast") { ShadowToast.getTextOfLatestToast() == "Ocorrió un error inesperado. Inténtalo de nuevo más tarde." }
        run.view<EditText>(R.id.login_old_password_edit_text).setText("secreto1")
        run.click(run.view<View>(R.id.activate_button))
        answer(null, "Listo.")
        shown(text(R.string.ACCOUNT_SETTINGS_HEADER_TITLE))
        // The password changes on the server only once the correct old password is sent.
        assertEquals("nueva123", ana.password)

        // The previous success dialog is kept so that answer waits for the next dialog instead of
        // matching this one again.
        var dialog = ShadowDialog.getLatestDialog()
        change(R.id.layout_user_cambiar, R.string.CHANGE_NICKNAME_SETTINGS_HEADER_TITLE,
            R.id.login_new_user_edit_text to "Anita", R.id.login_confirm_new_user_edit_text to "Anita")
        answer(dialog, "Listo.")
        shown(text(R.string.ACCOUNT_SETTINGS_HEADER_TITLE))
        assertEquals("Anita", ana.nickname)

        dialog = ShadowDialog.getLatestDialog()
        change(R.id.layout_user_dados, R.string.CHANGE_MY_DATA_SETTINGS_HEADER_TITLE, R.id.activate_apellido_edit_text to "Sanz Pérez")
        // The date field shows the stored birthdate as day/month/year, and saving sends it back in
        // the full timestamp form.
        assertEquals("12/05/1990", run.view<EditText>(R.id.activate_nascimiento_edit_text).text.toString())
        answer(dialog, "Listo.")
        assertEquals(listOf("Ana", "Sanz Pérez", "1990-05-12T00:00:00.000"), listOf(ana.firstName, ana.lastName, ana.birthdate))
        shown(text(R.string.ACCOUNT_SETTINGS_HEADER_TITLE))

        // An answer that comes after its screen was left is dropped, without a crash.
        assertEquals(emptyList<Throwable>(), run.crashes {
            // The change is submitted and the screen is left while the accounts object is locked;
            // the test then waits for the nickname to change after the block.
            synchronized(run.server.accounts) {
                change(R.id.layout_user_cambiar, R.string.CHANGE_NICKNAME_SETTINGS_HEADER_TITLE,
                    R.id.login_new_user_edit_text to "Anabel", R.id.login_confirm_new_user_edit_text to "Anabel")
                run.activity.onBackPressed()
                shown(text(R.string.ACCOUNT_SETTINGS_HEADER_TITLE))
            }
            run.waitUntil(what = "the late change") { ana.nickname == "Anabel" }

            // With the network gone, each change ends in the failure toast.
            run.server.stop()
            // After the server stops, each screen is submitted, its failure toast is awaited, and
            // the screen is left.
            fun failsOffline(row: Int, title: Int, vararg fields: Int) {
                // Counting toasts, instead of reading the latest text, keeps the identical toast
                // from the previous case from matching.
                val toasts = ShadowToast.shownToastCount()
                change(row, title, *fields.map { it to "nueva456" }.toTypedArray())
                run.waitUntil(what = "failure toast") { ShadowToast.shownToastCount() > toasts }
                assertEquals("Ocorrió un error inesperado. Inténtalo de nuevo más tarde.", ShadowToast.getTextOfLatestToast())
                run.activity.onBackPressed()
                shown(text(R.string.ACCOUNT_SETTINGS_HEADER_TITLE))
            }
            // The data screen is submitted with only its prefilled values.
            failsOffline(R.id.layout_user_dados, R.string.CHANGE_MY_DATA_SETTINGS_HEADER_TITLE)
            failsOffline(R.id.layout_user_cambiar, R.string.CHANGE_NICKNAME_SETTINGS_HEADER_TITLE, R.id.login_new_user_edit_text, R.id.login_confirm_new_user_edit_text)
            failsOffline(R.id.layout_user_contrasena, R.string.CHANGE_PASSWORD_SETTINGS_HEADER_TITLE, R.id.login_old_password_edit_text,
                R.id.login_new_password_edit_text, R.id.login_confirm_new_password_edit_text)
        })
    }

    @Test
    fun subscriptionsAreListedAndOneIsCancelled() {
        val ana = customer("ana@example.com", listOf("SUB_RTVE_PREMIUM_MONTH", "SUB_RTVE_KIDS_MONTH"))
        signedInSettings(ana)
        run.click(run.view<View>(R.id.text_view_user_subscriptions))
        shown("Infantil mensual")
        assertTrue(run.texts().containsAll(listOf("Premium mensual", "€4.99", "€2.99", "31, Dec, 2027")))
        val list = run.view<RecyclerView>(R.id.recycler_view_subscription)
        // Taps the cancel control of the row at the given adapter position; the row's holder must
        // be laid out, or the !! throws.
        fun cancel(row: Int) = run.click(list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.text_view_subscription_cancel_subscription))
        // A cancellation the server refuses leaves both rows as they were.
        run.server.accounts.customers.remove(ana.id)
        cancel(1)
        answer(null)
        // Waits for the PUT on products, then for one more pass so that its answer is handled
        // before the rows are counted.
        run.waitUntil(what = "the refused cancellation") { run.server.calls.any { it.startsWith("PUT") && it.endsWith("/products") } }
        run.waitUntil { true } // and answered
        assertEquals(2, list.adapter!!.itemCount)
        run.server.accounts.customers[ana.id] = ana
        cancel(1)
        // Two dialogs appear: the confirmation first, then the success message whose text is
        // checked.
        answer(answer(null), text(R.string.subscription_cancellation_successful_dialog_message))
        assertEquals(listOf("SUB_RTVE_PREMIUM_MONTH"), ana.products.map { it["id"] })
        assertFalse(run.texts().contains("Infantil mensual"))
        // The last one cancelled, the empty state takes the list's place.
        cancel(0)
        answer(answer(null), text(R.string.subscription_cancellation_successful_dialog_message))
        shown(text(R.string.ui_no_subscription))
        assertFalse(run.texts().contains("Premium mensual"))
    }
}
