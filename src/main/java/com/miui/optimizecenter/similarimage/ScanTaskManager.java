/*
 * Starts the similar-image scan, tracks it through a process-wide singleton, and passes its
 * progress on. startScanRecentImages first estimates image count and size, then scans screenshots
 * and up to 20 camera images. startScanAllImages resets the data store and scans screenshots and
 * every camera image. Camera scans run on a ScanImageThread that posts to mLocalHandler. The
 * handler rebuilds the similar, bright and tedious lists in ImageDataManager and sends local
 * broadcasts. The receiver registered in the constructor gets this object as its listener, and the
 * ChangedListener callbacks update mIsScanning and forward each event to every registered
 * listener.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.miui.optimizecenter.similarimage.data.ClusterImages;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.ScanPaths;
import com.miui.optimizecenter.util.IntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理图像扫描任务
 *
 */
public class ScanTaskManager implements ImageSourceChangedReceiver.ChangedListener {
    /**
     * Image limit passed to the camera scan started by startScanRecentImages.
     */
    private static final int RECENT_IMAGES_COUNT = 20;

    private Context mContext;
    
    /**
     * Listeners that receive forwarded scan events. register skips duplicates, and both register
     * and unregister hold the instance monitor.
     */
    private List<ImageSourceChangedReceiver.ChangedListener> imageScanChangedListeners;

    private String TAG = "ScanTaskManager";
    private static ScanTaskManager sScanTaskManager;
    /**
     * Replaced only while mScanLock is held in StartScanTask, so two start requests cannot both
     * create threads at once.
     */
    private ScanImageThread mCurrentTask = null;
    private final Object mScanLock = new Object();
    
    /** 是否正在扫描 */
    private boolean mIsScanning = false;
    
    /**
     * Elapsed-realtime stamp of the last media rescan request. Being static, it throttles
     * startScanMedia for the whole process.
     */
    private static long mLastScanMediaTime = 0;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
     */
    private static final long SCAN_MEDIA_INTERVAL = 1000 * 60 * 30;
    private static final String ACTION_MEDIA_SCANNER_SCAN_FOLDER = "miui.intent.action.MEDIA_SCANNER_SCAN_FOLDER"; 
    private static final String MEDIA_SCANNER_PACKAGE = "com.android.providers.media";
    private static final String MEDIA_SCANNER_CLASS = "com.android.providers.media.MediaScannerReceiver";

    /**
     * Private so that getInstance is the only way to get an instance. The receiver listens for the
     * three scan broadcast actions sent by this class.
     */
    private ScanTaskManager(Context context) {
        mContext = context;

        imageScanChangedListeners = new ArrayList<ImageSourceChangedReceiver.ChangedListener>();
        //注册广播
        ImageSourceChangedReceiver imageChangedReceiver = new ImageSourceChangedReceiver();
        imageChangedReceiver.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.optimizecenter.similarimage.ImageSourceChangedReceiver.RESULT_UPDATE");
        filter.addAction("com.miui.optimizecenter.similarimage.ImageSourceChangedReceiver.SCAN_FINISHED");
        filter.addAction("com.miui.optimizecenter.similarimage.ImageSourceChangedReceiver.SCAN_START");
        LocalBroadcastManager.getInstance(context).registerReceiver(imageChangedReceiver, filter);
    }

    /**
     * A listener already in the list is not added again, so it gets each event once.
     */
    public synchronized void registerImageChangeListener(ImageSourceChangedReceiver.ChangedListener lisener) {
        if (!imageScanChangedListeners.contains(lisener)) {
            imageScanChangedListeners.add(lisener);
        }
    }

    public synchronized void unregisterImageChangeListener(ImageSourceChangedReceiver.ChangedListener lisener) {
        imageScanChangedListeners.remove(lisener);
    }

    
    /**
     * Keeps the application context, so the singleton does not hold on to the caller's Activity or
     * other short-lived context.
     */
    public static synchronized ScanTaskManager getInstance(Context context){
        if(sScanTaskManager == null){
            sScanTaskManager = new ScanTaskManager(context.getApplicationContext());
        }
        return sScanTaskManager;
    }

    /**
     * The estimates are zeroed at once, before CalculateImagesSizeTask fills them in on
     * completion.
     */
    public void startScanRecentImages() {
        // 第一步：估算本地图片数量和大小
        ImageDataManager.getInstance().setEstimateTotalSize(0);
        ImageDataManager.getInstance().setEstimateTotalCount(0);
        new CalculateImagesSizeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class CalculateImagesSizeTask extends AsyncTask<Void, Void, CalculateImageSizeUtil.ImagesCountSize> {
        @Override
        protected CalculateImageSizeUtil.ImagesCountSize doInBackground(Void... voids) {
            CalculateImageSizeUtil.ImagesCountSize recentCameraCountSize = CalculateImageSizeUtil.calculateCameraSize(mContext);
            CalculateImageSizeUtil.ImagesCountSize sceenshotsCountSize = CalculateImageSizeUtil.calculateScreenshotsSize(mContext);
            CalculateImageSizeUtil.ImagesCountSize recentCountSize = new CalculateImageSizeUtil.ImagesCountSize();
            // Only 90% of the camera count is used, truncated by the cast. Example: 100 camera
            // images and 30 screenshots give 90 + 30 = 120, and 15 camera images count as 13.
            // Sizes are added in full.
            recentCountSize.count = (long) (recentCameraCountSize.count * 0.90) + sceenshotsCountSize.count;
            recentCountSize.size = recentCameraCountSize.size + sceenshotsCountSize.size;

            return recentCountSize;
        }

        @Override
        protected void onPostExecute(CalculateImageSizeUtil.ImagesCountSize imagesCountSize) {
            super.onPostExecute(imagesCountSize);
            ImageDataManager.getInstance().setEstimateTotalSize(imagesCountSize.size);
            ImageDataManager.getInstance().setEstimateTotalCount(imagesCountSize.count);
            // The screenshot and camera scans start only after the estimates are stored, and then
            // run side by side on the thread pool.
            new ScanScreenshotTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // 第二步：扫描摄像头照片
            new StartScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, RECENT_IMAGES_COUNT);
        }
    }

    public void startScanAllImages() {
        // 第一步：扫描截屏照片
        Log.i(TAG, "Start scan all images");
        // Clears previous results before the scan starts. SCAN_START goes out after both tasks
        // have been queued.
        ImageDataManager.getInstance().reset();
        new ScanScreenshotTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 第二步：扫描摄像头照片
        new StartScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.MAX_VALUE);
        Intent intent = new Intent("com.miui.optimizecenter.similarimage.ImageSourceChangedReceiver.SCAN_START");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Lists screenshots newest first. Each entry's size and modification time are read from disk,
     * and the list is stored on the main thread in onPostExecute.
     */
    private class ScanScreenshotTask extends AsyncTask<Void, Void, List<ImageModel>> {

        @Override
        protected List<ImageModel> doInBackground(Void... voids) {
            String IMAGES_PATH = ScanPaths.SCREENSHOTS_PATH;
            List<ImageModel> imageList = new ArrayList<ImageModel>();
            String[] projection = new String[] {
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN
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
                    ImageModel imageModel = new ImageModel();
                    imageModel.setPath(cursor.getString(0));
                    File file = new File(imageModel.getPath());
                    // File.length() and lastModified() return 0 for a file that no longer exists,
                    // so stale rows are kept with zero values.
                    imageModel.setFileSize(file.length());
                    imageModel.setLastModified(file.lastModified());
                    imageList.add(imageModel);
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return imageList;
        }

        @Override
        protected void onPostExecute(List<ImageModel> imageModels) {
            super.onPostExecute(imageModels);
            ImageDataManager.getInstance().screenShots().setImageList(imageModels);
        }
    }

    /**
     * Takes the image limit as its single argument and starts a new ScanImageThread, unless one
     * already running covers at least that many images.
     */
    private class StartScanTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... scanImageCount) {
            if (scanImageCount.length == 0) {
                return null;
            }
            int maxScanCount = scanImageCount[0];
            synchronized (mScanLock) {
            if (mCurrentTask != null && mCurrentTask.isAlive()) {
                // Example: a running scan limited to 20 is replaced by a request for
                // Integer.MAX_VALUE. A 20-image request while an unlimited scan runs returns
                // without doing anything.
                if (mCurrentTask.getMaxScanImageCount() >= maxScanCount) {
                    return null;
                }
                mCurrentTask.quit();
                try {
                    // Waits at most 5000 ms. The new thread is started whether or not the old one
                    // has ended.
                    mCurrentTask.join(5000);
                } catch (InterruptedException e) {
                    Log.e(TAG, "", e);
                }
            }
            mCurrentTask = new ScanImageThread(mContext, mLocalHandler);
            mCurrentTask.setMaxScanImageCount(maxScanCount);
            mCurrentTask.start();
            }
            return null;
        }
    }

    /**
     * 停止正在进行中的图片扫描任务
     */
    public void stopTask() {
        if (mCurrentTask != null && mCurrentTask.isAlive()) {
            mCurrentTask.quit();
        }
    }

    /**
     * 判断是否正在进行中
     * @return 扫描任务是否已开始
     */
    public boolean isRunning() {
        // Reflects whether the thread is alive, while isScanning follows the broadcasts, so the
        // two can differ for a short time.
        return mCurrentTask != null && mCurrentTask.isAlive();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the manager, so
     * getInstance must first be called on a thread that has a Looper, normally the main thread.
     */
    private Handler mLocalHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj is the ClusterImages array built by ScanImageThread.notifyScanResult.
                // Each message replaces the cached lists as a whole.
                Object[] result = (Object[]) msg.obj;
                if (null != result) {
                    updateImageCache(result);
                }
            } catch (Exception e) {
                Log.e(TAG, "handle update", e);
            }
            // Type 9 announces an interim update. Type 10 clears the estimates and announces the
            // end of the scan. Type 15, a scan cut short by its limit, announces the end but keeps
            // the estimates.
            if (msg.what == 9) {
                Intent intent = new Intent("com.miui.optimizecenter.similarimage.ImageSourceChangedReceiver.RESULT_UPDATE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } else if(msg.what == 10) {
                ImageDataManager.getInstance().setEstimateTotalSize(0);
                ImageDataManager.getInstance().setEstimateTotalCount(0);
                Intent intent = new Intent("com.miui.optimizecenter.similarimage.ImageSourceChangedReceiver.SCAN_FINISHED");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } else if (msg.what == 15) {
                Intent intent = new Intent("com.miui.optimizecenter.similarimage.ImageSourceChangedReceiver.SCAN_FINISHED");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    };

    /**
     * Asks the system media scanner to rescan the DCIM folder, at most once every 30 minutes by
     * elapsed realtime. The first call always goes through because the stamp starts at 0.
     */
    public void startScanMedia() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - mLastScanMediaTime >= SCAN_MEDIA_INTERVAL || mLastScanMediaTime == 0) {
            String dcimPath = Environment.getExternalStorageDirectory() + "/DCIM";
            Intent intent = new Intent(ACTION_MEDIA_SCANNER_SCAN_FOLDER);
            intent.setClassName(MEDIA_SCANNER_PACKAGE, MEDIA_SCANNER_CLASS);
            File file = new File(dcimPath);
            intent.setData(Uri.fromFile(file));
            IntentUtil.sendBroadcastAsCurrentUser(mContext, intent);
            mLastScanMediaTime = currentTime;
        }
    }

    /**
     * Walks the results backwards. Because notifyScanResult appends burst groups last, they come
     * first in groupList. Type 0 entries with a single path are dropped, and null paths are
     * skipped. Type 0 groups are split by size, while types 1 and 2 are flattened into the bright
     * and tedious lists.
     */
    private void updateImageCache(Object[] data) {
        List<ImageGroupModel> groupList = new ArrayList<ImageGroupModel>();
        List<ImageModel> brightList = new ArrayList<ImageModel>();
        List<ImageModel> tediousList = new ArrayList<ImageModel>();
        for (int i = data.length - 1 ; i >= 0 ; i--) {
            ClusterImages imagesObj = (ClusterImages) data[i];

            if (imagesObj.paths.length > 1 || imagesObj.imageType != 0) {
                List<ImageModel> modalList = new ArrayList<ImageModel>();
                for (int j = 0 ; j < imagesObj.paths.length ; j++) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setPath(imagesObj.paths[j]);
                    if (imagesObj.paths[j] != null) {
                        File file = new File(imagesObj.paths[j]);
                        imageModel.setFileSize(file.length());
                        imageModel.setLastModified(file.lastModified());
                        modalList.add(imageModel);
                    }
                }
                if (imagesObj.imageType == 0) {
                    makeGroupModelSmaller(groupList, modalList);
                }
                if (imagesObj.imageType == 1) {
                    brightList.addAll(modalList);
                } else if (imagesObj.imageType == 2) {
                    tediousList.addAll(modalList);
                }
            }
        }
        ImageDataManager.getInstance().setGroupList(groupList);
        ImageDataManager.getInstance().brightImages().setImageList(brightList);
        ImageDataManager.getInstance().tediousImages().setImageList(tediousList);
    }

    private static final int MAX_LIST_SIZE = 15;
    /**
     * Splits a list into groups of 15, and lets the last group take one extra image rather than
     * stand alone. Example: 31 images give [0,15) and [15,31), which is 16 images. 17 images give
     * 15 and 2. 16 images stay as one group. The groups are subList views of modalList.
     */
    private void makeGroupModelSmaller(List<ImageGroupModel> groupList, List<ImageModel> modalList) {
        if(modalList.size() > MAX_LIST_SIZE) {
            for (int i = 0; i < modalList.size(); i++) {
                int endIndex = i + MAX_LIST_SIZE;
                if (endIndex > modalList.size()) {
                    endIndex = modalList.size();
                }
                // 避免最后一组只剩一张
                if (endIndex + 1 == modalList.size()) {
                    endIndex = modalList.size();
                }
                List<ImageModel> subModalList = modalList.subList(i, endIndex);
                ImageGroupModel groupModel = new ImageGroupModel();
                groupModel.setImageList(subModalList);
                groupList.add(groupModel);
                // Set to endIndex - 1 because the loop's i++ then moves i to the start of the next
                // group.
                i = endIndex - 1;
            }
        } else {
            ImageGroupModel groupModel = new ImageGroupModel();
            groupModel.setImageList(modalList);
            groupList.add(groupModel);
        }
    }

    /**
     * Each callback updates mIsScanning before forwarding the event, so listeners that call
     * isScanning() see the new state.
     */
    @Override
    public void onScanStart() {
        mIsScanning = true;
        for (ImageSourceChangedReceiver.ChangedListener changedListener : imageScanChangedListeners) {
            changedListener.onScanStart();
        }
    }

    @Override
    public void onImageChanged() {
        // An interim result update also counts as scanning, which covers listeners that join after
        // SCAN_START.
        mIsScanning = true;
        for (ImageSourceChangedReceiver.ChangedListener changedListener : imageScanChangedListeners) {
            changedListener.onImageChanged();
        }
    }

    @Override
    public void onScanFinished() {
        mIsScanning = false;
        for (ImageSourceChangedReceiver.ChangedListener changedListener : imageScanChangedListeners) {
            changedListener.onScanFinished();
        }
    }

    /**
     * 是否正在扫描
     * @return 是否正在扫描
     */
    public boolean isScanning() {
        // Follows only the last broadcast callback, not whether a scan thread is alive.
        return mIsScanning;
    }
}
