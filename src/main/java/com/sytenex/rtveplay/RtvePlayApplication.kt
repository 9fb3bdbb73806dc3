/*
 * Configures the app on top of AgilePlayApplication by overriding its configuration objects,
 * managers and activity classes. The string from urlEnvironment, fixed to "prod", picks the root
 * channel and the GraphQL host, and is passed to RtveSessionConfig. sessionConfig, sessionManager,
 * myContentManager and the interceptor are lazy, so each is built once and shared. The session
 * manager and the interceptor receive the same sessionConfig and UserLocalStorage. Getters without
 * lazy, such as appConfig and playbackManager, build a new object on each read. onCreate sets up
 * logging, user storage and the Wi-Fi-only default.
 */
package com.sytenex.rtveplay

import android.os.Build
import android.util.Log
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.ChannelSorter
import com.lormefen.agileplay.library.application.config.AgilePlayConfig
import com.lormefen.agileplay.library.application.config.AgilePlaybackConfig
import com.lormefen.agileplay.library.application.config.DisplayOptionsInterface
import com.lormefen.agileplay.library.application.config.SessionConfig
import com.lormefen.agileplay.library.application.manager.MyContentManager
import com.lormefen.agileplay.library.application.manager.PlaybackManager
import com.lormefen.agileplay.library.application.manager.SessionManager
import com.lormefen.agileplay.library.channel.ChannelRecyclerEventListener
import com.lormefen.agileplay.library.common.SharedPreferenceManager
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.ContentImageType
import com.lormefen.agileplay.library.data.ContentType
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.agileplay.library.providers.RecyclerProvider
import com.sytenex.rtveplay.com.rtve.rtveplay.channel.ChannelRecyclerEventListenerImpl
import com.sytenex.rtveplay.com.rtve.rtveplay.data.UserLocalStorage
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.AuthenticationInterceptor
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RecyclerProviderImpl
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RtveSessionConfig
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.serverUrl
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.RtveSessionManager
import com.sytenex.rtveplay.com.rtve.rtveplay.impl.User
import com.sytenex.rtveplay.com.rtve.rtveplay.manager.DeviceManager
import com.sytenex.rtveplay.impl.ChannelSorterImpl
import com.sytenex.rtveplay.impl.MyContentManagerImpl
import com.sytenex.rtveplay.impl.PlaybackManagerImpl
import com.sytenex.rtveplay.login.LoginActivity
import kotlin.reflect.KClass
import okhttp3.Interceptor
import timber.log.Timber

class RtvePlayApplication : AgilePlayApplication() {
    /**
     * Describes this device to RtveSessionManager; UUID reads SharedPreferenceManager on each
     * access, so it always reflects the stored value.
     */
    private val deviceManager: DeviceManager = object : DeviceManager {
        override val deviceType: String
            get() = "android"
        override val deviceModel: String
            get() = Build.MODEL
        override val maxDeviceLimit: Int
            get() = 3
        override val UUID: String
            get() = SharedPreferenceManager.getInstance().UUID
    }

    //Configuracion de la APP
    override val appConfig: AgilePlayConfig
        get() = object : AgilePlayConfig {
        override val rootChannelId: String
        get(){
            // Any value other than "prod" or "dev" falls back to the sandbox menu; with
            // urlEnvironment fixed to "prod" this yields "CHA_RTVE_MENU".
            return when(urlEnvironment){
                "prod" -> "CHA_RTVE_MENU"
                "dev"-> "CHA_RTVE_MENU_DEV"
                else -> "CHA_RTVE_MENU_SANDBOX"
            }
        }

        override val graphQLQueryAuth: String?
            get() = null

        override val graphQLQueryURL: String
            get() {
                // Touching sessionConfig here creates the lazy session config if it does not exist
                // yet.
                Log.d("TEST",sessionConfig.catalog+" - "+sessionConfig.language+" ")
                // Language and catalog are read at each access, so the URL follows changes to
                // them; both non-prod branches give the same host, and the result passes through
                // serverUrl.
                return serverUrl(when(urlEnvironment){
                        "prod" -> "https://graphql.production.example/${sessionConfig.language}/${sessionConfig.catalog}/graphql"
                        "dev"-> "https://graphql.homologacion.example/${sessionConfig.language}/${sessionConfig.catalog}/graphql"
                        else -> "https://graphql.homologacion.example/${sessionConfig.language}/${sessionConfig.catalog}/graphql"
                    })

            }
    }

    //Configuracion del Player
    override val playbackConfig: AgilePlaybackConfig
        get() = object : AgilePlaybackConfig {
        override val licenseUrl: String?
            get() =null
    }

    //Configuracion sesion
    override val sessionConfig: SessionConfig by lazy {
        // Built on first access from the environment string; the same instance then goes to
        // sessionManager, myContentManager and the interceptor.
        RtveSessionConfig(urlEnvironment)
    }


    override val displayOptions: DisplayOptionsInterface
        get() = object : DisplayOptionsInterface {
            // The type comes from the pid. Episodes, series, movies and live channels get BANNER
            // when there is no landscapeCover, including when as? yields null for content that is
            // not a VideoContent, and get LANDSCAPE_COVER otherwise. Every other type gets
            // LANDSCAPE_COVER. Example: a MOVIE with no landscapeCover gets BANNER.
            override fun resolveContentImageType(content: Content): ContentImageType {
                val type = ContentType.init(content.pid)
                val cardType = when (type) {
                    ContentType.EPISODE, ContentType.SERIES, ContentType.MOVIE, ContentType.LIVECHANNEL -> {
                        val vContent = content as? VideoContent
                        if (vContent?.landscapeCover == null) {
                            ContentImageType.BANNER
                        } else {
                            ContentImageType.LANDSCAPE_COVER
                        }
                    }
                    else -> {
                        ContentImageType.LANDSCAPE_COVER
                    }
                }
                return cardType
            }
        }

    /**
     * Lazy, so it is built once, after sessionConfig, with the device description above and the
     * shared UserLocalStorage.
     */
    override val sessionManager: SessionManager by lazy { RtveSessionManager(sessionConfig, deviceManager, UserLocalStorage) }

    override val settingActivityClass: KClass<SettingsActivity>
        get() = SettingsActivity::class

    override val loginActivityClass: KClass<LoginActivity>
        get() = LoginActivity::class

    override val myContentManager: MyContentManager by lazy { MyContentManagerImpl(sessionConfig) }

    override val userClass: KClass<User>
        get() = User::class

    /**
     * Each read returns a new ChannelSorterImpl; playbackManager, channelRecyclerEventListener and
     * recyclerProvider behave the same way.
     */
    override val channelSorter: ChannelSorter
        get() = ChannelSorterImpl()

    override val playbackManager: PlaybackManager
        get() = PlaybackManagerImpl()

    override val channelRecyclerEventListener: ChannelRecyclerEventListener?
        get() = ChannelRecyclerEventListenerImpl()

    override val preRoll: String?
        get() = serverUrl("https://cdn.example/MMEDIAS/00/00/12/120371_CD1C6F930D285F18.mp4")

    override val recyclerProvider: RecyclerProvider
        get() = RecyclerProviderImpl()

    val urlEnvironment: String
    get() {
        // toLowerCase keeps the value matching the lowercase "prod" and "dev" keys used by the
        // when blocks.
        val env = "prod"
        return env.toLowerCase()
    }

    /**
     * First access also creates sessionManager, since the interceptor is built from it.
     */
    override val playbackManagerInterceptor : Interceptor by lazy { AuthenticationInterceptor(sessionManager, sessionConfig, UserLocalStorage) }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // Initialised with the application context; the session manager and the interceptor
        // receive this same object.
        UserLocalStorage.init(this)
        initWifiPref()
    }

    private fun initWifiPref() {
        val sharedPref = getSharedPreferences("APPLICATION_SETTINGS", MODE_PRIVATE)
        // Writes true only when the key is missing, so a saved user choice is kept; on first run,
        // playback is limited to Wi-Fi.
        if (!sharedPref.contains("REPRODUCE_ONLY_WIFI")) {
            sharedPref.edit().putBoolean("REPRODUCE_ONLY_WIFI", true).apply()
        }
    }
}
