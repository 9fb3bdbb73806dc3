/*
 * Sends customer registration and activation requests over HTTP and reports each outcome to one
 * listener callback instead of returning it. The Retrofit service is built lazily from the config
 * host URL on first use. Each request method starts a new coroutine scope on the IO dispatcher,
 * runs a blocking call, maps the HTTP status to a RegisterState and invokes the listener. The
 * listener must be set before a request runs, or its outcome is dropped. Activation takes the
 * customer id and access token from the application's current session user.
 */
package com.sytenex.rtveplay.manager

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.config.SessionConfig
import com.google.gson.JsonObject
import com.sytenex.rtveplay.SessionService
import com.sytenex.rtveplay.com.rtve.rtveplay.model.ActivateRequestBody
import com.sytenex.rtveplay.com.rtve.rtveplay.model.RegisterRequestBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Manager for customer registration and activation.
 */
class RegisterManager(val config: SessionConfig) {

    /**
     * Session service.
     */
    val sessionService: SessionService by lazy {
        // The trailing slash is added because Retrofit rejects a base URL that does not end in
        // "/".
        val retrofit = Retrofit.Builder()
            .baseUrl("${config.hostUrl}/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        // This runs once, on first access; later calls reuse the same service proxy.
        retrofit.create(SessionService::class.java)
    }

    /**
     * Listener to notify registration success or failure
     */
    private var registrationListener: ((registerState: RegisterState) -> Unit)? = null

    suspend fun registerCustomer(
        email: String,
        password: String,
        nickname: String,
        subscribe: Boolean
    ): Deferred<Unit> {
        // This returns at once with a Deferred of Unit, so awaiting it only waits for completion.
        // The result itself arrives through the listener.
        return CoroutineScope(Dispatchers.IO).async {
            try {
                // The execute() call blocks this IO thread until the server answers.
                val response: Response<JsonObject> = sessionService.registerCustomer(
                    RegisterRequestBody(
                        email = email,
                        password = password,
                        nickname = nickname,
                        subscribe = subscribe
                    )
                ).execute()

                // Only status 200 counts as success. For example, a 201 skips both branches and is
                // reported as a generic failure.
                if (response.isSuccessful && response.code() == 200) {
                    registrationSuccessfully()
                } else if (response.code() == 400) {
                    try {
                        // A null error body becomes the text "null", which is not a JSON object,
                        // so it ends in the JSONException branch.
                        val json = JSONObject(response.errorBody()?.string().toString())
                        // The getString call throws JSONException when errorCode is missing, which
                        // also yields a generic failure.
                        if (json.getString("errorCode") == "VALIDATION_ERROR") {
                            registrationListener?.invoke(RegisterState.REGISTER_FAILED_EXISTENT_EMAIL)
                        } else {
                            registrationListener?.invoke(RegisterState.REGISTER_FAILED_GENERIC)
                        }
                    } catch (e: JSONException) {
                        registrationListener?.invoke(RegisterState.REGISTER_FAILED_GENERIC)
                    }
                } else {
                    registrationListener?.invoke(RegisterState.REGISTER_FAILED_GENERIC)
                }
            } catch (e: Exception) {
                // Network and conversion exceptions are turned into a generic failure here rather
                // than thrown from the Deferred.
                registrationListener?.invoke(RegisterState.REGISTER_FAILED_GENERIC)
            }
        }
    }

    fun registrationSuccessfully() = registrationListener?.invoke(RegisterState.REGISTER_SUCCESS)

    suspend fun activateCustomer(
        firstName: String,
        lastName: String,
        birthdate: String,
        genre: String
    ): Deferred<Unit> {
        return CoroutineScope(Dispatchers.IO).async {
            try {
                val user =
                    AgilePlayApplication.getAppInstance().sessionManager.currentUser
                val response: Response<JsonObject> = sessionService.activateCustomer(
                    customerId = user!!.customerID,
                    token = user.accessToken,
                    body = ActivateRequestBody(
                        firstName = firstName,
                        lastName = lastName,
                        birthdate = birthdate,
                        genre = genre
                    )
                ).execute()

                //Handling response
                if (response.isSuccessful && response.code() == 200) {
                    activationSuccessfully()
                } else {
                    registrationListener?.invoke(RegisterState.REGISTER_FAILED_GENERIC)
                }
            } catch (e: Exception) {
                registrationListener?.invoke(RegisterState.REGISTER_FAILED_GENERIC)
            }
        }
    }

    /**
     * This reports the same REGISTER_SUCCESS as registration, so the listener cannot tell the two
     * apart by state.
     */
    fun activationSuccessfully() = registrationListener?.invoke(RegisterState.REGISTER_SUCCESS)

    /**
     * To listen registration status.
     *
     * @param registrationListener listener for notify registration status
     */
    fun setRegistrationListener(registrationListener: (registerState: RegisterState) -> Unit) {
        // This replaces any earlier listener.
        this.registrationListener = registrationListener
    }
}
