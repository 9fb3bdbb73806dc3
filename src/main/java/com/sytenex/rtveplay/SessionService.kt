/*
 * Declares the Retrofit endpoints for sessions and customer accounts: getting and renewing an
 * access token, reading and activating a customer, registration, password reset, profile edits and
 * device registration. Each method returns an unexecuted Call<JsonObject>, so callers decide how
 * to run it and parse the raw JSON themselves. Endpoints that act on an existing customer take its
 * id as a path segment and a token in the AuthToken header. getAccessToken, registerCustomer,
 * forgotPassword and the two geolocation lookups send no such header.
 */
package com.sytenex.rtveplay

import com.lormefen.agileplay.library.application.PutTagBodyParam
import com.google.gson.JsonObject
import com.sytenex.rtveplay.com.rtve.rtveplay.model.ActivateRequestBody
import com.sytenex.rtveplay.com.rtve.rtveplay.model.ChangeMyDataRequestBody
import com.sytenex.rtveplay.com.rtve.rtveplay.model.ChangeNicknameRequestBody
import com.sytenex.rtveplay.com.rtve.rtveplay.model.ChangePasswordRequestBody
import com.sytenex.rtveplay.com.rtve.rtveplay.model.ForgotPasswordRequestBodyModel
import com.sytenex.rtveplay.com.rtve.rtveplay.model.LoginRequestBody
import com.sytenex.rtveplay.com.rtve.rtveplay.model.RegisterRequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface SessionService {
    /**
     * Obtiene el token para la sesion de un cliente
     *
     * @param body Body del POST necesario para el request.
     *
     * @return @[JsonObject] con el nuevo token.
     */
    @POST("auth/accessToken/")
    fun getAccessToken(@Body body: LoginRequestBody): Call<JsonObject>

    @GET("customers/{id}")
    fun getCustomer(@Path("id") customerId: String, @Header("AuthToken") token: String): Call<JsonObject>

    /**
     * Renueva el token de la sesion de un cliente
     *
     * @param customerId Id del cliente.
     */
    @GET("auth/customer/{id}/refreshToken")
    fun renewUserToken(@Path("id") customerId: String, @Header("AuthToken") token: String): Call<JsonObject>

    /**
     * Activation uses the auth/-prefixed customer path, unlike the plain customers/{id} used for
     * reads and edits.
     */
    @PUT("auth/customers/{id}")
    fun activateCustomer(@Path("id") customerId: String, @Header("AuthToken") token: String, @Body body: ActivateRequestBody): Call<JsonObject>

    @GET("geolocation/catalog")
    fun getInstanceId(): Call<JsonObject>

    @GET("geolocation/catalog-name")
    fun getCatalogName(): Call<JsonObject>

    @POST("auth/customers/")
    fun registerCustomer(@Body body: RegisterRequestBody): Call<JsonObject>

    @POST("customers/password/resetPassword/")
    fun forgotPassword(@Body body: ForgotPasswordRequestBodyModel): Call<JsonObject>

    /**
     * changeMyData and changeNickname send PUT requests to the same customers/{id}/ path and
     * differ only in the body type they serialise.
     */
    @PUT("customers/{id}/")
    fun changeMyData(@Path("id") customerId: String, @Header("AuthToken") token: String, @Body body: ChangeMyDataRequestBody):   Call<JsonObject>

    @PUT("customers/{id}/password/")
    fun changePasswordCustomer(@Path("id") customerId: String, @Header("AuthToken") token: String, @Body body: ChangePasswordRequestBody):   Call<JsonObject>

    @PUT("customers/{id}/")
    fun changeNickname(@Path("id") customerId: String, @Header("AuthToken") token: String, @Body body: ChangeNicknameRequestBody):   Call<JsonObject>

    /**
     * Content-Type is set to JSON here for the PutTagBodyParam body sent to the devices
     * custom-data entry.
     */
    @Headers("Content-Type: application/json")
    @PUT("customers/{customerId}/customData/devices")
    fun putDevices(@Path("customerId") customerId: String, @Header("AuthToken") token: String, @Body value: PutTagBodyParam): Call<JsonObject>
}
