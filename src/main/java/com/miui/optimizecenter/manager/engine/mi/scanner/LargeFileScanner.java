/*
 * Lists large files on external storage by querying the MediaStore files table for rows of at
 * least 10 MB, filtering each path through isLargeFile, and reporting each surviving file that
 * still exists as a TextModel under scan type 128. The scan runs only when a listener is set.
 * onTypeScanStarted precedes the query, and onTypeScanFinished is sent from the finally block, so
 * it follows even a failed query. The inherited mIsCanceled flag ends the cursor loop early.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.miui.optimizecenter.manager.models.TextModel;

import java.io.File;

import helper.AdviseDelHelper;

public class LargeFileScanner extends MediaScanner {
    private static final String ANDROID_DATA_SEG = "/android/data/";
    private static final String ANDROID_OBB_SEG = "/android/obb/";
    private static final String DCIM_PATH = Environment.getExternalStorageDirectory().toString() + "/DCIM/";
    private static final String GALLERY_PATH = Environment.getExternalStorageDirectory().toString() + "/MIUI/Gallery/cloud/secretAlbum/";
    private static final String TAG = "LargeFileScanner";

    public LargeFileScanner(Context context, AbsScanner.ScanListener listener) {
        super(context, listener);
    }

    /**
     * Accepts a path only if it lies on a mounted volume and passes the DCIM, .apk, video, secret
     * gallery and app data/obb exclusions, and each failed check returns false at once.
     */
    public static boolean isLargeFile(String path) {
        if (!isInMountVolumePath(path)) {
            return false;
        }
        // The DCIM and .apk checks are case-sensitive, while the gallery and data/obb checks
        // lower-case the path first, so a path under a lower-case dcim folder is not excluded by
        // this rule.
        if (path.startsWith(DCIM_PATH)) {
            return false;
        }
        if (path.endsWith(".apk")) {
            return false;
        }
        if (FileType.isVideo(path)) {
            return false;
        }
        if (path.toLowerCase().startsWith(GALLERY_PATH.toLowerCase())) {
            return false;
        }
        String lowerCase = path.toLowerCase();
        // For example, /storage/emulated/0/Android/data/pkg/f lower-cases to a path containing
        // /android/data/ and is rejected.
        if (lowerCase.contains(ANDROID_DATA_SEG) || lowerCase.contains(ANDROID_OBB_SEG)) {
            return false;
        }
        return true;
    }

    @Override
    public void startScan() {
        // With no listener, nothing is queried and no start or finish event is sent.
        if (this.mScanListener != null) {
            this.mScanListener.onTypeScanStarted(128);
            String[] projection = {"_data"};
            // files of at least 10 MB
            String selection = "_size >= 10485760";
            Cursor cursor = null;
            try {
                try {
                    cursor = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, null, null);
                    if (cursor != null) {
                        // Cancellation is checked once per row, after the cursor has advanced.
                        while (cursor.moveToNext() && !this.mIsCanceled) {
                            String path = cursor.getString(0);
                            if (!isLargeFile(path)) {
                                continue;
                            }
                            File file = new File(path);
                            if (this.mScanListener != null) {
                                // onScan fires for every path that passes the filter, including
                                // files that no longer exist and so produce no target.
                                this.mScanListener.onScan(128, file.getName());
                            }
                            if (file.exists()) {
                                TextModel textModel = new TextModel();
                                textModel.setSize(file.length());
                                textModel.setName(file.getName());
                                textModel.setPath(path);
                                textModel.addFiles(path);
                                // The text shown comes from a string resource that AdviseDelHelper
                                // picks by the file type of the path.
                                textModel.setText(getContext().getString(AdviseDelHelper.getFileTypeRes(path).intValue()));
                                textModel.setScanType(128);
                                // Large files are reported without delete advice, unlike the
                                // junk-file models.
                                textModel.setIsAdviseDel(false);
                                if (this.mScanListener != null) {
                                    this.mScanListener.onTargetScan(128, path, textModel);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error during scan", e);
                }
            } finally {
                if (cursor != null) {
                    try {
                        // Close failures are swallowed so that the finish callback below still
                        // runs.
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                if (this.mScanListener != null) {
                    this.mScanListener.onTypeScanFinished(128);
                }
            }
        }
    }
}
