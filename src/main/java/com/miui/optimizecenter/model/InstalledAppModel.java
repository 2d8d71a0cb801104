/*
 * Represents an installed app that can be uninstalled and searched by name or pinyin. clear
 * reaches the system package service through reflection and requests deletion through
 * PackageManagerCompat, blocking on a latch until the deletion callback arrives or a minute
 * passes. refreshInstalled uses the same lookup to record whether the package is present.
 */
package com.miui.optimizecenter.model;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.packages.PackageManagerCompat;

import com.miui.optimizecenter.util.ReflectUtils;
import com.miui.optimizecenter.util.UserIdUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class InstalledAppModel extends CleanModel {
    private long cacheSize;
    private long dataSize;
    private boolean installed = false;
    private String pinyinFull;
    private String pinyinName;
    private int userId;

    /**
     * Bridges the asynchronous deletion callback to the calling thread: packageDeleted releases
     * the one-count latch that awaitUninstall waits on, whatever the returnCode.
     */
    private static class UninstallObserver extends IPackageDeleteObserver.Stub {
        private CountDownLatch latch = new CountDownLatch(1);

        public void awaitUninstall() {
            try {
                // The boolean from await is ignored, so a timeout returns just like a completed
                // deletion.
                this.latch.await(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                // The interrupt is logged and not rethrown, and the thread's interrupt flag is
                // restored.
                Log.e("InstalledAppModel", "uninstall app interrupted ", e);
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) {
            this.latch.countDown();
        }
    }

    private boolean matchesPinyinFull(String keyword) {
        if (TextUtils.isEmpty(this.pinyinFull)) {
            return false;
        }
        return this.pinyinFull.toLowerCase().contains(keyword);
    }

    private boolean startsWithPinyin(String keyword) {
        if (TextUtils.isEmpty(this.pinyinName)) {
            return false;
        }
        return this.pinyinName.toLowerCase().startsWith(keyword);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    @Override
    public synchronized void clear(Context context) {
        Object packageManager = getPackageManager();
        if (packageManager == null) {
            return;
        }
        if (PackageManagerCompat.hasPackageInfo(packageManager, getPackageName())) {
            UninstallObserver observer = new UninstallObserver();
            // This first request, made only when package info is found, passes the fixed value 999
            // where the second request passes the current user id.
            PackageManagerCompat.deletePackageAsUser(packageManager, getPackageName(), this.userId, observer, 999, 0);
            observer.awaitUninstall();
            // awaitUninstall restores the interrupt flag after an interrupted wait, so this check
            // stops clear before the second request.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
        }
        // This second deletion runs for the current user unless interrupted, so the whole clear can
        // block for up to two minutes.
        UninstallObserver observer = new UninstallObserver();
        PackageManagerCompat.deletePackageAsUser(packageManager, getPackageName(), this.userId, observer,
                UserIdUtil.getCurrentUserId(), 0);
        observer.awaitUninstall();
    }

    public void setPinyinFull(String pinyinFull) {
        this.pinyinFull = pinyinFull;
    }

    private Object getPackageManager() {
        try {
            // Calls IPackageManager.Stub.asInterface(ServiceManager.getService("package")) through
            // reflection. Any failure, including a missing class or method, is logged and yields
            // null.
            return ReflectUtils.invokeStaticMethod(Class.forName("android.content.pm.IPackageManager$Stub"), "asInterface", new Class[]{IBinder.class}, new Object[]{(IBinder) ReflectUtils.invokeStaticMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, new Object[]{"package"})});
        } catch (Exception e) {
            Log.e("InstalledAppModel", "ReflectUtil", e);
            return null;
        }
    }

    public long getCacheSize() {
        return this.cacheSize;
    }

    public long getDataSize() {
        return this.dataSize;
    }

    public boolean isInstalled() {
        return this.installed;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Leaves installed unchanged when the service cannot be obtained. The reflection lookup runs
     * twice, once for the check and once for the query.
     */
    public void refreshInstalled(String packageName) {
        if (getPackageManager() == null) {
            return;
        }
        this.installed = PackageManagerCompat.hasPackageInfo(getPackageManager(), packageName);
    }

    /**
     * Lowercases the keyword and accepts a substring of the lowercased name, a prefix of the
     * lowercased pinyinName, or a substring of the lowercased pinyinFull. Example: keyword "MER"
     * against name "Camera" matches through the name. An empty name or keyword gives false before
     * the pinyin fields are tried.
     */
    public boolean matches(String keyword) {
        String name = getName();
        boolean matched = false;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(keyword)) {
            return false;
        }
        String lowerCase = keyword.toLowerCase();
        if (name.toLowerCase().contains(lowerCase) || startsWithPinyin(lowerCase) || matchesPinyinFull(lowerCase)) {
            matched = true;
        }
        return matched;
    }
}
