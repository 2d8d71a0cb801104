/*
 * Root of the scan tree. Its children are ScanCategory objects built by create in the order of the
 * types given. addModel places a scanned item under the category for its type and, for cache
 * items, under a package group. removeModel maps an item's numeric scan type back to its category
 * and removes it there.
 */
package com.miui.optimizecenter.scan.cache;

import android.content.Context;

import com.miui.alterel.R;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.GroupModel;
import com.miui.optimizecenter.model.PackageModel;
import com.miui.optimizecenter.cleanup.ScanType;

public class ScanResult extends GroupModel {
    /**
     * Held only by addModel, so additions made from several scanning threads are serialized.
     */
    private Object lock = new Object();

    public void addModel(ScanType scanType, Context context, CleanModel model) {
        synchronized (lock) {
            ScanCategory maxCategory = findCategory(scanType);
            if (maxCategory != null) {
                // Types with no ScanCategory in this result are skipped, because findCategory
                // returns null.
                switch (scanType) {
                    case APK:
                    case RESIDUAL:
                    case AD:
                    case MEMORY:
                        maxCategory.addChild(model);
                        break;
                    case CACHE:
                        CacheCategory cacheCategory = (CacheCategory) maxCategory;
                        cacheCategory.addEntry(model);
                        break;

                }
            }
        }
    }

    public long getCategorySize(ScanType scanType) {
        CleanModel maxCategory = findCategory(scanType);
        if (maxCategory == null) return 0;
        return maxCategory.getSize();
    }

    @Override
    public long getSize() {
        int childCount = getChildCount();
        long size = 0;
        for (int i = 0; i < childCount; i++) {
            size += getChildAt(i).getSize();
        }
        return size;
    }

    public void removeModel(CleanModel model) {
        ScanCategory category = null;
        // Values not listed in these cases match no category, so nothing is removed.
        switch (model.getScanType()) {

            case 8:
            case 131072:
            case 1048576:
                category = findCategory(ScanType.AD);
                break;
            case 16:
                category = findCategory(ScanType.APK);
                break;
            case 2:
            case 64:
                category = findCategory(ScanType.RESIDUAL);
                break;
            case 1:
            case 4:
            case 1024:
                // Cache items are removed from their package group here, and an emptied group is
                // removed from the cache category; category stays null, so the removal below is
                // skipped.
                CacheCategory cacheCategory = (CacheCategory) findCategory(ScanType.CACHE);
                PackageModel packageModel = cacheCategory.findGroup(model.getPackageName());
                if (packageModel != null) {
                    packageModel.removeChild(model);
                    if (packageModel.isEmpty()) {
                        cacheCategory.removeChild(packageModel);
                    }
                }
                break;
            case 32:
                category = findCategory(ScanType.MEMORY);
                break;
        }
        if (category != null) {
            category.removeChild(model);
        }
    }

    @Override
    public ScanCategory getChildAt(int index) {
        return (ScanCategory) super.getChildAt(index);
    }

    /**
     * Compares enum values by identity and returns the first match, or null when this result lacks
     * that type.
     */
    public ScanCategory findCategory(ScanType category) {
        for (int i = 0; i < getChildCount(); i++) {
            ScanCategory other = getChildAt(i);
            if (category == other.getType()) {
                return other;
            }
        }
        return null;
    }

    public static ScanResult create(ScanType... scanTypes) {
        ScanResult result = new ScanResult();
        for (ScanType scanType : scanTypes) {
            // Types with no case here add no category.
            switch (scanType) {
            case CACHE:
                result.addChild(new CacheCategory());
                break;
            case RESIDUAL:
                result.addChild(new ScanCategory(scanType, R.string.hints_residual_header_left));
                break;
            case APK:
                result.addChild(new ScanCategory(scanType, R.string.hints_apk_header_left));
                break;
            case AD:
                result.addChild(new ScanCategory(scanType, R.string.hints_ad_header_left));
                break;
            case MEMORY:
                result.addChild(new ScanCategory(scanType, R.string.hints_memory_header_left));
                break;
            }
        }
        return result;
    }

    /**
     * Sorts each category's own children; the order of the categories themselves is unchanged.
     */
    public void sortChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            ScanCategory child = getChildAt(i);
            if (child != null) {
                child.sortChildren();
            }
        }
    }
}
