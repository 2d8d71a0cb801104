/*
 * Runs a video-cache scan and the later clean for a VideoCleanFragment held through
 * WeakViewHolder. ScanManager calls the ScanListener methods, which only queue events on
 * eventQueue; a ScanWorker on the TaskExecutor takes them in order, may pause briefly, and posts
 * each one to uiHandler, whose main-thread handler turns it into a fragment update by payload
 * type. A VideoCleanPlaceholder event marks the end of the scan and stops the worker. cleanModels
 * deletes the chosen models once, counting the shown sizes down by animation before reporting the
 * total to the fragment.
 */
package com.miui.optimizecenter.videoclean;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.VideoCleanModel;

import cleaner.CleanManager2;

import scan.ScanListener;
import scan.ScanManager;
import scan.ScanOptions;

import app.clean2.TaskExecutor;

import app.util2.WeakViewHolder;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import com.miui.optimizecenter.videoclean.model.IntPair;
import com.miui.optimizecenter.videoclean.model.SizeInfo;
import com.miui.optimizecenter.videoclean.model.VideoCleanEntry;
import com.miui.optimizecenter.videoclean.model.VideoCleanPlaceholder;

public class VideoScanPresenter extends WeakViewHolder implements ScanListener {
    private ValueAnimator cleanAnimator;
    private boolean cleaned;
    private final LinkedBlockingQueue eventQueue = new LinkedBlockingQueue();
    /**
     * Runs on the main looper so every fragment call happens on the UI thread; messages that
     * arrive after the view is gone are dropped.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VideoCleanFragment view = (VideoCleanFragment) getView();
            if (view != null) {
                Object payload = msg.obj;
                if (payload instanceof IntPair) {
                    IntPair progressEvent = (IntPair) payload;
                    view.updateSummary(progressEvent.first, progressEvent.second);
                } else if (payload instanceof SizeInfo) {
                    view.updateScanSize(((SizeInfo) payload).size);
                } else if (payload instanceof String) {
                    view.updateScanPath((String) payload);
                } else if (payload instanceof VideoCleanEntry) {
                    VideoCleanEntry entry = (VideoCleanEntry) payload;
                    // TYPE_ITEM entries add a card and TYPE_HEADER entries mark one as checked.
                    if (entry.type == VideoCleanEntry.TYPE_ITEM) {
                        view.onItemAdded(entry.info);
                    } else if (entry.type == VideoCleanEntry.TYPE_HEADER) {
                        view.onItemChecked(entry.info);
                    }
                } else if (payload instanceof VideoCleanPlaceholder) {
                    view.onScanFinished();
                }
            }
        }
    };
    /**
     * Set by the worker after it exits, so interruptScan does not interrupt the thread once it has
     * moved on to other work.
     */
    private volatile boolean workerDone;
    private ScanManager scanManager;
    private int scanTaskId;
    /**
     * Stays -1 until launchScan runs, so onTypeScanFinished only records a scan time for a scan
     * started here.
     */
    private long scanStartTime = -1;
    private volatile Thread scanThread;

    private void interruptScan() {
        try {
            // The worker is normally blocked in take() or sleeping; the interrupt raises
            // InterruptedException there, which ends its loop.
            if (!workerDone && scanThread != null) {
                scanThread.interrupt();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * cleanModels saved each model's starting size in its duration, so the size becomes duration
     * times ratio: a 200 MB model at ratio 0.25 shows 50 MB, and the total shown scales the same
     * way.
     */
    private void onCleanAnimationUpdate(List list, long total, ValueAnimator valueAnimator) {
        float ratio = (Float) valueAnimator.getAnimatedValue();
        for (BaseAppUselessModel next : (List<BaseAppUselessModel>) list) {
            if (next instanceof VideoCleanModel) {
                next.setSize((long) (((float) ((VideoCleanModel) next).getDuration()) * ratio));
            }
        }
        updateScanSize((long) (ratio * ((float) total)));
    }

    private void notifyCleanSizeDelayed(final long cleanSize) {
        ifAttached(view -> ((VideoCleanFragment) view).finishWithSize(cleanSize));
    }

    private void launchScan(VideoCleanFragment fragment) {
        ScanOptions request = new ScanOptions();
        request.addRange(262144, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
        scanManager = ScanManager.getInstance(fragment.getActivity());
        // Scan callbacks come back to this presenter; the task id is kept for cancelScan.
        scanTaskId = scanManager.startScan(request, this);
        scanStartTime = System.currentTimeMillis();
        TaskExecutor.getInstance().execute(new ScanWorker());
    }

    private void updateScanSize(long filesize) {
        VideoCleanFragment view = (VideoCleanFragment) getView();
        if (view != null) {
            view.updateScanSize(filesize);
        }
    }

    class ScanWorker implements Runnable {
        ScanWorker() {
        }

        @Override
        public void run() {
            long lastStartTime = 0L;
            VideoScanPresenter.this.scanThread = Thread.currentThread();
            // If already detached when the worker starts, the loop body never runs. Any exception,
            // an interrupt included, ends the loop.
            for (boolean stop = VideoScanPresenter.this.isDetached(); !stop; ) {
                try {
                    Object ev = VideoScanPresenter.this.eventQueue.take();
                    if (ev instanceof VideoCleanEntry) {
                        VideoCleanEntry event = (VideoCleanEntry) ev;
                        if (event.type == VideoCleanEntry.TYPE_ITEM) {
                            // Times are elapsedRealtime stamps from onTargetScan; only the latest
                            // item start is kept.
                            lastStartTime = event.time;
                        } else if (event.type == VideoCleanEntry.TYPE_HEADER && event.time - lastStartTime <= 500) {
                            // keep a just-started item visible for a moment before it is finished
                            Thread.sleep(500);
                        }
                    } else if (ev instanceof VideoCleanPlaceholder) {
                        stop = true;
                    }
                    // Every event, the placeholder included, is forwarded after any pause, so the
                    // UI sees them in queue order.
                    Message.obtain(VideoScanPresenter.this.uiHandler, 0, ev).sendToTarget();
                } catch (Exception ignored) {
                    stop = true;
                }
            }
            // Events left after stopping are dropped, and workerDone tells interruptScan the
            // thread is no longer this worker's.
            VideoScanPresenter.this.eventQueue.clear();
            VideoScanPresenter.this.workerDone = true;
        }
    }

    @Override
    public void detach() {
        super.detach();
        interruptScan();
        cancelScan();
        // Removes queued UI updates and the delayed finish posted by cleanModels.
        uiHandler.removeCallbacksAndMessages(null);
        if (cleanAnimator != null && (cleanAnimator.isRunning() || cleanAnimator.isStarted())) {
            cleanAnimator.cancel();
        }
    }

    public void cancelScan() {
        if (scanManager != null) {
            scanManager.cancelScan(scanTaskId);
        }
    }

    public Handler getHandler() {
        return uiHandler;
    }

    @Override
    public void onProgress(int progress, int total) {
        if (!isDetached()) {
            eventQueue.offer(new IntPair(progress, total));
        }
    }

    @Override
    public void onScan(int scanType, String path) {
        if (!isDetached() && !TextUtils.isEmpty(path)) {
            eventQueue.offer(path);
        }
    }

    @Override
    public void onScanCanceled() {
    }

    @Override
    public void onScanFinished() {
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onTargetScan(int code, String path, BaseAppUselessModel model) {
        if (model instanceof VideoCleanModel) {
            // Code 1000 makes an item entry and any other code a header entry; the stats are
            // recorded even after detach.
            boolean detected = code == 1000;
            if (!isDetached()) {
                eventQueue.offer(new VideoCleanEntry((VideoCleanModel) model, detected ? VideoCleanEntry.TYPE_ITEM : VideoCleanEntry.TYPE_HEADER, SystemClock.elapsedRealtime()));
            }
            if (detected) {
                AlteRelStatHelper.VideoClean.recordScanApp(model.getPackageName());
            } else {
                AlteRelStatHelper.VideoClean.recordAppSize(model.getPackageName(), model.getSize());
            }
        }
    }

    @Override
    public void onTargetScanFileSize(int fileType, String clearInfo, long fileSize, int eventType, boolean isFinish) {
        // Only size events of type 1000 are passed on.
        if (!isDetached() && eventType == 1000) {
            eventQueue.offer(new SizeInfo(fileSize));
        }
    }

    @Override
    public void onTypeScanFinished(int typeCode) {
        if (!isDetached()) {
            // This placeholder is the worker's stop signal.
            eventQueue.offer(new VideoCleanPlaceholder());
        }
        if (scanStartTime > 0) {
            AlteRelStatHelper.VideoClean.recordScanTime(System.currentTimeMillis() - scanStartTime);
        }
    }

    @Override
    public void onTypeScanStarted(int typeCode) {
    }

    public void cleanModels(final List list) {
        // The cleaned flag makes repeat calls do nothing, so models are deleted and the size
        // recorded once.
        if (!cleaned) {
            long newTotal = 0;
            for (BaseAppUselessModel model : (List<BaseAppUselessModel>) list) {
                if (model instanceof VideoCleanModel) {
                    newTotal += model.getSize();
                    ((VideoCleanModel) model).setDuration(model.getSize());
                }
            }
            long duration = 0;
            if (newTotal > 0) {
                cleanAnimator = new ValueAnimator();
                // Counts down from full size to zero over 1300 ms. If the total is 0 no animation
                // runs and the finish is posted with no delay.
                cleanAnimator.setFloatValues(new float[]{1.0f, 0.0f});
                cleanAnimator.setDuration(1300);
                long finalNewTotal = newTotal;
                cleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        onCleanAnimationUpdate(list, finalNewTotal, animation);
                    }
                });
                cleanAnimator.start();
                duration = cleanAnimator.getDuration();
            }
            long finalNewTotal2 = newTotal;
            // The finish waits for the animation's length, so the fragment gets the total once the
            // count-down reaches zero.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCleanSizeDelayed(finalNewTotal2);
                }
            }, duration);
            // Deletion starts at once, alongside the animation, and only if the view is still
            // attached.
            ifAttached(view -> CleanManager2.getInstance(((VideoCleanFragment) view).getActivity()).deleteModels(list, null));
            cleaned = true;
            AlteRelStatHelper.VideoClean.recordCleanSize(newTotal);
        }
    }

    public void startScanning() {
        ifAttached(view -> launchScan((VideoCleanFragment) view));
    }
}
