/*
 * Runs a video-junk scan through the GalraTor engine and turns its per-package callbacks into
 * scan-listener events. startScan prepares the engine and starts the scan with an
 * IVideoScanCallbackImpl. That callback's methods then report the start event, progress, a model
 * for each package and the final finish. A model is created and cached when a package's scan
 * starts, and it is filled and reported again when that package finishes, errors or is canceled.
 * If init or starting fails, the finish event is sent directly without any start event.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.util.Log;

import com.galrator.common.GalraTorContext;
import com.galrator.engine.CleanManager;
import com.galrator.engine.IVideoScanCallback;
import com.galrator.engine.JunkEntity;
import com.galrator.engine.JunkHolder;
import com.miui.optimizecenter.manager.models.AppNameCache;
import com.miui.optimizecenter.manager.models.VideoCleanModel;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.MiuiPrivacyHelper;

public class VideoCleanScanner extends AbsScanner {
    public static final int VIDEO_FLAG = 1000;
    private static final String TAG = "VideoCleanScanner";
    private int mScanType;
    private CleanManager mCleanManager = CleanManager.getInstance();
    private IVideoScanCallback mCallback;

    public VideoCleanScanner(Context context, int type, ScanListener l) {
        super(context, l);
        mScanType = type;
        this.mCallback = new IVideoScanCallbackImpl();
    }

    /**
     * Network use is allowed only if the privacy check passes, and it is set before initEngine
     * runs. The method returns whether the engine initialised.
     */
    private boolean init() {
        GalraTorContext.setAllowNet(MiuiPrivacyHelper.isPrivacyAllowed(this.getContext()));
        return GalraTorContext.initEngine();
    }

    @Override
    public void startScan() {
        if (!init()) {
            Log.e(TAG, "startScan: Init Error,type=" + mScanType);
            notifyFinished();
        } else {
            // On success no finish is sent here; it arrives later from onAllScanFinished through
            // the callback.
            if (mCleanManager.privateScanVideo(mCallback)) {
                Log.i(TAG, "startScan: Success,type=" + mScanType);
            } else {
                Log.e(TAG, "startScan: Failed,type=" + mScanType);
                notifyFinished();
            }
        }
    }

    @Override
    public void cancelScan() {
        // The base cancel runs first, then the engine is asked to stop its own scan.
        super.cancelScan();
        Log.i(TAG, "cancelScan,type=" + mScanType);
        mCleanManager.privateCancelScan();
    }

    private void notifyFinished() {
        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(mScanType);
        }
    }

    private class IVideoScanCallbackImpl implements IVideoScanCallback {
        /**
         * Holds per-package models keyed by package name. Each model is filled between
         * onScanStarted and a terminal callback, and the map is cleared on onAllScanFinished.
         */
        private final Map<String, VideoCleanModel> mAppModelMap = new HashMap<>();
        /**
         * Running total sent by onRubbishFound; nothing in this class resets it.
         */
        private long mAutoCleanSize;

        @Override // com.galrator.engine.IVideoScanCallback
        public void onAllScanStarted() {
            Log.i(TAG, "onAllScanStarted,type=" + mScanType);
            if (mScanListener != null) {
                mScanListener.onTypeScanStarted(mScanType);
            }
        }

        @Override // com.galrator.engine.IVideoScanCallback
        public void onScanStarted(String pkg) {
            Log.i(TAG, "onScanStarted:" + pkg);
            VideoCleanModel model = new VideoCleanModel();
            model.setScanType(mScanType);
            model.setPackageName(pkg);
            model.setAppName(AppNameCache.resolveAppName(getContext(), pkg));
            // A repeated start for the same package replaces the earlier model in the map.
            mAppModelMap.put(pkg, model);
            if (mScanListener != null) {
                // This first report uses VIDEO_FLAG as its type, while the later report of the
                // filled model uses mScanType.
                mScanListener.onTargetScan(VIDEO_FLAG, pkg, model);
            }
        }

        @Override // com.galrator.engine.IVideoScanCallback
        public void onScanError(String pkg, int error, JunkHolder holder) {
            Log.i(TAG, "onScanError:" + pkg);
            // Error, cancel and finish all end a package the same way, so a partial holder is
            // still counted.
            analyseScanResult(pkg, holder);
        }

        @Override // com.galrator.engine.IVideoScanCallback
        public void onScanCanceled(String pkg, JunkHolder holder) {
            Log.i(TAG, "onScanCanceled:" + pkg);
            analyseScanResult(pkg, holder);
        }

        @Override // com.galrator.engine.IVideoScanCallback
        public void onScanFinished(String pkg, JunkHolder holder) {
            Log.i(TAG, "onScanFinished:" + pkg);
            analyseScanResult(pkg, holder);
        }

        @Override // com.galrator.engine.IVideoScanCallback
        public void onAllScanFinished() {
            Log.i(TAG, "onAllScanFinished,type=" + mScanType);
            notifyFinished();
            // The map is cleared after notifying, so any later per-package callback finds no model
            // and reports nothing.
            mAppModelMap.clear();
        }

        @Override // com.galrator.engine.IVideoScanCallback
        public void onDirectoryChange(String pkg, String dir, int type) {
            if (mScanListener != null) {
                mScanListener.onScan(mScanType, dir);
            }
        }

        @Override // com.galrator.engine.IVideoScanCallback
        public void onProgress(int curr, int total) {
            Log.i(TAG, "onProgress,curr=" + curr + ",total=" + total);
            if (mScanListener != null) {
                mScanListener.onProgress(curr, total);
            }
        }

        @Override // com.galrator.engine.IVideoScanCallback
        public void onRubbishFound(String pkg, JunkEntity junkEntity, long currentProgress) {
            // Only entities at file level 1 count, the same filter that analyseScanResult applies.
            if (junkEntity.getFileLevel() != 1) {
                return;
            }
            // Negative progress values count as zero, so the total never falls; for example,
            // values 300, -5 and 200 give 500.
            this.mAutoCleanSize += Math.max(currentProgress, 0L);
            if (mScanListener != null) {
                List<String> rubbishKeyList = null;
                mScanListener.onTargetScanFileSize(null, mScanType, "", mAutoCleanSize, VIDEO_FLAG, true);
            }
        }

        private void analyseScanResult(String pkg, JunkHolder junkHolder) {
            long size = 0L;
            VideoCleanModel model = mAppModelMap.get(pkg);
            // A package with no cached model, such as one arriving after the map was cleared, is
            // not reported.
            if (model == null) {
                return;
            }
            if (junkHolder != null) {
                List<JunkEntity> entities = junkHolder.getAllEntity();
                if (entities != null && !entities.isEmpty()) {
                    List<JunkEntity> localEntities;
                    // Copy first so the engine may keep changing its own list
                    try {
                        // If copying fails, the package is dropped without a report.
                        localEntities = new ArrayList<>(entities);
                    } catch (ConcurrentModificationException e) {
                        Log.e(TAG, "analyseScanResult: ConcurrentModificationException when copying entity list for pkg=" + pkg, e);
                        return;
                    }

                    // For example, level-1 entities of 10 and 20 bytes plus a level-2 entity of 30
                    // bytes give a size of 30. A level-1 entity whose keys fail to add adds no
                    // size.
                    for (JunkEntity junkEntity : localEntities) {
                        if (junkEntity.getFileLevel() != 1) {
                            continue;
                        }
                        try {
                            model.addFiles(junkEntity.getRubbishKey());
                        } catch (ConcurrentModificationException e) {
                            Log.e(TAG, "analyseScanResult: ConcurrentModificationException in getRubbishKey for pkg=" + pkg + " junkId=" + junkEntity.getJunkId(), e);
                            continue; // Continue to the next element in localEntities
                        }
                        size += junkEntity.getSize();
                    }
                    // An empty or missing entity list leaves the model's size unchanged, but the
                    // model is still reported below.
                    model.setSize(size);
                }
            }
            if (mScanListener != null) {
                mScanListener.onTargetScan(mScanType, pkg, model);
            }
        }
    }
}
