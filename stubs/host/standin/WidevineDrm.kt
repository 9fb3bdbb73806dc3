// Stand-in for the device's Widevine DRM (the MediaDrm framework and its content decryption module),
// which Robolectric has no native side for: a session opens, its key request is the content's init
// data with no URL of its own (so the app's licence URL is used), and a licence server's answer gives
// the session its keys. The player's own DRM code runs unchanged.
package standin

import android.media.DeniedByServerException
import android.media.MediaDrm
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

@Implements(MediaDrm::class)
class ShadowMediaDrm {

    @Implementation
    fun openSession(): ByteArray = "SESSION_${sessions++}".toByteArray()

    @Implementation
    fun getKeyRequest(scope: ByteArray, init: ByteArray?, mimeType: String?, keyType: Int, optionalParameters: HashMap<String, String>?): MediaDrm.KeyRequest =
        ReflectionHelpers.callConstructor(MediaDrm.KeyRequest::class.java).also {
            ReflectionHelpers.setField(it, "mData", init ?: ByteArray(0))
            ReflectionHelpers.setField(it, "mDefaultUrl", "")
            ReflectionHelpers.setField(it, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL)
        }

    @Implementation
    fun provideKeyResponse(scope: ByteArray, response: ByteArray?): ByteArray =
        if (response == null || response.isEmpty()) throw DeniedByServerException("no licence") else ByteArray(0)

    private companion object {
        var sessions = 0
    }
}
