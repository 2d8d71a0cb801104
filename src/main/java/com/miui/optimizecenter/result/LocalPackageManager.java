/*
 * Keeps the installed package names in memory, filled once from PackageManager when the singleton
 * is built and updated by a receiver on package add and remove. isInstalled answers from this set
 * without asking the system. On removal the package's stored install status is cleared through
 * InstallCacheManager. Each add and remove is forwarded to the registered listeners.
 */
package com.miui.optimizecenter.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalPackageManager {
    private static LocalPackageManager sLocalPackageManager = null;
    public static final String TAG = "LocalPackageManager";
    /**
     * Only the keys matter; every value stored is null.
     */
    private HashMap<String, String> mPackageMap = new HashMap<String, String>();
    private PackageManager mPackageManager;
    private ArrayList<AppChangedListener> mChangedListeners;
    public static final boolean DEBUG = false;

    public interface AppChangedListener {
        public void onChanged(String packageName);
    }

    private LocalPackageManager(Context context) {
        mChangedListeners = new ArrayList<AppChangedListener>();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        AppChangedReceiver receiver = new AppChangedReceiver();
        // The receiver stays registered, on the context given to the constructor, for the life of
        // the singleton.
        context.registerReceiver(receiver, filter);
        mPackageManager = context.getPackageManager();
        // Snapshot taken at construction; later changes reach the map only through the receiver.
        List<ApplicationInfo> appList = mPackageManager.getInstalledApplications(0);
        for (ApplicationInfo info : appList) {
            mPackageMap.put(info.packageName, null);
        }
    }

    public static synchronized LocalPackageManager getInstance(Context context) {
        if (sLocalPackageManager == null) {
            // The application context is passed so the receiver and PackageManager are tied to the
            // process rather than to an activity.
            sLocalPackageManager = new LocalPackageManager(context.getApplicationContext());
        }
        return sLocalPackageManager;
    }

    public boolean isInstalled(String packageName) {
        return mPackageMap.containsKey(packageName);
    }

    public void registerAppChangeListener(AppChangedListener listener) {
        if(listener == null){
            throw new NullPointerException(" listener is null");
        }
        mChangedListeners.add(listener);
    }

    public void unRegisterAppChangeListener(AppChangedListener listener) {
        if(listener == null){
            throw new NullPointerException(" listener is null");
        }
        mChangedListeners.remove(listener);
    }

    private void notifyChanged(String packageName) {
        for (AppChangedListener l : mChangedListeners) {
            l.onChanged(packageName);
        }
    }

    private class AppChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }

            String action = intent.getAction();
            // For data "package:com.example" the scheme-specific part is "com.example".
            String packageName = uri.getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // An app update usually sends REMOVED and then ADDED, so the name ends up in the map
            // again while its stored status has been cleared.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                mPackageMap.put(packageName, null);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                mPackageMap.remove(packageName);
                InstallCacheManager.getInstance(context).remove(packageName);
            }
            // Listeners are told of both actions, and of any other action with valid package data,
            // after the map is updated.
            notifyChanged(packageName);
        }

    }
}
