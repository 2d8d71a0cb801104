/*
 * Scans camera images listed in the MediaStore on a background thread and groups burst shots and
 * visually similar pictures. run() loads the images newest first and pulls burst runs out of the
 * list by file name and timestamp. It then runs timed passes that extract SIFT features from
 * thumbnails into a cache folder and cluster them with SimilarImageCluster, until a pass completes
 * or quit() sets the stop flag. Results go to the Handler as message type 9 for an interim update,
 * 10 for a finished scan, or 15 for a finished scan cut short by the maximum count. Every message
 * carries the burst groups appended after the clusters. Call setMaxScanImageCount before start().
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.miui.optimizecenter.similarimage.data.ClusterImages;
import com.miui.optimizecenter.similarimage.data.ScanPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ScanImageThread extends Thread{
    private Context mContext;
    private String Tag = "ScanImageThread";
    /**
     * Volatile so that a quit() call from another thread is seen by the scan loops on this thread.
     */
    private volatile boolean mForceStop = false;
    /**
     * Upper bound on how many images from the newest-first list are scanned. Integer.MAX_VALUE
     * means no bound.
     */
    private int mMaxScanImageCount = Integer.MAX_VALUE;
    private Handler mHandler;
    /**
     * Holds one feature file per thumbnail. Files already present are reused instead of extracted
     * again, which lets later passes skip work done by earlier ones.
     */
    private String mSiftDir;
    /**
     * Filled by scanBurstImages and appended to every result that notifyScanResult posts.
     */
    private ArrayList<ClusterImages> mBurstImagesList = new ArrayList<ClusterImages>();


    public ScanImageThread(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mSiftDir = Environment.getExternalStorageDirectory()
                + "/Android/data/" + mContext.getPackageName() + "/cache/sift/";
    }

    /**
     * Read by each scan pass, and also by ScanTaskManager to decide whether a running thread must
     * be replaced by one with a larger limit.
     */
    public void setMaxScanImageCount(int count) {
        mMaxScanImageCount = count;
    }

    public int getMaxScanImageCount() {
        return mMaxScanImageCount;
    }

    /**
     * Sync
     */
    @Override
    public synchronized void start() {
        // Clears the stop flag right before the thread begins, so run() starts in the scanning
        // state.
        mForceStop = false;
        super.start();
    }

    /**
     * Async, 不需要处理结果，认为没扫描完
     */
    public void quit() {
        // Only sets the flag. The thread exits after the image it is working on. Because the final
        // post in scanImageWithLimitTime requires the flag to be clear, a stopped scan sends no
        // finished message.
        mForceStop = true;
    }

    @Override
    public void run() {
        super.run();
        //第五步：开始提取DCIM图像数据特征
        //第六步：开始聚类分析，把属于同一组的图像放到一起, 作为返回结果
        //第七步：重复第五六步，直到没有新的数据产生
        if (mSiftDir.isEmpty()) {
            // A null result still posts a message, which at this point holds an empty burst list.
            // Type 10 lets the receiver treat the scan as finished.
            notifyScanResult(null, 10);
            return;
        }
        File fileSift = new File(mSiftDir);
        // A plain file at the cache path would stop mkdirs from creating the folder, so it is
        // removed first. If removal fails, the scan ends with no results.
        if (fileSift.isFile()) {
            if (!fileSift.delete()) {
                Log.e(Tag, "Remove sift file failed");
                notifyScanResult(null, 10);
                return;
            }
        }
        fileSift.mkdirs();

        List<ImageInfo> imageList = getDCIMImages();
        if (imageList.isEmpty()) {
            Log.i(Tag, "No images");
            notifyScanResult(null, 10);
            return;
        } 
        // Burst images are removed from imageList here, so they never go through feature
        // extraction. Their groups come only from mBurstImagesList.
        scanBurstImages(imageList);
        // A pass returns false when it had to post an interim update. The next pass starts again
        // at index 0 with a fresh cluster, reusing the cached feature files, so each pass gets
        // further before its timer runs out.
        while (!mForceStop) {
            try {
                if (scanImageWithLimitTime(imageList, 3)) {
                    break;
                }
            } catch (Exception e) {
                Log.e(Tag, "scan in limited time", e);
            }
        }
    }

    /**
     * Runs one pass over the first maxCount images and returns true if the pass completed without
     * an interim update. Example: 50 images with a limit of 20 gives maxCount 20 and finishType
     * 15; 12 images with no limit give 12 and 10.
     */
    private boolean scanImageWithLimitTime(List<ImageInfo> imageList, int limitSecond) {
        SimilarImageCluster cluster = new SimilarImageCluster();
        boolean finished = true;
        long lastExtractTime = 0;
        int maxCount = Math.min(imageList.size(), mMaxScanImageCount);
        int finishType = 10;
        if (imageList.size() > mMaxScanImageCount) {
            finishType = 15;
        } else {
            finishType = 10;
        }
        try {
            int i = 0;
            for (; i < maxCount && !mForceStop; i++) {
                String imagePath = imageList.get(i).mImagePath;
                if (!new File(imagePath).exists()) {
                    continue;
                }
                String extension = ImageUtils.getFileExtension(imagePath);
                // Only files for which ImageUtils.getFileExtension returns exactly "jpg" or "png"
                // are clustered. Any other image is skipped silently.
                if (!extension.equals("jpg") && !extension.equals("png")) {
                    continue;
                }
                // use thumbnail for coordinate calculation
                String thumbFilePath = ThumbnailManager.getInstance().getThumbnail(
                        mContext, imagePath, imageList.get(i).mImageId);
                if (thumbFilePath == null) {
                    continue;
                }
                thumbFilePath = ImageUtils.replaceEmulatedPath(thumbFilePath);
                String outPath = ImageUtils.replaceEmulatedPath(getOutPath(thumbFilePath));
                // A feature file that already exists is reused. Only a new extraction starts the
                // timer, so a pass that only reads cached features never posts an interim update.
                if (!new File(outPath).exists()) {
                    try {
                        cluster.extractSIFTFeature(
                                thumbFilePath,
                                outPath);
                    } catch (Exception e) {
                        // A failed extraction drops just this image. The pass continues, and the
                        // timer is not started by it.
                        Log.e(Tag, "extractSIFTFeature :" + imagePath + "error", e);
                        // ignore current file
                        continue;
                    }
                    if (lastExtractTime == 0) {
                        lastExtractTime = System.currentTimeMillis();
                    }
                }
                // MediaStore DATE_TAKEN is in milliseconds, so dividing by 1000 hands the cluster
                // seconds.
                cluster.addImage(imagePath, outPath, (imageList.get(i).mDataTaken/1000));

                // the following work is time-consume
                // check whether limited
                if (lastExtractTime != 0 &&
                        (System.currentTimeMillis() - lastExtractTime) > limitSecond * 1000) {
                    Log.i(Tag, "Notify scan result update " + mForceStop
                            + " pos " + i + "/" + maxCount);
                    // notify user
                    if (!mForceStop) {
                        Object[] result = cluster.cluster(0);
                        notifyScanResult(result, 9);
                    }
                    lastExtractTime = System.currentTimeMillis();
                    finished = false;
                }
            }
            // The final post is made only when this pass had no interim update and no stop was
            // requested.
            if (!mForceStop && finished) {
                // finished
                Object[] result = cluster.cluster(0);
                notifyScanResult(result, finishType);
                Log.i(Tag, "Notify scan finished " + finishType);
            }
        } catch (Exception e) {
            Log.e(Tag, "scan similar image", e);
            // On failure, only the burst groups are sent with the finish type. The method still
            // returns the current finished flag, which decides whether run() retries.
            notifyScanResult(null, finishType);
        } finally {
            // The cluster is reset on every exit path, because each pass creates a new one.
            cluster.reset();
            Log.i(Tag, "scan finish, count " + maxCount);
        }
        return finished;
    }

    /**
     * Maps a thumbnail path to a feature file named after it, without its extension. Example:
     * ".../thumbs/abc.jpg" becomes mSiftDir + "abc". The cut is made at the last '.' of the
     * combined path.
     */
    private String getOutPath(String input) {
        // name usefull
        String path = mSiftDir + input.substring(input.lastIndexOf('/') + 1);
        return path.substring(0, path.lastIndexOf('.'));
    }

    /**
     * Builds one array with the cluster results first and the burst groups after them. Example: 3
     * clusters and 2 burst groups give 5 entries, with bursts at indices 3 and 4. The array sent
     * is never null, but it may be empty.
     */
    private void notifyScanResult(Object[] result, int messageType) {
        int arraySize = mBurstImagesList.size();
        if (result != null) {
            arraySize += result.length;
        }
        ClusterImages[] mergedClusterImages = new ClusterImages[arraySize];
        int i = 0;
        if (result != null) {
            for (; i < result.length; i++) {
                mergedClusterImages[i] = (ClusterImages) result[i];
            }
        }
        for (ClusterImages clusterImages : mBurstImagesList) {
            mergedClusterImages[i] = clusterImages;
            i++;
        }
        Message msg = new Message();
        msg.what = messageType;
        msg.obj = mergedClusterImages;
        mHandler.sendMessage(msg);
    }

    /**
     * Returns camera-folder images ordered by DATE_TAKEN, newest first, matched by path prefix. A
     * query failure is logged and yields whatever rows were read, possibly none.
     */
    private List<ImageInfo> getDCIMImages() {
        String IMAGES_PATH = ScanPaths.CAMERA_PATH;
        List<ImageInfo> imageList = new ArrayList<ImageInfo>();
        String[] projection = new String[] {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN
        };
        String selection = MediaStore.Images.Media.DATA + " LIKE ?";
        String[] selectionArgs = new String[] {
                IMAGES_PATH + "%"
        };
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            selectionArgs,
                            MediaStore.Images.Media.DATE_TAKEN + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                ImageInfo info = new ImageInfo();
                // Column indices follow the projection order: id, path, date taken.
                info.mImageId = cursor.getLong(0);
                info.mImagePath = cursor.getString(1);
                info.mDataTaken = cursor.getLong(2);
                imageList.add(info);
            }
        } catch (Exception e) {
            Log.e(Tag, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageList;
    }
    
    /**
     * Walks neighbouring pairs in newest-first order. Both images must match the burst file name
     * pattern and have DATE_TAKEN values within 500 ms of each other. Example: bursts at 10000,
     * 9800 and 9700 followed by an image at 5000 form one group of three. The pair branch adds the
     * earlier image each time, and the break adds the last one.
     */
    private void scanBurstImages(List<ImageInfo> imageList) {
        mBurstImagesList = new ArrayList<ClusterImages>();
        ImageInfo lastImageInfo = null;
        int countInGroup = 0;
        ArrayList<ImageInfo> burstImageList = new ArrayList<ImageInfo>();
        ArrayList<ImageInfo> tobeRemoved = new ArrayList<ImageInfo>();
        for (ImageInfo imageInfo : imageList) {
            if (lastImageInfo == null) {
                lastImageInfo = imageInfo;
                continue;
            }
            if (Math.abs(lastImageInfo.mDataTaken - imageInfo.mDataTaken) <= 500 
                  && isBurstImage(lastImageInfo.mImagePath)
                  && isBurstImage(imageInfo.mImagePath)) {
                countInGroup++;
                burstImageList.add(lastImageInfo);
            } else {
                // Only the earlier image of each matching pair was added, so the final image of a
                // run has to be added when the run breaks.
                if (countInGroup > 0) {
                    burstImageList.add(lastImageInfo);
                }
                mBurstImagesList.add(getClusterImages(burstImageList));
                tobeRemoved.addAll(burstImageList);
                countInGroup = 0;
                burstImageList.clear();
            }
            lastImageInfo = imageInfo;
        }
        // Closes a run that lasts until the end of the list.
        if (countInGroup > 0) {
            burstImageList.add(lastImageInfo);
            mBurstImagesList.add(getClusterImages(burstImageList));
            tobeRemoved.addAll(burstImageList);
        }
        // ImageInfo does not override equals, so removal matches by identity and drops exactly the
        // grouped entries.
        imageList.removeAll(tobeRemoved);
    }
    
    private boolean isBurstImage(String imagePath) {
        String filename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        // Matches names such as "IMG_1_2_BURST3.jpg". The match is case-sensitive and accepts only
        // the ".jpg" extension.
        String regularExpr = "IMG_\\d+_\\d+_BURST\\d+\\.jpg";
        return Pattern.matches(regularExpr, filename);
    }

    private ClusterImages getClusterImages(List<ImageInfo> imageInfos) {
        ClusterImages clusterImages = new ClusterImages();
        // Type 0 is the same type that updateImageCache treats as a similar-image group.
        clusterImages.imageType = 0;
        clusterImages.paths = new String[imageInfos.size()];
        for (int i=0; i<imageInfos.size(); i++) {
            clusterImages.paths[i] = imageInfos.get(i).mImagePath;
        }
        return clusterImages;
    }

    /**
     * One MediaStore row. mDataTaken holds the DATE_TAKEN value in milliseconds.
     */
    private class ImageInfo {
        long mImageId;
        String mImagePath;
        long mDataTaken;
    }

}
