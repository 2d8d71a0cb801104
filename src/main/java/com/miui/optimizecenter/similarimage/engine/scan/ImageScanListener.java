package com.miui.optimizecenter.similarimage.engine.scan;

import com.miui.optimizecenter.similarimage.data.ImageModel;

import java.util.List;

/**
 * Reports when a scan starts and finishes, with optional no-op hooks for per-type results and
 * per-type completion.
 */
public interface ImageScanListener {

    void onStartScan();

    void onScanFinished();

    default void onTargetScan(int type, List<ImageModel> images) {
    }

    default void onTypedScanFinished(int type) {
    }
}
