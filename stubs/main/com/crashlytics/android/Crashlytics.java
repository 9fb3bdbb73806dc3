// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, served by no registry): only the
// members AgilePlayApplication calls. It collects and reports nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    public static class Builder {
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
