/*
 * Defines cache size limits in decimal bytes and decides which of them to offer on this device.
 * The offered tiers and the recommended limit are chosen from the build type and the total storage
 * size. Stored byte values are mapped back only by exact match, with the recommended limit as the
 * fallback. The index and label helpers let callers show an array of limits as a choice list.
 */
package com.miui.optimizecenter.cleanoptions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.optimizecenter.util.FileSizeUtils;
import app.util2.StorageHelper;
import com.miui.optimizecenter.util.SystemInfo;

public enum CacheSizeLimit {
    /**
     * Values are decimal, so M100 is 100,000,000 bytes, and getLabel formats them with
     * FileSizeUtils.
     */
    M100(100000000L),
    M200(200000000L),
    M300(300000000L),
    M500(500000000L),
    M1000(1000000000L),
    M2000(2000000000L),
    M3000(3000000000L);

    private long bytes;

    CacheSizeLimit(long bytes) {
        this.bytes = bytes;
    }

    @NonNull
    public static CacheSizeLimit[] getAvailableLimits() {
        // International builds always get the smallest tier set, whatever the storage size.
        if (SystemInfo.isInternationalBuild()) {
            return new CacheSizeLimit[] {M100, M300, M500, M1000};
        } else {
            long totalSize = StorageHelper.getCachedTotalSize();
            if (totalSize <= 64000000000L) { // <= 64GB
                return new CacheSizeLimit[] {M100, M300, M500, M1000};
            } else if (totalSize >= 256000000000L) { // >= 256GB
                return new CacheSizeLimit[] {M500, M1000, M2000, M3000};
            } else { // 64GB ~ 256GB
                return new CacheSizeLimit[] {M300, M500, M1000, M2000};
            }
        }
    }

    /**
     * In every branch the limit returned here is the first element of what getAvailableLimits
     * returns for the same case. For example, a 128 GB device gets M300 here and {M300, M500,
     * M1000, M2000} there.
     */
    public static CacheSizeLimit getRecommendedLimit() {
        if (SystemInfo.isInternationalBuild()) {
            return M100;
        } else {
            long totalSize = StorageHelper.getCachedTotalSize();
            if (totalSize <= 64000000000L) { // <= 64GB
                return M100;
            } else if (totalSize >= 256000000000L) { // >= 256GB
                return M500;
            } else { // 64GB ~ 256GB
                return M300;
            }
        }
    }

    @NonNull
    public static CacheSizeLimit[] getPresetLimits() {
        return new CacheSizeLimit[] {M100, M300, M500, M1000};
    }

    public static CacheSizeLimit getSmallestLimit() {
        return M100;
    }

    @NonNull
    public static CacheSizeLimit[] getAlternateLimits() {
        // M200 appears only in this list and as getAlternateDefault. It is never part of
        // getAvailableLimits.
        return new CacheSizeLimit[] {M200, M500, M1000};
    }

    public static CacheSizeLimit getAlternateDefault() {
        return M200;
    }

    public String getLabel() {
        return FileSizeUtils.formatSize(bytes);
    }

    public long getBytes() {
        return bytes;
    }

    public static CacheSizeLimit fromBytes(long bytes) {
        // Only the device's available tiers are searched. On a 128 GB device, 200000000 bytes
        // matches nothing and gives M300, so this method never returns M200 or M100 there.
        return findByBytes(getAvailableLimits(), bytes, getRecommendedLimit());
    }

    @NonNull
    public static CacheSizeLimit findByBytes(CacheSizeLimit[] limits, long bytes, @NonNull CacheSizeLimit fallback) {
        // A null or empty array, or a value with no exact match, returns the fallback. Null
        // entries are skipped.
        if (limits != null && limits.length != 0) {
            for (CacheSizeLimit limit : limits) {
                if (limit != null && bytes == limit.getBytes()) {
                    return limit;
                }
            }
        }

        return fallback;
    }

    public static int indexOf(@Nullable CacheSizeLimit[] limits, @Nullable CacheSizeLimit limit) {
        if (limits != null && limits.length != 0 && limit != null) {
            for (int i = 0; i < limits.length; i++) {
                // Enum constants are singletons, so identity comparison is enough. The result is
                // -1 for a null array, a null limit, or a limit that is absent.
                if (limits[i] == limit) {
                    return i;
                }
            }
        }

        return -1;
    }

    @NonNull
    public static String[] getLabels(@Nullable CacheSizeLimit[] limits) {
        if (limits == null) {
            return new String[0];
        }
        String[] labels = new String[limits.length];
        for (int i = 0; i < limits.length; i++) {
            // Null entries become empty strings, so each label keeps the index of its limit.
            labels[i] = limits[i] == null ? "" : limits[i].getLabel();
        }

        return labels;
    }
}
