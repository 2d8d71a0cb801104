/*
 * Computes the playback duration of media files on a pool thread and writes it back into each
 * model, allowing at most three lookups to run at once. Requests beyond that limit wait in a
 * static FIFO queue, and each finished task starts the next queued one in onPostExecute. A weakly
 * held listener is told when each task ends. A model that already has a running task is ignored,
 * so a repeated request for it is dropped.
 */
package com.miui.optimizecenter.appcleaner.task;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

public class VideoDurationObtainTask extends AsyncTask<Void, Void, Void> {
    private static final int MAX_RUNNING_TASK_COUNT = 3;
    private static final int MAX_SHOW_BLOCK_ITEM_COUNT = 18;
    /**
     * Maps each model to its running task; entries are added when a task starts and removed in
     * onPostExecute.
     */
    private static HashMap<MediaFileModel, VideoDurationObtainTask> sRunningTasks = new HashMap();
    /**
     * Tasks waiting for a free slot, kept in arrival order.
     */
    private static LinkedList<VideoDurationObtainTask> mBlockedTask = new LinkedList();
    private Context mContext;
    private MediaFileModel mModel;
    private WeakReference<VideoTaskExecStatusListener> mStatusListenerRef;

    public interface VideoTaskExecStatusListener {
        void notifyVideoTaskFinished();
    }

    private VideoDurationObtainTask(Context context, MediaFileModel model) {
        this.mContext = context.getApplicationContext();
        this.mModel = model;
    }

    /**
     * The limit of three running tasks is checked against the size of sRunningTasks.
     */
    public static void obtainVideoDuration(Context context, MediaFileModel model, VideoTaskExecStatusListener notifier) {
        if (sRunningTasks.get(model) == null) {
            VideoDurationObtainTask payload = new VideoDurationObtainTask(context, model);
            payload.setStatusListener(notifier);
            if (sRunningTasks.size() < 3) {
                sRunningTasks.put(model, payload);
                payload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                // With 17 already queued, this offer makes 18, so the poll below drops the oldest
                // waiting task and 17 remain.
                mBlockedTask.offer(payload);
                if (mBlockedTask.size() >= 18) {
                    mBlockedTask.poll();
                }
            }
        }
    }

    public MediaFileModel getModel() {
        return this.mModel;
    }

    public void setStatusListener(VideoTaskExecStatusListener statusListener) {
        // Held weakly so a pending task does not keep the listener alive.
        this.mStatusListenerRef = new WeakReference(statusListener);
    }

    protected Void doInBackground(Void... voids) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this.mContext, Uri.fromFile(new File(this.mModel.getPath())));
                // Long.parseLong throws on a null or non-numeric value, so the catch below records
                // 0 in that case.
                this.mModel.setDuration(Long.parseLong(retriever.extractMetadata(9)));
            } catch (Exception e) {
                this.mModel.setDuration(0);
            } finally {
                // Runs on success and on failure, so the retriever is always released.
                retriever.release();
            }
            return null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Frees a running slot before a queued task is started below.
        sRunningTasks.remove(this.mModel);
        if (this.mStatusListenerRef != null) {
            VideoTaskExecStatusListener listener = (VideoTaskExecStatusListener) this.mStatusListenerRef.get();
            if (listener != null) {
                listener.notifyVideoTaskFinished();
            }
        }
        if (!mBlockedTask.isEmpty()) {
            VideoDurationObtainTask nextTask = (VideoDurationObtainTask) mBlockedTask.poll();
            if (nextTask != null) {
                sRunningTasks.put(nextTask.getModel(), nextTask);
                nextTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
        // From here on, getModel returns null.
        this.mModel = null;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
