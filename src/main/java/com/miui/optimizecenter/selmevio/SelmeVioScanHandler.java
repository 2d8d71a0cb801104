/*
 * Turns scan callbacks keyed by integer type codes into per-ScanType notifications for a subclass,
 * which implements notifyItem and notifyTypeDone and may override notifyItemSize. Most types are
 * forwarded as they arrive. Large-file results are held back until both the large-file and
 * app-data types finish. They are then filtered on a background thread against app-data paths and
 * posted back to the main thread. Completion needs both onScanFinished and the posted large-file
 * done step; whichever comes second calls finishScan, which clears all buffered state through
 * resetState.
 */
package com.miui.optimizecenter.selmevio;

import android.os.Handler;
import android.os.Looper;

import app.util2.BackgroundExecutor;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.List;

import scan.ScanListenerAdapter;

public abstract class SelmeVioScanHandler extends ScanListenerAdapter {
    /**
     * Set when type 128 finishes, even though the name says cache.
     */
    private boolean cacheTypeDone = false;
    private boolean appDataTypeDone = false;
    /**
     * Large-file items are buffered here instead of being forwarded, so they can be filtered
     * against app-data paths.
     */
    private final ArrayList<BaseAppUselessModel> largeFileModels = new ArrayList<>();
    /**
     * Lowercased, unique app-data paths used as prefixes in the large-file filter.
     */
    private final ArrayList<String> appDataPaths = new ArrayList<>();
    /**
     * Keeps the filter pass to one run until resetState clears it.
     */
    private boolean processing = false;
    private boolean scanFinished;
    /**
     * Set on the main thread once large-file results are all posted; whichever of this flag and
     * scanFinished is set second triggers finishScan.
     */
    private boolean finishPending;
    /**
     * Bound to the main looper, so background results reach the subclass on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void notifyTypeDone(ScanType type);

    public abstract void notifyItem(ScanType type, String key, BaseAppUselessModel item);

    /**
     * Does nothing by default. The scan callback's state argument arrives as itemCount, and large
     * files pass -1.
     */
    public void notifyItemSize(ScanType type, String key, long itemSize, int itemCount) {

    }

    public void finishScan() {
        resetState();
    }

    /**
     * Also runs from finishScan, so after a finish every flag is false and another scan cycle can
     * use the same handler.
     */
    public void resetState() {
        largeFileModels.clear();
        appDataPaths.clear();
        scanFinished = false;
        finishPending = false;
        processing = false;
        cacheTypeDone = false;
        appDataTypeDone = false;
    }

    @Override
    public void onScan(int taskIndex, String type) {
    }

    @Override
    public void onScanFinished() {
        super.onScanFinished();
        scanFinished = true;
        if (finishPending) {
            finishScan();
        }
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onTargetScan(int type, String path, BaseAppUselessModel item) {
        // Every reported item is unchecked before it reaches the subclass, so nothing starts
        // selected.
        if (item != null) {
            item.setIsChecked(false);
        }

        if (type != 16) {    // 16 - APK
            if (type != 128) {   // 128 - LARGE_FILE
                if (type != 256) {   // 256 - VIDEO
                    if (type != 512) {   // 512 - INSTALLED_APP
                        if (type != 2048) {  // 2048 - APP_DATA
                            if (type != 8192) {  // 8192 - WECHAT
                                if (type != 16384) { // 16384 - QQ
                                    if (type != 32768) { // 32768 - WHAT_APP
                                        if (type == 65536) { // 65536 - FACEBOOK
                                            notifyItem(ScanType.FACEBOOK, path, item);
                                        }
                                    } else {
                                        notifyItem(ScanType.WHAT_APP, path, item);
                                    }
                                } else {
                                    notifyItem(ScanType.QQ, path, item);
                                }
                            } else {
                                notifyItem(ScanType.WECHAT, path, item);
                            }
                        } else {
                            notifyItem(ScanType.APP_DATA, path, item);
                            // Lowercasing makes the later prefix check ignore case, and contains()
                            // keeps each path once.
                            String keyword = item.getPath() != null ? item.getPath().toLowerCase() : null;
                            if (keyword != null) {
                                if (!appDataPaths.contains(keyword)) {
                                    appDataPaths.add(keyword);
                                }
                            }
                        }
                    } else {
                        notifyItem(ScanType.INSTALLED_APP, path, item);
                    }
                } else {
                    notifyItem(ScanType.VIDEO, path, item);
                }
            } else {
                // Held back until checkLargeFileReady has both flags set, and never forwarded
                // here.
                largeFileModels.add(item);
            }
        } else {
            notifyItem(ScanType.APK, path, item);
        }
    }

    @Override
    public void onTargetScanFileSize(int type, String path, long size, int state, boolean isCached) {
        if (type != 16) {    // 16 - APK
            if (type != 256) {   // 256 - VIDEO
                if (type != 512) {   // 512 - INSTALLED_APP
                    if (type != 2048) {  // 2048 - APP_DATA
                        if (type != 8192) {  // 8192 - WECHAT
                            if (type != 16384) { // 16384 - QQ
                                if (type != 32768) { // 32768 - WHAT_APP
                                    if (type == 65536) { // 65536 - FACEBOOK
                                        notifyItemSize(ScanType.FACEBOOK, path, size, state);
                                    }
                                } else {
                                    notifyItemSize(ScanType.WHAT_APP, path, size, state);
                                }
                            } else if (isCached) {
                                notifyItemSize(ScanType.QQ, path, size, state);
                            }
                        } else if (isCached) {
                            notifyItemSize(ScanType.WECHAT, path, size, state);
                        }
                    } else {
                        notifyItemSize(ScanType.APP_DATA, path, size, state);
                    }
                } else {
                    notifyItemSize(ScanType.INSTALLED_APP, path, size, state);
                }
            } else {
                notifyItemSize(ScanType.VIDEO, path, size, state);
            }
        } else {
            notifyItemSize(ScanType.APK, path, size, state);
        }
    }

    @Override
    public void onTypeScanFinished(int type) {
        if (type != 16) {    // 16 - APK
            if (type != 128) {   // 128 - LARGE_FILE
                if (type == 256) {   // 256 - VIDEO
                    notifyTypeDone(ScanType.VIDEO);
                    return;
                } else if (type == 512) {   // 512 - INSTALLED_APP
                    notifyTypeDone(ScanType.INSTALLED_APP);
                    return;
                } else if (type != 2048) {  // 2048 - APP_DATA
                    if (type != 4096) {
                        if (type != 8192) {  // 8192 - WECHAT
                            if (type != 16384) { // 16384 - QQ
                                if (type != 32768) { // 32768 - WHAT_APP
                                    if (type == 65536) { // 65536 - FACEBOOK
                                        notifyTypeDone(ScanType.FACEBOOK);
                                        return;
                                    }
                                    return;
                                }
                                notifyTypeDone(ScanType.WHAT_APP);
                                return;
                            }
                            notifyTypeDone(ScanType.QQ);
                            return;
                        }
                        notifyTypeDone(ScanType.WECHAT);
                        return;
                    }
                } else {
                    notifyTypeDone(ScanType.APP_DATA);
                }
            }
            checkLargeFileReady(type);
            return;
        }
        notifyTypeDone(ScanType.APK);
    }

    // Large files are reported once both the large file and app data scans are done,
    // skipping files that lie under an already known path.
    private void checkLargeFileReady(int type) {
        if (type != 128) {
            if (type == 2048) {
                appDataTypeDone = true;
            }
        } else {
            cacheTypeDone = true;
        }
        // Snapshots of both lists are taken here, so the background loop does not read lists that
        // later callbacks or resetState may change.
        if (appDataTypeDone && cacheTypeDone && !processing) {
            processing = true;

            final List<BaseAppUselessModel> models = new ArrayList<>(largeFileModels.size());
            models.addAll(largeFileModels);

            final List<String> paths = new ArrayList<>(appDataPaths.size());
            paths.addAll(appDataPaths);

            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // A model is dropped if its lowercased path equals or lies under any known path. For
                    // example, app data "/sdcard/android/data/x" hides
                    // "/sdcard/Android/data/x/a.bin". Each kept path is added too, so later files
                    // under it or equal to it are dropped.
                    modelLoop:
                    for (BaseAppUselessModel model : models) {
                        for (String path : paths) {
                            String lower = model.getPath().toLowerCase();
                            if (lower.equals(path) || lower.startsWith(path.endsWith("/") ? path : path + "/")) {
                                continue modelLoop;
                            }
                        }
                        paths.add(model.getPath().toLowerCase());
                        // For each kept model, the size goes out first with -1 as the count, then
                        // the item itself.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemSize(ScanType.LARGE_FILE, model.getPath(), model.getSize(), -1);
                                notifyItem(ScanType.LARGE_FILE, model.getPath(), model);
                            }
                        });
                    }
                    // Posted after every item post, so on the main looper it runs after all of
                    // them and LARGE_FILE is marked done only once its items are delivered.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyTypeDone(ScanType.LARGE_FILE);
                            finishPending = true;
                            if (scanFinished) {
                                finishScan();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onTypeScanStarted(int type) {
    }
}
