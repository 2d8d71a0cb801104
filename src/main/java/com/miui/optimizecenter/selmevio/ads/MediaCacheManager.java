/*
 * Singleton registry that, on the first getInstance call, puts one empty MediaCache under each of
 * the keys 3002 and 4002. getCache returns null for any other key. WhatsappMediaGroups.getAppName
 * maps these same two keys to app names.
 */
package com.miui.optimizecenter.selmevio.ads;

import android.util.SparseArray;

public class MediaCacheManager {
    private static MediaCacheManager instance;
    private static SparseArray<MediaCache> caches = new SparseArray<>();

    private MediaCacheManager() {
        caches.put(3002, new MediaCache());
        caches.put(4002, new MediaCache());
    }

    public synchronized static MediaCacheManager getInstance() {
        if (instance == null) {
            instance = new MediaCacheManager();
        }
        return instance;
    }

    public MediaCache getCache(int key) {
        return caches.get(key);
    }
}
