/*
 * Wraps the Google Cast framework for the app. Assigning context looks up the shared CastContext
 * and caches its session manager and the media client of any current session. A caller sets
 * context, builds a listener with setupCastSessionManager, registers it with addSessionListener,
 * and later unregisters it with removeSessionListener. Listeners are stored under the context that
 * was current at each call, so changing context changes which listener these methods act on.
 * loadRemoteMedia turns content and media data into a DASH load request for the current session.
 */
package com.lormefen.agileplay.library.cast

import android.content.Context
import android.net.Uri

import androidx.mediarouter.app.MediaRouteButton

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Media
import com.lormefen.agileplay.library.data.VideoContent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject
import java.util.WeakHashMap

/**
 * Process-wide singleton, so the session manager, media client and listeners are shared by every
 * caller.
 */
class Cast private constructor() {

    companion object {
        /**
         * The single Cast is created when Holder is first initialised, and lazy delays that until
         * instance is first read.
         */
        val instance: Cast by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = Cast()
    }

    private var castContext: CastContext? = null
    var sessionManager: SessionManager? = null
    var remoteMediaClient: RemoteMediaClient? = null
    // One listener per caller, kept under the context it set, so one caller's setup, add and remove
    // leave the others' listeners in place.
    private val sessionManagerListeners = WeakHashMap<Context?, SessionManagerListener<CastSession>>()
    /**
     * Reads and writes go through the map under the current context. For example, if setup runs
     * while context is A and context is then set to B, addSessionListener looks up B's entry
     * instead of A's.
     */
    private var sessionManagerListener: SessionManagerListener<CastSession>?
        get() = sessionManagerListeners[context]
        set(value) { sessionManagerListeners[context] = value }

    var context: Context? = null
        set(value) {
            field = value
            // A null context still refreshes the cached managers, because the lookup falls back to
            // the application context.
            castContext = CastContext.getSharedInstance(value ?: AgilePlayApplication.appInstance.applicationContext)
            sessionManager = castContext?.sessionManager
            // This value is read only once, when context is set, and is null if no session exists
            // then; loadRemoteMedia reads the session's client again at load time.
            remoteMediaClient = sessionManager?.currentCastSession?.remoteMediaClient
        }

    fun isConnected(): Boolean {
        val castSession = sessionManager?.currentCastSession

        // Comparing with true makes a missing session count as not connected.
        return castSession?.isConnected == true
    }

    /**
     * Returns an empty string when there is no session, current item or media, so the caller
     * always gets a non-null id.
     */
    private fun currentMediaId(): String = sessionManager?.currentCastSession?.remoteMediaClient?.currentItem?.media?.contentId ?: ""

    fun setMediaRouteButton(mediaRouteButton: MediaRouteButton) {
        CastButtonFactory.setUpMediaRouteButton(context, mediaRouteButton)
    }

    fun loadRemoteMedia(content: Content, media: Media, startPosition: Long = 0) {
        // Runs on the main dispatcher, which is the thread the Cast media client is used from.
        CoroutineScope(Dispatchers.Main).launch {
            // Nothing loads when playbackData is null. A load is also skipped when the current
            // item's content id already contains this URL, so repeated calls for the media already
            // playing do not restart it.
            media.playbackData?.let { playbackData ->
                if (!currentMediaId().contains(playbackData.url)) {
                    val mediaInfo = buildMediaInfo(content, media)
                    // The license URL is sent in the load request's custom data under the key
                    // licenseUrl, for the receiver application to read.
                    val customData = JSONObject().apply {
                        put("licenseUrl", playbackData.licenseUrl)
                    }

                    // Playback starts on its own at startPosition, in milliseconds; the default of
                    // 0 starts from the beginning.
                    val mediaLoadOptions = MediaLoadOptions.Builder()
                        .setAutoplay(true)
                        .setPlayPosition(startPosition)
                        .setCustomData(customData)
                        .build()

                    // If no session is current, the safe-call chain skips the load without any
                    // error.
                    sessionManager?.currentCastSession?.remoteMediaClient?.load(mediaInfo, mediaLoadOptions)
                }
            }
        }
    }

    private fun buildMediaInfo(content: Content, media: Media): MediaInfo {
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, content.title)
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, content.shortDescription)

        // Uses the first image URL that is not null, in the order listed. For example, a
        // VideoContent with no cover but a landscapeCover URL gets that URL. Content that is not a
        // VideoContent gets no image.
        val cover = when (content) {
            is VideoContent -> {
                content.cover?.url
                ?: content.landscapeCover?.url
                ?: content.landscapeArt?.url
                ?: content.videoFrame?.url
                ?: content.background?.url
                ?: content.banner?.url
            } else -> null
        }

        cover?.let {
            movieMetadata.addImage(WebImage(Uri.parse(it)))
        }

        // The playback URL becomes the content id that currentMediaId later matches against. The
        // stream type and DASH content type are fixed for every media.
        return MediaInfo.Builder(media.playbackData?.url)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("application/dash+xml")
            .setMetadata(movieMetadata)
            .build()
    }

    fun setupCastSessionManager(
        onApplicationConnected: (() -> Unit)? = null,
        onApplicationDisconnected: (() -> Unit)? = null,
        onSessionStartFailed: (() -> Unit)? = null
    ) {
        // Unregisters the listener stored for the current context before it is replaced, so that
        // listener does not stay registered once the map no longer holds it.
        removeSessionListener()
        // The listener is only stored here and is not registered until addSessionListener runs.
        // Only session started, ended and start-failed events reach the callbacks; all other
        // events are ignored.
        sessionManagerListener = object : SessionManagerListener<CastSession> {

            override fun onSessionEnded(session: CastSession, error: Int) {
                onApplicationDisconnected?.invoke()
            }

            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
                // Nothing to do here
            }

            override fun onSessionResumeFailed(session: CastSession, error: Int) {
                // Nothing to do here
            }

            override fun onSessionStarted(session: CastSession, sessionId: String) {
                onApplicationConnected?.invoke()
            }

            override fun onSessionStartFailed(session: CastSession, error: Int) {
                onSessionStartFailed?.invoke()
            }

            override fun onSessionStarting(session: CastSession) {
                // Nothing to do here
            }

            override fun onSessionEnding(session: CastSession) {
                // Nothing to do here
            }

            override fun onSessionResuming(session: CastSession, sessionId: String) {
                // Nothing to do here
            }

            override fun onSessionSuspended(session: CastSession, reason: Int) {
                // Nothing to do here
            }
        }
    }

    fun addSessionListener() {
        // Registers whichever listener setupCastSessionManager stored under the current context,
        // so setup has to run first.
        sessionManager?.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
    }

    // Removes the listener set up under owner, by default the current context.
    fun removeSessionListener(owner: Context? = context) {
        sessionManager?.removeSessionManagerListener(sessionManagerListeners[owner], CastSession::class.java)
    }
}
