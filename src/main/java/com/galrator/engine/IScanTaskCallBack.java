package com.galrator.engine;

/**
 * Callbacks of one app scan of CleanManager.
 */
public interface IScanTaskCallBack {
    void onScanStarted();

    void onDirectoryChange(String dirName, int progress);

    void onRubbishFound(JunkEntity entity, long size);

    void onScanFinished(JunkHolder holder);

    void onScanError(int code, JunkHolder holder);

    void onScanCanceled(JunkHolder holder);
}
