/*
 * Reads the duration of video files with MediaMetadataRetriever on background AsyncTasks, writes
 * it into each MediaFileModel and notifies a weakly held listener when a task ends. enqueue is the
 * way in: a static map tracks running tasks by model and a static queue holds the overflow, and
 * each task's onPostExecute removes itself from the map and starts the next queued task. These
 * static collections are not synchronized and onPostExecute touches them on the main thread, so
 * calls to enqueue belong on the main thread as well.
 */
package com.miui.optimizecenter.selmevio.scan;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

public class VideoMetadataTask extends AsyncTask<Void, Void, Void> {
    private Context appContext;
    /**
     * A weak reference lets a listener that has gone away be collected while the task still runs;
     * the callback is then skipped.
     */
    private WeakReference<VideoTaskListener> listenerRef;
    private MediaFileModel model;
    private static HashMap<MediaFileModel, VideoMetadataTask> runningTasks = new HashMap();
    private static LinkedList<VideoMetadataTask> pendingTasks = new LinkedList();

    private VideoMetadataTask(Context context, MediaFileModel path) {
        // Keeping the application context means a task never holds on to the caller's own context.
        this.appContext = context.getApplicationContext();
        this.model = path;
    }

    public MediaFileModel getModel() {
        return this.model;
    }

    public void setListener(VideoTaskListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    protected Void doInBackground(Void... params) {
        MediaMetadataRetriever tester = new MediaMetadataRetriever();

        try {
            tester.setDataSource(this.appContext, Uri.fromFile(new File(this.model.getPath())));
            String duration = tester.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A file with no duration tag makes extractMetadata return null and parseLong throw,
            // so the catch records 0 for it as for any other failure.
            this.model.setDuration(Long.parseLong(duration));
        } catch (Exception e) {
            this.model.setDuration(0L);
        } finally {
            try {
                tester.release();
            } catch (java.io.IOException e) {
                // Nothing more to free.
            }
        }

        return null;
    }

    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Removal must happen before model is cleared below, because the map is keyed by model.
        runningTasks.remove(this.model);
        if (this.listenerRef != null) {
            VideoTaskListener listener = this.listenerRef.get();
            if (listener != null) {
                listener.notifyVideoTaskFinished();
            }
        }

        // The next task is put into runningTasks before it starts, so the running count still caps
        // at 3 after the hand-off.
        if (!pendingTasks.isEmpty()) {
            VideoMetadataTask task = pendingTasks.poll();
            if (task != null) {
                runningTasks.put(task.getModel(), task);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }

        // Dropping the model reference lets the finished task release it.
        this.model = null;
    }

    // At most 3 tasks run at once; the rest wait in a bounded queue that drops its oldest entry
    public static void enqueue(Context context, MediaFileModel model, VideoTaskListener listener) {
        // A model already running is ignored, so one file is not read twice at the same time.
        if (runningTasks.get(model) == null) {
            VideoMetadataTask task = new VideoMetadataTask(context, model);
            task.setListener(listener);
            if (runningTasks.size() < 3) {
                runningTasks.put(model, task);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                pendingTasks.offer(task);

                // Worked example: with 3 running and 20 more enqueued, each offer that brings the
                // queue to 18 polls the oldest away, so at most 17 tasks ever wait.
                if (pendingTasks.size() >= 18) {
                    pendingTasks.poll();
                }
            }

        }
    }

    public interface VideoTaskListener {
        void notifyVideoTaskFinished();
    }
}
