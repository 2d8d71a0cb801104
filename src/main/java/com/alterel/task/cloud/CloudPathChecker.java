/*
 * Answers path questions using the CleanCloudEngine2 taken from CleanCloudCore when the singleton
 * is created. hasCleanablePath and getCleanPath both query the engine by path and accept only
 * items that isValidMatch passes. They use different parameter sets from the engine and pick among
 * results differently.
 */
package com.alterel.task.cloud;

import android.text.TextUtils;

import com.alterel.cleancloud.CleanCloudEngine2;
import com.alterel.cleancloud.core.CleanCloudCore;

public class CloudPathChecker {

    private final CleanCloudEngine2 scanner;

    private CloudPathChecker() {
        scanner = CleanCloudCore.getEngine();
    }

    public static CloudPathChecker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean hasCleanablePath(final String path) {
        final CleanCloudEngine2.CloudScanItem[] items = scanner.queryByPath(
                path, true, true, scanner.getScanParam());
        if (null == items || 0 == items.length) {
            return false;
        }
        for (int i = 0; i < items.length; i++) {
            if (!isValidMatch(items[i])) {
                continue;
            }
            final CleanCloudEngine2.CloudDetail detail = items[i].entry.detail;
            if (detail != null) {
                // A match whose detail name contains "backup", in any case, is ignored; a match
                // with no detail still counts.
                if (!TextUtils.isEmpty(detail.name) && detail.name.toLowerCase().contains("backup")) {
                    continue;
                }
            }
            return true;
        }
        return false;
    }

    private boolean isValidMatch(final CleanCloudEngine2.CloudScanItem item) {
        // only successful results whose entry has type 2
        return item != null && item.status == 0
                && item.entry != null && item.entry.type == 2;
    }

    public String getCleanPath(final String path) {
        final CleanCloudEngine2.CloudScanItem[] items = scanner.queryByPath(
                path, true, true, scanner.getCleanParam());
        if (null == items || 0 == items.length) {
            return null;
        }
        // Walks from the last item to the first, so when several matches carry a clean path the
        // last one wins.
        for (int i = items.length; --i >= 0;) {
            if (!isValidMatch(items[i])) {
                continue;
            }
            final CleanCloudEngine2.CloudDetail detail = items[i].entry.detail;
            if (null != detail && !TextUtils.isEmpty(detail.cleanPath)) {
                return detail.cleanPath;
            }
        }
        return null;
    }

    public boolean isAvailable(){
        // Always reports true.
        return true;
    }

    /**
     * The instance is built when this holder class is first used, which happens in getInstance.
     */
    private static final class SingletonHolder {
        private static final CloudPathChecker INSTANCE = new CloudPathChecker();
    }

}
