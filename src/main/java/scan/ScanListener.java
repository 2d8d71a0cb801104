/*
 * Receives a scan's events: overall and per-type start and finish, cancel, each scanned path, each
 * found item, and progress, which has an empty default.
 */
package scan;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public interface ScanListener {
    void onScanStarted();
    void onScan(int type, String path);
    void onScanCanceled();
    void onScanFinished();
    void onTargetScanFileSize(int type, String path, long size, int scanCount, boolean hasChild);
    void onTypeScanFinished(int type);
    void onTypeScanStarted(int type);

    default void onProgress(int type, int percent) {}

    void onTargetScan(int type, String path, BaseAppUselessModel model);
}
