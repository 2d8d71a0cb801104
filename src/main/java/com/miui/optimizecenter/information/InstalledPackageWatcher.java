/*
 * Keeps a process-wide set of installed package names and tells registered listeners when a
 * package is added or removed. The single instance is created lazily from the application context.
 * It registers a broadcast receiver for package add and remove intents, then seeds the set from
 * the package manager. The receiver updates the set before it calls each listener, so a listener
 * that calls isInstalled already sees the new state.
 */
package com.miui.optimizecenter.information;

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

public class InstalledPackageWatcher {
    /**
     * Used as a set: only the keys matter, and every value stored is null.
     */
    private HashMap<String, String> installedPackages = new HashMap<>();
    private ArrayList<PackageChangeListener> listeners = new ArrayList<>();

    private static InstalledPackageWatcher instance;

    private PackageManager packageManager;

    private InstalledPackageWatcher(Context context) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // Registered on the application context passed by getInstance, so the receiver stays
        // active for the life of the process.
        context.registerReceiver(new PackageChangeReceiver(), filter);

        packageManager = context.getPackageManager();
        // Flag 0 asks for no extra metadata, since only the package names are kept.
        for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
            installedPackages.put(app.packageName, null);
        }
    }

    public synchronized static InstalledPackageWatcher getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is the only one used; later callers get the same instance
            // whatever context they pass.
            instance = new InstalledPackageWatcher(context.getApplicationContext());
        }
        return instance;
    }

    private void notifyChanged(String packageName) {
        for (PackageChangeListener listener : listeners) {
            listener.onChanged(packageName);
        }
    }

    private class PackageChangeReceiver extends BroadcastReceiver {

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

            // For a package URI the scheme-specific part is the bare name, e.g.
            // package:com.example.app gives com.example.app.
            String packageName = uri.getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                installedPackages.put(packageName, null);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                installedPackages.remove(packageName);
            }
            // Runs after the set update for both actions. The listener gets only the name and must
            // call isInstalled to learn which change happened; during an app update the system
            // sends removed then added, so listeners fire twice and the name ends up present.
            notifyChanged(packageName);
        }
    }

    /**
     * Answers from the snapshot taken at creation plus the broadcasts received since then.
     */
    public boolean isInstalled(String packageName) {
        return installedPackages.containsKey(packageName);
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice for each change.
     */
    public void addListener(PackageChangeListener listener) {
        if (listener == null) {
            throw new NullPointerException(" listener is null");
        }
        listeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first entry that equals the listener.
     */
    public void removeListener(PackageChangeListener listener) {
        if (listener == null) {
            throw new NullPointerException(" listener is null");
        }
        listeners.remove(listener);
    }

    public interface PackageChangeListener {
        void onChanged(String packageName);
    }
}
