/*
 * Carries ad request options built by a Builder: build() copies the native-banner flag into a
 * fresh AdOptions that has no setter, and AdChoicePlacement is a source-only marker annotation
 * with no members.
 */
package com.miui.optimizecenter.ads;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdOptions {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdChoicePlacement {
    }

    private boolean nativeBanner;

    /** Whether the ad is asked for as a native banner. */
    public boolean isNativeBanner() {
        return nativeBanner;
    }

    public static class Builder {
        private boolean nativeBanner;

        public Builder setNativeBanner(boolean nativeBanner) {
            this.nativeBanner = nativeBanner;
            return this;
        }

        /**
         * Each call makes a new instance, so later builder changes leave earlier results
         * untouched.
         */
        public AdOptions build() {
            AdOptions options = new AdOptions();
            options.nativeBanner = nativeBanner;
            return options;
        }
    }
}
