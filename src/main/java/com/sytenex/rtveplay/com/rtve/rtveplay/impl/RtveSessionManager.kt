/*
 * Signs a user in against a remote session service built with Retrofit, then loads the customer
 * record, checks the subscription and the device limit, registers this device, and keeps the
 * resulting user in memory with the credential saved in local storage. Both login and
 * reloadCurrentUser go through authenticateUser, which takes a lambda that produces a credential
 * and then calls getUserModel, canDeviceConnect and putDevice before storing anything. Because of
 * that order, an exception at any step leaves userInstance and the stored credential unchanged.
 * The account edits (password, personal data, nickname) run on plain threads with the current
 * user's customer ID and token, and they report back only through the listener given to
 * setChangeAccountListener.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.impl

import com.lormefen.agileplay.library.application.PutTagBodyParam
import com.lormefen.agileplay.library.application.UserModel
import com.lormefen.agileplay.library.application.config.SessionConfig
import com.lormefen.agileplay.library.application.manager.LoginState
import com.lormefen.agileplay.library.application.manager.SessionManager
import com.lormefen.agileplay.library.data.Device
import com.lormefen.agileplay.library.main.CatalogNotFoundException
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sytenex.rtveplay.SessionService
import com.sytenex.rtveplay.com.rtve.rtveplay.data.UserLocalStorage
import com.sytenex.rtveplay.com.rtve.rtveplay.login.ErrorBody
import com.sytenex.rtveplay.com.rtve.rtveplay.login.SessionException
import com.sytenex.rtveplay.com.rtve.rtveplay.manager.DeviceManager
import com.sytenex.rtveplay.com.rtve.rtveplay.model.ChangeMyDataRequestBody
import com.sytenex.rtveplay.com.rtve.rtveplay.model.ChangeNicknameRequestBody
import com.sytenex.rtveplay.com.rtve.rtveplay.model.ChangePasswordRequestBody
import com.sytenex.rtveplay.com.rtve.rtveplay.model.ForgotPasswordRequestBodyModel
import com.sytenex.rtveplay.com.rtve.rtveplay.model.LoginRequestBody
import java.io.IOException
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.threeten.bp.Instant
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The config is read only when sessionService is first built, and localStorage holds the signed-in
 * credential under CREDENTIAL_KEY.
 */
class RtveSessionManager(
    config: SessionConfig,
    private val deviceManager: DeviceManager,
    internal val localStorage: LocalStorage
) : SessionManager {

    /**
     * Receives the outcome of the three account-edit methods and is invoked on the worker thread
     * that each of them starts, not on the caller's thread.
     */
    private var changeAccountListener: ((ChangeAccountState)-> Unit)? = null

    companion object {

        /**
         * isUserAllowed matches this by substring against each product id, so an id such as
         * "SUB_RTVE_PREMIUM_ANNUAL" also qualifies.
         */
        const val ALLOWED_SUBSCRIPTION_PID = "SUB_RTVE_PREMIUM"
        const val RESULT_ROOT_NODE = "result"
        const val USER_STATUS = "ACTIVATED"
        const val USER_JSON_TOKEN_ATTRIBUTE_KEY = "token"
        const val USER_JSON_CUSTOMER_ID_ATTRIBUTE_KEY = "customerId"
        const val USER_JSON_STATUS_ATTRIBUTE_KEY = "status"
        /**
         * Calls here treat only exactly 200 as success, so a 204 counts as a failure even though
         * isSuccessful is true.
         */
        const val SUCCESS_RESPONSE_CODE = 200


    }


    /**
     * Built on first use. The authentication interceptor receives this manager, so every request
     * made through sessionService passes through it. The "/" added after hostUrl is needed because
     * Retrofit requires a base URL that ends in a slash.
     */
    private val sessionService: SessionService by lazy {
        val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            .addInterceptor(AuthenticationInterceptor(this, config, UserLocalStorage))
            .build()

        Retrofit.Builder()
            .baseUrl("${config.hostUrl}/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(SessionService::class.java)
    }

    /**
     * Backs both currentUser and isAuthenticated. It is set only at the end of authenticateUser
     * and cleared only by logout.
     */
    private var userInstance: UserModel? = null

    override val currentUser: UserModel? get() {
        return userInstance
    }

    override fun isAuthenticated(): Boolean {
        return userInstance != null
    }

    /**
     * Runs in a new scope that is not tied to the caller, so cancelling the caller does not cancel
     * the login. Exceptions from authenticateUser surface only when the Deferred is awaited.
     */
    override suspend fun login(
        login: String,
        password: String
    ): Deferred<Unit> =
        CoroutineScope(Dispatchers.Default).async {
            authenticateUser {
                getCredentials(login, password)
            }
        }




    /**
     * Exchanges email and password for a customer ID and token. A response counts as failed if it
     * is not successful, if its status is not exactly 200, or if its body is missing.
     */
    internal suspend fun getCredentials(email: String, password: String): Credential =
        withContext(Dispatchers.IO) {
            val response = sessionService.getAccessToken(LoginRequestBody(email, password)).execute()
            val json = response.body()

            if (!response.isSuccessful || response.code() != SUCCESS_RESPONSE_CODE || json == null) {
                val errorBody: ErrorBody? = Gson().fromJson(
                    response.errorBody()?.string(),
                    ErrorBody::class.java
                )

                // The geolocation check runs first, so a 502 that carries this error code still
                // ends in CatalogNotFoundException. A missing error body parses to null and falls
                // through to the checks below.
                if (errorBody?.errorCode == "GEOLOCATION_ERROR") throw CatalogNotFoundException()
                if (response.code() == 502) throw SessionException.InvalidUserException()
                // Every other failure, for example a 401 or a 500, becomes NetworkException.
                throw SessionException.NetworkException()
            }

            parseCredential(email, password, json)
        }

    /**
     * Fetches the customer record with the credential and works only on its "result" object.
     */
    internal suspend fun getUserModel(credential: Credential): UserModel =
        withContext(Dispatchers.IO) {
            val response = sessionService.getCustomer(credential.customerId, credential.token).execute()
            val json = response.body()?.getAsJsonObject(RESULT_ROOT_NODE)

            if (response.isSuccessful && response.code() == SUCCESS_RESPONSE_CODE && json != null) {
                if (!isUserAllowed(json)) throw SessionException.UnauthorizedUserException()
                if (isUserActivated(json)) throw SessionException.PendingActivationException()
            }

            // A failed call has no body and therefore no "result" node, and that case ends in
            // NetworkException.
            json?.let { parseUserModel(credential, it) } ?: throw SessionException.NetworkException()
        }

    /**
     * Builds User from the credential and the customer JSON. Most fields stay null when they are
     * absent, but "sso" is dereferenced with !!, so a record without it throws
     * NullPointerException.
     */
    private fun parseUserModel(credential: Credential, userJson: JsonObject): UserModel {
        val customerId = credential.customerId
        val token = credential.token
        // The moment of parsing is what gets stored as accessTokenExpiration.
        val lastCredentialsEntry = Instant.now()
        val renewToken: String = ""
        val renewTokenExpiration: String = ""

        // Only the first profile's id is used, and an empty "profiles" array makes get(0) throw
        // IndexOutOfBoundsException.
        val profileId = userJson["profiles"]?.asJsonArray?.get(0)?.asJsonObject?.get("id")?.asString
        val firstName: String? = userJson["sso"]?.asJsonObject!!["profile"]?.asJsonObject?.get("firstName")?.asString
        val email = userJson["sso"]?.asJsonObject!!.get("profile")?.asJsonObject?.get("email")?.asString
        val pinEnabled: Boolean? = userJson.get("pinEnabled")?.asBoolean
        val parentalControlId: String? = userJson.get("parentalControlId")?.asString
        // Stays null when customData or devices is absent. canDeviceConnect counts that as zero
        // devices, and putDevice replaces it with a new map.
        val devices: HashMap<String, Device>? = userJson["customData"]?.asJsonObject?.get("devices")?.asJsonArray?.let { devicesJsonArray ->
            parseDevices(devicesJsonArray)
        }
        val lastName = userJson["sso"]?.asJsonObject!!.get("profile")?.asJsonObject?.get("lastName")?.asString
        val birthdate = userJson["customData"]?.asJsonObject?.get("birthdate")?.asString
        val genre = userJson["customData"]?.asJsonObject?.get("genre")?.asString
        val externalId: String? = userJson.get("externalId")?.asString


        return User(
            firstName = firstName,
            email = email,
            id = profileId,
            accessToken = token,
            accessTokenExpiration = lastCredentialsEntry,
            renewToken = renewToken,
            renewTokenExpiration = renewTokenExpiration,
            customerID = customerId,
            pinEnabled = pinEnabled,
            parentalControlId = parentalControlId,
            devices = devices,
            name = firstName,
            lastName = lastName,
            genre = genre,
            birthDate = birthdate,
            externalId = externalId
        )
    }

    /**
     * Both values come from the "result" node. A missing node or key throws NullPointerException
     * instead of returning null, and getCredentials does not catch it.
     */
    private fun parseCredential(email: String, password: String, credentialJson: JsonObject): Credential {
        val customerId = credentialJson
            .getAsJsonObject(RESULT_ROOT_NODE)
            .get(USER_JSON_CUSTOMER_ID_ATTRIBUTE_KEY)
            .asString
        val token = credentialJson
            .getAsJsonObject(RESULT_ROOT_NODE)
            .get(USER_JSON_TOKEN_ATTRIBUTE_KEY)
            .asString
        return Credential(
            customerId = customerId,
            token = token,
            login = email,
            password = password
        )
    }

    /**
     * Each entry's "id" serves as both the map key and the Device's first argument. Elements that
     * are not objects are skipped, a later entry with the same id replaces an earlier one, and a
     * missing "name" or "deviceTypeId" throws.
     */
    private fun parseDevices(devicesJson: JsonArray): HashMap<String, Device> {
        val devices = HashMap<String, Device>()

        for (deviceJson in devicesJson) {
            if (deviceJson is JsonObject) {
                val deviceId = deviceJson["id"].asString
                val uuid = deviceJson["id"].asString
                val deviceUnit = deviceJson["name"].asString
                val deviceType = deviceJson["deviceTypeId"].asString
                val device = Device(uuid, deviceUnit, deviceType)
                devices[deviceId] = device
            }
        }
        return devices
    }

    /**
     * Allows a connection while the account is under the limit, or when this device is already
     * registered. For example, with maxDeviceLimit 3 and three devices stored, only a device whose
     * UUID is already a key passes.
     */
    private fun canDeviceConnect(userModel: UserModel): Boolean {
        val devicesQuantity = userModel.devices?.size ?: 0
        return devicesQuantity < deviceManager.maxDeviceLimit ||
                userModel.devices?.containsKey(deviceManager.UUID) == true
    }


    /**
     * Requires both UUID and deviceModel to be set. A null in either one throws
     * NullPointerException before any device is sent.
     */
    private fun getDevice(): Device {
        val uuid = deviceManager.UUID!!
        val deviceUnit = deviceManager.deviceModel!!
        val deviceType = deviceManager.deviceType
        return Device(uuid, deviceUnit, deviceType)
    }

    override suspend fun addDevice(device: Device): Deferred<Boolean> {
        return CoroutineScope(Dispatchers.IO).async {
            return@async true
        }
    }


    /**
     * Adds or replaces this device, keyed by device.id, and then sends the full list of devices.
     * When the user already has a devices map, that same map is changed in place, so
     * userModel.devices includes the device after this call.
     */
    internal suspend fun putDevice(userModel: UserModel, device: Device) {
        withContext(Dispatchers.IO) {
            val devices = userModel.devices ?: HashMap()
            devices[device.id] = device
            val putDevicesResponse = sessionService.putDevices(
                customerId = userModel.customerID,
                token = userModel.accessToken,
                value = PutTagBodyParam(devices.values.toList())
            ).execute()

            // Any status other than 200 becomes an IOException, which authenticateUser lets
            // propagate, so the user is not stored.
            if (putDevicesResponse.code() != SUCCESS_RESPONSE_CODE) {
                throw IOException()
            }
        }
    }




    /**
     * Requires a "products" array, and its absence throws NullPointerException. An empty array
     * gives false, which getUserModel turns into UnauthorizedUserException.
     */
    internal suspend fun isUserAllowed(jsonResult: JsonObject): Boolean =
        withContext(Dispatchers.IO) {
            jsonResult
                .getAsJsonArray("products")
                .any { it.asJsonObject["id"].asString.contains(ALLOWED_SUBSCRIPTION_PID) }
        }

    /**
     * Returns true only when "status" is present and equals USER_STATUS exactly. A missing status
     * gives false.
     */
    private fun isUserActivated(jsonResult: JsonObject): Boolean {
        return jsonResult[USER_JSON_STATUS_ATTRIBUTE_KEY]?.asString == USER_STATUS
    }

    /**
     * Every exception, including network failures, is swallowed and reported as false. Otherwise
     * the result only tells whether the HTTP status was in the 2xx range.
     */
    suspend fun forgotPassword(email: String): Boolean =
        withContext(Dispatchers.Default) {
            try {
                val response = sessionService.forgotPassword(ForgotPasswordRequestBodyModel(email)).execute()
                response.isSuccessful
            } catch (t: Throwable) {
                false
            }
        }

    /**
     * Clears only local state and sends no request to the service.
     */
    override fun logout() {
        localStorage.delete(CREDENTIAL_KEY)
        userInstance = null
    }

    /**
     * Calls the renew endpoint, but the new credential is built from the customerId and token
     * passed in, not from the response, which only has to be non-null. The login and password are
     * copied from the stored credential, and if none is stored the call ends in
     * InvalidUserException.
     */
    override suspend fun reloadCurrentUser(customerId: String, token: String, renewToken: String) {
        authenticateUser {
            withContext(Dispatchers.IO) {
                val response = sessionService.renewUserToken(customerId, token).execute()
                val json = response.body()

                if (!response.isSuccessful || response.code() != SUCCESS_RESPONSE_CODE || json == null) {
                    throw SessionException.UnauthorizedUserException()
                }

                val credential = localStorage.get<Credential?>(CREDENTIAL_KEY) ?: throw SessionException.InvalidUserException()

                Credential(
                    customerId = customerId,
                    token = token,
                    login = credential.login,
                    password = credential.password
                )
            }
        }
    }

    internal suspend fun authenticateUser(getCredential: suspend () -> Credential) {
        withContext(Dispatchers.IO) {
            val credential = getCredential()
            val userModel = getUserModel(credential)
            // The limit check comes before getDevice and putDevice, so nothing is sent to the
            // service when the device limit is reached.
            if (!canDeviceConnect(userModel)) throw SessionException.DevicesNumberExceedException()
                val device = getDevice()
                putDevice(userModel, device)
            // Saving the credential is what lets reloadCurrentUser recover the login and password
            // later.
            localStorage.put(CREDENTIAL_KEY, credential)
            userInstance = userModel
        }
    }


    /**
     * With no current user nothing runs and the listener is never called. The request runs on a
     * new thread, so this returns before the outcome is known, and the outer catch only covers
     * creating and starting that thread.
     */
    override suspend fun changePassword(currentPassword: String, newPassword: String) {
        val user = userInstance
        try {

            user?.let {

                val thread = Thread {
                    try {
                        val response =
                            sessionService.changePasswordCustomer(
                                it.customerID,
                                it.accessToken,
                                ChangePasswordRequestBody(currentPassword, newPassword)
                            )
                                .execute()

                        // Only a 200 response reports success. Any other status, and any exception
                        // raised while calling, reports CHANGE_ACCOUNT_FAILED_GENERIC.
                        if (response.isSuccessful && response.code() == SUCCESS_RESPONSE_CODE) {
                            changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_SUCCESS)
                        } else {
                            changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC)
                    }
                }
                thread.start()
            }
        } catch (e: Exception) {
            changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC)
        }
    }

    override fun setAuthenticationListener(authenticationListener: (LoginState, String) -> Unit) {

    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setChangeAccountListener(changeAccountListener: (ChangeAccountState) -> Unit) {
        this.changeAccountListener = changeAccountListener
    }

    override fun updateControlAge(pin: String, controlAge: String) {

        TODO("not implemented")
    }

    override fun changePin(currentPin: String, newPin: String) {

        TODO("not implemented")
    }

    override fun checkPin(currentPin: String) {

        TODO("not implemented")
    }

    override fun deletePin(currentPin: String) {

        TODO("not implemented")
    }
    /**
     * Follows the same thread-and-listener pattern as changePassword and sends all four fields in
     * one request body.
     */
    fun changeMyData(firstName: String, lastName: String, birthdate: String, genre: String) {
        val user = userInstance

        try {
            user?.let {
                val thread = Thread {
                    try {
                        val response =
                            sessionService.changeMyData(
                                customerId = it.customerID,
                                token = it.accessToken,
                                body = ChangeMyDataRequestBody(firstName = firstName, lastName = lastName, birthdate = birthdate, genre = genre)
                            )
                                .execute()

                        if (response.isSuccessful && response.code() == SUCCESS_RESPONSE_CODE) {
                            changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_SUCCESS)
                        } else {
                            changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC)
                    }
                }
                thread.start()
            }
        } catch (e: Exception) {
            changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC)
        }
    }
    /**
     * Follows the same thread-and-listener pattern as changePassword and sends only the new
     * nickname in the request body.
     */
    fun changeNickname(newNickname: String) {
        val user = userInstance

        try {
            user?.let {
                val thread = Thread {
                    try {
                        val response =
                            sessionService.changeNickname(
                                customerId = it.customerID,
                                token = it.accessToken,
                                body = ChangeNicknameRequestBody(nickname = newNickname,)
                            )
                                .execute()

                        if (response.isSuccessful && response.code() == SUCCESS_RESPONSE_CODE) {
                            changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_SUCCESS)
                        } else {
                            changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC)
                    }
                }
                thread.start()
            }
        } catch (e: Exception) {
            changeAccountListener?.invoke(ChangeAccountState.CHANGE_ACCOUNT_FAILED_GENERIC)
        }
    }
}
