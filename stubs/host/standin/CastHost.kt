// Stand-in for the Google Play services side of the Cast framework, which Robolectric can't load, and
// for a cast device: the shared CastContext (with the options of the manifest's OptionsProvider) and its
// SessionManager answer from here. No cast device is near, so there is no session until a test connects
// CastReceiver, which plays the receiver's part: the session, its RemoteMediaClient (what the app asks
// of it is recorded) and the device's name. The app's own Cast and controller code run unchanged.
package standin

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow

@Implements(CastContext::class)
class ShadowCastContext {

    @Implementation
    fun getSessionManager(): SessionManager = sessionManager

    @Implementation
    fun getMergedSelector(): MediaRouteSelector = MediaRouteSelector.EMPTY

    companion object {
        private var shared: CastContext? = null
        val sessionManager: SessionManager by lazy { Shadow.newInstanceOf(SessionManager::class.java) }

        @JvmStatic
        @Implementation
        fun getSharedInstance(context: Context): CastContext = shared ?: Shadow.newInstanceOf(CastContext::class.java).also {
            // As the framework does: the options come from the OptionsProvider the manifest names.
            val meta = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            (Class.forName(meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")!!)
                .newInstance() as OptionsProvider).getCastOptions(context)
            shared = it
        }

        @JvmStatic
        @Resetter
        fun reset() {
            shared = null
            ShadowSessionManager.listeners.clear()
            ShadowSessionManager.session = null
            CastReceiver.reset()
        }
    }
}

@Implements(SessionManager::class)
class ShadowSessionManager {

    @Implementation
    fun getCurrentCastSession(): CastSession? = session

    @Implementation
    fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>?, type: Class<T>) {
        listener?.let { listeners.add(it) }
    }

    @Implementation
    fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>?, type: Class<*>) {
        listeners.remove(listener as Any?)
    }

    companion object {
        /** The connected session, when a test plays the part of a cast device. */
        var session: CastSession? = null
        val listeners = mutableListOf<SessionManagerListener<*>>()
    }
}

@Implements(CastButtonFactory::class)
class ShadowCastButtonFactory {
    companion object {
        @JvmStatic
        @Implementation
        fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {
            button.routeSelector = CastContext.getSharedInstance(context).mergedSelector
        }
    }
}

/** The cast device a test connects; what the app asks of its media client is recorded here. */
object CastReceiver {
    const val NAME = "Televisor del salón"
    /** Each load the app asked for, with its options. */
    val loads = mutableListOf<Pair<MediaInfo, MediaLoadOptions>>()
    /** The app's other commands to the media client: "play", "pause", "seek <ms>". */
    val commands = mutableListOf<String>()
    internal var position = 0L
    internal var duration = 0L
    internal var state = MediaStatus.PLAYER_STATE_IDLE
    internal var item: MediaQueueItem? = null
    internal var client: RemoteMediaClient? = null
    internal val callbacks = mutableListOf<RemoteMediaClient.Callback>()
    internal val progressListeners = mutableListOf<RemoteMediaClient.ProgressListener>()

    private fun listeners() = ShadowSessionManager.listeners.toList().map {
        @Suppress("UNCHECKED_CAST") (it as SessionManagerListener<CastSession>)
    }

    /** A session starts, as when the user picks this device in the cast dialog, on a receiver with nothing loaded. */
    fun connect() {
        reset()
        val session = Shadow.newInstanceOf(CastSession::class.java)
        client = Shadow.newInstanceOf(RemoteMediaClient::class.java)
        listeners().forEach { it.onSessionStarting(session) }
        ShadowSessionManager.session = session
        listeners().forEach { it.onSessionStarted(session, "SESSION_1") }
    }

    /** The session ends, as when the user stops casting; its media client reports no more. */
    fun end() {
        val session = ShadowSessionManager.session ?: return
        listeners().forEach { it.onSessionEnding(session) }
        ShadowSessionManager.session = null
        callbacks.clear(); progressListeners.clear()
        listeners().forEach { it.onSessionEnded(session, 0) }
    }

    /** The receiver's status reaches the client's callbacks and progress listeners, later on the main thread. */
    internal fun status(state: Int = this.state) {
        this.state = state
        Handler(Looper.getMainLooper()).post {
            callbacks.toList().forEach { it.onStatusUpdated() }
            progressListeners.toList().forEach { it.onProgressUpdated(position, duration) }
        }
    }

    internal fun reset() {
        loads.clear(); commands.clear(); callbacks.clear(); progressListeners.clear()
        position = 0; duration = 0; state = MediaStatus.PLAYER_STATE_IDLE; item = null; client = null
    }
}

@Implements(Session::class)
open class ShadowSession {
    @RealObject lateinit var session: Session

    @Implementation
    fun isConnected(): Boolean = session === ShadowSessionManager.session
}

@Implements(CastSession::class)
class ShadowCastSession : ShadowSession() {
    @Implementation
    fun getRemoteMediaClient(): RemoteMediaClient? = CastReceiver.client

    @Implementation
    fun getCastDevice(): CastDevice = Shadow.newInstanceOf(CastDevice::class.java)
}

@Implements(CastDevice::class)
class ShadowCastDevice {
    @Implementation
    fun getFriendlyName(): String = CastReceiver.NAME
}

private typealias Pending = PendingResult<RemoteMediaClient.MediaChannelResult>?

@Implements(RemoteMediaClient::class)
class ShadowRemoteMediaClient {
    private val receiver = CastReceiver

    /** The receiver fetches the DASH manifest, which gives it the stream's duration. */
    @Implementation
    fun load(info: MediaInfo, options: MediaLoadOptions): Pending = null.also {
        receiver.loads.add(info to options)
        receiver.item = MediaQueueItem.Builder(info).build()
        receiver.position = options.playPosition
        receiver.duration = Regex("mediaPresentationDuration=\"PT(\\d+)S\"").find(java.net.URL(info.contentId).readText())!!.groupValues[1].toLong() * 1000
        receiver.status(if (options.autoplay) MediaStatus.PLAYER_STATE_PLAYING else MediaStatus.PLAYER_STATE_PAUSED)
    }

    @Implementation
    fun play(): Pending = null.also { receiver.commands.add("play"); receiver.status(MediaStatus.PLAYER_STATE_PLAYING) }

    @Implementation
    fun pause(): Pending = null.also { receiver.commands.add("pause"); receiver.status(MediaStatus.PLAYER_STATE_PAUSED) }

    @Implementation
    fun seek(position: Long): Pending = null.also { receiver.commands.add("seek $position"); receiver.position = position; receiver.status() }

    @Implementation
    fun isPaused(): Boolean = receiver.state == MediaStatus.PLAYER_STATE_PAUSED

    @Implementation
    fun getApproximateStreamPosition(): Long = receiver.position

    @Implementation
    fun getStreamDuration(): Long = receiver.duration

    @Implementation
    fun getCurrentItem(): MediaQueueItem? = receiver.item

    /** None until media is loaded; then the receiver's state, as its status message gives it. */
    @Implementation
    fun getMediaStatus(): MediaStatus? = receiver.item?.let {
        MediaStatus(JSONObject().put("mediaSessionId", 1).put("playerState", when (receiver.state) {
            MediaStatus.PLAYER_STATE_PLAYING -> "PLAYING"
            MediaStatus.PLAYER_STATE_PAUSED -> "PAUSED"
            else -> "IDLE"
        }))
    }

    @Implementation
    fun registerCallback(callback: RemoteMediaClient.Callback) { receiver.callbacks.add(callback) }

    @Implementation
    fun unregisterCallback(callback: RemoteMediaClient.Callback) { receiver.callbacks.remove(callback) }

    /** A new listener hears the progress at once, then with each status. */
    @Implementation
    fun addProgressListener(listener: RemoteMediaClient.ProgressListener, periodMs: Long): Boolean =
        receiver.progressListeners.add(listener).also { receiver.status() }

    @Implementation
    fun removeProgressListener(listener: RemoteMediaClient.ProgressListener) { receiver.progressListeners.remove(listener) }
}
