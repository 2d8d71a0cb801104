/*
 * Scans external-storage videos listed in MediaStore and reports each existing file to the scan
 * listener as a VideoModel under type code 256. startScan drives everything: it signals the type
 * start, walks the cursor row by row, builds a model per real file using getVideoDurationBeforeQ
 * for the length, and always signals the type finish. The inherited mIsCanceled flag is polled
 * between rows and again before each delivery, so a cancel stops both iteration and reporting.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.model.VideoModel;

import java.io.File;
import java.io.IOException;

public class VideoScanner extends MediaScanner {
    private static final String TAG = "VideoScanner";

    public VideoScanner(Context context, ScanListener listener) {
        super(context, listener);
    }

    /**
     * Returns the duration in milliseconds as reported by MediaMetadataRetriever, or 0 when the
     * file is null or missing. Any failure, including a missing duration value that makes
     * parseLong throw, is swallowed and also yields 0. The retriever is released in every case.
     */
    private static long getVideoDurationBeforeQ(File source) throws IOException {
        long duration = 0;
        if (source == null || !source.exists()) {
            return duration;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(Application.getInstance(), Uri.fromFile(source));
            String extractMetaData = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(extractMetaData);
        } catch (Exception ignored) {
        } finally {
            mmr.release();
        }
        return duration;
    }


    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(256);
        }
        // Videos whose path starts with this DCIM prefix are later marked as watched.
        String screenRecords = Environment.getExternalStorageDirectory().toString() + "/DCIM/";
        String[] col_pro = {MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DURATION};

        // LIKE with "%" matches every row whose DATA value is non-null.
        String order = MediaStore.Video.VideoColumns.DATA + " LIKE ?";
        String[] condition = {"%"};
        Cursor query = null;
        try {
            query = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, col_pro,
                    order, condition, null);
            if (query != null) {
                // Only column 1, DATA, is read. Size, name, modification time and duration come
                // from the file itself.
                while (query.moveToNext() && !mIsCanceled) {
                    String path = query.getString(1);
                    if (!isInMountVolumePath(path)) {
                        continue;
                    }
                    if (mScanListener != null) {
                        mScanListener.onScan(256, path);
                    }
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    // Rows whose path is not a regular file on disk are reported through onScan
                    // but produce no model.
                    if (file.isFile()) {
                        VideoModel model = new VideoModel();
                        model.setSize(file.length());
                        model.setPath(path);
                        model.addFiles(path);
                        model.setName(file.getName());
                        model.setLastModify(file.lastModified());
                        model.setDuration(getVideoDurationBeforeQ(file));
                        model.setScanType(256);
                        model.setWatched(model.getPath().startsWith(screenRecords));
                        // Cancel is checked again so that a model finished after a cancel is not
                        // delivered.
                        if (!mIsCanceled && mScanListener != null) {
                            mScanListener.onTargetScan(256, model.getPath(), model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "scan video error ", e);
            e.printStackTrace();
        } finally {
            if (query != null) {
                try {
                    query.close();
                } catch (Exception e) {
                }
            }
            // Runs in finally, so the finish callback fires after success, cancellation or a
            // caught error.
            if (mScanListener != null) {
                mScanListener.onTypeScanFinished(256);
            }
        }
    }
}
