/*
 * Measures the on-disk size of each cache rule and then each ad rule from WhiteListRules, and
 * reports each rule path with a positive size to the scan listener as a CleanModel. Both loops
 * follow one pattern: a rule with an empty suffix is sized as a whole path, otherwise only files
 * matching the suffix are counted. The listener sees onTypeScanStarted(1024), then zero or more
 * onTargetScan calls (type 1 for cache rules, 8 for ad rules), then onTypeScanFinished(1024),
 * which is sent even after a cancel breaks a loop.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.whitelist.WhiteListItem2;
import com.miui.optimizecenter.whitelist.WhiteListRules;
import com.miui.optimizecenter.whitelist.WhiteListType;

/**
 * 附加目录扫描器，按规则扫描缓存和广告目录
 */
public class AdditonDirScanner extends AbsScanner {

    public AdditonDirScanner(Context ctx, ScanListener listener) {
        super(ctx, listener);
    }

    @Override
    public void startScan() {

        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(1024);
        }

        // 扫描所有 CACHE 类型的文件
        for (WhiteListItem2 item : WhiteListRules.getRulesByType(WhiteListType.CACHE)) {
            // Cancellation is checked once per rule, so a rule whose size is already being
            // computed is finished before the loop stops.
            if (mIsCanceled) {
                break;
            }
            String path = item.getPath();
            long size;
            // getSuffix() must not return null here, since isEmpty is called on it directly.
            if (item.getSuffix().isEmpty()) {
                size = AndroidUtils.getPathSize(path);
            } else {
                size = AndroidUtils.getDirSizeWithSuffix(path, item.getSuffix());
            }
            // Rules whose path sizes to zero or less produce no entry.
            if (size > 0) {
                CleanModel info = new CleanModel();
                info.setPath(path);
                info.addFiles(path);
                info.setName(getContext().getString(item.getNameResId()));
                info.setPackageName(item.getPackageName());
                info.setIsAdviseDel(item.isAdviseDel());
                info.setDesc(getContext().getString(item.getDescResId()));
                info.setSize(size);
                info.setScanType(1);
                // Cancellation is checked again after sizing, so a cancel that arrives during a
                // slow size computation suppresses the report for that rule.
                if (!mIsCanceled && mScanListener != null) {
                    mScanListener.onTargetScan(1, info.getPath(), info);
                }
            }
        }
        // 扫描所有 AD 类型的文件
        for (WhiteListItem2 item : WhiteListRules.getRulesByType(WhiteListType.AD)) {
            if (mIsCanceled) {
                break;
            }
            String path = item.getPath();
            long size;
            if (item.getSuffix().isEmpty()) {
                size = AndroidUtils.getPathSize(path);
            } else {
                size = AndroidUtils.getDirSizeWithSuffix(path, item.getSuffix());
            }
            if (size > 0) {
                // Ad entries get no package name or description and are always flagged as advised
                // for deletion, while cache entries take that flag from the rule.
                CleanModel info = new CleanModel();
                info.setName(getContext().getString(item.getNameResId()));
                info.addFiles(path);
                info.setPath(path);
                info.setScanType(8);
                info.setSize(size);
                info.setIsAdviseDel(true);
                if (!mIsCanceled && mScanListener != null) {
                    mScanListener.onTargetScan(8, info.getPath(), info);
                }
            }
        }
        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(1024);
        }
    }
}
