/*
 * Reports the installed packages taking the most storage to an analytics helper, at most once per
 * day. It sizes every package returned by the app cache manager and sorts them largest first. It
 * then sends up to ten of at least 1,000,000,000 bytes, together with the device's free space, and
 * stores the report time.
 */
package com.miui.storage;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.common.appcache.AppCacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.settings2.CleanSettings;

import app.util2.StorageHelper;
import util.TimeUtils;

import app.clean2.StorageStatsUtils;

public abstract class AppStorageManager {
    public static void reportTopInstalledApps() {
        // Returns when less than one day has passed since the stored report time, so repeated
        // calls within a day do nothing.
        if (TimeUtils.daysSince(CleanSettings.getInstance(Application.getInstance()).getTopStorageReportTime()) < 1) {
            return;
        }
        List<PackageInfo> appList = AppCacheManager.getInstance(Application.getInstance()).getInstalledPackages();
        List<InstallPkgSizeBean> beanList = new ArrayList<>();
        for (PackageInfo info : appList) {
            long size = StorageStatsUtils.queryStorageBytesByPackage(Application.getInstance(), info.packageName);
            beanList.add(new InstallPkgSizeBean(info.packageName, size));
        }
        Collections.sort(beanList);
        int count = 0;
        long availableSize = StorageHelper.getAvailableSize();
        // Report at most ten packages of at least 1 GB, largest first.
        for (InstallPkgSizeBean bean : beanList) {
            if (count < 10 && bean.totalSize >= 1000000000) {
                if (!TextUtils.isEmpty(bean.pkg)) {
                    // Dots become underscores, so com.example.app is reported as com_example_app;
                    // empty names are skipped and do not count toward the ten.
                    AlteRelStatHelper.installedTopStorage(bean.pkg.replaceAll("\\.", "_"), bean.totalSize, availableSize);
                    count++;
                }
            }
        }
        // Runs even when no package met the threshold, so the next attempt still waits a day.
        CleanSettings.getInstance(Application.getInstance()).updateTopStorageReportTime();
    }

    @Keep
    private static class InstallPkgSizeBean implements Comparable<InstallPkgSizeBean> {
        String pkg;
        long totalSize;

        public InstallPkgSizeBean(String pkg, long totalSize) {
            this.pkg = pkg;
            this.totalSize = totalSize;
        }

        public int compareTo(InstallPkgSizeBean o) {
            // Arguments are swapped to sort by descending size: for sizes 5 and 3, the 5-byte bean
            // compares as -1 and sorts first.
            return Long.compare(o.totalSize, this.totalSize);
        }

        /**
         * Equality and hashCode use the package name only; sizes are ignored.
         */
        public boolean equals(Object o) {
            if (o instanceof InstallPkgSizeBean) {
                InstallPkgSizeBean bean = (InstallPkgSizeBean) o;
                return Objects.equals(this.pkg, bean.pkg);
            }
            return false;
        }

        public int hashCode() {
            return Objects.hash(this.pkg);
        }
    }
}
