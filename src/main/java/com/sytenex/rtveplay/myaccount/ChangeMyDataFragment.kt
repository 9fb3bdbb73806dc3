/*
 * Shows a form prefilled with the signed-in user's first name, last name and birth date, checks it
 * when the button is tapped, and sends the change through the presenter inside handleIO. The birth
 * date is held twice: as dd/MM/yyyy text in the field, and in birthdayTimestamp as
 * yyyy-MM-dd'T'HH:mm:ss.SSS, which is the value actually submitted. The result comes back through
 * a listener registered on the session manager rather than from the submit call. On success the
 * form values are copied into the current user and a dialog is shown; on a generic failure a toast
 * is shown. The date picker and result callbacks read the lateinit views, so they rely on
 * onCreateView having run first.
 */
package com.sytenex.rtveplay.myaccount

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.base.BaseActivity
import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.base.handleIO
import com.lormefen.agileplay.library.utils.Analytics
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.sytenex.rtveplay.R
import com.sytenex.rtveplay.RtvePlayApplication
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.ChangeAccountState
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RtveSessionManager
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.User
import com.sytenex.rtveplay.helpers.ValidationHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ChangeMyDataFragment : BaseFragment() {

    lateinit var registerButton: Button

    lateinit var firstNameEditText: TextInputEditText

    /**
     * The fields ending in an underscore are the TextInputLayout wrappers that display error text;
     * the matching fields without it hold the typed text.
     */
    lateinit var firstNameEditText_: TextInputLayout

    lateinit var lastNameEditText: TextInputEditText

    lateinit var lastNameEditText_: TextInputLayout

    lateinit var birthdayEditText: TextInputEditText

    lateinit var birthdayEditText_: TextInputLayout

    /**
     * Built on first access, which happens inside the submit block.
     */
    val presenter: MyAccountPresenter by lazy { MyAccountPresenter() }

    lateinit var loadingAnimation: LottieAnimationView

    var arrowBackMyAccount: ImageView? = null

    /**
     * Set from the stored birth date in onCreateView and replaced on each date pick. It stays
     * empty only if neither of those happens.
     */
    var birthdayTimestamp: String = ""

    /**
     * Both casts are unconditional, so a missing user or a different session manager type throws
     * instead of giving null. Each call reads the current user again.
     */
    fun getRtveUser(): User{
        val sessionManager = (AgilePlayApplication.appInstance.sessionManager) as RtveSessionManager
        return sessionManager.currentUser as User
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val root = inflater.inflate(R.layout.fragment_change_my_data, container, false)

        arrowBackMyAccount?.setOnClickListener {
            activity?.onBackPressed()
        }

        firstNameEditText_ = root.findViewById(R.id.activate_nombre_edit_text_)
        firstNameEditText = root.findViewById(R.id.activate_nombre_edit_text)

        lastNameEditText_ = root.findViewById(R.id.activate_apellido_edit_text_)
        lastNameEditText = root.findViewById(R.id.activate_apellido_edit_text)

        birthdayEditText_ = root.findViewById(R.id.activate_nascimiento_edit_text_)
        birthdayEditText = root.findViewById(R.id.activate_nascimiento_edit_text)

        registerButton = root.findViewById(R.id.activate_button)
        loadingAnimation = root.findViewById(R.id.loading_animation)

        firstNameEditText.setText(getRtveUser().firstName)

        lastNameEditText.setText(getRtveUser().lastName)

        val birthDate = getRtveUser().birthDate

        // The birth date comes either as a full timestamp or as a plain date
        try {
            // For example, 1990-05-17T00:00:00.000Z shows as 17/05/1990 and is stored as
            // 1990-05-17T00:00:00.000. The Z is matched as a literal, so the time is read and
            // written back in the default zone without shifting.
            val bday = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(birthDate)

            val sdt = SimpleDateFormat("dd/MM/yyyy").format(bday)
            birthdayEditText.setText(sdt)

            val tssdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            birthdayTimestamp = tssdf.format(bday)
        }catch (e: Exception){
            // The plain form 1990-05-17 gives the same two values at midnight. If this parse also
            // fails, the exception propagates out of onCreateView.
            val bday = SimpleDateFormat("yyyy-MM-dd").parse(birthDate)

            val sdt = SimpleDateFormat("dd/MM/yyyy").format(bday)
            birthdayEditText.setText(sdt)

            val tssdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            birthdayTimestamp = tssdf.format(bday)
        }

        val sessionManager =
            ((activity?.application) as RtvePlayApplication).sessionManager as RtveSessionManager
        // This listener is registered again each time the view is created. The isAdded check drops
        // results that arrive after the fragment has left its activity. Any state other than the
        // two handled below is ignored.
        sessionManager.setChangeAccountListener { state ->
            if (!isAdded) return@setChangeAccountListener
            when(state){
                ChangeAccountState.CHANGE_ACCOUNT_SUCCESS -> {
                    returnChangeMyDataSucess()
                }

                ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC -> {
                    showChangeMyDataFailed()
                }

                else -> {

                }

            }
        }

        registerButton.setOnClickListener {

            Analytics.tapEvent(Analytics.Screen.MI_PERFIL.screenName, "Tap", "Change Data")

            var formError = false

            // All errors are cleared first so that messages from an earlier tap disappear. Every
            // field is then checked, so several errors can show at once.
            firstNameEditText_.error = ""
            lastNameEditText_.error = ""
            birthdayEditText_.error = ""

            if(firstNameEditText.text.isNullOrEmpty()){
                firstNameEditText_.error = "Nombre no es válido."
                formError = true
            }
            else {
                // A non-empty name must still pass validateUsername. Empty and invalid input both
                // get the same message.
                if(!ValidationHelper.validateUsername(firstNameEditText.text.toString())){
                    firstNameEditText_.error = "Nombre no es válido."
                    formError = true
                }

            }

            if(lastNameEditText.text.isNullOrEmpty()){
                lastNameEditText_.error = "Apellido no es válido."
                formError = true
            }
            else {
                if(!ValidationHelper.validateUsername(lastNameEditText.text.toString())){
                    lastNameEditText_.error = "Apellido no es válido."
                    formError = true
                }
            }

            // The birthday is only checked for being empty, because its value comes from the
            // picker or the stored date.
            if(birthdayEditText.text.isNullOrEmpty()){
                birthdayEditText_.error = "Fecha de nacimiento no es válida."
                formError = true
            }

            if(!formError){

                handleIO(this) {

                    // A null genre is sent as an empty string. The user's existing genre is passed
                    // back unchanged alongside the edited fields.
                    var genre = getRtveUser().genre

                    if(genre === null){
                        genre = ""
                    }

                    // Nothing is returned here; success or failure reaches the session listener
                    // registered above.
                    presenter.changeMyData(firstNameEditText.text.toString(), lastNameEditText.text.toString(), birthdayTimestamp, genre)
                }

            }
        }

        context?.let { ctx ->
            setupDatepicker(ctx, birthdayEditText)
        }

        Analytics.screenEvent(Analytics.Screen.MI_PERFIL, "${resources.getString(R.string.settings_account_text)} - MIS DATOS")
        (activity as? BaseActivity)?.logEvent("User - Mis Datos", "Profile", "Mis Datos")

        return root
    }

    /**
     * The title view belongs to the host activity. If that activity lacks it, nothing happens.
     */
    override fun onResume() {
        super.onResume()
        activity?.findViewById<TextView>(R.id.settings_header_title)?.let {
            it.text = activity?.resources?.getString(R.string.CHANGE_MY_DATA_SETTINGS_HEADER_TITLE)
        }
    }



    /**
     * myCalendar starts at the current date and time, not the stored birth date. It keeps the last
     * picked day for the next time the dialog opens. Only year, month and day are set, so the
     * timestamp carries the clock time from when the calendar was created. For example, picking 3
     * March 2000 at 14:05:12.345 stores 2000-03-03T14:05:12.345.
     */
    fun setupDatepicker(context: Context, edittext: EditText){
        val myCalendar = Calendar.getInstance()

        val updateLabel = {
            val myFormat = "dd/MM/yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.getDefault())


            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")

            birthdayTimestamp = simpleDateFormat.format(myCalendar.time)

            edittext.setText(sdf.format(myCalendar.time))

        }

        val datePicker = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            // The picker and Calendar both count months from 0, so January is 0 and the value
            // passes through unchanged.
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateLabel()
        }

        edittext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val datePickerDialog =
                    DatePickerDialog(
                        context,
                        datePicker,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)
                    )

                var dateNow = Date()
                // Capping at now blocks future birth dates.
                datePickerDialog.getDatePicker().maxDate = dateNow.time
                datePickerDialog.show()
            }

        })
    }

    /**
     * The body is posted to the UI thread because the session callback is not known to arrive on
     * it. If the fragment has no activity, nothing happens.
     */
    fun returnChangeMyDataSucess() {
        Analytics.profileEvent("${resources.getString(R.string.settings_account_text)} -  Change Data", "Success")

        this.activity?.let {
            it.runOnUiThread {

                // The in-memory user gets the submitted values, so a later getRtveUser reflects
                // the change without a reload.
                getRtveUser()?.let {
                    it.firstName = firstNameEditText.text.toString()
                }


                getRtveUser()?.let {
                    it.lastName = lastNameEditText.text.toString()
                }

                getRtveUser()?.let {
                    it.birthDate = birthdayTimestamp
                }

                // Pressing OK leaves the screen through the activity's back action, called from
                // inside handleIO.
                AlertDialog.Builder(getContext())
                    .setMessage("Listo.")
                    .setPositiveButton(getString(R.string.subscription_cancellation_dialog_ok)) { _, _ ->
                        handleIO(this) {
                            activity?.onBackPressed()
                        }
                    }
                    .show()

            }

        }
    }

    /**
     * The form keeps its values so the user can try again.
     */
    fun showChangeMyDataFailed() {
        Analytics.profileEvent("${resources.getString(R.string.settings_account_text)} -  Change Data", "Failure")


        this.activity?.let {
            it.runOnUiThread {
                Toast.makeText(
                    getContext(),
                    "Ocorrió un error inesperado. Inténtalo de nuevo más tarde.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
