package com.miui.optimizecenter.information;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.AppInformation;

/**
 * Keeps the advertised apps of the result lists by package, with their install state, and tells
 * listeners when a package's state changes: STATE_INSTALLED when the store reports the install
 * done (its code 4), 0 for its other codes (1 is its download start).
 */
public class AppInstallManager {
    public static final int STATE_INSTALLED = 1;

    public interface InstallChangedListener {
        void onChanged(String packageName, int state, int code);
    }

    private static AppInstallManager sInstance;

    private final HashMap<String, AppInformation> mApps = new HashMap<>();
    private final HashMap<String, Integer> mStates = new HashMap<>();
    private final CopyOnWriteArrayList<InstallChangedListener> mListeners = new CopyOnWriteArrayList<>();

    private AppInstallManager() {
    }

    public static synchronized AppInstallManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInstallManager();
        }
        return sInstance;
    }

    public synchronized void cacheAppInformation(AppInformation information) {
        mApps.put(information.getPackageName(), information);
    }

    /** Null for a package that no result list advertised. */
    public synchronized AppInformation getAppInformation(String packageName) {
        return mApps.get(packageName);
    }

    /** The last state reported for the package, 0 when none. */
    public synchronized int getState(String packageName) {
        Integer state = mStates.get(packageName);
        return state == null ? 0 : state;
    }

    public void addListener(InstallChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(InstallChangedListener listener) {
        mListeners.remove(listener);
    }

    public void registerListener(InstallChangedListener listener) {
        addListener(listener);
    }

    public void unregisterListener(InstallChangedListener listener) {
        removeListener(listener);
    }

    public void updateStatus(String packageName, int state) {
        updateProgress(packageName, state, 0);
    }

    /** Records the state and tells every listener, on the calling thread, in the order added. */
    public void updateProgress(String packageName, int state, int code) {
        synchronized (this) {
            mStates.put(packageName, state);
        }
        for (InstallChangedListener listener : mListeners) {
            listener.onChanged(packageName, state == 4 ? STATE_INSTALLED : 0, code);
        }
    }
}
