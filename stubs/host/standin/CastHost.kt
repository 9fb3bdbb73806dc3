// Stand-in for the Google Play services side of the Cast framework, which Robolectric can't load: the
// shared CastContext and its SessionManager answer from here. No cast device is near, so there is no
// current session unless one is set here; the app's own Cast and controller code run unchanged.
package standin

import android.content.Context
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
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
        fun getSharedInstance(context: Context): CastContext =
            shared ?: Shadow.newInstanceOf(CastContext::class.java).also { shared = it }

        @JvmStatic
        @Resetter
        fun reset() {
            shared = null
            ShadowSessionManager.listeners.clear()
            ShadowSessionManager.session = null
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
