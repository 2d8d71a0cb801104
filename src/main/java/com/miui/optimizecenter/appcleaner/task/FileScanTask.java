package com.miui.optimizecenter.appcleaner.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.data.AppCleanDataManager;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Reports files found under each model's paths. When the data manager holds a stored result for
 * the cache key, that result is replayed instead of walking the disk.
 */
public class FileScanTask implements Runnable {

    @Nullable
    private ScanListener mScanListener;
    /**
     * Set by cancel() and checked between files. Once set, it suppresses further callbacks and the
     * cache save.
     */
    private boolean mIsCancel = false;
    /**
     * Absolute paths this task has already reported, so a file reachable from two models or two
     * listed paths is reported once.
     */
    private final HashSet<String> mScannedPaths = new HashSet<>();
    @NonNull
    private final AppCleanerType mAppCleanType;
    /**
     * -1 means each model's group id is the cache key; any other value is the key for every model.
     */
    private int mFileType = -1;
    @NonNull
    private List<JunkFileModel> toBeScannedModels = new ArrayList<>();

    private static final String VIDEO_FILE = ".mp4";
    private static final String MEDIA_FILE = ".nomedia";

    public FileScanTask(@Nullable List<JunkFileModel> models, @NonNull AppCleanerType appCleanType) {
        if (models != null) {
            toBeScannedModels.addAll(models);
        }
        this.mAppCleanType = appCleanType;
    }

    public FileScanTask(@Nullable List<JunkFileModel> models, @NonNull AppCleanerType appCleanType, int fileType) {
        this(models, appCleanType);
        this.mFileType = fileType;
    }

    /**
     * mFileType stays -1, so the model's group id is the cache key.
     */
    public FileScanTask(@Nullable JunkFileModel uselessFileModel, @NonNull AppCleanerType appCleanType) {
        if (uselessFileModel != null) {
            toBeScannedModels.add(uselessFileModel);
        }
        this.mAppCleanType = appCleanType;
    }

    private void onScanTarget(MediaFileModel model) {
        if (!mIsCancel && mScanListener != null) {
            mScanListener.onTargetScan(model);
        }
    }

    /**
     * 扫描缓存
     *
     * @param model 无用文件模型
     */
    private void scanModel(JunkFileModel model) {
        // 若没有缓存，则走正常规则进行扫描

        List<MediaFileModel> allTargets = new ArrayList<>();
        // Queue of paths walked breadth first; subdirectories are appended at the end.
        LinkedList<String> holdFiles = new LinkedList<>();
        holdFiles.addAll(model.getFileList());
        while (!holdFiles.isEmpty() && !mIsCancel) {
            final String filePath = holdFiles.remove();

            if (filePath.endsWith(MEDIA_FILE)) {
                continue;
            }

            final File file = new File(filePath);
            // Empty files are never reported. A path that is neither a non-empty file nor a
            // listable directory gets null from listFiles and is dropped.
            if (file.isFile() && file.length() > 0) {
                MediaFileModel mediaFileModel = new MediaFileModel(file, model.getFileType(), model.getId(), model.getGroupId());
                if (mScannedPaths.add(file.getAbsolutePath())) {
                    allTargets.add(mediaFileModel);
                    onScanTarget(mediaFileModel);
                }
            } else {
                File[] targets = file.listFiles();
                if (targets == null) continue;
                for (File f : targets) {
                    if (mIsCancel) {
                        break;
                    }
                    if (f.isFile() && f.length() > 0) {
                        if (!f.getPath().endsWith(MEDIA_FILE)) {
                            MediaFileModel newMediaFileModel = new MediaFileModel(f, model.getFileType(), model.getId(), model.getGroupId());
                            if (mScannedPaths.add(f.getAbsolutePath())) {
                                allTargets.add(newMediaFileModel);
                                onScanTarget(newMediaFileModel);
                            }
                        }
                    } else {
                        // Directories and also empty files are queued; an empty file is dropped
                        // later when listFiles returns null.
                        holdFiles.add(f.getAbsolutePath());
                    }
                }
            }
        }

        // A cancelled scan saves nothing, so a partial result never becomes the cache.
        if (!mIsCancel) {
            AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(mAppCleanType);
            if (dataManager != null) {
                // 在单条 model 下查询不到缓存 则按照原规则缓存
                dataManager.saveCache(mFileType == -1 ? model.getGroupId() : mFileType, allTargets);
            }
        }
    }

    public void cancel() {
        this.mIsCancel = true;
    }

    @Override
    public void run() {
        AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(mAppCleanType);
        for (JunkFileModel model : toBeScannedModels) {
            List<MediaFileModel> cachedMediaFileModelList = null;
            // 把所有配置了该配置 ID 的缓存都查一遍
            if (dataManager != null) {
                cachedMediaFileModelList = dataManager.findCache(mFileType == -1 ? model.getGroupId() : mFileType);
            }
            // Null means no cache. An empty cached list is still a hit and reports nothing.
            if (cachedMediaFileModelList != null) {
                for (MediaFileModel mediaFileModel : cachedMediaFileModelList) {
                    onScanTarget(mediaFileModel);
                }
            } else {
                scanModel(model);
            }
        }
        // onScanFinished is not sent after cancel.
        if (!mIsCancel && mScanListener != null) {
            mScanListener.onScanFinished();
        }
    }

    public void setScanListener(@Nullable ScanListener listener) {
        this.mScanListener = listener;
    }

    public interface ScanListener {

        void onTargetScan(MediaFileModel target);

        void onScanFinished();

    }

}
