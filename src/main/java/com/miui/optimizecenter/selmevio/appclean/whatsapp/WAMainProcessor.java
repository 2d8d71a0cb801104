/*
 * Drives the WhatsApp cleanup screen. It runs a junk scan through ScanManager, sends cache entries
 * to a clean list and keeps other file types in a media cache. It then cleans the checked cache
 * entries and builds a result card list with file previews and an optional ad. Scan and file-scan
 * callbacks update shared fields and post message codes to a main-looper handler, which passes
 * each code to a weakly held view. getScanAndCleanAdapter must run before a scan or a clean,
 * because it creates the scan data manager both paths use.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseLongArray;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.ads.BaseSingleAdLoader;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.deepclean.engine.data.CleanConfigManager;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.model.DisposableAd;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;
import com.miui.optimizecenter.scan2.ScanListenerAdapter;
import com.miui.optimizecenter.scan2.ScanManager;
import com.miui.optimizecenter.scan2.ScanRequest;
import com.miui.optimizecenter.selmevio.ads.MediaCache;
import com.miui.optimizecenter.selmevio.ads.MediaCacheManager;
import com.miui.optimizecenter.selmevio.ads.WhatsappMainAdLoader;
import com.miui.optimizecenter.selmevio.ads.WhatsappMediaGroups;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.model.ItemModel;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.IAdView;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.IWAView;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.WaResultAdapter;
import com.miui.optimizecenter.selmevio.scan.FileScanner;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.FeatureUtils;

import app.util2.BackgroundExecutor;
import cleanup.CleanUpTaskManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class WAMainProcessor implements BaseSingleAdLoader.AdLoadedListener, AdInfo.FeedbackRemoveListener {
    /**
     * Message codes handled by callMethod; codes 8 and 9 go to the IAdView, and every other code
     * goes to the IWAView.
     */
    public static final int MSG_REFRESH_UI = 1;
    public static final int MSG_SHOW_SCANNING_PATH = 2;
    public static final int MSG_SHOW_SCANNED_SIZE = 3;
    public static final int MSG_SHOW_FINISHED = 4;
    public static final int MSG_START_SCAN = 5;
    public static final int MSG_START_CLEAN = 6;
    public static final int MSG_SHOW_INFORMATION = 7;
    public static final int MSG_REFRESH_AD = 8;

    public static final int MSG_REFRESH_RESULT = 9;

    private static final String TAG = "WAMainProcessor";

    private Handler mUiHandler;
    /**
     * Latest reported size per scan type, kept so that a repeated report for the same type
     * replaces its old value instead of being added twice.
     */
    private SparseLongArray mRubbishSize = new SparseLongArray();
    private long mTotalRubbishSize;
    /**
     * Written by the scan listener and read later when MSG_SHOW_SCANNING_PATH is handled, so the
     * view shows whatever path is current at that moment.
     */
    private volatile String mCurPath;
    private boolean isScanning;

    private long mScanStartTime;

    private String mStatCategory;
    private int mScanId;
    private WaScanDataManager mScanDataManager;
    private MyScanListener mScanListener;
    private AdInfo mAdvertisement;
    private WeakReference<IWAView> mIWAViewWeakRef;
    private WeakReference<IAdView> mIAdViewWeakRef;
    private WhatsappMainAdLoader mAdLoader;
    private long mCleanSize;

    /**
     * Upper limit on preview files kept by each file-type scan listener; the file count itself is
     * not capped.
     */
    private static final int MAX_CNT=4;

    /**
     * Holds the processor only weakly, so a pending message cannot keep it alive; messages that
     * arrive after it is collected are dropped.
     */
    static class UiHandler extends Handler {
        WeakReference<WAMainProcessor> processorRef;

        public UiHandler(Looper looper, WAMainProcessor processor) {
            super(looper);
            this.processorRef = new WeakReference<>(processor);
        }

        @Override
        public void handleMessage(Message msg) {
            if (processorRef == null) return;
            WAMainProcessor processor = processorRef.get();
            if (processor == null) {
                return;
            }
            processor.callMethod(msg.what);
        }
    }

    /**
     * Guards mInformationData while the card list is rebuilt and while the ad is inserted or
     * removed.
     */
    private final Object mAdLock = new Object();
    /**
     * Guards mAllMediaFileSize, mAllMediaFileData and allTmIds updates made as each background
     * file scan finishes.
     */
    private final Object mMediaFileLock = new Object();

    /**
     * Media groups shown as result rows; refreshModelByGroupId and deleteEmptyResultItems map
     * 3001, 3003 and 3005 to function ids 1, 2 and 3.
     */
    private int[] needScanGroupIds = {3001, 3005, 3003};
    private MediaCache mDataStorage;
    /**
     * Non-cache scan results keyed by file type; a later result of the same type overwrites the
     * earlier one. Pushed into mDataStorage when the scan ends.
     */
    private HashMap<Integer, JunkFileModel> mSourceData = new HashMap<>();
    private HashMap<Integer, List<MediaFileModel>> mAllMediaFileData = new HashMap<Integer, List<MediaFileModel>>();
    private HashMap<Integer, Integer> mAllMediaFileSize = new HashMap<Integer, Integer>();
    private List<CardModel> mInformationData = new ArrayList<>();
    /**
     * Type ids whose file scans are still running; the result list is pruned only once this
     * becomes empty.
     */
    private List<String> allTmIds = new ArrayList<>();

    private ScanStatus mScanStatus = ScanStatus.INIT;

    /**
     * Before getScanAndCleanAdapter has run there is no data manager, so only the local status
     * changes.
     */
    private void updateScanStatus(ScanStatus status) {
        this.mScanStatus = status;
        if(mScanDataManager != null)
            this.mScanDataManager.setStatus(status);
    }

    /**
     * Each case does nothing when its view was never set or has been garbage-collected.
     */
    private void callMethod(int msg) {
        IWAView iwaView = null;
        if (mIWAViewWeakRef != null) {
            iwaView = mIWAViewWeakRef.get();
        }

        switch (msg) {
            case MSG_REFRESH_UI:
                if (null !=iwaView) {
                    iwaView.refreshUi();
                }
                break;
            case MSG_SHOW_SCANNING_PATH:
                if (null !=iwaView) {
                    iwaView.showScanningPath(mCurPath);
                }
                break;
            case MSG_SHOW_SCANNED_SIZE:
                if (null !=iwaView) {
                    iwaView.showScannedSize(mTotalRubbishSize);
                }
                break;
            case MSG_SHOW_FINISHED:
                if (null !=iwaView) {
                    iwaView.showScanFinished();
                }
                break;
            case MSG_START_SCAN:
                if (null !=iwaView) {
                    iwaView.onStartScan();
                }
                break;
            case MSG_START_CLEAN:
                if (null !=iwaView) {
                    iwaView.onStartClean();
                }
                break;
            case MSG_SHOW_INFORMATION:
                if (null !=iwaView) {
                    iwaView.showInformation();
                }
                break;

            case MSG_REFRESH_AD:
                IAdView iAdView = null;
                if (mIAdViewWeakRef != null) {
                    iAdView = mIAdViewWeakRef.get();
                }
                if (iAdView != null) {
                    iAdView.refreshAd();
                }
                break;

            case MSG_REFRESH_RESULT:
                IAdView adView = null;
                if (mIAdViewWeakRef != null) {
                    adView = mIAdViewWeakRef.get();
                }
                if (adView != null) {
                    adView.refreshResult();
                }
                break;
        }
    }

    /**
     * Collects the files of one type within a media group, counting all of them but keeping at
     * most MAX_CNT for previews.
     */
    class MediaFileScanListener implements FileScanner.ScanListener {
        private int miGroupId;
        private String tmId;
        private int size;
        private List<MediaFileModel> models = new ArrayList<>();

        public MediaFileScanListener(int groupId, String tmId) {
            miGroupId = groupId;
            this.tmId = tmId;
        }

        @Override
        public void onTargetScan(MediaFileModel model) {
            size++;
            if (models.size() < MAX_CNT) {
                models.add(model);
            }
        }

        /**
         * Several types can feed one group, so counts and preview lists are merged. For example,
         * one type finds 3 files and another finds 5: the group count becomes 8 and its preview
         * list holds 3 plus 4, so 7 entries.
         */
        @Override
        public void onScanFinished() {
            synchronized (mMediaFileLock) {
                if(mAllMediaFileSize.get(miGroupId) == null) {
                    mAllMediaFileSize.put(miGroupId, size);
                } else {
                    int oldSize = mAllMediaFileSize.get(miGroupId);
                    mAllMediaFileSize.put(miGroupId, oldSize + size);
                }

                if (mAllMediaFileData.get(miGroupId) == null) {
                    mAllMediaFileData.put(miGroupId, models);
                } else {
                    List<MediaFileModel> oldModels = mAllMediaFileData.get(miGroupId);
                    oldModels.addAll(models);
                    mAllMediaFileData.put(miGroupId, oldModels);
                }

                // Removing this type marks its scan as done; refreshResult checks for an empty
                // list to tell whether this was the last one.
                allTmIds.remove(tmId);
                refreshResult(miGroupId);
            }

        }
    }

    /**
     * Starts one background FileScanner per type in each non-empty group. Groups with no content
     * are reset at once to a count of 0 with their preview paths cleared.
     */
    public void loadResultDetailData() {
        mAllMediaFileData.clear();
        mAllMediaFileSize.clear();
        MediaCache cleanDataStorage = MediaCacheManager.getInstance().getCache(4002);
        for (int groupId : needScanGroupIds) {
            if (cleanDataStorage.getGroupSize(groupId) <= 0) {
                refreshModelByGroupId(groupId, 0, false);
                continue;
            }
            List<Integer> iRubbishTmIds = WhatsappMediaGroups.getTypesOfGroup(groupId);
            for (int tmId : iRubbishTmIds) {
                allTmIds.add(String.valueOf(tmId));
                JunkFileModel fileTypeScanResult = mDataStorage.getItem(tmId);
                FileScanner mediaFileScanTask = new FileScanner(mDataStorage, fileTypeScanResult);

                mediaFileScanTask.setListener(new MediaFileScanListener(groupId, String.valueOf(tmId)));
                BackgroundExecutor.getInstance().execute(mediaFileScanTask);
            }
        }

        // When no scan was started, no listener will ever prune the list, so the pruning runs
        // directly on the calling thread.
        if (allTmIds.size() == 0) {
            deleteEmptyResultItems();
        }
    }

    /**
     * Runs on whatever thread finished the file scan. The final pruning is therefore posted to the
     * UI handler, while the row counts are updated in place.
     */
    private void refreshResult(int miGroupId) {
        Log.i(TAG, "onRefreshResult miGroupId = " + miGroupId);
        List<MediaFileModel> models = mAllMediaFileData.get(miGroupId);
        if (models != null && models.size() > 0) {
            refreshModelByGroupId(miGroupId, mAllMediaFileSize.get(miGroupId), true);
        }

        if (allTmIds.size() == 0) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    deleteEmptyResultItems();
                }
            });
        }

    }

    private List<String> getFilesOfVideoOrImgs(int miGroupId) {
        List<String> paths = new ArrayList<>();
        List<MediaFileModel> models = mAllMediaFileData.get(miGroupId);
        if (models!=null) {
            for (MediaFileModel model : models) {
                paths.add(model.getPath());
            }
        }
        return paths;
    }

    /**
     * Sets the row's count and either fills its preview paths from mAllMediaFileData or clears
     * them; group 3005 gets only a count.
     */
    private void refreshModelByGroupId(int miGroupId, int size, boolean needPath) {
        switch (miGroupId) {
            case 3001:
                ItemModel imageModel = findModelByFucnctionId(1);
                if (imageModel != null) {
                    imageModel.setCount(size);
                    if(needPath) {
                        imageModel.setImagePaths(getFilesOfVideoOrImgs(3001));
                    } else {
                        imageModel.getImagePaths().clear();
                    }
                }
                break;
            case 3005:
                ItemModel voiceModel = findModelByFucnctionId(3);
                if (voiceModel != null) {
                    voiceModel.setCount(size);
                }
                break;
            case 3003:
                ItemModel videoModel = findModelByFucnctionId(2);
                if (videoModel != null) {
                    videoModel.setCount(size);
                    if(needPath) {
                        videoModel.setVideoImagePaths(getFilesOfVideoOrImgs(3003));
                    } else {
                        videoModel.getVideoImagePaths().clear();
                    }
                }
                break;
        }

    }

    /**
     * ArrayList.remove with a null argument is a no-op, so this is harmless when there is no
     * function 5 row.
     */
    public void removeTopFinish() {
        ItemModel itemModel = findModelByFucnctionId(5);
        mInformationData.remove(itemModel);
        mUiHandler.sendEmptyMessage(MSG_REFRESH_RESULT);
    }

    /**
     * Removes the row of every media group whose cached size is 0. When all three are empty it
     * also removes the function 8 title row, then re-checks the ad placement.
     */
    private void deleteEmptyResultItems() {
        MediaCache cleanDataStorage = MediaCacheManager.getInstance().getCache(4002);
        boolean imgEmpty = false, voiceEmpty = false, videoEmpty = false;
        for (int iScanId : needScanGroupIds) {
            if (cleanDataStorage.getGroupSize(iScanId) == 0) {
                int needDelFuctionId = -1;
                switch (iScanId) {
                    case 3001:
                        imgEmpty = true;
                        needDelFuctionId = 1;
                        break;
                    case 3003:
                        videoEmpty = true;
                        needDelFuctionId = 2;
                        break;
                    case 3005:
                        voiceEmpty = true;
                        needDelFuctionId = 3;
                        break;
                }

                if (needDelFuctionId != -1) {
                    ItemModel itemModelToBeDelete = findModelByFucnctionId(needDelFuctionId);
                    if (itemModelToBeDelete != null) {
                        mInformationData.remove(itemModelToBeDelete);
                    }
                }
            }
        }

        if (imgEmpty && voiceEmpty && videoEmpty) {
            ItemModel itemModel = findModelByFucnctionId(8);
            if (itemModel != null) {
                mInformationData.remove(itemModel);
            }
        }
        adjustAdPositionOrAmendStyle(false);

        // The view is refreshed only if at least one group was empty.
        if (imgEmpty || voiceEmpty || videoEmpty) {
            mUiHandler.sendEmptyMessage(MSG_REFRESH_RESULT);
        }
    }

    private ItemModel findModelByFucnctionId(int id) {
        for (CardModel model:mInformationData) {
            if (model instanceof ItemModel) {
                ItemModel m = (ItemModel) model;
                if (m.getFunctionId() == id) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the card list in a fixed order: the finish row (5), the title row (8), the rows for
     * non-empty groups 3001, 3005 and 3003, then rows 4 and 6. The finish row reports mCleanSize,
     * so startClean must have run for it to be nonzero.
     */
    public WaResultAdapter getInformationAdapter() {
        synchronized (mAdLock) {
            mInformationData.clear();

            Resources res = Application.getInstance().getResources();
            MediaCache cleanDataStorage = MediaCacheManager.getInstance().getCache(4002);

            ItemModel model = new ItemModel();
            model.setFunctionId(5);
            model.setFinishType(calculatePicAudioCnt(mCleanSize));
            model.setSize(mCleanSize);
            mInformationData.add(model);

            model = new ItemModel();
            model.setFunctionId(8);
            model.setTitle(res.getString(R.string.global_wa_group_advice));
            mInformationData.add(model);

            //若有图片
            if (cleanDataStorage.getGroupSize(3001) > 0) {
                model = new ItemModel();
                model.setFunctionId(1);
                model.setTitle(res.getString(R.string.global_wa_item_title_image));
                mInformationData.add(model);
            }

            //若果有声音
            if (cleanDataStorage.getGroupSize(3005) > 0) {
                model = new ItemModel();
                model.setFunctionId(3);
                mInformationData.add(model);
            }

            //若果有视频
            if (cleanDataStorage.getGroupSize(3003) > 0) {
                model = new ItemModel();
                model.setFunctionId(2);
                model.setTitle(res.getString(R.string.global_wa_item_title_video));
                mInformationData.add(model);
            }

            model = new ItemModel();
            model.setFunctionId(4);
            model.setTitle(res.getString(R.string.global_wa_group_selmevio));
            mInformationData.add(model);

            model = new ItemModel();
            model.setFunctionId(6);
            mInformationData.add(model);

            // An ad that loaded before this list was built is inserted now, at its own position
            // capped at the list size.
            if (mAdvertisement != null) {
                int adPos = mAdvertisement.getPosition();
                if (adPos > mInformationData.size()) {
                    adPos = mInformationData.size();
                }
                mInformationData.add(adPos, mAdvertisement);
                adjustAdPositionOrAmendStyle(false);
            }
        }

        WaResultAdapter waResultAdapter = new WaResultAdapter(mInformationData);
        return waResultAdapter;
    }


    /**
     * 修正广告位置
     */
    public void adjustAdPositionOrAmendStyle(boolean adRemoved) {
        // Moves the ad up one place when the card before it has function id 4 or 8. For example,
        // [5,8,1,2,4,ad,6] becomes [5,8,1,2,ad,4,6], so the ad never sits right after those rows.
        // Only one swap is made per call.
        if (mAdvertisement==null) {
            return;
        }

        int index = mInformationData.indexOf(mAdvertisement);
        if (index == -1) {
            return;
        }

        //广告前一条是功能项4或8时，让广告和前一条交换顺序
        if (index >= 1) {
            ItemModel prevModel = (ItemModel) mInformationData.get(index -1);
            int type  = prevModel.getFunctionId();
            if (type == 4 || type == 8) {
                mInformationData.set(index, prevModel);
                mInformationData.set(index - 1, mAdvertisement);
            }
        }
    }

    /**
     * Assigns mScanDataManager, which startScan's listener, startClean, getCacheSize and
     * getRemainFileSize all use, so this must be called first.
     */
    public WAScanCleanAdapter getScanAndCleanAdapter(Context context) {
        mScanDataManager = WaScanDataManager.createGroups(WhatsAppScanType.CHAT, WhatsAppScanType.CACHE);
        WAScanCleanAdapter adapter = new WAScanCleanAdapter(context, mScanDataManager);
        return adapter;
    }

    /**
     * A null argument leaves the earlier reference in place; setView below behaves the same way.
     */
    public void setAdView(IAdView adView) {
        if (adView != null) {
            mIAdViewWeakRef = new WeakReference<>(adView);
        }
    }

    public void setView(IWAView view) {
        if (view != null) {
            this.mIWAViewWeakRef = new WeakReference<>(view);
        }
    }

    /**
     * The loader reports back through onAdLoaded on this processor.
     */
    public void preloadAd(Context context) {
        if (!FeatureUtils.isRecommendHidden()) {
            mAdLoader = new WhatsappMainAdLoader(context, this);
            mAdLoader.loadAd();
        }
    }

    public WAMainProcessor() {
        mDataStorage = MediaCacheManager.getInstance().getCache(4002);
        mStatCategory = "whatsapp";
        mUiHandler = new UiHandler(Looper.getMainLooper(), this);
    }

    /**
     * Repeated calls are ignored until notifyScanFinished clears isScanning. The scan id is kept
     * so that cancelScan can stop this task.
     */
    public void startScan(Context context) {
        if (isScanning) {
            Log.i(TAG, "Already scanning , try late!!!");
            return;
        }
        isScanning = true;
        updateScanStatus(ScanStatus.SCANNING);
        mUiHandler.sendEmptyMessage(MSG_START_SCAN);
        ScanRequest request = new ScanRequest();

        mScanListener = new MyScanListener();
        request.addEngineRange(Integer.valueOf(32768), ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
        mScanId = ScanManager.getInstance(context).startScan(request, mScanListener);
        mScanStartTime = System.currentTimeMillis();
        AlteRelStatHelper.WhatsApp.recordScanStatus("start_scan");
    }

    class MyScanListener extends ScanListenerAdapter {

        @Override
        public void onTargetScan(int level, String desc, BaseAppUselessModel target) {
            // Only positive-size JunkFileModel results are kept. Group 3009 entries go into the
            // CACHE group already checked and marked for deletion; all others go into mSourceData.
            if (target != null && target.getSize() > 0 && target instanceof JunkFileModel) {
                JunkFileModel fileTypeTarget = (JunkFileModel) target;

                if (fileTypeTarget.getGroupId()==3009) {
                    fileTypeTarget.setIsAdviseDel(true);
                    fileTypeTarget.setIsChecked(true);
                    mScanDataManager.addFileToGroup(WhatsAppScanType.CACHE, fileTypeTarget);
                } else {
                    mSourceData.put(fileTypeTarget.getFileType(), fileTypeTarget);
                }
            }
        }

        @Override
        public void onScan(int step, String currentPath) {
            mCurPath = currentPath;
            mUiHandler.sendEmptyMessage(MSG_SHOW_SCANNING_PATH);
        }

        @Override
        public void onScanFinished() {
            notifyScanFinished();
            // Elapsed time is in whole seconds, so a scan shorter than one second gives 0 and is
            // not recorded.
            long gapSec = (System.currentTimeMillis() - mScanStartTime) / 1000;
            if (gapSec > 0) {
                AlteRelStatHelper.recordNumericPropertyEvent(mStatCategory, "finish_scan_time", gapSec);
            }

            AlteRelStatHelper.WhatsApp.recordScanStatus("finish_scan");
        }

        @Override
        public void onScanCanceled() {
            notifyScanFinished();
            long gapSec = (System.currentTimeMillis() - mScanStartTime) / 1000;
            if (gapSec > 0) {
                AlteRelStatHelper.recordNumericPropertyEvent(mStatCategory, "stop_scan_time", gapSec);
            }
        }

        /**
         * Adds the change from the type's previous size to the total. For example, type 7
         * reporting 100 and then 250 raises the total by 100 and then by 150, ending at 250.
         */
        @Override
        public void onTargetScanFileSize(int level, String desc, long actSize,
                                         int type, boolean isRecommend) {
            long old = mRubbishSize.get(type);
            mRubbishSize.put(type, actSize);
            mTotalRubbishSize += actSize - old;
            mUiHandler.sendEmptyMessage(MSG_SHOW_SCANNED_SIZE);
        }
    }

    /** 取消扫描 */
    public void cancelScan() {
        // Only a scan in SCANNING state is cancelled, so this is a no-op after the scan finishes
        // or once cleaning starts.
        if (mScanStatus == ScanStatus.SCANNING) {
            ScanManager.getInstance(Application.getInstance()).cancelTask(mScanId);
        }
    }

    public long getCacheSize() {
        long size = mScanDataManager.findGroupByType(WhatsAppScanType.CACHE).getSize();
        return size;
    }

    /**
     * 获取缓存 选中的大小
     */
    public long getCacheSelectedSize() {
        return mScanDataManager.findGroupByType(WhatsAppScanType.CACHE).getSelectSize();
    }

    public long getCleanSize() {
        return mCleanSize;
    }

    /**
     * With an empty cache it skips cleaning and goes straight to the information screen. Otherwise
     * it hands every child that is both checked and marked for deletion to the cleanup manager,
     * and adds their sizes to mCleanSize.
     */
    public void startClean(Context context) {
        if (getCacheSize() <= 0) {
            mUiHandler.sendEmptyMessage(MSG_SHOW_INFORMATION);
            return;
        }

        updateScanStatus(ScanStatus.CLEANING);
        mUiHandler.sendEmptyMessage(MSG_START_CLEAN);

        WaScanGroupModel cache = mScanDataManager.findGroupByType(WhatsAppScanType.CACHE);
        if (cache != null) {
            List<BaseAppUselessModel> cases = new LinkedList<>();
            for (int i = 0, childCount = cache.getChildCount(); i < childCount; i++) {
                BaseAppUselessModel item = cache.getChildAt(i);
                if (item.isChecked() && item.isAdviseDel()) {
                    mCleanSize += item.getSize();
                    cases.add(item);
                }
            }

            if (!cases.isEmpty()) {
                CleanUpTaskManager.getInstance(context).cleanModels(cases, null);
            }
        }

        AlteRelStatHelper.recordCountEvent(mStatCategory, "start_clean");
    }

    /**
     * Called for both normal finish and cancel, so partial results are also stored in the media
     * cache.
     */
    public void notifyScanFinished() {
        isScanning = false;
        if (mDataStorage != null) {
            mDataStorage.setItems(mSourceData);
        }
        updateScanStatus(ScanStatus.SCAN_FINISH);
        mUiHandler.sendEmptyMessage(MSG_SHOW_FINISHED);
    }

    /**
     * 根据保留比的值 计算剩余文件大小
     */
    public long getRemainFileSize(float keepPercent) {
        long totalCacheSize = getCacheSize();
        long totalRemainSize = 0;

        for (int i = 0; i < mScanDataManager.getChildCount(); i++) {
            WaScanGroupModel group = mScanDataManager.getChildAt(i);
            long fileSize = group.getSelectSize();
            float del = fileSize / totalCacheSize;
            del = Math.max(del, 0.3f);

            totalRemainSize += fileSize * (1 - (keepPercent > del ? 1 : keepPercent / del));
        }

        return totalRemainSize;
    }

    public void handleGuideData() {
        // Turns off the WhatsApp clean notification setting on a background thread.
        BackgroundExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                CleanSettings.getInstance(Application.getInstance()).setWhatsappCleanNotify(false, 0L);
            }
        });
    }

    /**
     * Inserts the ad only when the card list already holds more than one entry. Otherwise
     * getInformationAdapter inserts it later from mAdvertisement. The position is capped at the
     * list size so add cannot go out of range.
     */
    @Override
    public void onAdLoaded(AdInfo adItem) {
        Log.i(TAG, "onAdLoaded: " + adItem);
        mAdvertisement = adItem;
        if (mAdvertisement == null) {
            return;
        }
        mAdvertisement.setFeedbackRemoveListener(this);
        boolean needUpdate = false;
        int oriPos = mAdvertisement.getPosition();
        if (oriPos > mInformationData.size()) {
            oriPos = mInformationData.size();
        }

        int pos = oriPos;
        synchronized (mAdLock) {
            if (!mInformationData.contains(mAdvertisement)) {
                if (mInformationData.size() > 1) {
                    mInformationData.add(pos, mAdvertisement);
                    adjustAdPositionOrAmendStyle(false);
                    needUpdate = true;
                }
            }
        }

        if (needUpdate) {
            mUiHandler.sendEmptyMessage(MSG_REFRESH_AD);
        }
    }

    @Override
    public void onFeedbackRemoveAd(AdInfo adItem) {
        if (adItem == null) {
            return;
        }
        boolean needUpdateData = false;
        synchronized (mAdLock) {
            if (mInformationData.contains(adItem)) {
                adjustAdPositionOrAmendStyle(true);
                mInformationData.remove(adItem);
                needUpdateData = true;
            }
        }

        if (needUpdateData) {
            if (adItem instanceof DisposableAd) {
                ((DisposableAd)adItem).destroy();
            }
            mUiHandler.sendEmptyMessage(MSG_REFRESH_AD);
        }
    }

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * Stops any running scan and destroys a disposable ad; the instanceof test also covers a null
     * ad.
     */
    public void release() {
        cancelScan();
        if (mAdvertisement != null && mAdvertisement instanceof DisposableAd) {
            ((DisposableAd)mAdvertisement).destroy();
        }
    }

    /**
     * Randomly picks 0 or 1, then divides size by the configured photo size (case 0) or audio size
     * (case 1), each multiplied by 1000. For example, a photo size of 2000 gives 2,000,000, and
     * size 5,000,000 yields {0, 2}.
     */
    private int[] calculatePicAudioCnt(long size) {
        Random random = new Random();
        int video = 2;
        int x = random.nextInt(video);
        CleanConfigManager configManager = CleanConfigManager.getInstance(Application.getInstance());
        int cnt = 0;

        int photoSize = (int) (configManager.getPhotoSize() * 1000L);
        int Mp3Size = (int) (configManager.getAudioSize() * 1000L);
        switch (x) {
            case 0:
                cnt = (int) (size / photoSize);
                break;
            case 1:
                cnt = (int) (size / Mp3Size);
                break;
        }

        return new int[] { x, cnt };
    }

    /**
     * Returns -1 only for an empty list. Otherwise it returns 0, and the first card is removed
     * only if it uses the template4 layout.
     */
    public int deleteHeader() {
        Log.i(TAG, "deleteHeader");
        if (mInformationData == null || mInformationData.isEmpty()) {
            return -1;
        }

        CardModel item = mInformationData.get(0);
        if (item instanceof ItemModel && item.getLayoutId() == R.layout.whatsapp_result_template4) {
            mInformationData.remove(item);
        }

        return 0;
    }
}
