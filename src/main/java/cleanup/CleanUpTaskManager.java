/*
 * Starts clean runs on a background executor and, when a run ends, removes the cleaned files' rows
 * from the MediaStore files table and stores per-package clean times. Each request wraps the
 * caller's listener in a new DeleteRecordListener that forwards every event and collects paths and
 * times from each cleaned model. On finish the wrapper forwards first, then deletes the collected
 * rows in batches under a lock shared by all instances, and then merges the times into
 * CleanHistory. All of this happens on the thread that runs the task.
 */
package cleanup;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.util2.BackgroundExecutor;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CleanUpTaskManager {

    /**
     * Lazily built singleton; the public constructor still allows extra instances, and they all
     * share the static lock.
     */
    private static CleanUpTaskManager instance = null;
    private static final Object lock = new Object();
    private Context context;

    public CleanUpTaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Get the manager instance
     */
    public static synchronized CleanUpTaskManager getInstance(Context context) {
        // The first caller's context is the one kept; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new CleanUpTaskManager(context);
        }
        return instance;
    }

    /**
     * Clean one model
     */
    public void cleanModel(BaseAppUselessModel model, CleanListener listener) {
        // Wraps the single model in a list so it follows the same path as a group.
        List<BaseAppUselessModel> temp = new LinkedList<BaseAppUselessModel>();
        temp.add(model);
        cleanModels(temp, listener);
    }

    /**
     * Clean a group of models
     */
    public void cleanModels(List<BaseAppUselessModel> models, CleanListener listener) {
        Log.i("CleanUpTaskManager", "startClean " + models);
        CleanTask task = new CleanTask(context, models);
        // Every call gets its own wrapper, so the collected paths and times belong to this run
        // only.
        task.setListener(new DeleteRecordListener(listener));
        BackgroundExecutor.getInstance().execute(task);
    }

    private class DeleteRecordListener implements CleanListener {
        /**
         * Held weakly, so the wrapper does not keep the caller's listener alive. Once the listener
         * is collected, events are no longer forwarded, but records are still deleted and times
         * still saved.
         */
        WeakReference<CleanListener> listenerRef;
        /**
         * Paths from cleaned file models, kept in arrival order without duplicates.
         */
        private List<String> deletedFiles = new ArrayList<String>();
        /**
         * Package name mapped to the moment its model was reported cleaned.
         */
        private HashMap<String, Long> lastCleanTimes = new HashMap<String, Long>();

        public DeleteRecordListener(CleanListener listener) {
            listenerRef = new WeakReference<CleanListener>(listener);
        }

        /**
         * Deletes the rows whose _data column matches any of the given paths. Returns true only
         * when the deleted count equals the number of paths; for example, 50 paths with 48
         * matching rows gives false.
         */
        private boolean deleteRecords(List<String> paths) {
            int size = paths.size();
            Uri express = MediaStore.Files.getContentUri("external");
            String[] array = new String[size];
            paths.toArray(array);
            int delete = 0;
            String selection = buildPlaceholders(size);
            // The static lock makes provider deletes from concurrent runs happen one at a time.
            synchronized (lock) {
                ContentResolver resolver = context.getContentResolver();
                try {
                    delete = resolver.delete(express, selection, array);
                } catch (Exception e) {
                    // A failing delete is logged and counted as zero rows.
                    delete = 0;
                    Log.e("CleanUpTaskManager", "deleteRecordInProvider: error !");
                    e.printStackTrace();
                }
                return (delete == size);
            }
        }

        /**
         * Builds "_data in (...)" with exactly size placeholders. For size 23, i is 22, which
         * gives two groups of ten, two single placeholders and the closing one, 23 in all.
         */
        private String buildPlaceholders(int size) {
            StringBuilder builder = new StringBuilder();
            builder.append("_data")
                    .append(" in (");
            int i = size - 1;
            for (int count = 0; count < i / 10; count++) {
                builder.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
            }
            for (int count = 0; count < i % 10; count++) {
                builder.append("?, ");
            }
            builder.append("?)");
            return builder.toString();
        }

        /**
         * Sends the collected paths in chunks of at most 100, so each query has a bounded argument
         * list; 250 paths produce deletes of 100, 100 and 50.
         */
        private void deleteInBatches() {
            List<String> temp = new ArrayList<>();
            for (String path : deletedFiles) {
                temp.add(path);
                if (temp.size() >= 100) {
                    deleteRecords(temp);
                    temp.clear();
                }
            }
            // Flushes the remainder; with no paths at all, no query runs.
            if (!temp.isEmpty()) {
                deleteRecords(temp);
            }
        }

        @Override
        public void onCleanFinished(List models) {
            // The caller hears about the finish before records are deleted and history is saved,
            // since both happen afterwards on this same thread.
            CleanListener l = listenerRef.get();
            if (l != null) {
                l.onCleanFinished(models);
            }
            deleteInBatches();
            Log.i("CleanUpTaskManager", "Remove Operation Done");

            // Loading a fresh CleanHistory here drops stored entries older than a day before the
            // new times are merged and saved.
            CleanHistory history = CleanHistory.create(context);
            history.addHistory(lastCleanTimes).save();
        }

        @Override
        public void onCleanProgressUpdata(int position, int total) {
            CleanListener l = listenerRef.get();
            if (l != null) {
                l.onCleanProgressUpdata(position, total);
            }
        }

        @Override
        public void onCleanStart() {
            CleanListener l = listenerRef.get();
            if (l != null) {
                l.onCleanStart();
            }
        }

        @Override
        public void onItemCleaned(BaseAppUselessModel model) {
            CleanListener l = listenerRef.get();
            if (l != null) {
                l.onItemCleaned(model);
            }
            // The caller is notified even for a null model; only non-null models are recorded.
            if (model != null) {
                // Scan type 4 records the clean time of the package; the file types record the deleted paths
                switch (model.getScanType()) {
                    case 4:
                        lastCleanTimes.put(model.getPackageName(), System.currentTimeMillis());
                        break;
                    case 1:
                    case 2:
                    case 8:
                    case 16:
                    case 128:
                    case 256:
                    case 2048:
                    case 4096:
                        List<String> paths = model.getDeletedFileList();
                        if (paths != null) {
                            for (String path : paths) {
                                // contains keeps each path only once across all models of this
                                // run.
                                if (!deletedFiles.contains(path)) {
                                    deletedFiles.add(path);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }
}
