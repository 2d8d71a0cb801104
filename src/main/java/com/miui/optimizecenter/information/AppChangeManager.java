/*
 * Keeps a process-wide set of installed package names and tells registered listeners when a
 * package is added or removed. TrackerFactory.obtain builds the single instance lazily, using the
 * application context. Its constructor first registers a receiver for package add and remove
 * broadcasts, then fills installedPackages from the package manager. The receiver updates that map
 * and then calls notifyListeners through the static bridge methods. isInstalled reads the map, and
 * addListener and removeListener edit the list that notification walks in insertion order.
 */
package com.miui.optimizecenter.information;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
import java.util.Iterator;
import java.util.List;

public final class AppChangeManager {
    /**
     * Written only through setInstance, which obtain calls once under the factory lock.
     */
    private static AppChangeManager sInstance;
    public static final TrackerFactory factory = new TrackerFactory(null);
    private final PackageManager packageManager;
    /**
     * Used as a set: keys are package names and every value is null, so only containsKey matters.
     */
    private final HashMap installedPackages = new HashMap();
    private final ArrayList listeners = new ArrayList();

    public interface AppChangedListener {
        void onChanged(String packageName);
    }

    public static final class TrackerFactory {
        private TrackerFactory() {
        }

        public TrackerFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the manager on the first call and returns the same one afterwards; being
         * synchronized keeps two threads from each building one. The receiver registration is made
         * on the application context rather than on the caller's context.
         */
        public final synchronized AppChangeManager obtain(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (peekInstance() == null) {
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                setInstance(new AppChangeManager(applicationContext, (DefaultConstructorMarker)null));
            }

            AppChangeManager instance = peekInstance();
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    private AppChangeManager(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        // Registered before the snapshot below is taken. From then on, each PACKAGE_ADDED or
        // PACKAGE_REMOVED broadcast with a package: URI reaches PackageChangeReceiver.
        context.registerReceiver((BroadcastReceiver)(new PackageChangeReceiver()), filter);
        PackageManager manager = context.getPackageManager();
        Intrinsics.checkNotNullExpressionValue(manager, "context.packageManager");
        this.packageManager = manager;
        manager = this.packageManager;
        // Flags of 0 ask for the default ApplicationInfo list; only each entry's packageName is
        // kept.
        List installedApplications = manager.getInstalledApplications(0);
        Intrinsics.checkNotNullExpressionValue(installedApplications, "mPackageManager.getInstalledApplications(0)");

        String packageName;
        // The put sits in the loop's update clause, so it runs after the body has read packageName
        // for the current entry.
        for(Iterator iterator = ((Iterable)installedApplications).iterator(); iterator.hasNext(); installedPackages.put(packageName, (Object)null)) {
            ApplicationInfo info = (ApplicationInfo)iterator.next();
            packageName = info.packageName;
            Intrinsics.checkNotNullExpressionValue(packageName, "info.packageName");
        }

    }

    public AppChangeManager(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final HashMap access$getInstalledPackages$p(AppChangeManager tracker) {
        return tracker.installedPackages;
    }

    public static final AppChangeManager peekInstance() {
        return sInstance;
    }

    public static final void notifyPackageChanged(AppChangeManager tracker, String packageName) {
        tracker.notifyListeners(packageName);
    }

    public static final void setInstance(AppChangeManager instance) {
        sInstance = instance;
    }

    /**
     * Synchronized on the class as well as inside obtain; both paths return the single shared
     * instance.
     */
    public static final synchronized AppChangeManager getInstance(Context context) {
        return factory.obtain(context);
    }

    /** Creates the manager at start, so package changes are tracked from then on. */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Calls each listener in the order it was added, on the thread that runs onReceive (the main
     * thread for a receiver registered without a handler).
     */
    private final void notifyListeners(String packageName) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            AppChangedListener listener = (AppChangedListener)iterator.next();
            listener.onChanged(packageName);
        }

    }

    /**
     * Answers from the cached set, not from the package manager. It is true for packages present
     * at construction or added since, and false once a removal broadcast has arrived.
     */
    public final boolean isInstalled(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        return this.installedPackages.containsKey(packageName);
    }

    /**
     * A null listener throws NullPointerException. The same listener added twice is stored twice
     * and is called twice per change.
     */
    public final void addListener(AppChangedListener listener) {
        if (listener == null) {
            String message = " listener is null";
            throw new NullPointerException(message);
        } else {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes one occurrence only, so a listener added twice stays registered once.
     */
    public final void removeListener(AppChangedListener listener) {
        if (listener == null) {
            String message = " listener is null";
            throw new NullPointerException(message);
        } else {
            listeners.remove(listener);
        }
    }

    private final class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    String action = intent.getAction();
                    // For a package: URI the scheme-specific part is the bare package name; for
                    // example package:com.example.app gives com.example.app.
                    String packageName = data.getSchemeSpecificPart();
                    // Intents without data or with an empty package name are dropped with no
                    // notification.
                    if (!TextUtils.isEmpty((CharSequence)packageName)) {
                        if (Intrinsics.areEqual("android.intent.action.PACKAGE_ADDED", action)) {
                            HashMap packages = AppChangeManager.access$getInstalledPackages$p(AppChangeManager.this);
                            Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
                            packages.put(packageName, (Object)null);
                        } else if (Intrinsics.areEqual("android.intent.action.PACKAGE_REMOVED", action)) {
                            AppChangeManager.access$getInstalledPackages$p(AppChangeManager.this).remove(packageName);
                        }

                        // Listeners are told after the set has changed, so isInstalled called from
                        // onChanged already reflects the add or removal. The same callback serves
                        // both actions.
                        AppChangeManager tracker = AppChangeManager.this;
                        Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
                        AppChangeManager.notifyPackageChanged(tracker, packageName);
                    }
                }
            }
        }
    }
}
