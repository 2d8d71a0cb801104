/*
 * Runs one scan on whatever thread calls run. It tells the listener the scan started; then, unless
 * cancel came first, it stores the total count and size and reports each type's list through
 * onTypedScanFinished, followed by onScanFinished. Nothing is queried unless a listener is set.
 * Failed media queries are logged and give empty results or leave the stored totals unchanged, so
 * nothing is thrown to the caller.
 */
package com.miui.optimizecenter.similarimage.engine.scan;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.miui.optimizecenter.similarimage.data.ImageDataManager;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Sums the size of all MediaStore images under the primary external storage path and counts them,
 * then stores the result in ImageDataManager. Then it lists the images of each type for the photo
 * screens: screenshots, and similar groups (burst shots; the feature clustering that finds the
 * other similar, bright-abnormal and tedious images is native and absent, so those stay empty).
 */
public class ImageScanTask implements Runnable {

    private static final String TAG = "ImageScanTask";

    /**
     * Each callback receives the task itself, so one listener can serve several tasks.
     */
    public interface ScanListener {
        void onStartScan(ImageScanTask imageScanTask);

        void onScanFinished(ImageScanTask imageScanTask);

        void onTypedScanFinished(ImageScanTask imageScanTask, int type, List<ImageModel> images);
    }

    private Context mContext;

    /**
     * Read only once in startScan, after onStartScan, so a cancel after that check does not stop
     * the scan.
     */
    private boolean misCanceled = false;

    public ScanListener mScanListener;

    /**
     * Must match the whole file name and is case-sensitive, so a name ending in ".JPG" does not
     * count as a burst shot.
     */
    private static final Pattern BURST_NAME = Pattern.compile("IMG_\\d+_\\d+_BURST\\d+\\.jpg");

    /**
     * Evaluated once when the class loads.
     */
    private static final String INTERNAL_SD_PATH = Environment.getExternalStorageDirectory().toString();


    public ImageScanTask(Context context) {

        mContext = context;
    }


    private void getImageSize() {
        long time = SystemClock.currentThreadTimeMillis();
        Cursor cursor = null;
        try {
            // Projects the aggregates sum(_size) and count(_id), so the query yields a single row.
            // A null cursor or a failed read lands in the catch block, and the previously stored
            // totals stay as they were.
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
            Log.i(TAG, "getImageSize: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // currentThreadTimeMillis measures this thread's CPU time, not wall-clock time, so waiting
        // on the provider is not counted.
        Log.i(TAG, "ImageScanTIme :" +
                (SystemClock.currentThreadTimeMillis() - time));
    }

    private void startScan() {
        if (mScanListener != null) {
            mScanListener.onStartScan(this);
        }

        // This is the only place cancel is checked.
        if (!misCanceled) {

            if (mScanListener != null) {
                // Runs first so the count and size are stored before the first typed result
                // arrives.
                getImageSize();
                mScanListener.onTypedScanFinished(this, ImageModel.IMAGE_SCREENSHOT,
                        queryImages("DCIM/Screenshots", ImageModel.IMAGE_SCREENSHOT));
                // Camera images are queried with the similar type, so the children of each burst
                // group already carry it.
                mScanListener.onTypedScanFinished(this, ImageModel.IMAGE_SIMILAR,
                        burstGroups(queryImages("DCIM/Camera", ImageModel.IMAGE_SIMILAR)));
                mScanListener.onTypedScanFinished(this, ImageModel.IMAGE_BRIGHTNESS_ABNORMAL, new ArrayList<>());
                mScanListener.onTypedScanFinished(this, ImageModel.IMAGE_TEDIOUT, new ArrayList<>());
                mScanListener.onScanFinished(this);
            }
        }
    }

    /**
     * The images under the folder of the primary storage, newest first.
     */
    private List<ImageModel> queryImages(String folder, int type) {
        // The folder path is bound as a selection argument. The LIKE pattern with "/%" matches
        // every file under the folder, including files in subfolders. A null cursor or a failure
        // gives an empty list, and try-with-resources closes the cursor.
        List<ImageModel> images = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN},
                MediaStore.Images.Media.DATA + " LIKE ?", new String[]{new File(Environment.getExternalStorageDirectory(), folder) + "/%"},
                MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageModel image = new ImageModel();
                image.setPath(cursor.getString(0));
                image.setSize(cursor.getLong(1));
                // DATE_TAKEN is stored as lastModified, and both the burst gap and the per-day
                // grid grouping read it.
                image.setLastModified(cursor.getLong(2));
                image.setImageType(type);
                images.add(image);
            }
        } catch (Exception e) {
            Log.i(TAG, "queryImages: " + e);
        }
        return images;
    }

    /**
     * Burst shots (IMG_date_time_BURSTn.jpg) taken at most 500 ms apart, newest first, make one
     * group.
     */
    private static List<ImageModel> burstGroups(List<ImageModel> images) {
        List<ImageModel> groups = new ArrayList<>();
        ImageGroupModel group = null;
        ImageModel last = null;
        for (ImageModel image : images) {
            // Images that are not burst shots are skipped without ending the current run, because
            // last still points at the previous burst image.
            if (!BURST_NAME.matcher(new File(image.getPath()).getName()).matches()) {
                continue;
            }
            // Images arrive newest first, so last minus the current time is the gap. Example:
            // times 10000, 9700 and 9100 give gaps of 300 (same group) and 600 (new group), which
            // yields [10000, 9700] and [9100].
            if (last == null || last.getLastModified() - image.getLastModified() > 500) {
                group = new ImageGroupModel();
                group.setImageType(ImageModel.IMAGE_SIMILAR);
                groups.add(group);
            }
            group.addChild(image);
            last = image;
        }
        // Runs of one image are dropped, so a lone burst frame is never shown as a similar set.
        groups.removeIf(g -> ((ImageGroupModel) g).getChildCount() < 2);
        return groups;
    }

    public void cancel() {
        misCanceled = true;
    }

    @Override
    public void run() {
        // All work is synchronous, and every callback runs on this same thread.
        startScan();
    }

    public void setImageScanListener(ScanListener ScanListener) {
        // Must be set before run, because without a listener the scan queries nothing and calls
        // nothing.
        this.mScanListener = ScanListener;
    }


}
