/*
 * Runs the Tencent engine's per-app scan for one package and turns what the engine reports into
 * JunkFileModel objects for a TencentScanListener. startScan passes a static gate guarded by
 * sAppScanLock, so only one such scan runs across all instances, then hands the inner callback to
 * CleanManager.scan4app. While the scan runs, the callback forwards directory progress and running
 * group sizes. When the scan finishes, is canceled or fails, the callback walks the returned
 * RubbishHolder, reports per-entity models and four shared chat models, then signals finish and
 * releases the gate through notifyScanQuit. cancel sets a volatile flag that the callbacks and the
 * wait loop read.
 */
package com.miui.optimizecenter.manager.engine.tencent.scaner;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;

import app.util.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pelmelix.fg.module.cleanV2.CleanManager;
import pelmelix.fg.module.cleanV2.IScanTaskCallBack;
import pelmelix.fg.module.cleanV2.RubbishEntity;
import pelmelix.fg.module.cleanV2.RubbishHolder;

public class AppScanScanner extends AbsTencentScanner {
    private static final String TAG = "TencentEngine";
    /**
     * Static gate shared by every instance: true from a successful scan4app start until
     * notifyScanQuit or forceReset clears it. It is written only under sAppScanLock.
     */
    private static boolean isAppScanRunning = false;
    /**
     * Monitor for the gate: startScan waits on it, and notifyScanQuit, forceReset and cancel call
     * notifyAll on it.
     */
    private static final Object sAppScanLock = new Object();
    private String mPackageName;
    /**
     * Volatile, so a cancel() made on one thread is seen by engine callbacks and by the wait loop
     * in startScan on other threads.
     */
    private volatile boolean isCanceled = false;
    /**
     * Set on the first directory change of an uncanceled scan and never cleared; cancel and
     * onScanCanceled use it to tell whether the engine got going.
     */
    private volatile boolean isScanStart = false;
    /**
     * Only this declaration assigns it, so startScan always takes the scan4app path and
     * updateGroupSize always keeps running sums.
     */
    private boolean isScan4App = true;
    /**
     * One callback per scanner, so the shared chat models and size tables inside it last as long
     * as the scanner.
     */
    private TMScanCallBack mTMScanCallBack = new TMScanCallBack();

    private class TMScanCallBack implements IScanTaskCallBack {
        /**
         * Shared models that collect non-suggested entities by media kind; classifyRubbish creates
         * them lazily and analyseRubbishHolder reports them at the end.
         */
        private JunkFileModel mChatAudioModel;
        private JunkFileModel mChatImageModel;
        private JunkFileModel mChatOtherModel;
        private JunkFileModel mChatVideoModel;
        /**
         * Code constants as named by the engine; the methods below compare the raw numbers instead
         * of these names.
         */
        public static final int GROUP_QQ_TYPE_CACHE = 2001;
        public static final int GROUP_QQ_TYPE_CHAT = 2002;
        public static final int GROUP_TYPE_CACHE = 1001;
        public static final int GROUP_TYPE_CHAT = 1002;
        public static final int TYPE_AUDIO = 3;
        public static final int TYPE_DOWNLOAD_FILE = 10;
        public static final int TYPE_EXPORTABLE_PIC = 4;
        public static final int TYPE_EXPORTABLE_VIDEO = 5;
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_PIC = 1;
        public static final int TYPE_VIDEO = 2;
        /**
         * Running size per group id, used when isScan4App is true.
         */
        private SparseArray<Long> mRubbishSizeArray = new SparseArray<>();
        /**
         * Per group, the latest size seen for each entity description, used when isScan4App is
         * false.
         */
        private SparseArray<HashMap<String, Long>> mRubbishSizesByDescription = new SparseArray<>();

        /**
         * Picks the largest id, so an entity tagged {1001, 3004} counts as 3004. Null or empty
         * input gives -1, which callers treat like any group they do not list.
         */
        private int getBestGroupId(int[] groupIds) {
            int result = -1;
            if (groupIds != null) {
                for (int i : groupIds) {
                    if (result < i) {
                        result = i;
                    }
                }
            }
            return result;
        }

        /**
         * Returns the new total for groupId. In the isScan4App branch sizes add up: 4096 then 1024
         * gives 5120. Otherwise each description keeps only its last size, so two entities
         * described alike with 100 and then 300 give 300, and the total is the sum over
         * descriptions.
         */
        private long updateGroupSize(int groupId, RubbishEntity entity) {
            long result = 0;
            if (AppScanScanner.this.isScan4App) {
                result = this.mRubbishSizeArray.get(groupId, 0L).longValue() + entity.getSize();
                this.mRubbishSizeArray.put(groupId, result);
            } else {
                HashMap<String, Long> sizeByDescription = this.mRubbishSizesByDescription.get(groupId);
                if (sizeByDescription == null) {
                    sizeByDescription = new HashMap<>();
                    this.mRubbishSizesByDescription.put(groupId, sizeByDescription);
                }
                sizeByDescription.put(entity.getDescription(), entity.getSize());
                Iterator<Long> it = sizeByDescription.values().iterator();
                while (it.hasNext()) {
                    result += it.next();
                }
            }
            return result;
        }

        /**
         * Unboxes the engine's ids; null gives an empty array, so getBestGroupId then returns -1.
         */
        private int[] IntegerToInt(Integer[] ids) {
            int[] result = new int[0];
            if (ids != null) {
                result = new int[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    result[i] = ids[i];
                }
            }
            return result;
        }

        /**
         * Callers pass group ids here, not file types: the result is true when any id equals 10,
         * and false for null or empty input.
         */
        private boolean isDownloadFileType(Integer[] fileTypes) {
            if (fileTypes == null || fileTypes.length == 0) {
                return false;
            }
            for (Integer i : fileTypes) {
                if (i == 10) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Entities whose best group is above 3000, and suggested entities, each become their own
         * model and are reported at once. The rest merge into the shared chat models, which
         * analyseRubbishHolder reports later. Entities without file keys are dropped.
         */
        public void classifyRubbish(RubbishEntity entity) {
            List<String> fileList = entity.getRubbishKey();
            if (fileList == null || fileList.isEmpty()) {
                return;
            }
            // Copies the engine's key list; if copying throws, only this entity is skipped and the
            // analysis goes on.
            List<String> fileToSetSet = new ArrayList<>();
            try {
                fileToSetSet.addAll(fileList);
            } catch (Exception e) {
                return;
            }
            if (fileToSetSet.isEmpty()) {
                return;
            }
            boolean isChecked = false;
            JunkFileModel model = null;
            int groupId = getBestGroupId(IntegerToInt(entity.getmGroupIds()));
            // The media apps' groups (3001-3009) keep the SDK's group and file type, one model each.
            if (groupId > 3000) {
                JunkFileModel media = new JunkFileModel();
                media.setScanType(AppScanScanner.this.mScanTypes);
                media.addFiles(fileToSetSet);
                media.setPath(fileToSetSet.get(0));
                media.setName(entity.getDescription());
                media.setDesc(entity.getmCleanTips());
                media.setSize(entity.getSize());
                media.setFileType(entity.getmFileType());
                media.setGroupId(groupId);
                // Media models are checked and advised exactly when the engine suggests them, and
                // keep the raw size, even zero.
                media.setIsAdviseDel(entity.isSuggest());
                media.setIsChecked(entity.isSuggest());
                AppScanScanner.this.mScanListener.onTargetScan(AppScanScanner.this.mScanTypes, media.getPath(), media);
                return;
            }
            // Suggested entities get one model each, reported straight to the listener.
            if (entity.isSuggest()) {
                JunkFileModel suggestedModel = new JunkFileModel();
                suggestedModel.setScanType(AppScanScanner.this.mScanTypes);
                suggestedModel.addFiles(fileToSetSet);
                String filePath = null;
                if (!fileToSetSet.isEmpty()) {
                    filePath = fileToSetSet.get(0);
                }
                // After the emptiness checks this is reached only when the first key itself is
                // null.
                if (filePath == null) {
                    return;
                }
                suggestedModel.setPath(filePath);
                suggestedModel.setDesc(entity.getmCleanTips());
                suggestedModel.setName(entity.getDescription());
                // A zero size is stored as 1, so a suggested model never reports zero bytes.
                suggestedModel.setSize(entity.getSize() == 0 ? 1 : entity.getSize());
                suggestedModel.setIsAdviseDel(entity.isSuggest());
                // Codes 4 and 5 (exportable picture and video) fold into picture 1 and video 2;
                // any other code is not copied here.
                switch (entity.getmFileType()) {
                    case 0:
                        suggestedModel.setFileType(0);
                        break;
                    case 1:
                        suggestedModel.setFileType(1);
                        break;
                    case 2:
                        suggestedModel.setFileType(2);
                        break;
                    case 3:
                        suggestedModel.setFileType(3);
                        break;
                    case 4:
                        suggestedModel.setFileType(1);
                        break;
                    case 5:
                        suggestedModel.setFileType(2);
                        break;
                }
                // Membership in group 10 overrides the type chosen above with 0.
                if (isDownloadFileType(entity.getmGroupIds())) {
                    suggestedModel.setFileType(0);
                }
                // isAdviseDel was just set from isSuggest, which is true on this path, so the
                // model ends up checked.
                if (suggestedModel.isAdviseDel()) {
                    isChecked = true;
                }
                suggestedModel.setIsChecked(isChecked);
                // Cache and chat groups of both families map to display group 1002, auto-cleaned
                // only for 1001 and 2001; for example best group 2002 gives group 1002 without
                // auto-clean. Any other best group, including -1, maps to auto-cleaned group 1001.
                if (groupId == 1001 || groupId == 1002 || groupId == 2001 || groupId == 2002) {
                    suggestedModel.setAutoClean(groupId == 1001 || groupId == 2001);
                    suggestedModel.setGroupId(1002);
                } else {
                    suggestedModel.setAutoClean(true);
                    suggestedModel.setGroupId(1001);
                }
                // Without a listener the model is built and then dropped.
                if (AppScanScanner.this.mScanListener != null) {
                    AppScanScanner.this.mScanListener.onTargetScan(AppScanScanner.this.mScanTypes, suggestedModel.getPath(), suggestedModel);
                    return;
                }
                return;
            }
            // Non-suggested entities: pictures (1, 4), videos (2, 5) and audio (3) each merge into
            // one lazily built model in group 1003, unchecked and not advised.
            Resources res = AppScanScanner.this.mContext.getResources();
            switch (entity.getmFileType()) {
                case 1:
                case 4:
                    if (this.mChatImageModel == null) {
                        this.mChatImageModel = new JunkFileModel();
                        this.mChatImageModel.setScanType(AppScanScanner.this.mScanTypes);
                        this.mChatImageModel.setName(res.getString(R.string.manager_wechat_cache_title_img));
                        this.mChatImageModel.setSize(0);
                        this.mChatImageModel.setIsAdviseDel(false);
                        this.mChatImageModel.setFileType(1);
                        this.mChatImageModel.setGroupId(1003);
                    }
                    model = this.mChatImageModel;
                    break;
                case 2:
                case 5:
                    if (this.mChatVideoModel == null) {
                        this.mChatVideoModel = new JunkFileModel();
                        this.mChatVideoModel.setScanType(AppScanScanner.this.mScanTypes);
                        this.mChatVideoModel.setName(res.getString(R.string.manager_wechat_cache_title_video));
                        this.mChatVideoModel.setSize(0);
                        this.mChatVideoModel.setIsAdviseDel(false);
                        this.mChatVideoModel.setFileType(2);
                        this.mChatVideoModel.setGroupId(1003);
                    }
                    model = this.mChatVideoModel;
                    break;
                case 3:
                    if (this.mChatAudioModel == null) {
                        this.mChatAudioModel = new JunkFileModel();
                        this.mChatAudioModel.setScanType(AppScanScanner.this.mScanTypes);
                        this.mChatAudioModel.setName(res.getString(R.string.manager_wechat_cache_title_audio));
                        this.mChatAudioModel.setSize(0);
                        this.mChatAudioModel.setIsAdviseDel(false);
                        this.mChatAudioModel.setFileType(3);
                        this.mChatAudioModel.setGroupId(1003);
                    }
                    model = this.mChatAudioModel;
                    break;
            }
            // Another file type still lands in the other-files model if the entity is in group 10;
            // otherwise model stays null and the entity is dropped.
            if (model == null && isDownloadFileType(entity.getmGroupIds())) {
                if (this.mChatOtherModel == null) {
                    this.mChatOtherModel = new JunkFileModel();
                    this.mChatOtherModel.setScanType(AppScanScanner.this.mScanTypes);
                    this.mChatOtherModel.setName(res.getString(R.string.manager_wechat_cache_title_other));
                    this.mChatOtherModel.setSize(0);
                    this.mChatOtherModel.setIsAdviseDel(false);
                    this.mChatOtherModel.setFileType(0);
                    this.mChatOtherModel.setGroupId(1003);
                }
                model = this.mChatOtherModel;
            }
            // Sizes add up across entities; keys pass through a HashSet first, so duplicates
            // within one entity collapse.
            if (model != null) {
                model.setSize(model.getSize() + entity.getSize());
                Set<String> fileSet = new HashSet<>();
                fileSet.addAll(fileList);
                model.addFiles(fileSet);
            }
        }

        /**
         * Classifies each entity of the installed, uninstalled and system maps in that order, then
         * reports each shared model that was created. Nothing is classified or reported without a
         * listener, and a null holder does nothing.
         */
        private void analyseRubbishHolder(RubbishHolder holder) {
            if (holder == null) {
                return;
            }
            if (AppScanScanner.this.mScanListener != null) {
                Map<String, RubbishEntity> installRubbishes = holder.getmInstallRubbishes();
                if (installRubbishes != null) {
                    ArrayList<RubbishEntity> installRE = new ArrayList<>(installRubbishes.values());
                    Iterator<RubbishEntity> it = installRE.iterator();
                    while (it.hasNext()) {
                        classifyRubbish(it.next());
                    }
                }
                Map<String, RubbishEntity> unInstallRubbishes = holder.getmUnInstallRubbishes();
                if (unInstallRubbishes != null) {
                    ArrayList<RubbishEntity> unInstallRE = new ArrayList<>(unInstallRubbishes.values());
                    Iterator<RubbishEntity> it = unInstallRE.iterator();
                    while (it.hasNext()) {
                        classifyRubbish(it.next());
                    }
                }
                Map<String, RubbishEntity> systemRubbishes = holder.getmSystemRubbishes();
                if (systemRubbishes != null) {
                    ArrayList<RubbishEntity> systemRE = new ArrayList<>(systemRubbishes.values());
                    Iterator<RubbishEntity> it = systemRE.iterator();
                    while (it.hasNext()) {
                        classifyRubbish(it.next());
                    }
                }
            }
            // Shared models go out last, after every entity has been merged, so each carries its
            // full size and file set.
            if (AppScanScanner.this.mScanListener != null) {
                if (this.mChatAudioModel != null) {
                    AppScanScanner.this.mScanListener.onTargetScan(AppScanScanner.this.mScanTypes, this.mChatAudioModel.getPath(), this.mChatAudioModel);
                }
                if (this.mChatOtherModel != null) {
                    AppScanScanner.this.mScanListener.onTargetScan(AppScanScanner.this.mScanTypes, this.mChatOtherModel.getPath(), this.mChatOtherModel);
                }
                if (this.mChatImageModel != null) {
                    AppScanScanner.this.mScanListener.onTargetScan(AppScanScanner.this.mScanTypes, this.mChatImageModel.getPath(), this.mChatImageModel);
                }
                if (this.mChatVideoModel != null) {
                    AppScanScanner.this.mScanListener.onTargetScan(AppScanScanner.this.mScanTypes, this.mChatVideoModel.getPath(), this.mChatVideoModel);
                }
            }
        }

        @Override
        public void onScanStarted() {
            Log.i(AppScanScanner.TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanStarted");
            // A canceled scan only logs and does not announce its start to the listener.
            if (AppScanScanner.this.isCanceled) {
                Log.i(AppScanScanner.TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " is canceled, so return!");
            } else if (AppScanScanner.this.mScanListener != null) {
                AppScanScanner.this.mScanListener.onTypeScanStarted(AppScanScanner.this.mScanTypes);
            }
        }

        /**
         * A media app's group (above 3000) reports its own running size. Otherwise reports a running
         * size only for suggested entities whose best group is neither 1002 nor 2002. Best groups 1001 and 2001 add to total 1002; all others add to total 1001.
         */
        @Override
        public void onRubbishFound(RubbishEntity entity) {
            List<String> files = entity.getRubbishKey();
            if (files == null || files.isEmpty()) {
                return;
            }
            // The first key is the path sent with the running size.
            String fileName = files.get(0);
            if (AppScanScanner.this.mScanListener == null) {
                return;
            }
            int bestGroupId = getBestGroupId(IntegerToInt(entity.getmGroupIds()));
            if (bestGroupId > 3000) {
                AppScanScanner.this.mScanListener.onTargetScanFileSize(AppScanScanner.this.mScanTypes, fileName, updateGroupSize(bestGroupId, entity), bestGroupId, entity.isSuggest());
                return;
            }
            if (!entity.isSuggest()) {
                return;
            }
            if (bestGroupId == 2002 || bestGroupId == 1002) {
                return;
            }
            int totalGroup = 1001;
            if (bestGroupId == 1001 || bestGroupId == 2001) {
                totalGroup = 1002;
            }
            // Example: suggested entities of 500 and 700 bytes whose best group is 1001 make the
            // listener see 500 and then 1200 for total group 1002.
            long totalSize = updateGroupSize(totalGroup, entity);
            Log.i(AppScanScanner.TAG, "onRubbishFound: type=" + totalGroup + "\t size=" + totalSize);
            AppScanScanner.this.mScanListener.onTargetScanFileSize(AppScanScanner.this.mScanTypes, fileName, totalSize, totalGroup, entity.isSuggest());
        }

        @Override
        public void onDirectoryChange(String path, int rate) {
            // Any directory change of an uncanceled scan marks it started; paths reach the
            // listener only while it is not canceled.
            if (!AppScanScanner.this.isCanceled) {
                AppScanScanner.this.isScanStart = true;
            }
            if (AppScanScanner.this.isScanStart && !AppScanScanner.this.isCanceled && AppScanScanner.this.mScanListener != null) {
                AppScanScanner.this.mScanListener.onScan(AppScanScanner.this.mScanTypes, path);
            }
        }

        @Override
        public void onScanCanceled(RubbishHolder holder) {
            // A canceled scan yields models only if it had reached a directory; either way finish
            // is reported and the gate released.
            if (AppScanScanner.this.isScanStart) {
                analyseRubbishHolder(holder);
            }
            Log.i(AppScanScanner.TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanCanceled");
            AppScanScanner.this.notifyScanFinished();
            AppScanScanner.this.notifyScanQuit();
        }

        @Override
        public void onScanFinished(RubbishHolder holder) {
            // Bit 2 of mFlags, which the six-argument constructor can set, asks for sizes only:
            // onRubbishFound already reported them, so the holder is not analysed, yet finish and
            // gate release still happen.
            if ((AppScanScanner.this.mFlags & 2) != 0) {
                Log.i(AppScanScanner.TAG, "scan for clean size only, do not create model");
                AppScanScanner.this.notifyScanFinished();
                AppScanScanner.this.notifyScanQuit();
                return;
            }
            analyseRubbishHolder(holder);
            Log.i(AppScanScanner.TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanFinished");
            AppScanScanner.this.notifyScanFinished();
            AppScanScanner.this.notifyScanQuit();
        }

        @Override
        public void onScanError(int errorCode, RubbishHolder holder) {
            // After an error the partial holder is still analysed unless the scan was canceled.
            if (!AppScanScanner.this.isCanceled) {
                analyseRubbishHolder(holder);
            }
            Log.i(AppScanScanner.TAG, "AppScanScanner : " + AppScanScanner.this.hashCode() + " onScanError code: " + errorCode);
            AppScanScanner.this.notifyScanFinished();
            AppScanScanner.this.notifyScanQuit();
        }
    }

    /**
     * Same as the five-argument constructor, then stores result in mFlags, whose bit 2
     * onScanFinished tests.
     */
    public AppScanScanner(CleanManager cleanManager, Context appCtx, int type, String packageName, AbsTencentScanner.TencentScanListener listener, int result) {
        this(cleanManager, appCtx, type, packageName, listener);
        this.mFlags = result;
    }

    public AppScanScanner(CleanManager cleanManager, Context appCtx, int type, String packageName, AbsTencentScanner.TencentScanListener listener) {
        super(cleanManager, appCtx, type, listener);
        this.mPackageName = packageName;
    }

    /**
     * Uses only the first package name; calling it with no names throws
     * ArrayIndexOutOfBoundsException.
     */
    public AppScanScanner(CleanManager cleanManager, Context appCtx, int type, AbsTencentScanner.TencentScanListener listener, String... packageName) {
        super(cleanManager, appCtx, type, listener);
        this.mPackageName = packageName[0];
    }

    /**
     * Checks installation through the application-wide instance, not the context given to the
     * constructor.
     */
    private boolean isTargetAppInstalled() {
        return PackageUtils.isPackageInstalled(Application.getInstance(), this.mPackageName);
    }

    /**
     * True for every scan type except the app scans: 8192, 16384, 32768 and 65536.
     */
    private boolean isInValidScanType() {
        return (this.mScanTypes == 8192 || this.mScanTypes == 16384 || this.mScanTypes == 32768 || this.mScanTypes == 65536) ? false : true;
    }

    /**
     * Clears the gate and wakes all waiters whichever instance holds it, so a waiting startScan
     * can go on even if the running scan never calls back.
     */
    public static void forceReset() {
        synchronized (sAppScanLock) {
            isAppScanRunning = false;
            sAppScanLock.notifyAll();
            Log.i(TAG, "forceReset: isAppScanRunning=false, notifyAll");
        }
    }

    /**
     * Clears the gate and wakes all waiting scanners. It is called on the engine's finish, cancel
     * and error paths, so a scanner blocked in startScan is released from here or by its cancel.
     */
    private void notifyScanQuit() {
        synchronized (sAppScanLock) {
            isAppScanRunning = false;
            try {
                sAppScanLock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, " : " + hashCode() + " quited");
    }

    /**
     * Runs on the caller's thread and may block, since it holds sAppScanLock while it checks,
     * waits and calls scan4app. It reports a finish itself only when no scan started; otherwise
     * the callbacks report it.
     */
    @Override
    public void startScan() {
        boolean isInterrupted = false;
        boolean isStarted = false;
        synchronized (sAppScanLock) {
            Log.i(TAG, "startScan: " + this);
            // needWait is true only for an app scan type whose package is installed; anything else
            // is marked interrupted and never waits.
            boolean needWait = !isInValidScanType() ? isTargetAppInstalled() : false;
            if (!needWait) {
                Log.e(TAG, "AppScanScanner1 : " + hashCode() + " invalidate scan type or application not installed!!! pkg=" + this.mPackageName);
                isInterrupted = true;
            }
            // Only one app scan may run at a time; wait for the running one to quit
            while (!isInterrupted && !this.isCanceled && isAppScanRunning) {
                try {
                    Log.i(TAG, "AppScanScanner : " + hashCode() + " wait for app scan quit");
                    // wait() releases the lock until notifyScanQuit or cancel calls notifyAll. Every waiter
                    // wakes, so the loop re-checks the flag and only one starter gets through.
                    sAppScanLock.wait();
                    Log.i(TAG, "AppScanScanner : " + hashCode() + " wake up wait for 500ms");
                    // Thread.sleep keeps the monitor, so other starters stay blocked during this
                    // half-second pause.
                    Thread.sleep(500);
                    Log.i(TAG, "AppScanScanner : " + hashCode() + " restart");
                } catch (InterruptedException e) {
                    // An interrupt ends the wait and is treated like an invalid request: only a
                    // finish is reported.
                    isInterrupted = true;
                }
            }
            // A null clean manager, or a cancel that came while waiting, leaves isStarted false,
            // so the start-failed branch below reports a finish.
            if (!isInterrupted && this.mTmCleanManager != null && !this.isCanceled) {
                Log.i(TAG, "startScan: " + this.mPackageName + "\tisScan4App: " + this.isScan4App);
                if (this.isScan4App) {
                    // The gate takes scan4app's result: true holds it until a callback reaches
                    // notifyScanQuit, and false leaves it free and counts as a failed start.
                    isAppScanRunning = this.mTmCleanManager.scan4app(this.mPackageName, this.mTMScanCallBack);
                    isStarted = isAppScanRunning;
                }
                Log.i(TAG, "AppScanScanner : \tStart scan " + this.mPackageName + ", isStart=" + isAppScanRunning + ", scanner=" + isAppScanRunning);
            }
        }
        // Both failure paths report a finish only. This scanner holds no gate here, so the
        // shared flag is left as it is.
        if (isInterrupted) {
            Log.i(TAG, "AppScanScanner : " + hashCode() + " scan failed");
            notifyScanFinished();
        } else if (!isStarted) {
            Log.i(TAG, "AppScanScanner : " + hashCode() + " start failed");
            notifyScanFinished();
        }
    }

    /**
     * Sets the flag first, so later callbacks stop reporting progress. If no directory change has
     * arrived yet, it wakes scanners waiting in startScan, so a waiting one reports its finish.
     */
    @Override
    public void cancel() {
        this.isCanceled = true;
        if (!this.isScanStart) {
            synchronized (sAppScanLock) {
                sAppScanLock.notifyAll();
            }
        }
        Log.d(TAG, "AppScanScanner try cancel Scan");
        // Asks the engine to stop; if the engine then calls onScanCanceled, that reports finish
        // and releases the gate.
        if (this.mTmCleanManager != null && this.isScan4App) {
            this.mTmCleanManager.cancelScan(2);
        }
    }
}
