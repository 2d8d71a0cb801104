/*
 * Turns raw scan callbacks, keyed by an integer scan type, into per-CleanType item, size and
 * type-finished events for subclasses. Most types are forwarded at once, but large files (types
 * 128 and 4096) are held back and collected. Once types 128, 2048 and 4096 have all finished, a
 * FilterScanRunnable drops those inside found app data folders on a background thread.
 * onAllScanned fires only after both the overall scan and the large-file pass are done, from
 * whichever finishes second.
 */
package com.miui.optimizecenter.selmevio;

import android.os.Handler;
import android.os.Looper;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.scan2.ScanListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelmeVioScanListener extends ScanListenerAdapter {
    /**
     * Set by ScanCompleteRunnable once the large-file pass ends; together with scanFinished it
     * gates onAllScanned.
     */
    boolean finishPending;
    /**
     * Background filtering posts through this, so its callbacks run on the main looper.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean scanFinished;
    /**
     * Lower-cased paths of app data items, kept free of duplicates and used to filter the large
     * files.
     */
    private ArrayList<String> appDataPaths = new ArrayList<>();
    private boolean cacheDone = false;
    private boolean appDataDone = false;
    private boolean largeFileDone = false;
    /**
     * Large-file models held back until filtering starts.
     */
    private ArrayList<CleanModel> largeFiles = new ArrayList<>();

    public void onAllScanned() {
    }

    @Override
    public void onScanStarted() {
    }

    // Subclasses must override.
    public void onTypeScanned(CleanType cleanType) {
        throw null;
    }

    // Subclasses must override.
    public void onItemFound(CleanType cleanType, String str, CleanModel cleanModel) {
        throw null;
    }

    public void onTypeSizeFound(CleanType cleanType, String str, long j, int i) {
    }

    @Override
    public void onScanFinished() {
        super.onScanFinished();
        scanFinished = true;
        if (finishPending) {
            onAllScanned();
        }
    }

    @Override
    public void onScan(int scanType, String str) {
    }

    @Override
    public void onTargetScan(int scanType, String str, CleanModel cleanModel) {
        if (cleanModel != null) {
            // Each found model starts unchecked, before it is routed.
            cleanModel.setIsChecked(false);
        }
        if (scanType == 16) {
            onItemFound(CleanType.APK, str, cleanModel);
        } else if (scanType == 128 || scanType == 4096) {
            // Both types are only collected here; they reach subclasses after filtering.
            largeFiles.add(cleanModel);
        } else if (scanType == 256) {
            onItemFound(CleanType.VIDEO, str, cleanModel);
        } else if (scanType == 512) {
            onItemFound(CleanType.INSTALLED_APP, str, cleanModel);
        } else if (scanType == 2048) {
            onItemFound(CleanType.APP_DATA, str, cleanModel);
            // Paths are stored lower-cased because the filter compares lower-cased file paths
            // against them.
            String lowerCase = cleanModel.getPath().toLowerCase();
            if (lowerCase != null && !appDataPaths.contains(lowerCase)) {
                appDataPaths.add(lowerCase);
            }
        } else if (scanType == 8192) {
            onItemFound(CleanType.WECHAT, str, cleanModel);
        } else if (scanType == 16384) {
            onItemFound(CleanType.QQ, str, cleanModel);
        } else if (scanType == 524288) {
            onItemFound(CleanType.APP_RESET, str, cleanModel);
        }
    }

    @Override
    public void onTargetScanFileSize(int scanType, String str, long j, int i, boolean z) {
        // Sizes go out for the same types as items except large files, which report theirs through
        // LargeFileItemRunnable; WeChat and QQ sizes pass only when z is set.
        if (scanType == 16) {
            onTypeSizeFound(CleanType.APK, str, j, i);
        } else if (scanType != 256) {
            if (scanType != 512) {
                if (scanType == 2048) {
                    onTypeSizeFound(CleanType.APP_DATA, str, j, i);
                } else if (scanType != 8192) {
                    if (scanType != 16384) {
                        if (scanType == 524288) {
                            onTypeSizeFound(CleanType.APP_RESET, str, j, i);
                        }
                    } else if (z) {
                        onTypeSizeFound(CleanType.QQ, str, j, i);
                    }
                } else if (z) {
                    onTypeSizeFound(CleanType.WECHAT, str, j, i);
                }
            } else {
                onTypeSizeFound(CleanType.INSTALLED_APP, str, j, i);
            }
        } else {
            onTypeSizeFound(CleanType.VIDEO, str, j, i);
        }
    }

    @Override
    public void onTypeScanStarted(int scanType) {
    }

    @Override
    public void onTypeScanFinished(int scanType) {
        // Types 128 and 4096 only feed checkScanComplete, and 2048 also does after reporting
        // APP_DATA; the large-file type is reported later by ScanCompleteRunnable.
        if (scanType == 16) {
            onTypeScanned(CleanType.APK);
        } else if (scanType != 128) {
            if (scanType != 256) {
                if (scanType != 512) {
                    if (scanType != 2048) {
                        if (scanType != 4096) {
                            if (scanType != 8192) {
                                if (scanType != 16384) {
                                    if (scanType == 524288) {
                                        onTypeScanned(CleanType.APP_RESET);
                                    }
                                } else {
                                    onTypeScanned(CleanType.QQ);
                                }
                            } else {
                                onTypeScanned(CleanType.WECHAT);
                            }
                        } else {
                            checkScanComplete(scanType);
                        }
                    } else {
                        onTypeScanned(CleanType.APP_DATA);
                        checkScanComplete(scanType);
                    }
                } else {
                    onTypeScanned(CleanType.INSTALLED_APP);
                }
            } else {
                onTypeScanned(CleanType.VIDEO);
            }
        } else {
            checkScanComplete(scanType);
        }
    }

    /**
     * Sets the app data flag directly; checkScanComplete reads it, but setting it here does not
     * itself start filtering.
     */
    public void setAppDataDone(boolean done) {
        this.appDataDone = done;
    }

    /** Starts large file filtering once cache, app data and large file scans are all done. */
    private void checkScanComplete(int scanType) {
        if (scanType != 128) {
            if (scanType != 2048) {
                if (scanType == 4096) {
                    largeFileDone = true;
                }
            } else {
                appDataDone = true;
            }
        } else {
            cacheDone = true;
        }
        // Filtering starts when the third flag is set: if 4096, 128 and 2048 finish in that order,
        // it starts on 2048. Both lists are copied into new lists for the background task, so
        // later additions here do not change what it reads.
        if (appDataDone && cacheDone && largeFileDone) {
            List list = new ArrayList(largeFiles.size());
            list.addAll(largeFiles);
            List list2 = new ArrayList(appDataPaths.size());
            list2.addAll(appDataPaths);
            TaskExecutor.getInstance().executeHeavy(new FilterScanRunnable(this, list, list2));
        }
    }
}
