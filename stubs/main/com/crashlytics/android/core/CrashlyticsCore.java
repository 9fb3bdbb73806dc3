// Stand-in for Crashlytics' core kit (com.crashlytics.sdk.android:crashlytics-core, served by no
// registry): only the members AgilePlayApplication calls. It collects and reports nothing.
package com.crashlytics.android.core;

public class CrashlyticsCore {
    public static class Builder {
        public Builder disabled(boolean isDisabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
