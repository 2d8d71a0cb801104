/*
 * Runs one disk junk scan through the CleanManager's easyScan call and relays what it finds to the
 * TencentScanListener under three scan-type bits: 1 for installed-app residue, 2 for uninstall
 * residue and 8 for system junk. A static lock and flag make startScan wait while another instance
 * holds the scan slot. The slot is released in notifyScanQuit or cleared by forceReset. Live
 * onRubbishFound events report sizes, and the final RubbishHolder is turned into
 * BaseAppUselessModel objects, with each entity's paths first passed to the ForbiddenFileChecker
 * built from the protected-suffix sets. The first of the cancel, error, canceled or delayed finish
 * paths to reach notifyScanFinishedAndQuitOnce reports finish and quit, and later calls do
 * nothing.
 */
package com.miui.optimizecenter.manager.engine.tencent.scaner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.optimizecenter.manager.models.AppNameCache;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.util.FileUtils2;
import app.util.ForbiddenFileChecker;

import app.whitelist.AdRuleType;
import app.whitelist.WhiteListAggregator;
import app.whitelist.WhiteListRuleManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import pelmelix.fg.module.cleanV2.CleanManager;
import pelmelix.fg.module.cleanV2.IScanTaskCallBack;
import pelmelix.fg.module.cleanV2.RubbishEntity;
import pelmelix.fg.module.cleanV2.RubbishHolder;

public class EasyScanScanner extends AbsTencentScanner {
    private static final String TAG = "TencentEngine";

    /** onScanFinished 回调后延迟再通知扫描结束。 */
    private static final long SCAN_FINISHED_DELAY_MS = 3000L;

    /**
     * 全局锁：同一时刻只允许一个 EasyScanScanner 执行磁盘扫描。
     * 新的扫描请求会阻塞等待，直到上一个任务调用 notifyScanQuit 退出后才会启动。
     */
    private static Object sEasyScanLock = new Object();
    /**
     * Guarded by sEasyScanLock. It is set once easyScan has been accepted and cleared only in
     * notifyScanQuit.
     */
    private static boolean sIsEasyScanRunning = false;

    /**
     * Set by cancel and never reset. Every callback and checker callback reads it to drop further
     * work, and volatile makes the write visible across threads.
     */
    private volatile boolean mIsCanceled = false;
    /**
     * Becomes true on the first onDirectoryChange seen while not canceled. Before that, cancel
     * reports finish itself; afterwards cancel leaves the finish report to the scan callbacks.
     */
    private volatile boolean mIsScanStart = false;
    /** Guarded by sEasyScanLock. True while this instance owns sIsEasyScanRunning. */
    private boolean mHoldsScanSlot = false;
    /** Ensures finish and quit are notified at most once per instance. */
    private final AtomicBoolean mIsFinishNotified = new AtomicBoolean(false);

    /**
     * One callback object per instance, handed to easyScan and also used by startScan for its own
     * canceled report.
     */
    private TMScanCallBack mTMScanCallBack;
    /**
     * Guards analyseRubbishHolder so the final holder is walked at most once, even if more than
     * one of the finish, error and cancel callbacks arrives.
     */
    private boolean mIsAnalysed = false;

    /**
     * Suffix groups merged into FORBIDDEN_SUFFIX in the constructor. Each factory throws on a null
     * or a duplicate, so repeating an entry inside one group fails at construction.
     */
    Set<String> WORD_PDF_SUFFIX = ThreeElementSets.setOf(
            ".doc", ".docx", ".pdf"
    );

    Set<String> PHOTO_SUFFIX = ImmutableSets.setOf(new String[]{
            ".jpg", ".jpeg", ".png", ".heic", ".webp", ".raw",
            ".tiff", ".tif", ".bmp", ".gif", ".svg"
    });

    Set<String> VIDEO_SUFFIX = ImmutableSets.setOf(new String[]{
            ".mp4", ".mov", ".avi", ".mkv", ".flv", ".webm",
            ".hevc", ".h265", ".h264", ".3gp", ".mts"
    });

    Set<String> AUDIO_SUFFIX = SixElementSets.setOf(
            ".mp3", ".wav", ".flac", ".m4a", ".ogg", ".aac"
    );

    Set<String> OTHER_DOC_SUFFIX = EightElementSets.setOf(
            ".xlsx", ".xls", ".pptx", ".ppt", ".txt", ".epub", ".mobi", ".md"
    );

    Set<String> CAD_DESIGN_SUFFIX = FiveElementSets.setOf(
            ".dwg", ".dxf", ".dwt", ".psd", ".ai"
    );

    Set<String> IMPORTANT_SUFFIX = FiveItemSets.setOf(
            ".bak", ".backup", ".zip", ".rar", ".7z"
    );

    /**
     * Union of all seven suffix groups; a suffix that appeared in two groups would simply be kept
     * once by the HashSet.
     */
    Set<String> FORBIDDEN_SUFFIX = new HashSet<String>();

    /**
     * Built from FORBIDDEN_SUFFIX and shut down by cancel. After shutdown, isShutdown makes every
     * path that would call check return early.
     */
    private ForbiddenFileChecker fileChecker;

    /**
     * Field initializers, including the suffix sets, run after the super call and before this
     * body, so the sets are already filled when they are merged below.
     */
    public EasyScanScanner(CleanManager tmCleanManager, Context context, int scanTypes, TencentScanListener listener) {
        super(tmCleanManager, context, scanTypes, listener);
        mTMScanCallBack = new TMScanCallBack();

        FORBIDDEN_SUFFIX.addAll(WORD_PDF_SUFFIX);
        FORBIDDEN_SUFFIX.addAll(PHOTO_SUFFIX);
        FORBIDDEN_SUFFIX.addAll(VIDEO_SUFFIX);
        FORBIDDEN_SUFFIX.addAll(AUDIO_SUFFIX);
        FORBIDDEN_SUFFIX.addAll(OTHER_DOC_SUFFIX);
        FORBIDDEN_SUFFIX.addAll(CAD_DESIGN_SUFFIX);
        FORBIDDEN_SUFFIX.addAll(IMPORTANT_SUFFIX);

        // Created last, once the set holds all seven groups.
        fileChecker = new ForbiddenFileChecker(FORBIDDEN_SUFFIX);
    }

    /**
     * Clears the running flag without regard to which instance set it, and wakes every waiter in
     * startScan so one can claim the slot at once. The holding instance's mHoldsScanSlot is left
     * as it is.
     */
    public static void forceReset() {
        synchronized (sEasyScanLock) {
            sIsEasyScanRunning = false;
            sEasyScanLock.notifyAll();
            Log.i(TAG, "forceReset: sIsEasyScanRunning=false, notifyAll");
        }
    }

    /** 扫描完全结束，释放全局锁，允许下一个 EasyScanScanner 启动。 */
    private void notifyScanQuit() {
        synchronized (sEasyScanLock) {
            // Only the instance that set the flag clears it, so a quit from an instance that never
            // got the slot (canceled, interrupted or refused) leaves another instance's slot
            // alone.
            if (mHoldsScanSlot) {
                mHoldsScanSlot = false;
                sIsEasyScanRunning = false;
            }
            try {
                // Called even without the slot so waiters recheck the flag; it sits inside the
                // synchronized block, as Object.notifyAll requires.
                sEasyScanLock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, " EasyScanScanner : " + hashCode() + " quited");
    }

    /**
     * compareAndSet lets exactly one caller through, whether that is cancel, the delayed finish
     * post, an error or a cancel callback. The listener therefore sees one finish, and this path
     * releases the slot once.
     */
    private void notifyScanFinishedAndQuitOnce() {
        if (mIsFinishNotified.compareAndSet(false, true)) {
            notifyScanFinished();
            notifyScanQuit();
        }
    }

    @Override
    public void cancel() {
        // Set first so callbacks arriving during the rest of cancel already see the scan as
        // canceled.
        mIsCanceled = true;
        // Shutting the checker down makes onRubbishFound and classifyRubbish skip any later check
        // calls.
        if (fileChecker != null) {
            fileChecker.shutdown();
        }

        // No directory has been reported yet, so finish is reported here directly. If startScan is
        // still waiting, its canceled branch later finds the flag already used and only wakes
        // waiters.
        if (!mIsScanStart) {
            notifyScanFinishedAndQuitOnce();
        }
        Log.d(TAG, "EasyScanScanner: try cancel Scan");
        // Asks the engine to stop even when finish was already reported above.
        if (mTmCleanManager != null) {
            mTmCleanManager.cancelScan(1);
        }
    }

    /**
     * Blocks the calling thread while another instance holds the slot, then calls easyScan with
     * the whitelist clean prefixes and claims the slot if the call returns true. An interrupt, a
     * cancel, a null manager or a false result goes through the canceled path instead.
     */
    @Override
    public void startScan() {
        boolean isInterrupted = false;

        synchronized (sEasyScanLock) {
            // 如果上一个 EasyScanScanner 还在磁盘扫描，必须等它完全退出才能启动新扫描。
            while (sIsEasyScanRunning) {
                // The enclosing while rechecks the flag after every wake-up, because notifyAll
                // wakes all waiters and the first to set the flag again keeps the rest waiting.
                try {
                    Log.i(TAG, "EasyScanScanner : " + hashCode() + " wait for disk scan quit");
                    sEasyScanLock.wait();
                    Log.i(TAG, "EasyScanScanner : " + hashCode() + " wake up wait for 500ms");
                    // Thread.sleep keeps the monitor held. For these 500 ms, other threads also
                    // block when entering notifyScanQuit or forceReset.
                    Thread.sleep(500L);
                    Log.i(TAG, "EasyScanScanner : " + hashCode() + " restart");
                } catch (InterruptedException e) {
                    // An interrupt ends the waiting; the else branch below then handles it like a
                    // cancel.
                    isInterrupted = true;
                    break;
                }
            }

            // If cancel ran while this thread was waiting, easyScan is never issued and the
            // canceled path below reports the finish.
            if (!isInterrupted && mTmCleanManager != null && !mIsCanceled) {
                // A fresh set of the WhiteListAggregator clean prefixes is built for each start.
                Set<String> set = new HashSet<String>();
                WhiteListAggregator adaptiveAgent = WhiteListAggregator.getInstance(mContext);
                set.addAll(adaptiveAgent.getCleanPrefixes());
                boolean result = mTmCleanManager.easyScan(mTMScanCallBack, set);
                // Set only when easyScan returned true. It is still inside the lock, so no
                // waiter can start between the call and this flag.
                sIsEasyScanRunning = result;
                // Worked case: if easyScan returns false, the flag and slot stay false and
                // isInterrupted becomes true, so this instance reports a cancel and later waiters
                // are not blocked by it.
                mHoldsScanSlot = result;
                isInterrupted = !result;
                Log.i(TAG, "EasyScanScanner : " + hashCode() + " start scan 4 disk  " + result);
            } else {
                isInterrupted = true;
                Log.i(TAG, "EasyScanScanner : " + hashCode() + " canceled");
            }
        }

        // Runs outside the lock. The null holder makes any analysis a no-op, and the following
        // notifyScanQuit wakes waiters even when cancel already reported finish.
        if (isInterrupted) {
            mTMScanCallBack.onScanCanceled(null);
            notifyScanQuit();
        }
    }

    /**
     * 腾讯扫描回调，处理扫描过程和扫描结果。
     */
    private class TMScanCallBack implements IScanTaskCallBack {
        @Override
        public void onDirectoryChange(String path, int type) {
            // The first directory event while not canceled marks the scan as started. Each event
            // while not canceled is forwarded as progress with the scan-type bitmask.
            if (!mIsCanceled) {
                mIsScanStart = true;
            }
            if (mIsScanStart && !mIsCanceled) {
                if (mScanListener != null) {
                    mScanListener.onScan(mScanTypes, path);
                }
            }
        }

        /**
         * Reports one entity's size live, keyed by its first path. Only types 4, 1 and 0 map to
         * scan bits 2, 8 and 1; any other type, or a bit not requested, produces nothing.
         */
        @Override
        public void onRubbishFound(RubbishEntity rubbishEntity) {
            // 每扫到一个垃圾触发一次，先过滤受保护的文件类型
            List<String> pathList = rubbishEntity.getRubbishKey();
            if (pathList == null || pathList.size() <= 0) {
                return;
            }
            // The first key is the path given to the listener, while the whole key list goes to
            // the checker.
            final String path = pathList.get(0);

            // Checked before check is called, so no work is handed to the checker after cancel or
            // shutdown.
            if (mIsCanceled || fileChecker.isShutdown()) {
                return;
            }

            // A forbidden result drops the entity entirely; nothing is reported for it.
            fileChecker.check(pathList, new ForbiddenFileChecker.ResultCallback() {
                @Override
                public void onResult(boolean isForbidden) {
                    if (isForbidden) {
                        return;
                    }

                    // Example: with mScanTypes 9 (1|8), a type 4 entity is skipped because 2 & 9
                    // is 0, while a type 1 entity is reported under 8.
                    if (rubbishEntity.getRubbishType() == 4) {
                        // 卸载残留
                        if ((2 & mScanTypes) != 0) {
                            if (mScanListener != null) {
                                mScanListener.onTargetScanFileSize(2, path, rubbishEntity.getSize(), -1, rubbishEntity.isSuggest());
                            }
                        }
                    } else if (1 == rubbishEntity.getRubbishType()) {
                        // 系统垃圾
                        if ((8 & mScanTypes) != 0) {
                            if (mScanListener != null) {
                                boolean advisedDel = rubbishEntity.isSuggest();
                                // 应用白名单中的广告文件，不应建议删除
                                if (WhiteListRuleManager.getInstance(mContext).matchesRule(AdRuleType.AD, path)) {
                                    advisedDel = false;
                                }
                                mScanListener.onTargetScanFileSize(8, path, rubbishEntity.getSize(), -1, advisedDel);
                            }
                        }
                    } else if (rubbishEntity.getRubbishType() == 0) {
                        // 已安装应用残留
                        if ((1 & mScanTypes) != 0) {
                            if (mScanListener != null) {
                                // 查当前包对应的白名单，看其是否建议删除
                                boolean advisedDel = WhiteListRuleManager.getInstance(mContext).isPackageAllowed(rubbishEntity.getPackageName(), rubbishEntity.isSuggest());
                                mScanListener.onTargetScanFileSize(1, path, rubbishEntity.getSize(), -1, advisedDel);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onScanStarted() {
            Log.i(TAG, "EasyScanScanner : " + EasyScanScanner.this.hashCode() + " onScanStarted");
            // A start arriving after cancel announces no type. Otherwise all three types are
            // announced whatever mScanTypes holds.
            if (mIsCanceled) {
                Log.i(TAG, "EasyScanScanner : " + EasyScanScanner.this.hashCode() + " is canceled, so return!");
                return;
            }

            if (mScanListener != null) {
                mScanListener.onTypeScanStarted(1);
                mScanListener.onTypeScanStarted(8);
                mScanListener.onTypeScanStarted(2);
            }
        }

        @Override
        public void onScanFinished(RubbishHolder rubbishHolder) {
            // Analysis runs on the callback's own thread before the delayed post is queued.
            // mIsAnalysed keeps it from repeating if error or cancel also fire.
            if (!mIsAnalysed) {
                mIsAnalysed = true;
                analyseRubbishHolder(rubbishHolder);
            }

            Log.i(TAG, "EasyScanScanner : " + EasyScanScanner.this.hashCode() + " onScanFinished, delay notifyScanFinished " + SCAN_FINISHED_DELAY_MS + "ms");

            // The finish notice is posted to the main looper 3000 ms later. If cancel or an error
            // already reported finish, the post finds the flag used and does nothing.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                notifyScanFinishedAndQuitOnce();
            }, SCAN_FINISHED_DELAY_MS);
        }

        @Override
        public void onScanError(int errorType, RubbishHolder rubbishHolder) {
            // After cancel, an error skips analysis so no results are reported. The finish notice
            // is sent at once, without the delay used on the finish path.
            if (!mIsCanceled && !mIsAnalysed) {
                mIsAnalysed = true;
                analyseRubbishHolder(rubbishHolder);
            }

            Log.i(TAG, "EasyScanScanner : " + EasyScanScanner.this.hashCode() + " onScanError code: " + errorType);
            notifyScanFinishedAndQuitOnce();
        }

        @Override
        public void onScanCanceled(RubbishHolder rubbishHolder) {
            // Analysis on cancel happens only if a directory was reported, so a cancel before any
            // progress sends no type-finished events from here.
            if (mIsScanStart && !mIsAnalysed) {
                mIsAnalysed = true;
                analyseRubbishHolder(rubbishHolder);
            }
            Log.i(TAG, "EasyScanScanner : " + EasyScanScanner.this.hashCode() + " onScanCanceled");
            notifyScanFinishedAndQuitOnce();
        }

        private void analyseRubbishHolder(RubbishHolder rubbishHolder) {
            // Each requested bit reads its own bucket (1 installed, 2 uninstalled, 8 system) and
            // then reports that type finished. A null holder or listener skips all three buckets,
            // so no type-finished event is sent. Entities are classified by their own rubbish
            // type, not by the bucket they came from.
            if (rubbishHolder != null && mScanListener != null && (mScanTypes & 1) != 0) {
                Map<String, RubbishEntity> rubbishEntityMap = rubbishHolder.getmInstallRubbishes();
                if (rubbishEntityMap != null) {
                    for (RubbishEntity rubbishEntity : safeCopyValues(rubbishEntityMap)) {
                        classifyRubbish(rubbishEntity);
                    }
                }
                mScanListener.onTypeScanFinished(1);
            }

            if (rubbishHolder != null && mScanListener != null && (mScanTypes & 2) != 0) {
                Map<String, RubbishEntity> rubbishEntityMap = rubbishHolder.getmUnInstallRubbishes();
                if (rubbishEntityMap != null) {
                    for (RubbishEntity rubbishEntity : safeCopyValues(rubbishEntityMap)) {
                        classifyRubbish(rubbishEntity);
                    }
                }
                mScanListener.onTypeScanFinished(2);
            }

            if (rubbishHolder != null && mScanListener != null && (mScanTypes & 8) != 0) {
                Map<String, RubbishEntity> rubbishEntityMap = rubbishHolder.getmSystemRubbishes();
                if (rubbishEntityMap != null) {
                    for (RubbishEntity rubbishEntity : safeCopyValues(rubbishEntityMap)) {
                        classifyRubbish(rubbishEntity);
                    }
                }
                mScanListener.onTypeScanFinished(8);
            }
        }

        /**
         * 复制 map 的所有值；直接复制时若抛出 ArrayIndexOutOfBoundsException，则回退到逐个复制。
         *
         * @param map 要从中复制值的 Map
         * @return 包含副本值的 ArrayList，如果发生异常返回尽力而为的结果
         */
        private List<RubbishEntity> safeCopyValues(Map<String, RubbishEntity> map) {
            try {
                // 尝试直接创建副本
                return new ArrayList<>(map.values());
            } catch (ArrayIndexOutOfBoundsException e) {
                // 回退到手动复制
                Log.w(TAG, "safeCopyValues: concurrent modification detected, fallback to manual copy", e);
                List<RubbishEntity> result = new ArrayList<>();
                try {
                    for (RubbishEntity entity : map.values()) {
                        result.add(entity);
                    }
                } catch (Exception ex) {
                    // 二次失败，返回已复制的部分
                    Log.w(TAG, "safeCopyValues: fallback copy also failed", ex);
                }
                // When the second copy also fails, the entities copied before the failure are
                // returned, so the rest of the bucket is not classified.
                return result;
            }
        }

        /**
         * 处理 RubbishEntity，进行分类和处理
         *
         * @param entity 扫描到的垃圾实体
         */
        public void classifyRubbish(RubbishEntity entity) {
            // Turns one entity into a BaseAppUselessModel for its type and hands it to the
            // listener once the checker reports it not forbidden. Types other than 4, 0 and 1 fall
            // through the switch and are ignored.
            if (entity == null) {
                return;
            }

            List<String> rawPaths = entity.getRubbishKey();
            if (rawPaths == null || rawPaths.isEmpty()) {
                return;
            }
            final List<String> filePaths;
            try {
                // A private copy is taken so the list given to the checker and the model is not
                // affected if the entity's own list changes later. A failed copy drops the entity.
                filePaths = new ArrayList<>(rawPaths);
            } catch (Exception e) {
                // 复制失败时放弃该实体
                return;
            }

            if (filePaths.isEmpty()) {
                return;
            }

            int rubbishType = entity.getRubbishType();
            switch (rubbishType) {
                case 4:
                    BaseAppUselessModel apkFileModel = new BaseAppUselessModel();
                    apkFileModel.setScanType(2);
                    // The model path is the common parent of all the entity's paths; a null result
                    // drops the entity before any check.
                    String apkCommonParent = FileUtils2.commonParentPath(filePaths);
                    if (apkCommonParent == null) return;
                    if (mIsCanceled || fileChecker.isShutdown()) {
                        return;
                    }
                    fileChecker.check(filePaths, new ForbiddenFileChecker.ResultCallback() {
                        @Override
                        public void onResult(boolean isForbidden) {
                            if (isForbidden) {
                                return;
                            }

                            apkFileModel.setPath(apkCommonParent);
                            apkFileModel.addFiles(filePaths);
                            apkFileModel.setName(entity.getDescription());
                            // Entities whose common parent is a root path are marked as not
                            // supporting the whitelist.
                            apkFileModel.setIsSupportWhiteList(!isRootPath(apkCommonParent));
                            // A zero size is stored as 1: 0 becomes 1, while 4096 stays 4096.
                            apkFileModel.setSize(entity.getSize() == 0 ? 1 : entity.getSize());
                            apkFileModel.setDesc(entity.getDescription());
                            apkFileModel.setIsAdviseDel(entity.isSuggest());
                            apkFileModel.setPackageName(entity.getPackageName());

                            // Read into a local once, so the null test and the call use the same
                            // listener.
                            TencentScanListener listener = mScanListener;
                            if (listener != null) {
                                listener.onTargetScan(2, apkFileModel.getPath(), apkFileModel);
                            }
                        }
                    });
                    break;
                case 0:
                    BaseAppUselessModel appModel = new BaseAppUselessModel();
                    appModel.setScanType(1);
                    String appCommonParent = FileUtils2.commonParentPath(filePaths);
                    if (appCommonParent == null) return;
                    if (mIsCanceled || fileChecker.isShutdown()) {
                        return;
                    }
                    fileChecker.check(filePaths, new ForbiddenFileChecker.ResultCallback() {
                        @Override
                        public void onResult(boolean isForbidden) {
                            if (isForbidden) {
                                return;
                            }

                            appModel.setPath(appCommonParent);
                            appModel.addFiles(filePaths);
                            appModel.setIsSupportWhiteList(!isRootPath(appCommonParent));
                            // Installed and system models take their description from the clean
                            // tips, while the uninstall model reuses the entity description for
                            // both name and desc.
                            appModel.setDesc(entity.getmCleanTips());
                            appModel.setPackageName(entity.getPackageName());
                            appModel.setName(entity.getDescription());
                            appModel.setSize(entity.getSize() == 0 ? 1 : entity.getSize());
                            appModel.setIsAdviseDel(WhiteListRuleManager.getInstance(mContext).isPackageAllowed(entity.getPackageName(), entity.isSuggest()));
                            // The model starts checked exactly when deletion is advised; the
                            // uninstall case above leaves the checked state unset.
                            appModel.setIsChecked(appModel.isAdviseDel());
                            appModel.setAppName(AppNameCache.getInstance().getAppName(mContext, entity.getPackageName()));

                            TencentScanListener listener = mScanListener;
                            if (listener != null) {
                                listener.onTargetScan(1, appModel.getPath(), appModel);
                            }
                        }
                    });
                    break;
                case 1:
                    BaseAppUselessModel systemModel = new BaseAppUselessModel();
                    systemModel.setScanType(8);
                    String systemCommonParent = FileUtils2.commonParentPath(filePaths);
                    if (systemCommonParent == null) return;
                    if (mIsCanceled || fileChecker.isShutdown()) {
                        return;
                    }
                    fileChecker.check(filePaths, new ForbiddenFileChecker.ResultCallback() {
                        @Override
                        public void onResult(boolean isForbidden) {
                            if (isForbidden) {
                                return;
                            }

                            systemModel.setPath(systemCommonParent);
                            systemModel.addFiles(filePaths);
                            systemModel.setDesc(entity.getmCleanTips());
                            systemModel.setName(entity.getDescription());
                            systemModel.setSize(entity.getSize() == 0 ? 1 : entity.getSize());
                            // System models take their advice from the package whitelist here,
                            // whereas the live system path in onRubbishFound applies the AD rule
                            // instead.
                            systemModel.setIsAdviseDel(WhiteListRuleManager.getInstance(mContext).isPackageAllowed(entity.getPackageName(), entity.isSuggest()));
                            systemModel.setIsSupportWhiteList(!isRootPath(systemCommonParent));
                            systemModel.setIsChecked(systemModel.isAdviseDel());

                            TencentScanListener listener = mScanListener;
                            if (listener != null) {
                                listener.onTargetScan(8, systemModel.getPath(), systemModel);
                            }
                        }
                    });
                    break;
            }
        }

    }

}
