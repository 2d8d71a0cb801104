/*
 * When run, deletes a fixed list of images in batches of up to fifty. For each batch it removes
 * each image's thumbnail and sift side files, can ask the gallery app to delete its cloud copies,
 * and then deletes the MediaStore rows by path. The listener gets one start call, then one call
 * per image after that image's batch, then one finish call. The listener field is read throughout
 * the run, so set it before run starts.
 */
package com.miui.optimizecenter.similarimage.engine.clean;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.miui.optimizecenter.MiuiVersion;
import com.miui.optimizecenter.similarimage.CloudImageUtils;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.engine.ImageFileLock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCleanTask implements Runnable {
    /**
     * Caps each batch, which also caps the number of "?" placeholders in one MediaStore delete
     * query.
     */
    private static final int MAX_BATCH_DELETE_COUNT = 50;

    private static final String PKG_NAME_GALLERY = "com.miui.gallery";
    private Context mContext;
    /**
     * Filled once by the constructor with the caller's elements, so later changes to the caller's
     * list do not affect the run.
     */
    private List<ImageModel> mToBeCleandImages = new ArrayList<ImageModel>();
    private boolean mIsDeleteCloudImage;
    private ImageCleanListener mCleanListener;

    public ImageCleanTask(Context context, List<ImageModel> imageList, boolean isDeleteCloudImage) {
        mToBeCleandImages.addAll(imageList);
        mIsDeleteCloudImage = isDeleteCloudImage;
        mContext = context;
    }

    /**
     * Builds a path list and a SHA-1 list from the same paths, then sends broadcasts limited to
     * the gallery package. Computing each SHA-1 reads the file, so this must run before
     * deleteImages removes it.
     */
    private void deleteCloudImages(String[] pathArray) {
        ArrayList<String> filePathList = new ArrayList<String>();
        ArrayList<String> sha1List = new ArrayList<String>();

        for (int i = 0; i < pathArray.length; i++) {
            filePathList.add(pathArray[i]);
            File file = new File(pathArray[i]);
            String sha1 = CloudImageUtils.getSha1(file);
            sha1List.add(sha1);
        }

        // For example, a UI version code of 7 sends only the by-path broadcast. A code of 6 or
        // lower sends a by-SHA-1 broadcast followed by a by-path broadcast.
        if (MiuiVersion.getUiVersionCode() > 6) {
            Intent intent = new Intent("com.miui.gallery.intent.action.DELETE_IMAGE_BY_PATH");
            intent.putStringArrayListExtra("image-path-list", filePathList);
            intent.setPackage(PKG_NAME_GALLERY);
            mContext.sendBroadcast(intent);
        } else {
            Intent intentBySha1 = new Intent("com.miui.gallery.intent.action.DELETE_IMAGE_BY_SHA1");
            intentBySha1.putStringArrayListExtra("image-sha1-list", sha1List);
            intentBySha1.setPackage(PKG_NAME_GALLERY);
            mContext.sendBroadcast(intentBySha1);

            Intent intentByPath = new Intent("com.miui.gallery.intent.action.DELETE_IMAGE_BY_PATH");
            intentByPath.putStringArrayListExtra("image-path-list", filePathList);
            intentByPath.setPackage(PKG_NAME_GALLERY);
            mContext.sendBroadcast(intentByPath);
        }
    }

    /**
     * Builds one placeholder per path: for three paths the loop adds "?, " twice and then "?)",
     * giving "in (?, ?, ?)". Returns true only if the number of rows removed equals the number of
     * paths.
     */
    private boolean deleteImages(String[] pathArray) {
        String where = MediaStore.Images.Media.DATA + " in (";
        for (int i = 0; i < pathArray.length - 1; i++) {
            where += "?, ";
        }
        where += "?)";

        // Every MediaStore delete in this class runs while holding the shared lock object.
        synchronized(ImageFileLock.sImageFileLock) {
            int deletedCount = mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, pathArray);
            return deletedCount == pathArray.length;
        }
    }

    /**
     * Collects images and flushes a batch each time fifty are gathered. For example, 120 images
     * give batches of 50, 50 and 20.
     */
    private void startClean() {
        if (null != mCleanListener) {
            mCleanListener.onCleanStart();
        }

        List<ImageModel> imageList = new ArrayList<ImageModel>();
        for (ImageModel image : mToBeCleandImages) {
            imageList.add(image);

            if (imageList.size() >= MAX_BATCH_DELETE_COUNT) {
                // delete 50 images once
                batchDeleteImages(imageList);
                imageList.clear();
            }
        }

        // Flushes the last partial batch; an empty input list sends no batch.
        if (imageList.size() > 0) {
            batchDeleteImages(imageList);
        }

        if (null != mCleanListener) {
            mCleanListener.onCleanFinished();
        }
    }

    /**
     * Steps run in a fixed order: side files are deleted first, then the cloud broadcasts go out,
     * then the MediaStore rows are deleted, then the listener is notified.
     */
    public void batchDeleteImages(List<ImageModel> imageList) {
        String[] pathArray = new String[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            ImageModel image = imageList.get(i);
            pathArray[i] = image.getPath();

            if (!TextUtils.isEmpty(image.getThumbnailFilePath())) {
                File file = new File(image.getThumbnailFilePath());
                file.delete();
            }

            if (!TextUtils.isEmpty(image.getSiftFilePath())) {
                File file = new File(image.getSiftFilePath());
                file.delete();
            }
        }

        // The cloud request reads each file's SHA-1, so it goes out while the files still exist.
        if (mIsDeleteCloudImage) {
            deleteCloudImages(pathArray);
        }

        deleteImages(pathArray);

        // Each image in the batch is reported, whatever count the MediaStore delete returned.
        if (null != mCleanListener) {
            for (ImageModel image : imageList) {
                mCleanListener.onItemCleaned(image);
            }
        }
    }

    @Override
    public void run() {
        startClean();
    }

    /**
     * Can be null; every callback checks for null first.
     */
    public void setCleanListener(ImageCleanListener listener) {
        mCleanListener = listener;
    }
}
