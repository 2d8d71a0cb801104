package com.miui.optimizecenter.similarimage.engine.scan;

/**
 * Scan events that ImageScanTaskManager passes on to a registered listener.
 */
public interface ImageScanListener {

    void onStartScan();

    void onScanFinished();
}
