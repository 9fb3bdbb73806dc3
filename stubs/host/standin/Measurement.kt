// Host parts for the real firebase-analytics package under Robolectric. With no Google Play services
// here, the package records its events through the app's own AppMeasurementService, which Robolectric
// binds for real (robolectric.bindRealServices, set in the pom). What a device gives and Robolectric
// does not is stood in for here:
// - a device grants the normal permissions the manifest asks for (INTERNET, ACCESS_NETWORK_STATE; the
//   measurement service runs only with both) at install, before the app starts (ShadowInstallGrants);
// - each test is a new start of the app with a new Application, in one process, where the package keeps
//   its instances, bound to the first test's Application and service, in statics: asked for by a new
//   Application, they are dropped first, so that each test starts them afresh as a new process does
//   (ShadowFirebaseAnalytics).
package standin

import android.content.Context
import android.content.pm.PackageManager
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import org.robolectric.util.reflector.Static
import java.lang.reflect.Modifier

@Implements(className = ShadowContextImpl.CLASS_NAME)
class ShadowInstallGrants : ShadowContextImpl() {
    @Implementation
    override fun checkPermission(permission: String?, pid: Int, uid: Int): Int =
        if (permission in listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE")) PackageManager.PERMISSION_GRANTED
        else super.checkPermission(permission, pid, uid)
}

@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    companion object {
        /** The package's singletons: FirebaseAnalytics and the in-app measurement it starts. */
        private val singletons = listOf(FirebaseAnalytics::class.java,
            com.google.android.gms.measurement.internal.zzfw::class.java, com.google.android.gms.internal.measurement.zzz::class.java)
        private var application: Context? = null

        @Implementation @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics {
            if (context.applicationContext !== application) singletons.forEach { type ->
                type.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == type }.forEach { it.isAccessible = true; it.set(null, null) }
            }
            application = context.applicationContext
            return reflector(Original::class.java).getInstance(context)
        }
    }

    @ForType(FirebaseAnalytics::class)
    interface Original {
        @Static @Direct fun getInstance(context: Context): FirebaseAnalytics
    }
}
