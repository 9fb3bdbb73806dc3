/*
 * Holds session settings and fetches the catalog name from the server through init. The host URL
 * is assembled from a base chosen by environment, an instance number chosen by build flavor, and
 * the API version. init builds a Retrofit service on that host and runs the request synchronously
 * on the IO dispatcher. It stores the result field of a 200 response in catalog. Because catalog
 * is lateinit, init must complete before it is read.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.impl

import android.util.Log
import com.lormefen.agileplay.library.application.config.SessionConfig
import com.lormefen.agileplay.library.main.CatalogNotFoundException
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sytenex.rtveplay.BuildConfig
import com.sytenex.rtveplay.SessionService
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RtveSessionConfig(
    private val urlEnvironment: String
) : SessionConfig {

    private val baseUrl: String by lazy {
        // Any environment other than "dev" or "prod" falls back to the same base as "dev".
        when(urlEnvironment) {
            "dev" -> "https://api-test.example"
            "prod" -> "https://api-main.example"
            else -> "https://api-test.example"
        }
    }
    private var instance: Int = if (BuildConfig.FLAVOR == "sandboxFlavor") {
        81
    } else {
        80
    }
    private val apiVersion: String = "v1"
    override val language: String = "es-ES"
    override val catalogs: String = "catalogs"

    override lateinit var catalog: String

    /**
     * Recomputed on every read and passed through serverUrl.
     */
    override val hostUrl: String get() {
        return serverUrl("$baseUrl/$instance/$apiVersion")
    }

    suspend fun init(): Int = withContext(Dispatchers.IO) {
        // The trailing slash is appended because Retrofit rejects base URLs that do not end with
        // one.
        val service = Retrofit.Builder()
            .baseUrl("${hostUrl}/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SessionService::class.java)

        val call = service.getCatalogName()
        // execute blocks the calling thread, hence the IO dispatcher. Network failures propagate
        // out of init as exceptions.
        val response = call.execute()

        // catalog is assigned only if getCatalog returns. asString additionally requires result to
        // be a JSON primitive.
        catalog = getCatalog(response).asString
        Log.d("TEST", "CATALOGNAME $catalog")
    }

    private suspend fun getInstance(response: Response<JsonObject>?): JsonElement = withContext(Dispatchers.IO) {
        response?.takeIf { it.isSuccessful && it.code() == 200 }?.body()?.asJsonObject?.get("result")
            ?: throw IOException()
    }

    /**
     * A non-200 code, a missing body, or a body without a result member each throw
     * CatalogNotFoundException. For example, a 204 passes isSuccessful but fails the code check.
     */
    private suspend fun getCatalog(response: Response<JsonObject>?): JsonElement = withContext(Dispatchers.IO) {
        response?.takeIf { it.isSuccessful && it.code() == 200 }?.body()?.asJsonObject?.get("result")
            ?: throw CatalogNotFoundException()
    }
}
