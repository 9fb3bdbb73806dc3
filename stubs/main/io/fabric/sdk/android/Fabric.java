// Stand-in for Fabric (io.fabric.sdk.android:fabric, served by no registry): only the member
// AgilePlayApplication calls. It starts no kit.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
