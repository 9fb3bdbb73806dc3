/*
 * Supplies the Cast framework's configuration. The receiver application id comes from a string
 * resource. Both the expanded controller and the media notification's target open
 * ExpandedCastControllerActivity.
 */
package com.lormefen.agileplay.library.cast

import android.content.Context

import com.lormefen.agileplay.library.R
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context?): CastOptions {
        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(ExpandedCastControllerActivity::class.java.name)
            .build()

        val mediaOptions = CastMediaOptions.Builder()
            .setExpandedControllerActivityClassName(ExpandedCastControllerActivity::class.java.name)
            .setNotificationOptions(notificationOptions)
            .build()

        return CastOptions.Builder()
            .setReceiverApplicationId(context?.getString(R.string.receiver_app_id))
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Returning null adds no session providers beyond the framework's own Cast provider.
     */
    override fun getAdditionalSessionProviders(context: Context?): MutableList<SessionProvider>? = null
}
