package com.miui.optimizecenter.similarimage.engine.scan;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.miui.optimizecenter.similarimage.data.ImageDataManager;

/**
 * Sums the size of all MediaStore images under the primary external storage path and counts them,
 * then stores the result in ImageDataManager.
 */
public class ImageScanTask implements Runnable {

    private static final String TAG = "ImageScanTask";

    public interface ScanListener {
        void onStartScan(ImageScanTask imageScanTask);

        void onScanFinished(ImageScanTask imageScanTask);
    }

    private Context mContext;

    private boolean misCanceled = false;

    public ScanListener mScanListener;

    private static final String INTERNAL_SD_PATH = Environment.getExternalStorageDirectory().toString();


    public ImageScanTask(Context context) {

        mContext = context;
    }


    private void getImageSize() {
        long time = SystemClock.currentThreadTimeMillis();
        Cursor cursor = null;
        try {
            // The aggregate projection returns one row: total bytes and image count for paths
            // starting with INTERNAL_SD_PATH followed by "/".
            cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"sum(_size)", "count(_id)"},
                    MediaStore.Images.Media.DATA
                            + " LIKE '" + INTERNAL_SD_PATH + "/%'",
                    null,
                    null,
                    null);
            int indexSum = cursor.getColumnIndex("sum(_size)");
            int indexCount = cursor.getColumnIndex("count(_id)");
            cursor.moveToNext();
            long size = cursor.getLong(indexSum);
            int count = cursor.getInt(indexCount);
            ImageDataManager.getInstance().setCountAndSize(count, size);
            Log.d(TAG, "image size = " + size + ", count = " + count);
        } catch (Exception e) {
            // Any failure, including a null cursor, is only logged and leaves the previous count
            // and size in place.
            Log.i(TAG, "getImageSize: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // currentThreadTimeMillis counts this thread's CPU time, so time spent waiting on the
        // query is not included.
        Log.i(TAG, "ImageScanTIme :" +
                (SystemClock.currentThreadTimeMillis() - time));
    }

    private void startScan() {
        if (mScanListener != null) {
            mScanListener.onStartScan(this);
        }

        // Cancellation is checked only here; a cancel during the query does not stop it or the
        // finished callback.
        if (!misCanceled) {

            if (mScanListener != null) {
                // Without a listener the query is skipped entirely.
                getImageSize();
                mScanListener.onScanFinished(this);
            }
        }
    }

    public void cancel() {
        misCanceled = true;
    }

    @Override
    public void run() {
        startScan();
    }

    public void setImageScanListener(ScanListener ScanListener) {
        this.mScanListener = ScanListener;
    }


}
