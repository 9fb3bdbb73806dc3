package com.sytenex.rtveplay.com.rtve.rtveplay.impl

import com.lormefen.agileplay.library.application.config.SessionConfig
import com.lormefen.agileplay.library.application.manager.SessionManager
import com.sytenex.rtveplay.SessionService
import okhttp3.Interceptor
import okhttp3.Response
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * This class renews the bearer token of the user registered through Subscribers when this token is
 * about to expire, so that the user automatically gets a new bearer token, without having to login again
 */
class AuthenticationInterceptor(
        private val sessionManager: SessionManager,
        sessionConfig: SessionConfig,
        private val localStorage: LocalStorage
) : Interceptor {

    private companion object {
        const val MILLISECONDS_LEFT_LIMIT = 10 * 1000
    }

    /**
     * Built once per interceptor. A slash is appended because Retrofit requires base URLs to end
     * with one.
     */
    private val sessionService: SessionService = Retrofit.Builder()
            .baseUrl(sessionConfig.hostUrl + '/')
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SessionService::class.java)

    /**
     * Runs on every request. Renewal is a blocking call, so the request waits until it finishes.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        (sessionManager.currentUser as? User)?.apply {
            // Check the time left between now and the expiration of the token
            // If time left < 10 seconds we update the token
            val timeLeft = Duration.between(
                    Instant.now().atZone(ZoneId.of("Z")),
                    accessTokenExpiration.atZone(ZoneId.of("Z"))
            )
            // An expired token gives a negative duration, so it is renewed too. For example, 4 s
            // left gives 4000 < 10000, so a renewal is sent.
            if (timeLeft.toMillis() < MILLISECONDS_LEFT_LIMIT) {
                val newTokenResponse = sessionService.renewUserToken(customerID, accessToken)
                        .execute()
                if (newTokenResponse.isSuccessful && newTokenResponse.code() == 200) {
                    accessToken = newTokenResponse.body()?.get("result")?.asJsonObject!!["token"].asString
                    accessTokenExpiration = Instant.parse(newTokenResponse.body()?.get("result")?.asJsonObject!!["expiration"].asString)
                    // The stored credential is rewritten only if one already exists. It keeps its
                    // login and password and takes the new token.
                    localStorage.get<Credential>(CREDENTIAL_KEY)?.let {
                        localStorage.put(
                                CREDENTIAL_KEY,
                                Credential(
                                        customerId = customerID,
                                        token = accessToken,
                                        login = it.login,
                                        password = it.password
                                )
                        )
                    }
                } else if (newTokenResponse.code() == 400) {
                    sessionManager.logout()
                    localStorage.delete(CREDENTIAL_KEY)
                }
            }
        }
        // The original request always proceeds, whatever the renewal outcome.
        return chain.proceed(chain.request())
    }
}
