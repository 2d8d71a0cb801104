/*
 * Top-level container for one scan. create builds a group for each requested ScanType,
 * addChildByScanType sends each found item to its group, and sort orders every group by size.
 * Groups are found by a linear search on their type, so the create call fixes which groups exist.
 * Items whose type was not passed to create are dropped without notice.
 */
package com.miui.optimizecenter.main.models;

import android.content.Context;

import com.alterel.sdk.R;
import com.miui.optimizecenter.main.ScanType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

public class NormalScanDataManager extends BaseGroupModel {

    /**
     * Serializes adds from concurrent scanners. Only addChildByScanType takes this lock, so sort
     * and reads are not guarded by it.
     */
    private Object addLock = new Object();

    public NormalScanDataManager() {

    }

    public void addChildByScanType(ScanType scanType, Context ctx, BaseAppUselessModel item) {
        synchronized (addLock) {
            NormalScanBaseGroupModel baseGroupModel = finChildByScanType(scanType);
            if (baseGroupModel != null) {
                // CACHE must go through addAppCacheModels because the cache group throws
                // IllegalArgumentException on the plain addChild. The other listed types are
                // appended to their group as they are.
                switch (scanType) {
                    case AD:
                    case APK:
                    case MEMORY:
                    case RESIDUAL:
                        baseGroupModel.addChild(item);
                        break;
                    case CACHE:
                        AppCacheModelManager appCacheModelManager = (AppCacheModelManager) baseGroupModel;
                        appCacheModelManager.addAppCacheModels(ctx, item);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns the first group whose type matches, or null if create was not given that type. If a
     * type is passed to create twice, the later group is never returned.
     */
    public NormalScanBaseGroupModel finChildByScanType(ScanType scanType) {
        NormalScanBaseGroupModel normalScanBaseGroupModel;
        for (int i = 0; i < getChildCount(); i++) {
            normalScanBaseGroupModel = getChildAt(i);
            if (scanType == normalScanBaseGroupModel.getNormalScanType()) {
                return normalScanBaseGroupModel;
            }
        }
        return null;
    }

    @Override
    public NormalScanBaseGroupModel getChildAt(int childIndex) {
        return (NormalScanBaseGroupModel) super.getChildAt(childIndex);
    }

    /**
     * Groups are added in argument order: for example, create(APK, CACHE) puts the APK group at
     * index 0 and an AppCacheModelManager at index 1. Types outside the five cases get no group.
     */
    public static NormalScanDataManager create(ScanType... scanTypes) {
        NormalScanDataManager normalScanDataModel = new NormalScanDataManager();
        for (ScanType scanType : scanTypes) {
            switch (scanType) {
                case AD:
                    normalScanDataModel.addChild(new NormalScanBaseGroupModel(scanType, R.string.hints_ad_header_left));
                    break;
                case APK:
                    normalScanDataModel.addChild(new NormalScanBaseGroupModel(scanType, R.string.hints_apk_header_left));
                    break;
                case CACHE:
                    AppCacheModelManager appCacheModelManager = new AppCacheModelManager();
                    normalScanDataModel.addChild(appCacheModelManager);
                    break;
                case MEMORY:
                    normalScanDataModel.addChild(new NormalScanBaseGroupModel(scanType, R.string.hints_memory_header_left));
                    break;
                case RESIDUAL:
                    normalScanDataModel.addChild(new NormalScanBaseGroupModel(scanType, R.string.hints_residual_header_left));
                    break;
                default:
                    break;
            }
        }
        return normalScanDataModel;
    }

    public void sort() {
        NormalScanBaseGroupModel normalScanBaseGroupModel;
        for (int i = 0; i < getChildCount(); i++) {
            normalScanBaseGroupModel = getChildAt(i);
            if(normalScanBaseGroupModel != null) {
                normalScanBaseGroupModel.sort();
            }
        }
    }

}
