package com.galrator.engine;

/**
 * Callbacks of the video scan of CleanManager, which scans each video app of the video rules.
 */
public interface IVideoScanCallback {
    void onAllScanStarted();

    void onScanStarted(String pkg);

    void onDirectoryChange(String pkg, String dir, int type);

    void onRubbishFound(String pkg, JunkEntity junkEntity, long size);

    void onProgress(int curr, int total);

    void onScanFinished(String pkg, JunkHolder holder);

    void onScanError(String pkg, int error, JunkHolder holder);

    void onScanCanceled(String pkg, JunkHolder holder);

    void onAllScanFinished();
}
