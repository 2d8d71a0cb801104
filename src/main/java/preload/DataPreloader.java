package preload;

import android.content.Context;

import com.miui.optimizecenter.common.appcache.AppCacheManager;

/**
 * Loads ahead, while the main page scans, the installed-package list that the scan and the result
 * page read, and tells a listener when it is ready.
 */
public final class DataPreloader {
    private static DataPreloader sInstance;
    private final Context context;
    private Listener listener;

    public interface Listener {
        void onPreloaded();
    }

    private DataPreloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DataPreloader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataPreloader(context);
        }
        return sInstance;
    }

    public boolean isLoadEnabled() {
        return true;
    }

    /** The extra load (the listener's part) is for international builds only. */
    public boolean isExtraLoadEnabled() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        AppCacheManager.getInstance(context).initCache();
        Listener current;
        synchronized (this) {
            current = listener;
        }
        if (current != null) {
            current.onPreloaded();
        }
    }

    public synchronized void release() {
        listener = null;
    }
}
