/*
 * Common interface through which MainGarbageView drives its scan animation; WavingAnimController,
 * ScanViewController and CleanerViewController are the implementations it chooses between.
 */
package com.miui.optimizecenter.main.miui12;

import android.view.View;

public interface GarbageScanController {
    void onScanStart();
    void setProgress(long garbage, View dumyView);
    void onScanFinished();
    void onCleanStart();
    long getGarbageSize();
    void pause();
    void resume();
    void stopAnimation();
    void attachView(View mainGarbageView);
}
