/*
 * Runs one scan-then-clean session for the APP_WECHAT or APP_QQ cleaner type, acting both as the
 * ScanManager callback and as the data source for the scanning, cleaning and information views.
 * startScan resets the totals and the source map, then the onTargetScan callbacks group junk
 * models by group id and track the normal and cache sizes. onScanFinished or onScanCanceled saves
 * that map and runs a MoreFilesScanTask before the base class is told. startClean deletes the
 * saved auto-clean models on a background executor while an animator counts the shown sizes down
 * to zero, and its end shows the information page and registers app-change listeners. The list
 * given to ScanAndCleanAdapter is the same object that updateScanningData and updateCleanItemData
 * later change.
 */
package com.miui.optimizecenter.appcleaner.scan;

import app.model.AppInformation;
import app.model.BaseModel;
import app.model.DfcFunctionEntry;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.IScanView;
import com.miui.optimizecenter.appcleaner.adapter.WeChatQQInformationAdapter;
import com.miui.optimizecenter.appcleaner.adapter.WeChatQQResultAdapter;
import com.miui.optimizecenter.appcleaner.data.AppCleanDataManager;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;
import com.miui.optimizecenter.appcleaner.information.InformationDataManager;
import com.miui.optimizecenter.appcleaner.task.MoreFilesScanTask;
import com.miui.optimizecenter.appcleaner.wechat.BaseItemModel;
import com.miui.optimizecenter.appcleaner.wechat.CleaningHeadItemModel;
import com.miui.optimizecenter.appcleaner.wechat.CleaningItemModel;
import com.miui.optimizecenter.appcleaner.wechat.ScanAndCleanAdapter;
import com.miui.optimizecenter.appcleaner.wechat.ScanningItemModel;
import com.miui.optimizecenter.information.AppChangeManager;
import com.miui.optimizecenter.information.AppInstallManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;

import app.clean.NoOpAnimatorListener;
import app.clean2.StorageStatsUtils;
import app.clean2.TaskExecutor;
import app.settings2.CleanSettings;
import app.util2.AlteRelLogger;
import app.util2.DebugLogger;

import cleaner.CleanManager2;

import scan.ScanManager;
import scan.ScanOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.clean.ProviderType;

public class WeChatQQScanProcessor extends BaseScanProcessor {
    private static final int ANIM_TIME_CLEAN = 1300;
    private static final String TAG = "WeChatQQScanProcessor";
    /**
     * Last size reported for file type 1002; it is added to mNormalFileSize to form mTotalSize.
     */
    private long mCacheFileSize;
    /**
     * Kept so release can cancel a running clean animation.
     */
    private ObjectAnimator mCleanAnimator;
    /**
     * Null until an information adapter is built; both listeners skip their work while it is null.
     */
    private ArrayList<BaseModel> mInformationDatas;
    /**
     * Volatile because it is written in saveData and read by cancelScan, which may run on another
     * thread.
     */
    private volatile MoreFilesScanTask mMoreFilesScanTask;
    /**
     * Last size reported for file type 1001.
     */
    private long mNormalFileSize;
    /**
     * Id returned by ScanManager.startScan, needed to cancel that scan.
     */
    private int mScanId;
    private long mScanStartTime;
    /**
     * Null until the first startScan, so isScanning is false before any scan starts.
     */
    private ScanState mScanState;
    /**
     * Whole seconds the last finished scan took; it stays 0 until onScanFinished runs.
     */
    private int mScanTime = 0;
    /**
     * Rows of the scanning and cleaning views; this same list object is handed to
     * ScanAndCleanAdapter, so it is cleared and refilled in place and never replaced.
     */
    private ArrayList<BaseItemModel> mScanningItemData = new ArrayList();
    protected final List<Integer> mInitFileTypeList = MiRubbishInfo.WeChatQq.FILE_TYPE_LIST;
    /**
     * Both listeners hold the processor only weakly, so the manager singletons they are registered
     * with do not keep it alive after release.
     */
    private AppChangeManager.AppChangedListener mAppChangedListener = new WeakAppChangedListener(this);
    private AppInstallManager.InstallChangedListener mInstallListener = new WeakInstallChangedListener(this);

    /**
     * Forwards package changes to the processor while it still exists and has information data.
     */
    private static final class WeakAppChangedListener implements AppChangeManager.AppChangedListener {
        private final WeakReference<WeChatQQScanProcessor> mRef;

        WeakAppChangedListener(WeChatQQScanProcessor processor) {
            this.mRef = new WeakReference<>(processor);
        }

        @Override
        public void onChanged(String pkg) {
            WeChatQQScanProcessor delegate = this.mRef.get();
            if (delegate != null && delegate.mInformationDatas != null) {
                delegate.notifyAppChanged(pkg);
            }
        }
    }

    private static final class WeakInstallChangedListener implements AppInstallManager.InstallChangedListener {
        private final WeakReference<WeChatQQScanProcessor> mRef;

        WeakInstallChangedListener(WeChatQQScanProcessor processor) {
            this.mRef = new WeakReference<>(processor);
        }

        @Override
        public void onChanged(String pkg, int changeType, int userId) {
            WeChatQQScanProcessor delegate = this.mRef.get();
            if (delegate != null && delegate.mInformationDatas != null) {
                // For change type 1 a toast with the app name is shown first; if no AppInformation
                // is found, the method returns early and notifyAppChanged is skipped for that
                // event.
                if (changeType == 1) {
                    Application application = Application.getInstance();
                    AppInstallManager appInstallManager = AppInstallManager.getInstance(application);
                    AppInformation information = appInstallManager.getAppInformation(pkg);
                    if (information == null) {
                        return;
                    }
                    IScanView iScanView = delegate.mScanView;
                    if (iScanView != null) {
                        iScanView.showToast(application.getResources().getString(2131821723, information.getAppName()));
                    }
                }
                delegate.notifyAppChanged(pkg);
            }
        }
    }

    @Override
    public void resetHotNews(BaseModel header, List<? extends BaseModel> items, List<? extends BaseModel> hotNews) {
        ArrayList<BaseModel> arrayList = this.mInformationDatas;
        if (arrayList != null) {
            int pos = arrayList.indexOf(header);
            // pos is taken before removeAll runs, so the inserts start at the header's index as it
            // was before the removal.
            if (pos > 0 && pos < this.mInformationDatas.size() - 1) {
                this.mInformationDatas.removeAll(items);
                for (BaseModel model : hotNews) {
                    pos++;
                    this.mInformationDatas.add(pos, model);
                }
            }
            notifyUiDataChanged();
        }
    }

    @Override
    public void removeInformationModel(BaseModel model) {
        ArrayList<BaseModel> arrayList = this.mInformationDatas;
        if (arrayList != null) {
            arrayList.remove(model);
            notifyUiDataChanged();
        }
    }

    @Override
    public void notifyUiDataChanged() {
        IScanView iScanView = this.mScanView;
        if (iScanView != null) {
            iScanView.onUiDataChanged();
        }
    }

    /**
     * Refreshes the UI only if some AppInformation in the information list has the changed package
     * name; the loop stops at the first match. The callers must make sure mInformationDatas is not
     * null.
     */
    private void notifyAppChanged(String pkg) {
        boolean notify = false;
        Iterator<BaseModel> it = this.mInformationDatas.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BaseModel baseModel = it.next();
            if ((baseModel instanceof AppInformation) && pkg.equals(((AppInformation) baseModel).getPackageName())) {
                notify = true;
                break;
            }
        }
        if (notify) {
            notifyUiDataChanged();
        }
    }

    public WeChatQQScanProcessor(AppCleanerType cleanerType, IScanView iScanView) {
        super(iScanView);
        setAppCleanType(cleanerType);
    }

    /**
     * Creates each group's LinkedList lazily. mSourceData must already exist, which startScan
     * ensures.
     */
    private void addModelToGroupList(int typeGroupId, JunkFileModel model) {
        List<JunkFileModel> models = this.mSourceData.get(Integer.valueOf(typeGroupId));
        if (models == null) {
            models = new LinkedList();
            this.mSourceData.put(Integer.valueOf(typeGroupId), models);
        }
        models.add(model);
    }

    /**
     * Reads the per-type sizes from the data manager and reports them with the total size, plus
     * whether the engine setting for this cleaner type is BY_MI. The engine key is 8192 for
     * APP_WECHAT and 16384 for any other type. It does nothing when no data manager exists.
     */
    private void trackSize() {
        AppCleanDataManager manager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
        if (manager == null) {
            return;
        }
        long videoSize = manager.getDataSizeOfType(1);
        long musicSize = manager.getDataSizeOfType(3);
        long imageSize = manager.getDataSizeOfType(2);
        long otherSize = manager.getDataSizeOfType(0);
        int engineType = this.mAppCleanType == AppCleanerType.APP_WECHAT ? 8192 : 16384;
        boolean isMiEngine = AppCleanCnSettings.getInstance(Application.getInstance()).getAppCleanScanEngine(engineType) == ProviderType.BY_MI;
        AlteRelStatHelper.MiEngine.trackMiScanResult(this.mTotalSize, videoSize, musicSize, imageSize, otherSize, isMiEngine);
    }

    /**
     * Zeroes the stored planned item size for the type with a blocking commit, and zeroes the
     * stored garbage value on the executor. Cleaner types other than the two handled here are left
     * untouched.
     */
    private void clearTimedScanSize(Context context) {
        CleanSettings cleanSettings = CleanSettings.getInstance(context);
        if (this.mAppCleanType == AppCleanerType.APP_WECHAT) {
            cleanSettings.createEditor().setPlannedWeChatItemSize(0L).commit();
            TaskExecutor.getInstance().execute(() -> cleanSettings.setWechatGarbage(0L));
        } else if (this.mAppCleanType == AppCleanerType.APP_QQ) {
            cleanSettings.createEditor().setPlannedQqItemSize(0L).commit();
            TaskExecutor.getInstance().execute(() -> cleanSettings.setQqGarbage(0L));
        }
    }

    /**
     * Runs on the executor after cleaning. It records the cleaned size and, only when the
     * package's cache size is positive, records the cleaned share of it. For example, 50 MB
     * cleaned against a 200 MB cache gives 0.25, and a cache size of zero skips the ratio so there
     * is no division by zero.
     */
    static class CleanReportTask implements Runnable {
        final AppCleanerType mType;
        final long mTotalSize;

        public CleanReportTask(AppCleanerType type, long totalSize) {
            this.mType = type;
            this.mTotalSize = totalSize;
        }

        @Override
        public void run() {
            if (this.mType == AppCleanerType.APP_WECHAT) {
                AlteRelStatHelper.WeChat.recordCleanSize(this.mTotalSize);
                long wxCacheBytes = app.util2.StorageStatsUtils.getPackageCacheSize(Application.getInstance(), "com.tencent.mm");
                if (wxCacheBytes > 0) {
                    AlteRelStatHelper.WeChat.recordCleanUsedScale((double) this.mTotalSize / wxCacheBytes);
                }
            } else if (this.mType == AppCleanerType.APP_QQ) {
                AlteRelStatHelper.QQ.recordCleanSize(this.mTotalSize);
                long qqCacheBytes = app.util2.StorageStatsUtils.getPackageCacheSize(Application.getInstance(), "com.tencent.mobileqq");
                if (qqCacheBytes > 0) {
                    AlteRelStatHelper.QQ.recordCleanUsedScale((double) this.mTotalSize / qqCacheBytes);
                }
            }
        }
    }

    @Override
    public void initProcessor(Context context) {
        // The passed context is not used; the application instance is passed on instead.
        clearTimedScanSize(Application.getInstance());
    }

    @Override
    public void onTargetScan(int engine, String scanPath, BaseAppUselessModel model) {
        DebugLogger.logInfo(TAG, "onTargetScan: scanType=" + engine + "\tpath=" + scanPath + "\tinfo=" + model);
        // Null models, zero-size models and models that are not JunkFileModel are dropped, so
        // every stored group holds only JunkFileModel entries with a nonzero size.
        if (model != null && model.getSize() != 0 && (model instanceof JunkFileModel)) {
            JunkFileModel fileModel = (JunkFileModel) model;
            addModelToGroupList(fileModel.getGroupId(), fileModel);
        }
    }

    @Override
    public void onTargetScanFileSize(int engine, String scanPath, long size, int type, boolean isFounded) {
        DebugLogger.logInfo(TAG, "onTargetScanFileSize: scanType=" + engine + "\tpath=" + scanPath + "\tsize=" + size);
        // Sizes that arrive after the scan has finished or been canceled are ignored, so the
        // totals stay fixed once scanning stops.
        if (this.mScanState != ScanState.SCANNING) {
            return;
        }
        // Each report replaces the earlier value for its type rather than adding to it, so
        // mTotalSize always equals the latest normal size plus the latest cache size.
        if (type == 1001) {
            this.mNormalFileSize = size;
        } else if (type == 1002) {
            this.mCacheFileSize = size;
        }
        this.mTotalSize = this.mCacheFileSize + this.mNormalFileSize;
        super.onTargetScanFileSize(engine, scanPath, size, type, isFounded);
    }

    /**
     * Called by the clean animator through the property name cleanProgress, so renaming this
     * setter would stop the animation from driving it. The percent falls from 1 to 0. With 300
     * normal and 200 cache at 0.5, the rows show 150 and 100 and the head row and view show 250.
     * Any value below 0.005 shows 0 for all three.
     */
    public void setCleanProgress(float percent) {
        int itemNum = this.mScanningItemData.size();
        long normalCleanSize = (long) (this.mNormalFileSize * percent);
        long cacheCleanSize = (long) (this.mCacheFileSize * percent);
        long totalSize = normalCleanSize + cacheCleanSize;
        // Near the end of the animation, show everything as cleaned
        if (((double) percent) < 0.005d) {
            normalCleanSize = 0;
            cacheCleanSize = 0;
            totalSize = 0;
        }
        for (int i = 0; i < itemNum; i++) {
            BaseItemModel baseItemModel = this.mScanningItemData.get(i);
            if (baseItemModel instanceof CleaningHeadItemModel) {
                ((CleaningHeadItemModel) baseItemModel).setSize(totalSize);
            }
            if (baseItemModel instanceof CleaningItemModel) {
                CleaningItemModel cleaningItemModel = (CleaningItemModel) baseItemModel;
                if (cleaningItemModel.getType() == 1001) {
                    cleaningItemModel.setSize(normalCleanSize);
                } else if (cleaningItemModel.getType() == 1002) {
                    cleaningItemModel.setSize(cacheCleanSize);
                }
            }
        }
        IScanView iScanView = this.mScanView;
        if (iScanView != null) {
            iScanView.onCleanProcess(totalSize);
        }
    }

    @Override
    public void startClean() {
        Log.i(TAG, "startClean: " + this.mSourceData);
        // A clean runs only when the scan found groups and a nonzero total; otherwise the
        // information page is shown at once, with no animation.
        if (this.mSourceData != null && !this.mSourceData.isEmpty() && this.mTotalSize != 0) {
            // Deletion runs in the background while the steps below switch the rows to cleaning
            // rows filled with the current sizes and start the countdown animation.
            TaskExecutor.getInstance().execute(() -> startCleanTask());
            updateCleanItemData();
            super.startClean();
            notifyUiDataChanged();
            startCleanAnim();
            return;
        }
        showInformationPage();
    }

    /**
     * Resets every total and the source map before scanning, so results from an earlier session
     * cannot leak into this one. The scan runs at the advanced range for the type's configured
     * scan type.
     */
    public void startScan() {
        Log.i(TAG, "startScan: " + this.mAppCleanType);
        this.mSourceData = new HashMap();
        this.mTotalSize = 0;
        this.mCacheFileSize = 0;
        this.mNormalFileSize = 0;
        this.mMoreFilesScanTask = null;
        this.mScanState = ScanState.SCANNING;
        // Puts any existing scanning rows into their animated state; the rows are built in
        // getScanAndCleanAdapter.
        updateScanningData(true);
        ScanOptions request = new ScanOptions();
        request.addRange(this.mAppCleanType.getConfig().getScanType(), ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
        ScanManager scanManager = ScanManager.getInstance(Application.getInstance());
        this.mScanId = scanManager.startScan(request, this);
        AlteRelStatHelper.recordCountEvent(this.mAppCleanType.getConfig().getStatCategory(), "start_scan");
        this.mScanStartTime = System.currentTimeMillis();
    }

    public void cancelScan() {
        Log.i(TAG, "cancelScan: " + this.mAppCleanType);
        // The follow-up file task is canceled in any state, but the ScanManager scan only while
        // this processor still counts as scanning.
        if (this.mMoreFilesScanTask != null) {
            this.mMoreFilesScanTask.cancel();
        }
        if (this.mScanState == ScanState.SCANNING) {
            ScanManager.getInstance(Application.getInstance()).cancelScan(this.mScanId);
        }
    }

    public WeChatQQResultAdapter getInformationRecyclerAdapter(androidx.fragment.app.FragmentActivity context) {
        // Copies the manager's data into a new ArrayList, so edits made here do not change the
        // list getData returned. Each call replaces mInformationDatas, and the listeners then act
        // on the newest list.
        this.mInformationDatas = new ArrayList<>(InformationDataManager.getInstance().getData(this.mAppCleanType.getConfig().getStatCategory()));
        updateSelmeVioSizeIfNeed();
        return new WeChatQQResultAdapter(context, this.mInformationDatas, this.mAppCleanType);
    }

    public BaseAdapter getInformationAdapter(Context context) {
        this.mInformationDatas = new ArrayList<>(InformationDataManager.getInstance().getData(this.mAppCleanType.getConfig().getStatCategory()));
        updateSelmeVioSizeIfNeed();
        return new WeChatQQInformationAdapter(context, this.mInformationDatas, this.mAppCleanType);
    }

    /**
     * Fills media sizes into the first DfcFunctionEntry of type 47 and stops there; later entries
     * of that type are left unchanged.
     */
    public void updateSelmeVioSizeIfNeed() {
        ArrayList<BaseModel> arrayList = this.mInformationDatas;
        if (arrayList != null) {
            Iterator<BaseModel> it = arrayList.iterator();
            while (true) {
                if (it.hasNext()) {
                    BaseModel baseModel = it.next();
                    if (baseModel instanceof DfcFunctionEntry) {
                        DfcFunctionEntry infoModel = (DfcFunctionEntry) baseModel;
                        if (infoModel.getType() == 47) {
                            setGroupSize(infoModel);
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Sizes come from the data manager's media cache sizes: type 1 is set as video, 3 as music, 2
     * as image and 0 as other.
     */
    private void setGroupSize(DfcFunctionEntry infoModel) {
        AppCleanDataManager manager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
        if (manager == null) {
            return;
        }
        infoModel.setVideoSize(manager.getMediaFileModelCacheSize(1));
        infoModel.setMusicSize(manager.getMediaFileModelCacheSize(3));
        infoModel.setImageSize(manager.getMediaFileModelCacheSize(2));
        infoModel.setOtherSize(manager.getMediaFileModelCacheSize(0));
    }

    /**
     * Refills the shared row list with three scanning rows for APP_WECHAT or APP_QQ; any other
     * type gets an empty list.
     */
    public ScanAndCleanAdapter getScanAndCleanAdapter() {
        this.mScanningItemData.clear();
        if (this.mAppCleanType == AppCleanerType.APP_WECHAT) {
            this.mScanningItemData.add(new ScanningItemModel(2131820678, 2131232092, true));
            this.mScanningItemData.add(new ScanningItemModel(2131820676, 2131232092, true));
            this.mScanningItemData.add(new ScanningItemModel(2131820677, 2131232092, true));
        } else if (this.mAppCleanType == AppCleanerType.APP_QQ) {
            this.mScanningItemData.add(new ScanningItemModel(2131820665, 2131232091, true));
            this.mScanningItemData.add(new ScanningItemModel(2131820663, 2131232091, true));
            this.mScanningItemData.add(new ScanningItemModel(2131820664, 2131232091, true));
        }
        return new ScanAndCleanAdapter(this.mScanningItemData);
    }

    public boolean isScanning() {
        return this.mScanState == ScanState.SCANNING;
    }

    public long getTotalSize() {
        return this.mTotalSize;
    }

    public long getCacheSize() {
        return this.mCacheFileSize;
    }

    public long getNormalSize() {
        return this.mNormalFileSize;
    }

    public int getScanTime() {
        return this.mScanTime;
    }

    @Override
    public void onScanCanceled() {
        // The state changes before saving, so size callbacks that arrive late are ignored.
        this.mScanState = ScanState.CANCELED;
        updateScanningData(false);
        // The base cancel callback and the scan-time event run only after saveData's file task
        // completes, and the time is recorded only when at least one whole second has passed.
        saveData(new Runnable() {
            @Override
            public void run() {
                Log.i(WeChatQQScanProcessor.TAG, "run: onScanCanceled");
                WeChatQQScanProcessor.super.onScanCanceled();
                long time = (System.currentTimeMillis() - WeChatQQScanProcessor.this.mScanStartTime) / 1000;
                if (time > 0) {
                    AlteRelStatHelper.recordNumericPropertyEvent(WeChatQQScanProcessor.this.mAppCleanType.getConfig().getStatCategory(), "scan_time_finish", time);
                }
            }
        });
    }

    @Override
    public void onScanFinished() {
        Log.i(TAG, "onScanFinished");
        // Elapsed milliseconds since startScan are cast to int and then divided by 1000.
        this.mScanTime = (int) (System.currentTimeMillis() - this.mScanStartTime) / 1000;
        this.mScanState = ScanState.FINISHED;
        updateScanningData(false);
        // As with cancel, the base finish callback waits until saveData's follow-up task
        // completes.
        saveData(new Runnable() {
            @Override
            public void run() {
                Log.i(WeChatQQScanProcessor.TAG, "run: onScanFinished");
                WeChatQQScanProcessor.super.onScanFinished();
                AlteRelStatHelper.WeChat.recordScanOp(WeChatQQScanProcessor.this.mAppCleanType.getConfig().getStatCategory(), "finish_scan");
            }
        });
    }

    /**
     * Saves the grouped scan results to the type's data manager if one exists, then runs a
     * MoreFilesScanTask. When that task finishes, it fills group sizes, runs nextRunnable, then
     * reports sizes on the executor. The task is stored so cancelScan can stop it.
     */
    private void saveData(Runnable nextRunnable) {
        AppCleanDataManager manager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
        Log.i(TAG, "onScanFinished: save file to " + manager);
        if (manager != null) {
            manager.saveSourceData(this.mSourceData);
        }
        MoreFilesScanTask task = new MoreFilesScanTask(this.mInitFileTypeList, this.mAppCleanType, () -> {
            updateSelmeVioSizeIfNeed();
            nextRunnable.run();
            TaskExecutor.getInstance().execute(() -> trackSize());
        });
        TaskExecutor.getInstance().execute(task);
        this.mMoreFilesScanTask = task;
    }

    @Override
    public void release() {
        Log.i(TAG, "release: " + this.mAppCleanType);
        // Clearing the view first means the clean animator's end callback, which a cancel also
        // triggers, finds no view to show the information page on.
        this.mScanView = null;
        if (this.mCleanAnimator != null && this.mCleanAnimator.isRunning()) {
            this.mCleanAnimator.cancel();
            this.mCleanAnimator = null;
        }
        // Shared scan data is released only when the activity count for the type's action is zero,
        // so another open screen of the same type keeps its data.
        if (Application.getActiveCount(this.mAppCleanType.getConfig().getAction()) == 0) {
            Log.i(TAG, "releaseData");
            AppCleanDataManager manager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
            if (manager != null) {
                manager.release();
            }
        }
        Application application = Application.getInstance();
        // The listeners are removed after the animator is canceled, because that cancel reaches
        // onAnimationEnd, which calls showInformationPage and registers them again.
        AppChangeManager.getInstance(application).removeListener(this.mAppChangedListener);
        AppInstallManager.getInstance(application).removeListener(this.mInstallListener);
    }

    /**
     * Sets the animated flag on every scanning row; cleaning rows are skipped.
     */
    private void updateScanningData(boolean withAnim) {
        Iterator<BaseItemModel> it = this.mScanningItemData.iterator();
        while (it.hasNext()) {
            BaseItemModel baseItemModel = it.next();
            if (baseItemModel instanceof ScanningItemModel) {
                ((ScanningItemModel) baseItemModel).setScanning(withAnim);
            }
        }
    }

    /**
     * Replaces the scanning rows with a head row holding mTotalSize and two rows for the 1001 and
     * 1002 sizes, which setCleanProgress then looks up by type.
     */
    private void updateCleanItemData() {
        this.mScanningItemData.clear();
        if (this.mAppCleanType == AppCleanerType.APP_WECHAT) {
            this.mScanningItemData.add(new CleaningHeadItemModel(2131820668, 2131820667, 2131099796, this.mTotalSize));
            this.mScanningItemData.add(new CleaningItemModel(2131820678, this.mNormalFileSize, 1001));
            this.mScanningItemData.add(new CleaningItemModel(2131820676, this.mCacheFileSize, 1002));
        } else if (this.mAppCleanType == AppCleanerType.APP_QQ) {
            this.mScanningItemData.add(new CleaningHeadItemModel(2131820662, 2131820661, 2131099792, this.mTotalSize));
            this.mScanningItemData.add(new CleaningItemModel(2131820665, this.mNormalFileSize, 1001));
            this.mScanningItemData.add(new CleaningItemModel(2131820663, this.mCacheFileSize, 1002));
        }
    }

    private void startCleanAnim() {
        // The animator runs from 1 down to 0 over 1300 ms, calling setCleanProgress at each frame.
        this.mCleanAnimator = ObjectAnimator.ofFloat(this, "cleanProgress", 1.0f, 0.0f);
        this.mCleanAnimator.setDuration(1300L);
        this.mCleanAnimator.addListener(new NoOpAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                WeChatQQScanProcessor.this.showInformationPage();
            }
        });
        this.mCleanAnimator.start();
    }

    /**
     * Runs on the executor. It logs each auto-clean model's package and record under a label
     * chosen by cleaner type, then deletes the whole list in one call. A missing data manager or
     * an empty or null list deletes nothing.
     */
    private void startCleanTask() {
        Log.i(TAG, "startCleanTask: " + this.mAppCleanType);
        AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
        if (dataManager == null) {
            Log.e(TAG, "Start clean failed, dataManger must be not null !!!!!!!!!");
            return;
        }
        List<BaseAppUselessModel> dataList = dataManager.getAutoCleanData();
        if (dataList != null && !dataList.isEmpty()) {
            String type;
            if (this.mAppCleanType == AppCleanerType.APP_WECHAT) {
                type = "WeChat";
            } else {
                type = "QQ";
            }
            for (BaseAppUselessModel baseAppUselessModel : dataList) {
                AlteRelLogger.info(TAG, "(" + type + " Clean)clear package name:" + baseAppUselessModel.getPackageName());
                AlteRelLogger.info(TAG, "(" + type + " Clean)" + AlteRelLogger.formatCleanRecord(baseAppUselessModel));
            }
            CleanManager2.getInstance(Application.getInstance()).deleteModels(dataList, null);
        }
    }

    /**
     * Reached at the end of the clean animation or directly from startClean. It registers both
     * listeners so later package changes can refresh the information list, and reports the clean
     * with the current total on the executor.
     */
    private void showInformationPage() {
        AppChangeManager appChangeManager = AppChangeManager.getInstance(Application.getInstance());
        appChangeManager.addListener(this.mAppChangedListener);
        Application application = Application.getInstance();
        AppInstallManager appInstallManager = AppInstallManager.getInstance(application);
        appInstallManager.addListener(this.mInstallListener);
        IScanView iScanView = this.mScanView;
        if (iScanView != null) {
            iScanView.onShowInformation();
        }
        TaskExecutor.getInstance().execute(new CleanReportTask(this.mAppCleanType, this.mTotalSize));
    }
}
