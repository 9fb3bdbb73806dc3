/*
 * Abstract base Application that each app subclasses to supply its configs, managers, interceptor,
 * channel sorter and activity and user classes. The companion keeps the one constructed instance
 * so code without a Context can reach it. The init block sets that instance during construction,
 * before Android calls onCreate. onCreate then starts Crashlytics through Fabric and saves a UUID
 * if none is stored. It calls super.onCreate and finally passes the application context to
 * Analytics.initFirebase.
 */
package com.lormefen.agileplay.library.application

import android.app.Application
import android.content.Context
import com.lormefen.agileplay.library.application.config.AgilePlayConfig
import com.lormefen.agileplay.library.application.config.AgilePlaybackConfig
import com.lormefen.agileplay.library.application.config.DisplayOptionsInterface
import com.lormefen.agileplay.library.application.config.SessionConfig
import com.lormefen.agileplay.library.application.manager.MyContentManager
import com.lormefen.agileplay.library.application.manager.PlaybackManager
import com.lormefen.agileplay.library.application.manager.SessionManager
import com.lormefen.agileplay.library.channel.ChannelRecyclerEventListener
import com.lormefen.agileplay.library.common.SharedPreferenceManager
import com.lormefen.agileplay.library.providers.RecyclerProvider
import com.lormefen.agileplay.library.utils.Analytics
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import io.fabric.sdk.android.Fabric
import kotlin.reflect.KClass
import okhttp3.Interceptor

abstract class AgilePlayApplication : Application() {
    companion object {

        /**
         * Only the init block assigns this, so every accessor below throws NullPointerException
         * through !! if it is called before a subclass instance exists.
         */
        private var instance: AgilePlayApplication? = null
        fun applicationContext(): Context =
                instance!!.applicationContext

        fun getAppInstance(): AgilePlayApplication = instance!!

        /**
         * The property's default JVM getter would be getAppInstance(), which clashes with the
         * function above, so Java callers get appInstance() instead.
         */
        @get:JvmName("appInstance")
        val appInstance: AgilePlayApplication
            get() = getAppInstance()
    }

    abstract val sessionConfig: SessionConfig
    abstract val appConfig: AgilePlayConfig
    abstract val playbackConfig: AgilePlaybackConfig
    abstract val sessionManager: SessionManager
    abstract val playbackManager: PlaybackManager
    abstract val playbackManagerInterceptor: Interceptor
    abstract val myContentManager: MyContentManager
    abstract val recyclerProvider: RecyclerProvider
    abstract val channelSorter: ChannelSorter
    abstract val loginActivityClass: KClass<*>
    abstract val userClass: KClass<*>
    abstract val settingActivityClass: KClass<*>
    abstract val channelRecyclerEventListener: ChannelRecyclerEventListener?
    abstract val displayOptions: DisplayOptionsInterface
    abstract val preRoll: String?

    init {
        // Construction comes before onCreate, so applicationContext() already works when onCreate
        // calls it.
        instance = this
    }

    override fun onCreate() {
        val core = CrashlyticsCore.Builder()
                .disabled(false)
                .build()

        Fabric.with(this, Crashlytics.Builder().core(core).build())

        // generateUUIDAndSave runs only when hasUUID reports none, so a UUID that is already
        // stored is not replaced.
        if (!SharedPreferenceManager.getInstance()
                .hasUUID()) SharedPreferenceManager.getInstance().generateUUIDAndSave()

        super.onCreate()

        // This runs after super.onCreate, so the base Application setup finishes before analytics
        // starts.
        Analytics.initFirebase(applicationContext())
    }

}
