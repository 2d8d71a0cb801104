/*
 * Totals the count and byte size of image files under two MediaStore locations, the camera folder
 * and the screenshots folder. Both methods query external images whose path starts with the folder
 * prefix, newest DATE_TAKEN first, and read sizes from the files on disk rather than from the
 * media store. The camera method counts only images that fall in bursts of close modification
 * times, while the screenshots method counts every match. Query errors are logged, and whatever
 * rows were read before the error are still totalled.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.ScanPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CalculateImageSizeUtil {

    private static final String TAG = "CalculateImageSizeUtil";

    /**
     * Result holder; its fields are package-private, so only code in this package reads them.
     */
    public static class ImagesCountSize
    {
        long count;
        long size;
    }

    public static ImagesCountSize calculateCameraSize(Context context){
        final String IMAGES_PATH = ScanPaths.CAMERA_PATH;
        List<ImageModel> imageList = new ArrayList<ImageModel>();
        String[] imgColumn = new String[] { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN };
        // A LIKE pattern of the folder path plus "%" matches every path under that prefix,
        // including subfolders.
        String imgSelection = MediaStore.Images.Media.DATA + " LIKE ?";
        String[] imgSelectionArgs = new String[] { IMAGES_PATH + "%" };
        Cursor cursor = null;
        try {
            // 查询
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imgColumn, imgSelection,
                    imgSelectionArgs,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // 存入实体类
            while (cursor != null && cursor.moveToNext()) {
                ImageModel imgModel = new ImageModel();
                imgModel.setPath(cursor.getString(0));
                // File.length and lastModified return 0 for a file that no longer exists, so a
                // stale row contributes no bytes.
                File file = new File(imgModel.getPath());
                imgModel.setFileSize(file.length());
                imgModel.setLastModified(file.lastModified());
                imageList.add(imgModel);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Two neighbouring images in the DATE_TAKEN order belong to the same burst when their file
        // modification times differ by less than this many milliseconds.
        int TIME_INTERVAL = 2000; //2s
        long totalSize = 0, totalCount = 0, totalCountSingle = 0;
        ImageModel lastImageModel = null;
        // Each image in a run of two or more close neighbours is counted once: a close pair adds
        // the earlier image, and the break after a run adds the run's last image. For example,
        // times 10000, 9000 and 5000 add the first on the close pair, then the second when the
        // 4000 ms gap ends the run, giving count 2, while an isolated image is never added.
        for (ImageModel model : imageList) {
            if (lastImageModel == null) {
                lastImageModel = model;
            } else {
                if (Math.abs(lastImageModel.getLastModified() - model.getLastModified()) < TIME_INTERVAL) {
                    totalSize += lastImageModel.getFileSize();
                    ++totalCount;
                    ++totalCountSingle;
                } else {
                    // totalCountSingle is nonzero only while a run is open, which keeps a gap
                    // between two isolated images from adding either one.
                    if (totalCountSingle != 0) {
                        totalSize += lastImageModel.getFileSize();
                        ++totalCount;
                        totalCountSingle = 0;
                    }
                }
                lastImageModel = model;
            }
        }
        // Closes a run that reaches the end of the list, because the loop adds a run's last image
        // only when a later gap ends it.
        if (totalCountSingle != 0 && lastImageModel != null) {
            totalSize += lastImageModel.getFileSize();
            ++totalCount;
        }
        ImagesCountSize cs = new ImagesCountSize();
        cs.size = totalSize;
        cs.count = totalCount;
        return cs;
    }

    public static ImagesCountSize calculateScreenshotsSize(Context context){
        long totalSize = 0, totalCount = 0;
        final String IMAGES_PATH = ScanPaths.SCREENSHOTS_PATH;
        String[] imgColumn = new String[] { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN };
        String imgSelection = MediaStore.Images.Media.DATA + " LIKE ?";
        String[] imgSelectionArgs = new String[] { IMAGES_PATH + "%" };
        Cursor cursor = null;
        try {
            // 查询
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imgColumn, imgSelection,
                    imgSelectionArgs,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // Unlike the camera method, every matching row is counted, with no grouping by time.
            while (cursor != null && cursor.moveToNext()) {
                String lastImageModel = cursor.getString(0);
                File file = new File(lastImageModel);
                totalSize += file.length();
                ++totalCount;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ImagesCountSize cs = new ImagesCountSize();
        cs.size = totalSize;
        cs.count = totalCount;
        return cs;
    }
}
