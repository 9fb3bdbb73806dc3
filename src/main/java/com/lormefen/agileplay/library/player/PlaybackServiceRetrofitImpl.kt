/*
 * Fetches playback data and profile content for the signed-in user from a REST catalog API through
 * Retrofit, and returns each result as a Deferred. The init block builds one Retrofit client from
 * the session config and the optional interceptor. Both public calls run on the Default
 * dispatcher, read the current user, execute the request synchronously inside the coroutine, and
 * turn the JSON body into a Media or a JsonObject. With no signed-in user, a non-200 reply or a
 * missing body, the Deferred completes with null. Exceptions thrown while requesting or parsing
 * are held by the Deferred and rethrown by await.
 */
package com.lormefen.agileplay.library.player

import android.widget.Toast
import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.UserModel
import com.lormefen.agileplay.library.application.config.SessionConfig
import com.lormefen.agileplay.library.data.Media
import com.lormefen.agileplay.library.data.Parser
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Config is read once, on first use of this object; the user is read on every call, so a user who
 * signs in later is picked up.
 */
object PlaybackServiceRetrofitImpl {

    val config: SessionConfig = AgilePlayApplication.getAppInstance().sessionConfig
    val user: UserModel? get() = AgilePlayApplication.getAppInstance().sessionManager.currentUser
    /**
     * Set once in init; every request goes through this one Retrofit proxy.
     */
    val playbackRetrofitService: RetrofitPlaybackService

    /**
     * Retrofit turns each method into an HTTP GET relative to the base URL; path values fill the
     * braces and the token is sent in the AuthToken header.
     */
    interface RetrofitPlaybackService {

        @GET("customers/{customerId}/profiles/{profileId}/medias/{mediaPid}/playbackData")
        fun getPlaybackData(
            @Path("customerId") customerId: String?,
            @Path("profileId") profileId: String?,
            @Path("mediaPid") mediaPid: String?,
            @Header("AuthToken") token: String?
        ): Call<JsonObject>

        /**
         * The pid is sent as the pids query parameter, under the user's customer and profile path.
         */
        @GET("customers/{customerId}/profiles/{profileId}/contents")
        fun getProfileContent(
            @Path("customerId") customerId: String?,
            @Path("profileId") profileId: String?,
            @Header("AuthToken") token: String?,
            @Query("pids") pid: String?
        ): Call<JsonObject>

    }

    init {

        // The base URL ends with a slash, which Retrofit needs to resolve relative endpoint paths;
        // for example, parts a, b, c and d give a/b/c/d/.
        val builder = Retrofit.Builder()
            .baseUrl(config.hostUrl + "/" + config.catalogs + "/" + config.catalog + "/" + config.language + "/")

        val playbackManagerInterceptor = AgilePlayApplication.getAppInstance().playbackManagerInterceptor

        // Without an interceptor, the builder keeps Retrofit's default OkHttp client.
        playbackManagerInterceptor?.let {
            val client =
                OkHttpClient.Builder()
                    .addInterceptor(playbackManagerInterceptor)
                    .build()

            builder.client(client)
        }

        playbackRetrofitService =
            builder.addConverterFactory(
                GsonConverterFactory.create()
            )
                .build().create(RetrofitPlaybackService::class.java)
    }

    /**
     * Resolves to the parsed Media, or to null when no user is signed in or the reply is not a
     * 200.
     */
    fun getPlaybackData(mediaPid: String):Deferred<Media?>{
        var media:Media? =null
        return CoroutineScope(Dispatchers.Default).async{
            user?.let {
                val mediaCall = playbackRetrofitService.getPlaybackData(it.customerID, it.id, mediaPid, it.accessToken)
                // execute blocks the thread, so the whole body runs on Dispatchers.Default rather
                // than on the caller's thread.
                val mediaResponse = mediaCall.execute()
                if (mediaResponse.isSuccessful && mediaResponse.code() == 200) {
                    val responseJsonObject = mediaResponse.body()
                    var result: JsonObject? = null
                    if (responseJsonObject != null){
                        val resultElement = responseJsonObject.get("result")
                        resultElement?.let { element ->
                            result = element.asJsonObject
                        }
                    }
                    // result stays null when the body or its result field is missing, and
                    // Parser.parseMedia receives that null as is.
                    media = Parser.parseMedia(result)
                }else{
                    // Gson returns null for a null error body, so the safe calls below skip the
                    // check; error text that is not JSON makes fromJson throw, which fails the
                    // Deferred.
                    val error = Gson().fromJson(mediaResponse.errorBody()?.string(), JsonObject::class.java)
                    // Only a geolocation error is shown to the user; any other failure just leaves
                    // media null.
                    if (error?.get("errorCode")?.asString== "GEOLOCATION_ERROR")
                        // Toasts must be shown from the main thread
                        withContext(Dispatchers.Main) {
                            Toast.makeText(AgilePlayApplication.getAppInstance().applicationContext,AgilePlayApplication.getAppInstance().applicationContext.getString(R.string.geo_location_error_dialog_message),Toast.LENGTH_SHORT).show()
                        }
                }
            }
            media
        }

    }
    /**
     * Resolves to the first result object for the given pid, or to null when no user is signed in
     * or the reply is not a 200.
     */
    fun getProfileContent(contentPid:String) : Deferred<JsonObject?>{
        return CoroutineScope(Dispatchers.Default).async{
            user?.let { userModel ->
                val contentCall = playbackRetrofitService.getProfileContent(userModel.customerID, userModel.id, userModel.accessToken, contentPid)
                val contentResponse = contentCall.execute()
                if (contentResponse.isSuccessful && contentResponse.code() == 200) {
                    val responseJsonObject = contentResponse.body()
                    // Only the first item of the "result" array is returned; an empty array gives null.
                    val resultArray = responseJsonObject?.get("result")?.asJsonArray
                    // asJsonArray and asJsonObject throw if these fields hold another JSON type,
                    // and that exception surfaces from await.
                    resultArray?.firstOrNull()?.asJsonObject
                }else{
                    null
                }
            }
        }
    }



}
