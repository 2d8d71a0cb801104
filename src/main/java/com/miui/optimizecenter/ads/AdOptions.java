package com.miui.optimizecenter.ads;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdOptions {

    /**
     * Source-only marker for ad choice placement values. It has no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdChoicePlacement {
    }
}
