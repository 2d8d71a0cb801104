package com.miui.optimizecenter;

import android.app.ApplicationPackageManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;

/**
 * The host's package service as the system offers it under ServiceManager "package", which this host
 * lacks: deletePackageAsUser removes the package from the package manager, tells the observer
 * (DELETE_SUCCEEDED) and broadcasts its removal as the system does. Other calls answer empty.
 */
public final class PackageServiceStandIn {
    private PackageServiceStandIn() {
    }

    /**
     * The package manager's deleteApplicationCacheFiles, which the host leaves empty: the app's cache is
     * gone (its cache figure drops to 0, its data figure by as much) and the observer hears it, as on a device.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class CacheClearer extends ShadowApplicationPackageManager {
        @Implementation
        protected void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
            StorageStatsManager stats = RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class);
            try {
                StorageStats before = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
                StorageStats left = new StorageStats();
                left.codeBytes = before.getAppBytes();
                left.dataBytes = before.getDataBytes() - before.getCacheBytes();
                Shadows.shadowOf(stats).addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), left);
            } catch (android.content.pm.PackageManager.NameNotFoundException | java.io.IOException e) {
                // the device reports no storage for it
            }
            try {
                if (observer != null) observer.onRemoveCompleted(packageName, true);
            } catch (android.os.RemoteException e) {
                // the caller is gone
            }
        }
    }

    public static void register() {
        Context context = RuntimeEnvironment.getApplication();
        Binder binder = new Binder();
        IPackageManager service = (IPackageManager) Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class<?>[]{IPackageManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return binder;
                        case "deletePackageAsUser": {
                            String packageName = (String) args[0];
                            Shadows.shadowOf(context.getPackageManager()).removePackage(packageName);
                            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                                    Uri.fromParts("package", packageName, null)));
                            IPackageDeleteObserver observer = (IPackageDeleteObserver) args[2];
                            if (observer != null) {
                                observer.packageDeleted(packageName, 1);
                            }
                            return null;
                        }
                        default: {
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) return false;
                            if (type == int.class) return 0;
                            if (type == long.class) return 0L;
                            return null;
                        }
                    }
                });
        binder.attachInterface(service, IPackageManager.class.getName());
        ShadowServiceManager.addBinderService("package", IPackageManager.class, service);
    }
}
