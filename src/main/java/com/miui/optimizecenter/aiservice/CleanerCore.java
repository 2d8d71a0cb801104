/*
 * A process-wide singleton runs a junk scan through ScanManager and blocks the caller until it
 * ends, then sizes WeChat and QQ junk with separate processors and returns per-category totals.
 * The scan keeps a tree of models and byte counts in fields, and clean later reads and prunes
 * them, so clean only works after a scan that found something. Both public methods are
 * synchronized on the instance, so scan and clean never overlap. Each asynchronous scan or clean
 * is turned into a blocking call with a CountDownLatch and a timeout. Results come back as
 * CleanResult values; exceptions are caught and returned as failures.
 */
package com.miui.optimizecenter.aiservice;

import app.clean.JunkType;

import viewmodel.ScanViewModel;

import app.useless.model.AppGroupModel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.IScanView;
import com.miui.optimizecenter.appcleaner.data.AppCleanDataManager;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;
import com.miui.optimizecenter.appcleaner.scan.WeChatQQScanProcessor;
import com.miui.optimizecenter.selmevio.largefile.LargeFilesActivity;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.PackageGroupModel;

import cleanup.CleanListener;
import cleanup.CleanUpTaskManager;

import scan.ScanManager;
import scan.ScanListener;
import scan.ScanOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util2.SizeUtil;
import app.util2.DeviceBuild;

public class CleanerCore {
    private static final String TAG = "CleanerCore";

    /**
     * Keys that clean accepts and that scan puts on ScanItem rows; clean treats a null category as
     * CATEGORY_ALL.
     */
    public static final String CATEGORY_CACHE = "cache";
    public static final String CATEGORY_JUNK = "junk";
    public static final String CATEGORY_APK = "apk";
    public static final String CATEGORY_RESIDUAL = "residual";
    public static final String CATEGORY_LARGE_FILE = "largefile";
    public static final String CATEGORY_WECHAT = "wechat";
    public static final String CATEGORY_QQ = "qq";
    public static final String CATEGORY_ALL = "all";

    /**
     * Volatile so the double-checked lock in get never hands out a partly built instance.
     */
    private static volatile CleanerCore sInstance;

    /**
     * Tree of kept models, built by scan and pruned by clean; null before the first scan and after
     * resetState, which clean reads as "no scan done".
     */
    private ScanViewModel.RootGroup mScanData;
    /**
     * Bytes found by the last scan, reduced by each single-category or app clean; clean refuses to
     * run while this is 0.
     */
    private long mTotalSize = 0;
    /**
     * Set to the current scan's listener; callbacks compare themselves to it and drop results once
     * it is cleared on timeout or in scan's finally block.
     */
    private volatile ScanListener mScanListenerHolder;
    private CleanListener mCleanListenerHolder;
    /**
     * Id returned by startScanInternal, used to cancel the scan on timeout; set to -1 after a
     * generic clean.
     */
    private int mScanId = -1;

    /**
     * Sizes from scanAppSize, kept apart from the tree and zeroed by doAppClean for the app it
     * cleaned.
     */
    private long mWechatSize = 0;
    private long mQqSize = 0;

    private CleanerCore() {}

    /**
     * The first check skips the lock once the instance exists; the second, under the lock, stops
     * two threads from each creating one.
     */
    public static CleanerCore get() {
        if (sInstance == null) {
            synchronized (CleanerCore.class) {
                if (sInstance == null) {
                    sInstance = new CleanerCore();
                }
            }
        }
        return sInstance;
    }

    /**
     * One category row of a scan result; sizeText is formatted once, when the item is built.
     */
    public static class ScanItem {
        public final String key;
        public final String label;
        public final long bytes;
        public final String sizeText;

        public ScanItem(String key, String label, long bytes) {
            this.key = key;
            this.label = label;
            this.bytes = bytes;
            this.sizeText = SizeUtil.formatFileSize2(bytes);
        }
    }

    /**
     * Outcome of scan or clean. For scan results the total size is in title and size stays empty;
     * for clean results size holds the cleaned size. Only scan results carry items.
     */
    public static class CleanResult {
        public final boolean success;
        public final String message;
        public final String title;
        public final String size;
        public final List<ScanItem> items;

        private CleanResult(boolean success, String message, String title, String size, List<ScanItem> items) {
            this.success = success;
            this.message = message;
            this.title = title;
            this.size = size;
            this.items = items;
        }

        public static CleanResult ofSuccess(String size, String message) {
            return new CleanResult(true, message, "", size, new ArrayList<ScanItem>());
        }

        public static CleanResult ofFailure(String message) {
            return new CleanResult(false, message, "", "", new ArrayList<ScanItem>());
        }

        public static CleanResult ofScanned(String totalSize, List<ScanItem> items) {
            return new CleanResult(true, "扫描完成", totalSize, "", items);
        }
    }

    /**
     * Blocks for up to five minutes on the main scan, then for up to about 23 seconds on each app
     * scan, so the calling thread waits for the whole run.
     */
    public synchronized CleanResult scan(final Context context) {
        try {
            Log.i(TAG, "scan entered");
            // Counters start at zero each run so totals from an earlier scan are not carried over.
            mTotalSize = 0;
            mWechatSize = 0;
            mQqSize = 0;

            // Each type's group is made when its first item arrives.
            mScanData = new ScanViewModel.RootGroup();

            // Every flag added here has a case in mapScanType, so each model the scan reports maps
            // to a category. Flag 1 uses the common range and the rest use the advanced range.
            // Flag 131072 is added only on builds where isInternationalBuild is false.
            ScanOptions scanRequest = new ScanOptions();
            scanRequest.addRange(4, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            scanRequest.addRange(1, ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            scanRequest.addRange(1024, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            scanRequest.addRange(1048576, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            scanRequest.addRange(8, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            if (!DeviceBuild.isInternationalBuild()) {
                scanRequest.addRange(131072, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            }
            scanRequest.addRange(16, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            scanRequest.addRange(2, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            scanRequest.addRange(128, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);

            // Released once by either onScanFinished or onScanCanceled. The one-element array lets
            // the anonymous listener record a cancel, because captured locals must be effectively
            // final.
            final CountDownLatch scanLatch = new CountDownLatch(1);
            final boolean[] cancelled = {false};

            // Stored in the field before the scan starts, so the identity checks in the callbacks
            // pass for this run only.
            mScanListenerHolder = new ScanListener() {
                @Override
                public void onScan(int percent, String path) {
                }

                @Override
                public void onScanStarted() {
                    Log.i(TAG, "scan started");
                }

                @Override
                public void onScanFinished() {
                    Log.i(TAG, "scan finished callback");
                    scanLatch.countDown();
                }

                @Override
                public void onScanCanceled() {
                    cancelled[0] = true;
                    scanLatch.countDown();
                }

                @Override
                public void onTypeScanStarted(int type) {
                }

                @Override
                public void onTypeScanFinished(int type) {
                }

                // Adds reported bytes only when add2Size is set and this listener is still
                // current, so a late callback after a timeout changes nothing.
                @Override
                public void onTargetScanFileSize(int type, String path, long fileSize, int count, boolean add2Size) {
                    if (add2Size && mScanListenerHolder == this) {
                        mTotalSize += fileSize;
                    }
                }

                // Keeps models advised for deletion, plus every large file (flag 128) whether
                // advised or not. Example: a flag 16 model not advised is dropped; a flag 128
                // model not advised passes, maps to LARGE_FILE, adds its own size here and is
                // stored. Advised models add no size here, only through onTargetScanFileSize.
                @Override
                public void onTargetScan(int type, String path, BaseAppUselessModel model) {
                    boolean isLargeFile = (type == 128);
                    if (!model.isAdviseDel() && !isLargeFile) {
                        return;
                    }

                    JunkType scanType = toScanType(type);
                    if (scanType == null) return;
                    // Drops models when the tree is gone or this listener is no longer current.
                    if (mScanData == null || mScanListenerHolder != this) return;
                    if (!model.isAdviseDel()) {
                        mTotalSize += model.getSize();
                    }
                    mScanData.addModel(scanType, context, model);
                }
            };

            mScanId = ScanManager.getInstance(context)
                    .startScanInternal(scanRequest, mScanListenerHolder, false);

            // On timeout the holder is cleared before cancelling, so callbacks that are still in
            // flight stop changing state; then everything is reset and clean will refuse until the
            // next scan.
            boolean finished = scanLatch.await(5, TimeUnit.MINUTES);
            if (!finished) {
                mScanListenerHolder = null;
                ScanManager.getInstance(context).cancelScan(mScanId);
                resetState();
                return CleanResult.ofFailure("扫描超时");
            }
            // Unlike the timeout path, this returns without calling resetState.
            if (cancelled[0]) {
                return CleanResult.ofFailure("扫描被取消");
            }

            // App scans run one after the other once the main scan is done, and their sizes are
            // added to the total that clean checks.
            mWechatSize = scanAppSize(context, 8192, AppCleanerType.APP_WECHAT);
            mQqSize = scanAppSize(context, 16384, AppCleanerType.APP_QQ);
            mTotalSize += mWechatSize + mQqSize;

            String totalText = SizeUtil.formatFileSize2(mTotalSize);
            Log.i(TAG, "scan finished, total=" + totalText
                    + ", wechat=" + mWechatSize + ", qq=" + mQqSize);

            // keys, labels and scanTypes are matched by index, and the order here is the row
            // order. A category is listed only if its size is above 0. Example: with cache 0 and
            // APK 5 MB, the list starts with the apk row.
            List<ScanItem> items = new ArrayList<>();
            JunkType[] scanTypes = {JunkType.CACHE, JunkType.AD, JunkType.APK,
                    JunkType.RESIDUAL, JunkType.LARGE_FILE};
            String[] keys = {CATEGORY_CACHE, CATEGORY_JUNK, CATEGORY_APK,
                    CATEGORY_RESIDUAL, CATEGORY_LARGE_FILE};
            String[] labels = {"应用缓存", "垃圾文件", "安装包", "残留文件", "大文件"};
            for (int i = 0; i < scanTypes.length; i++) {
                long size = mScanData.getSizeOfType(scanTypes[i]);
                if (size > 0) {
                    items.add(new ScanItem(keys[i], labels[i], size));
                }
            }
            if (mWechatSize > 0) {
                items.add(new ScanItem(CATEGORY_WECHAT, "微信垃圾", mWechatSize));
            }
            if (mQqSize > 0) {
                items.add(new ScanItem(CATEGORY_QQ, "QQ垃圾", mQqSize));
            }

            return CleanResult.ofScanned(totalText, items);
        } catch (Exception e) {
            Log.e(TAG, "scan failed", e);
            return CleanResult.ofFailure("扫描失败: " + e.getMessage());
        } finally {
            mScanListenerHolder = null;
        }
    }

    public synchronized CleanResult clean(final Context context, String rawCategory) {
        try {
            // Null is treated as "all". Other strings must match a key exactly, or the default
            // case returns a failure.
            final String category = rawCategory == null ? CATEGORY_ALL : rawCategory;
            Log.i(TAG, "clean entered, raw=" + rawCategory
                    + ", normalized=" + category
                    + ", scanData=" + (mScanData != null ? "ready" : "null")
                    + ", totalSize=" + mTotalSize
                    + ", wechatSize=" + mWechatSize
                    + ", qqSize=" + mQqSize);
            // Rejects when there is no tree or the remaining total is 0, which also covers a scan
            // that found nothing or an earlier clean of everything.
            if (mScanData == null || mTotalSize == 0) {
                Log.w(TAG, "clean rejected: scan not done");
                return CleanResult.ofFailure("请先执行 scan 扫描垃圾");
            }

            switch (category) {
                case CATEGORY_WECHAT:
                    Log.i(TAG, "clean dispatch -> wechat, size=" + mWechatSize);
                    return doAppClean(context, AppCleanerType.APP_WECHAT, "微信");

                case CATEGORY_QQ:
                    Log.i(TAG, "clean dispatch -> qq, size=" + mQqSize);
                    return doAppClean(context, AppCleanerType.APP_QQ, "QQ");

                // Nothing is deleted here, and no state changes. The Activity is opened with
                // FLAG_ACTIVITY_NEW_TASK because the Context may not be an Activity.
                case CATEGORY_LARGE_FILE:
                    Log.i(TAG, "clean dispatch -> largefile (open Activity)");
                    Intent intent = new Intent(context, LargeFilesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return CleanResult.ofSuccess("", "已打开大文件管理页面，请手动选择要删除的文件");

                case CATEGORY_CACHE:
                case CATEGORY_JUNK:
                case CATEGORY_APK:
                case CATEGORY_RESIDUAL:
                case CATEGORY_ALL: {
                    Log.i(TAG, "clean dispatch -> generic " + category);
                    // Null for "all", which makes the filter below accept every group.
                    JunkType targetType = mapCategoryToScanType(category);

                    List<BaseAppUselessModel> cleanItems = new LinkedList<>();
                    long cleanSize = 0;
                    // Walks root, then type groups, then their children, and opens
                    // PackageGroupModel children one level further. Only models advised for
                    // deletion are collected, and cleanSize is their summed size taken before
                    // cleaning, not a count of what was actually removed.
                    int groupCount = mScanData.getChildCount();
                    for (int i = 0; i < groupCount; i++) {
                        AppGroupModel groupModel = (AppGroupModel) mScanData.getChildAt(i);
                        if (groupModel == null) continue;
                        if (targetType != null && groupModel.getJunkType() != targetType) continue;

                        // Large-file groups are skipped even for "all"; they are handled only
                        // through the Activity case.
                        if (groupModel.getJunkType() == JunkType.LARGE_FILE) {
                            // 大文件清理由 Activity 处理
                            continue;
                        }
                        int childCount = groupModel.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            BaseAppUselessModel child = groupModel.getChildAt(j);
                            // The package group is not added itself; only its advised children
                            // are.
                            if (child instanceof PackageGroupModel) {
                                BaseGroupModel pkg = (PackageGroupModel) child;
                                int pkgChildCount = pkg.getChildCount();
                                for (int k = 0; k < pkgChildCount; k++) {
                                    BaseAppUselessModel pkgChild = pkg.getChildAt(k);
                                    if (pkgChild.isAdviseDel()) {
                                        cleanItems.add(pkgChild);
                                        cleanSize += pkgChild.getSize();
                                    }
                                }
                            } else if (child.isAdviseDel()) {
                                cleanItems.add(child);
                                cleanSize += child.getSize();
                            }
                        }
                    }

                    String categoryName = targetType == null ? "全部" : getCategoryName(targetType);
                    // With "all" and nothing in the tree, WeChat and QQ auto-clean data are still
                    // cleaned and all state is reset. Example: both return 0, so the result
                    // reports nothing to clean.
                    if (cleanItems.isEmpty() && CATEGORY_ALL.equals(category)) {
                        long wechatCleaned = cleanWxQqAuto(context, AppCleanerType.APP_WECHAT);
                        long qqCleaned = cleanWxQqAuto(context, AppCleanerType.APP_QQ);
                        long cleaned = wechatCleaned + qqCleaned;
                        resetState();
                        if (cleaned == 0) {
                            return CleanResult.ofSuccess("", "没有需要清理的垃圾");
                        }
                        return CleanResult.ofSuccess(SizeUtil.formatFileSize2(cleaned),
                                "清理成功，已清理全部 " + SizeUtil.formatFileSize2(cleaned));
                    }

                    // For a single empty category the scan state is left as it is, so other
                    // categories can still be cleaned.
                    if (cleanItems.isEmpty()) {
                        return CleanResult.ofSuccess("", "没有需要清理的" + categoryName);
                    }

                    // Released by onCleanFinished. A 20-second timeout is only logged, and the
                    // result still reports the size computed above.
                    final CountDownLatch cleanLatch = new CountDownLatch(1);
                    mCleanListenerHolder = new CleanListener() {
                        @Override
                        public void onCleanStart() {
                            Log.i(TAG, "clean started, category=" + category);
                        }
                        @Override
                        public void onCleanProgressUpdata(int completed, int total) {
                        }
                        @Override
                        public void onItemCleaned(BaseAppUselessModel item) {
                        }
                        @Override
                        public void onCleanFinished(List list) {
                            Log.i(TAG, "clean finished");
                            cleanLatch.countDown();
                        }
                    };

                    // The listener is kept in a field while cleaning and cleared in the finally
                    // block.
                    CleanUpTaskManager.getInstance(context).cleanModels(cleanItems, mCleanListenerHolder);
                    boolean finished = cleanLatch.await(20, TimeUnit.SECONDS);
                    if (!finished) {
                        Log.w(TAG, "main clean latch timeout, returning partial cleanSize="
                                + cleanSize);
                    }

                    // "All" also cleans WeChat and QQ and resets everything, so the next clean
                    // needs a new scan. A single category removes its models from the tree and
                    // lowers the total instead. Example: total 500 MB, cache 120 MB cleaned, so
                    // the total becomes 380 MB and the other categories stay cleanable.
                    if (CATEGORY_ALL.equals(category)) {
                        long wechatCleaned = cleanWxQqAuto(context, AppCleanerType.APP_WECHAT);
                        long qqCleaned = cleanWxQqAuto(context, AppCleanerType.APP_QQ);
                        cleanSize += wechatCleaned + qqCleaned;
                        resetState();
                    } else {
                        for (BaseAppUselessModel item : cleanItems) {
                            mScanData.removeModel(item);
                        }
                        mTotalSize -= cleanSize;
                    }
                    mScanId = -1;

                    String sizeText = SizeUtil.formatFileSize2(cleanSize);
                    Log.i(TAG, "clean done, category=" + category + ", cleaned=" + sizeText);
                    return CleanResult.ofSuccess(sizeText, "清理成功，已清理" + categoryName + " " + sizeText);
                }

                default: {
                    Log.w(TAG, "clean unknown category=" + category);
                    return CleanResult.ofFailure("未知分类: " + category
                            + "，支持 cache/junk/apk/residual/largefile/wechat/qq/all");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "clean failed", e);
            return CleanResult.ofFailure("清理失败: " + e.getMessage());
        } finally {
            mCleanListenerHolder = null;
        }
    }

    /**
     * Runs WeChatQQScanProcessor with a view whose only job is to release the latch on finish or
     * cancel, and returns the processor's total. Any exception yields 0, so a failed app scan just
     * adds nothing to the totals.
     */
    private long scanAppSize(Context context, int scanType, final AppCleanerType type) {
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            IScanView scanView = new IScanView() {
                @Override
                public void onScanFinished() {
                    Log.i(TAG, "scanAppSize/" + type + " IScanView.onScanFinished");
                    latch.countDown();
                }
                @Override public void onShowInformation() {}
                @Override public void onCleanStarted() {}
                @Override public void showToast(String msg) {}
                @Override public void updateScanPath(String p) {}
                @Override public void updateScanSize(long l) {}
                @Override public void onScanCanceled() {
                    Log.i(TAG, "scanAppSize/" + type + " IScanView.onScanCanceled");
                    latch.countDown();
                }
                @Override public void onCleanProcess(long... args) {}
                @Override public void onUiDataChanged() {}
            };

            WeChatQQScanProcessor proc = new WeChatQQScanProcessor(type, scanView);
            proc.setScanView(scanView);
            proc.initProcessor(context);
            proc.startScan();
            Log.i(TAG, "scanAppSize/" + type + " started via WeChatQQScanProcessor");

            // Bounded wait; on timeout the scan is canceled and its current total is used.
            boolean finished = latch.await(20, TimeUnit.SECONDS);
            // On timeout it cancels and waits up to 3 more seconds for the cancel callback, then
            // reads whatever total the processor holds. This limits each app to about 23 seconds.
            if (!finished) {
                Log.w(TAG, "scanAppSize/" + type + " timeout, canceling");
                try {
                    proc.cancelScan();
                    latch.await(3, TimeUnit.SECONDS);
                } catch (Exception e) {
                    Log.e(TAG, "scanAppSize cancel failed for " + type, e);
                }
            }
            long size = proc.getTotalSize();
            Log.i(TAG, "scanAppSize/" + type + " done: total=" + size + " finished=" + finished);
            return size;
        } catch (Exception e) {
            Log.e(TAG, "scanAppSize failed for " + type, e);
            return 0;
        }
    }

    /**
     * Cleans an app's auto-clean data without touching mWechatSize or mQqSize; the only caller,
     * clean's "all" path, resets state afterwards. Returns the summed size of the deduplicated
     * models, computed before cleaning; the await result is ignored, so a timeout still returns
     * the full size. Returns 0 when there is no manager, no data or an exception.
     */
    private long cleanWxQqAuto(Context context, AppCleanerType type) {
        try {
            AppCleanDataManager manager = AppCleanerDataWH.getInstance().getDataManager(type);
            if (manager == null) return 0;
            // Deduplicating stops one path from being cleaned and counted twice. Example: two 10
            // MB models with the same path count as 10 MB.
            List<BaseAppUselessModel> autoModels = dedupByPath(manager.getAutoCleanData());
            if (autoModels == null || autoModels.isEmpty()) return 0;

            long size = 0;
            for (BaseAppUselessModel m : autoModels) size += m.getSize();

            final CountDownLatch latch = new CountDownLatch(1);
            CleanUpTaskManager.getInstance(context).cleanModels(autoModels, new CleanListener() {
                @Override public void onCleanStart() {}
                @Override public void onCleanProgressUpdata(int completed, int total) {}
                @Override public void onItemCleaned(BaseAppUselessModel item) {}
                @Override public void onCleanFinished(List list) {
                    latch.countDown();
                }
            });
            latch.await(15, TimeUnit.SECONDS);
            Log.i(TAG, "cleanWxQqAuto " + type + " cleaned=" + size);
            return size;
        } catch (Exception e) {
            Log.e(TAG, "cleanWxQqAuto failed for " + type, e);
            return 0;
        }
    }

    /**
     * Like cleanWxQqAuto, but a missing manager is reported as a failure and the kept totals are
     * updated. Its data never enters mScanData, so the tree is left untouched.
     */
    private CleanResult doAppClean(Context context, AppCleanerType type, String appName) {
        try {
            AppCleanDataManager manager = AppCleanerDataWH.getInstance().getDataManager(type);
            if (manager == null) {
                Log.e(TAG, "doAppClean " + appName + " failed: dataManager is null");
                return CleanResult.ofFailure(appName + "清理失败: 数据未初始化");
            }

            List<BaseAppUselessModel> autoModels = manager.getAutoCleanData();
            int rawCount = autoModels == null ? 0 : autoModels.size();
            autoModels = dedupByPath(autoModels);
            int dedupedCount = autoModels == null ? 0 : autoModels.size();
            Log.i(TAG, "doAppClean " + appName + " got " + rawCount + " auto-clean models, dedup -> " + dedupedCount);
            if (autoModels == null || autoModels.isEmpty()) {
                return CleanResult.ofSuccess("", appName + "没有需要清理的垃圾");
            }

            long cleanSize = 0;
            for (BaseAppUselessModel m : autoModels) cleanSize += m.getSize();

            final CountDownLatch latch = new CountDownLatch(1);
            CleanUpTaskManager.getInstance(context).cleanModels(autoModels, new CleanListener() {
                @Override public void onCleanStart() {}
                @Override public void onCleanProgressUpdata(int completed, int total) {}
                @Override public void onItemCleaned(BaseAppUselessModel item) {}
                @Override public void onCleanFinished(List list) {
                    latch.countDown();
                }
            });
            boolean finished = latch.await(20, TimeUnit.SECONDS);
            if (!finished) {
                Log.w(TAG, "doAppClean " + appName + " latch timeout, returning cleanSize=" + cleanSize);
            }
            // Example: total 300 MB and 40 MB of WeChat cleaned, so the total is 260 MB and
            // mWechatSize is 0; if the total reaches 0, clean refuses until the next scan.
            mTotalSize -= cleanSize;

            if (type == AppCleanerType.APP_WECHAT) {
                mWechatSize = 0;
            } else if (type == AppCleanerType.APP_QQ) {
                mQqSize = 0;
            }

            String sizeText = SizeUtil.formatFileSize2(cleanSize);
            Log.i(TAG, "doAppClean " + appName + " ok, cleaned=" + cleanSize);
            return CleanResult.ofSuccess(sizeText, appName + "清理成功，已清理 " + sizeText);
        } catch (Exception e) {
            Log.e(TAG, "doAppClean failed for " + appName, e);
            return CleanResult.ofFailure(appName + "清理失败: " + e.getMessage());
        }
    }

    /**
     * 按 path 去重，保留首次出现的顺序；没有 path 的元素附在末尾，null 元素被丢弃。
     */
    private static List<BaseAppUselessModel> dedupByPath(List<BaseAppUselessModel> list) {
        // Null and empty lists come back unchanged, so both callers check for null afterwards.
        if (list == null || list.isEmpty()) return list;
        Map<String, BaseAppUselessModel> map = new LinkedHashMap<>();
        List<BaseAppUselessModel> noPath = new ArrayList<>();
        for (BaseAppUselessModel m : list) {
            if (m == null) continue;
            String path = m.getPath();
            if (TextUtils.isEmpty(path)) {
                noPath.add(m);
                continue;
            }
            // The first model seen for a path wins; later ones are dropped. Example: [A(p1), B(no
            // path), C(p1), D(p2)] becomes [A, D, B].
            if (!map.containsKey(path)) {
                map.put(path, m);
            }
        }
        List<BaseAppUselessModel> out = new ArrayList<>(map.size() + noPath.size());
        out.addAll(map.values());
        out.addAll(noPath);
        return out;
    }

    /**
     * Clearing mScanData makes clean reject calls until the next scan; mScanId is left as it is.
     */
    private void resetState() {
        mScanData = null;
        mTotalSize = 0;
        mWechatSize = 0;
        mQqSize = 0;
    }

    private static JunkType toScanType(int scanType) {
        return mapScanType(scanType);
    }

    /**
     * These names match the scan row labels so the messages from scan and clean agree; the
     * LARGE_FILE case and default are used only when such a type reaches here.
     */
    private static String getCategoryName(JunkType type) {
        switch (type) {
            case CACHE: return "应用缓存";
            case AD: return "垃圾文件";
            case APK: return "安装包";
            case RESIDUAL: return "残留文件";
            case LARGE_FILE: return "大文件";
            default: return "未知分类";
        }
    }

    /**
     * Only four keys map to a type. "all" and anything else give null, which clean reads as "every
     * group"; largefile is handled before this is called.
     */
    private static JunkType mapCategoryToScanType(String category) {
        switch (category) {
            case CATEGORY_CACHE: return JunkType.CACHE;
            case CATEGORY_JUNK: return JunkType.AD;
            case CATEGORY_APK: return JunkType.APK;
            case CATEGORY_RESIDUAL: return JunkType.RESIDUAL;
            default: return null;
        }
    }

    // Maps a scan-type flag of the scan request to its junk category.
    private static JunkType mapScanType(int scanType) {
        // Example: flag 1024 gives CACHE and 131072 gives AD; unlisted flags give null, which
        // onTargetScan drops.
        switch (scanType) {
            case 1:
            case 4:
            case 1024:
                return JunkType.CACHE;
            case 2:
                return JunkType.RESIDUAL;
            case 8:
            case 131072:
            case 1048576:
                return JunkType.AD;
            case 16:
                return JunkType.APK;
            case 128:
                return JunkType.LARGE_FILE;
            default:
                return null;
        }
    }
}
