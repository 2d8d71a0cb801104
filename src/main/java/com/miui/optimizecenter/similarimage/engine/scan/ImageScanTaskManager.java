package com.miui.optimizecenter.similarimage.engine.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.similarimage.SelectManager;
import com.miui.optimizecenter.similarimage.data.ImageDataManager;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.clean2.TaskExecutor;

/**
 * 图片扫描管理类
 */

public class ImageScanTaskManager implements ImageScanTask.ScanListener {

    private static final String TAG = "ImageScanL";
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class creates the single instance on the first getInstance call, and class
     * loading makes that creation run only once.
     */
    private static class Holder {
        static ImageScanTaskManager INSTANCE = new ImageScanTaskManager();
    }

    private ImageScanTask imageScanTask;
    private ImageScanListener imageScanListener;
    private boolean isScanning = false;
    private final Set<Integer> typesScanning = new CopyOnWriteArraySet<>();


    private ImageScanTaskManager() {

    }

    public static ImageScanTaskManager getInstance() {
        return Holder.INSTANCE;
    }

    public static ImageScanTaskManager getInstance(Context context) {
        return Holder.INSTANCE;
    }

    /**
     * Whether the running scan has not yet listed the images of this type.
     */
    public boolean inTypeScanning(int type) {
        return typesScanning.contains(type);
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void registerImageScanListener(ImageScanListener listener) {
        this.imageScanListener = listener;
    }

    public void unRegisterImageScanListener() {
        this.imageScanListener = null;
        Log.i(TAG, "unRegisterImageScanListener");
    }

    /**
     * Unregisters the listener only if it is still the registered one.
     */
    public void unRegisterImageScanListener(ImageScanListener listener) {
        if (this.imageScanListener == listener) {
            unRegisterImageScanListener();
        }
    }

    /**
     * 开启扫描，一个扫描任务对应一个taskId，若之前有未结束的任务将被取消
     *
     * @return taskId
     */
    public int startScan() {
        Log.i(TAG, "call start scan");
        // Only one task is tracked, so starting a new scan cancels the previous one.
        if (imageScanTask != null) {
            imageScanTask.cancel();
        }

        isScanning = true;
        // As the older scan did, each scan reads the saved ignored and not-similar groups again.
        ImageDataManager.getInstance().readSavedGroups();
        SelectManager.reset();
        typesScanning.addAll(Arrays.asList(ImageModel.IMAGE_SIMILAR, ImageModel.IMAGE_BRIGHTNESS_ABNORMAL,
                ImageModel.IMAGE_TEDIOUT, ImageModel.IMAGE_SCREENSHOT));
        this.imageScanTask = new ImageScanTask(Application.getInstance());
        //实现类通知扫描状态给UI
        this.imageScanTask.setImageScanListener(this);
        //提交扫描任务
        TaskExecutor.getInstance().submit(this.imageScanTask);

        // The returned id is the task's hashCode. cancelScan compares it with the current task
        // only, so the id of a replaced task cancels nothing.
        return imageScanTask.hashCode();
    }

    /**
     * 根据任务id取消扫描
     *
     * @param taskId 扫描任务id
     */
    public void cancelScan(int taskId) {
        if (null != imageScanTask && taskId == imageScanTask.hashCode()) {
            Log.i(TAG, "call cancel scan");
            imageScanTask.cancel();
            isScanning = false;
            typesScanning.clear();
        }
    }

    @Override
    public void onStartScan(ImageScanTask task) {
        Log.i(TAG, "onStartScan");
        // Start callbacks from a replaced task are ignored.
        if (task == imageScanTask) {
            if (null != imageScanListener) {
                imageScanListener.onStartScan();
            }
        }
    }

    @Override
    public void onScanFinished(ImageScanTask task) {
        Log.i(TAG, "onScanFinished");
        // Finish is delivered on the main thread. The listener is read when the post runs, so
        // unregistering before then drops the callback.
        mHandler.post(() -> {
            // isScanning stays set after a finish: the photo screens start a scan only when none
            // ran in this process (BaseImageActivity), so moving between them keeps the selection.
            if (task != imageScanTask) {
                return;
            }
            if (null != imageScanListener) {
                imageScanListener.onScanFinished();
            }
        });
    }

    /**
     * Stores the type's images and tells the listener, on the main thread.
     */
    @Override
    public void onTypedScanFinished(ImageScanTask task, int type, List<ImageModel> images) {
        mHandler.post(() -> {
            if (task != imageScanTask) {
                return;
            }
            List<ImageModel> typeImages = images;
            if (type == ImageModel.IMAGE_SIMILAR) {
                // As the older scan did, the groups the user ignored or marked not similar stay out.
                typeImages = ImageDataManager.getInstance().withoutSetAsideGroups((List<ImageGroupModel>) (List) images);
            }
            ImageDataManager.getInstance().updateData(type, typeImages);
            typesScanning.remove(type);
            if (null != imageScanListener) {
                imageScanListener.onTargetScan(type, typeImages);
                imageScanListener.onTypedScanFinished(type);
            }
        });
    }
}
