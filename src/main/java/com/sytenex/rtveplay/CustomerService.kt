package com.sytenex.rtveplay

import com.lormefen.agileplay.library.application.SubscriptionParam
import com.lormefen.agileplay.library.application.TagParam
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL's path. Path
 * values are URL-encoded, so a slash inside an id or tag name becomes an escaped character rather
 * than a new path segment.
 */
interface CustomerService {
    /**
     * Obtiene los contenidos de los pids indicados
     *
     * @param pids identificativos de los programas.
     *
     * @return @[JsonObject] con la respuesta
     */
    @GET("contents")
    fun getSubscriptionContent(@Query("pids") pids:String): Call<JsonObject>

    /**
     * Obtiene el listado de productos del cliente
     *
     * @param customerId identificativo del cliente.
     *
     * @return @[JsonObject] con la respuesta
     */
    @GET("customers/{customerId}/products")
    fun getUserProducts(@Path("customerId") customerId: String, @Header("AuthToken") token: String): Call<JsonObject>

    /**
     * Keep watching
     *
     * @param customerId identificativo del cliente.
     * @param profileId identificativo del profile.
     * @param token access token del usuario.
     * @param includeImages Valor booleano.
     * @param includeRelations Atributo por el que filtrar.
     * @param relatedContents Relacion por la que se filtra
     *
     * @return @[JsonObject] con la respuesta
     */
    @GET("customers/{customerId}/profiles/{profileId}/keepWatching")
    fun keepWatching(
        @Path("customerId") customerId: String,
        @Path("profileId") profileId: String?,
        @Header("AuthToken") token: String,
        @Query("includeImages") includeImages : String,
        @Query("includeAttributes") includeAttributes: String,
        @Query("includeRelations") includeRelations: String = "agerating",
        @Query("relatedContents") relatedContents: Boolean = true
    ): Call<JsonObject>

    /**
     * Retrofit repeats an array query once per element, e.g. ["a","b"] gives pids=a&pids=b. An
     * empty array sends no pids parameter. getSubscriptionContent instead takes a single pids
     * string.
     */
    @GET("customers/{customerId}/profiles/{profileId}/contents")
    fun getCustomerContents(
        @Path("customerId") customerID: String,
        @Path("profileId") sessionId: String?,
        @Header("AuthToken") authToken: String,
        @Query("pids") pids: Array<String>
    ): Call<JsonObject>

    /**
     * Elimina un producto al cliente
     *
     * @param customerId identificativo del cliente.
     * @param products Conjunto de productos.
     *
     * @return @[JsonObject] con la respuesta
     */

    @Headers("Content-Type: application/json")
    @PUT("customers/{customerId}/products")
    fun removeSubscription(@Path("customerId") customerId: String, @Body products: SubscriptionParam): Call<JsonObject>

    /**
     * Same path as deleteCustomerTag. The tag is chosen by tagName in the path and the content by
     * pid, and TagParam goes in the body.
     */
    @PUT("customers/{customerId}/profiles/{profileId}/tags/{tagName}/contents/{pid}/")
    fun putCustomerTag(
        @Path("customerId") customerID: String,
        @Path("profileId") sessionId: String?,
        @Path("tagName") tagKey: String,
        @Path("pid") pid: String,
        @Body data: TagParam,
        @Header("AuthToken") authToken: String
    ): Call<JsonObject>

    /**
     * Sends no body; tag and content are chosen only by the path segments.
     */
    @DELETE("customers/{customerId}/profiles/{profileId}/tags/{tagName}/contents/{pid}/")
    fun deleteCustomerTag(
        @Path("customerId") customerID: String,
        @Path("profileId") sessionId: String?,
        @Path("tagName") tagKey: String,
        @Path("pid") pid: String,
        @Header("AuthToken") authToken: String

    ): Call<JsonObject>

    /**
     * Obtiene los contenidos de una etiqueta del perfil
     *
     * @param profileId identificativo del perfil
     * @param tagName nombre de la etiqueta
     *
     * @return @[JsonObject] con la respuesta
     */
    @GET("customers/{customerId}/profiles/{profileId}/tags/{tagName}/contents/")
    fun getContentsCustomerTag(
        @Path("customerId") customerId: String,
        @Path("profileId") profileId: String?,
        @Path("tagName") tagName: String,
        @Header("AuthToken") token: String,
        @Query("includeImages") includeImages: String
    ): Call<JsonObject>

    /**
     * Unlike the customer endpoints, this sends no AuthToken header.
     */
    @GET("recentEpisodes/contents/{pid}")
    fun getRecentEpisodes(
        @Path("pid") pid: String
    ): Call<JsonObject>

}
