/*
 * Runs a video cleanup scan and the cleaning of selected apps for a VideoCleanFragment. Scan
 * callbacks put events into a blocking queue, and a background ScanEventLoop takes them in order,
 * slows down item results and posts each one to a main-looper Handler. That Handler sends each
 * event to the fragment method for its type. startScan only acts while a view is attached. detach
 * interrupts the loop thread, cancels the scan and drops pending messages. cleanSelected acts once
 * per presenter: it animates model sizes down to zero, then shows the total cleaned size, and
 * hands the models to CleanUpTaskManager.
 */
package com.miui.optimizecenter.videoclean;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.manager.models.AppModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.util.AttachedViewHelper;
import app.util2.BackgroundExecutor;
import app.cleanup.model.ModelInfo;
import model.ProgressInfo;
import model.ScanFinished;
import app.cleanup.model.SizeHolder;

import cleanup.CleanUpTaskManager;

import scan.ScanListener;
import scan.ScanManager;
import scan.ScanOptions;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class ScanPresenter extends AttachedViewHelper implements ScanListener {
    private ValueAnimator sizeAnimator;

    private static final long ENTER_ANIMATION_DURATION = 1300;
    private boolean cleaned;
    private ScanManager scanner;
    private int scanTaskId;
    /**
     * Written by the event loop thread under the eventQueue lock and read by interruptScanThread
     * under the same lock, so the check and the interrupt cannot interleave with the loop's final
     * block.
     */
    private volatile boolean scanFinished;
    private volatile Thread scanThread;
    /**
     * Stays -1 until startScanTask sets it, so onTypeScanFinished records a scan time only for a
     * scan started here.
     */
    private long scanStartTime = -1;


    /**
     * Holds ProgressInfo, path Strings, ModelInfo, SizeHolder and ScanFinished objects, and also
     * serves as the lock for the scanThread/scanFinished handoff.
     */
    private final LinkedBlockingQueue eventQueue = new LinkedBlockingQueue();

    /**
     * Runs on the main thread and drops an event if no view is attached when it arrives.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            VideoCleanFragment view = (VideoCleanFragment) getView();
            if (view == null) return;

            final Object obj = msg.obj;

            if (obj instanceof ProgressInfo) {
                final ProgressInfo pInfo = (ProgressInfo) obj;
                view.updateScanCount(pInfo.current, pInfo.total);

            } else if (obj instanceof SizeHolder) {
                final SizeHolder holder = (SizeHolder) obj;
                view.updateScanSize(holder.bytes);
            } else if (obj instanceof String) {
                final String path = (String) obj;
                view.updateScanPath(path);

            } else if (obj instanceof ModelInfo) {
                ModelInfo info = (ModelInfo) obj;
                // A TYPE_GROUP entry adds the app and a TYPE_ITEM entry refreshes its size; any
                // other index is ignored.
                if (info.index == ModelInfo.TYPE_GROUP) {
                    view.onAppScanned(info.model);
                } else if (info.index == ModelInfo.TYPE_ITEM) {


                    view.onAppSizeUpdated(info.model);
                }

            } else if (obj instanceof ScanFinished) {
                view.onScanFinished();
            }
        }
    };

    /**
     * An interrupt wakes the loop's blocking take(), and its catch block then ends the loop. If
     * the loop has not started yet, scanThread is null and nothing is interrupted.
     */
    private void interruptScanThread() {
        try {
            synchronized (eventQueue) {
                if (!scanFinished) {
                    Thread thread = scanThread;
                    if (thread != null) {
                        thread.interrupt();
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void detach() {
        super.detach();

        interruptScanThread();

        cancelScan();

        // Discards events the loop had already posted but the main thread had not yet handled.
        handler.removeCallbacksAndMessages(null);


        // Cancelling stops the update callbacks that would otherwise keep calling
        // notifySizeUpdate.
        if (sizeAnimator != null && (sizeAnimator.isRunning() || sizeAnimator.isStarted())) {
            sizeAnimator.cancel();
        }
    }

    public void cancelScan() {
        if (scanner != null) {
            scanner.cancelScan(scanTaskId);
        }
    }

    public Handler getUiHandler() {
        return handler;
    }

    @Override
    public void onProgress(int requestCode, int current) {
        if (isDetached()) return;

        eventQueue.offer(new ProgressInfo(requestCode, current));
    }

    @Override
    public void onScan(int requestCode, String path) {
        if (isDetached()) return;
        if (TextUtils.isEmpty(path)) return;

        eventQueue.offer(path);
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
    public void onTargetScan(int scanType, String target, BaseAppUselessModel model) {
        if (!(model instanceof AppModel)) return;
        // Results with scanType 1000 become group entries for a found app, and all others become
        // size updates. Statistics are recorded even after detach.
        boolean isApp = scanType == 1000;

        if (!isDetached()) {
            // The elapsed-realtime timestamp is what the event loop uses to pace item results
            // against their group.
            eventQueue.offer(new ModelInfo((AppModel) model, isApp ? ModelInfo.TYPE_GROUP : ModelInfo.TYPE_ITEM, SystemClock.elapsedRealtime()));
        }

        if (isApp) {
            AlteRelStatHelper.VideoClean.recordScanApp(model.getPackageName());
        } else {
            AlteRelStatHelper.VideoClean.recordAppSize(model.getPackageName(), model.getSize());
        }

    }

    @Override
    public void onTargetScanFileSize(int scanType, String target, long size, int targetType, boolean isAll) {
        if (isDetached()) return;
        // Only size reports with targetType 1000 reach the view.
        if (targetType == 1000) {
            eventQueue.offer(new SizeHolder(size));
        }
    }

    @Override
    public void onTypeScanFinished(int scanType) {
        if (!isDetached()) {
            // The loop forwards ScanFinished and then stops taking events.
            eventQueue.offer(new ScanFinished());
        }
        if (scanStartTime > 0) {
            AlteRelStatHelper.VideoClean.recordScanTime(System.currentTimeMillis() - scanStartTime);
        }
    }

    @Override
    public void onTypeScanStarted(int scanType) {

    }

    /**
     * Example: two AppModels of 300 and 700 bytes give a total of 1000. At animated ratio 0.5 they
     * show 150 and 350 and the view shows 500, and after 1300 ms showCleanedSize(1000) runs. With
     * a total of 0 no animator is made and the update is posted with no delay. Every element must
     * be a BaseAppUselessModel or the loop's cast fails. Non-AppModel elements add nothing to the
     * total but are still passed to cleanApps.
     */
    public void cleanSelected(final List selectedModels) {

        if (cleaned) return;
        long totalSize = 0;

        for (BaseAppUselessModel m : ((List<BaseAppUselessModel>) selectedModels)) {
            if (m instanceof AppModel) {
                totalSize += m.getSize();
                ((AppModel) m).setOriginalSize(m.getSize());
            }
        }

        long animationDuration = 0;
        if (totalSize > 0) {
            sizeAnimator = new ValueAnimator();
            sizeAnimator.setFloatValues(1f, 0f);
            sizeAnimator.setDuration(ENTER_ANIMATION_DURATION);
            final long finalTotalSize = totalSize;
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updateSizesForAnimation(selectedModels, finalTotalSize, animation);
                }

            });
            sizeAnimator.start();
            animationDuration = sizeAnimator.getDuration();
        }

        final long finalTotalSize = totalSize;

        // Scheduled to fire once the animation ends, so the final figure replaces the shrinking
        // one.
        handler.postDelayed(() -> postSizeUpdate(finalTotalSize), animationDuration);
        // Cleaning starts at once, alongside the animation, and only if a view is attached;
        // cleaned is set either way, so a detached call is not retried.
        ifAttached(view -> cleanApps(selectedModels, (VideoCleanFragment) view));
        cleaned = true;
        AlteRelStatHelper.VideoClean.recordCleanSize(totalSize);
    }

    private void updateSizesForAnimation(List selectedModels, long totalSize, ValueAnimator animation) {
        // Goes from 1.0 down to 0.0, so sizes shrink linearly toward zero, truncated to whole
        // bytes.
        float ratio = (float) animation.getAnimatedValue();
        for (BaseAppUselessModel m : (List<BaseAppUselessModel>) selectedModels) {
            if (m instanceof AppModel) {
                m.setSize((long) (ratio * ((AppModel) m).getOriginalSize()));
            }
        }
        notifySizeUpdate((long) (ratio * totalSize));
    }

    private void notifySizeUpdate(final long totalSize) {
        VideoCleanFragment view = (VideoCleanFragment) getView();
        if (view != null) {
            view.updateScanSize(totalSize);
        }
    }

    private void postSizeUpdate(final long totalSize) {
        ifAttached(view -> updateViewSize(totalSize, (VideoCleanFragment) view));
    }

    private static void updateViewSize(long totalSize, VideoCleanFragment view) {
        view.showCleanedSize(totalSize);
    }

    private static void cleanApps(final List selectedModels, VideoCleanFragment view) {

        final CleanUpTaskManager mgr = CleanUpTaskManager.getInstance(view.getActivity());
        mgr.cleanModels(selectedModels, null);
    }

    public void startScan() {
        ifAttached(view -> startScanTask((VideoCleanFragment) view));
    }

    private void startScanTask(VideoCleanFragment view) {

        final ScanOptions options = new ScanOptions();
        options.addRange(262144, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);

        scanner = ScanManager.getInstance(view.getActivity());
        // The task id is kept so that cancelScan can stop this scan.
        scanTaskId = scanner.startScan(options, this);
        scanStartTime = System.currentTimeMillis();

        // The queue is unbounded, so events offered before the loop starts wait there until it
        // takes them.
        BackgroundExecutor.getInstance().execute(new ScanEventLoop());

    }


    /**
     * Single consumer of eventQueue: it forwards events in arrival order to the Handler until
     * ScanFinished, an interrupt or any other exception.
     */
    class ScanEventLoop implements Runnable {
        @Override
        public void run() {
            long lastLogTimestamp = 0;
            boolean finished;
            synchronized (eventQueue) {
                scanThread = Thread.currentThread();
                // Detached before the loop started: no interrupt will come, so do not wait.
                finished = isDetached();
            }
            while (!finished) {
                try {
                    // Blocks until an event arrives. An interrupt from detach throws
                    // InterruptedException here, which the catch below turns into the end of the
                    // loop.
                    Object obj = eventQueue.take();
                    if (obj instanceof ModelInfo) {
                        if (((ModelInfo) obj).index == ModelInfo.TYPE_GROUP) {
                            lastLogTimestamp = ((ModelInfo) obj).timestamp;
                        } else if (((ModelInfo) obj).index == ModelInfo.TYPE_ITEM) {
                            // keep the scanned app visible a moment before its size result is shown
                            if (((ModelInfo) obj).timestamp - lastLogTimestamp <= 500) {
                                // Example: an item stamped 200 ms after its group waits 500 ms
                                // before it is posted, while one stamped 800 ms after is posted at
                                // once.
                                Thread.sleep(500);
                            }
                        }
                    } else if (obj instanceof ScanFinished) {
                        finished = true;
                    }
                    // ScanFinished is also forwarded before the loop exits, so the view hears the
                    // end of the scan.
                    Message.obtain(handler, 0, obj).sendToTarget();
                } catch (Exception e) {
                    finished = true;
                }
            }
            // Drops events left behind when the loop ended early.
            eventQueue.clear();
            // Set last, under the lock used by interruptScanThread(), so it leaves this thread alone
            // once the loop is over; a late interrupt is cleared before the thread is handed back.
            synchronized (eventQueue) {
                scanFinished = true;
                Thread.interrupted();
            }
        }
    }

}
