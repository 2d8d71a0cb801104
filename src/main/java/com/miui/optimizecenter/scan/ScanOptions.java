/*
 * Scan settings can only be built through create, because the constructor is private. create
 * stores the enabled flag and always sets the category to DEFAULT.
 */
package com.miui.optimizecenter.scan;

public class ScanOptions {
    private boolean enabled;
    private ScanCategory category;

    private ScanOptions() {
    }

    public static ScanOptions create(boolean enabled) {
        ScanOptions result = new ScanOptions();
        result.enabled = enabled;
        result.category = ScanCategory.DEFAULT;

        return result;
    }

    public enum ScanCategory {
        CACHE, APK, RESIDUAL, AD, MEMORY, ALL, DEFAULT, CACHE_CHILD
    }
}
