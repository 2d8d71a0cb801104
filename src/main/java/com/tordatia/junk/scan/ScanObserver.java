/*
 * Callbacks for one scan's lifecycle, with progress given as a cache size.
 */
package com.tordatia.junk.scan;

public interface ScanObserver {
    void onStart();
    void onProgress(long cacheSize);
    void onFinish();
    void onCancel();
    void onError();
}
