package cachesize;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache sizes per package that are already accounted for elsewhere, so the system-cache scan does
 * not report a package twice. Nothing is recorded in this build, so every package reads 0.
 */
public class CacheSizeProvider {
    private static CacheSizeProvider sInstance;

    private final Map<String, Long> cacheSizes = new HashMap<>();

    private CacheSizeProvider(Context context) {
    }

    public static synchronized CacheSizeProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheSizeProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized long getCacheSize(String packageName) {
        Long size = cacheSizes.get(packageName);
        return size == null ? 0L : size;
    }
}
