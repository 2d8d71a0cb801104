/*
 * Runs cleanups on an executor and then tidies up after them. cleanItem wraps one item in a list
 * for cleanItems. cleanItems builds a CleanTask, wraps the caller's listener in
 * MediaCleanupListener and hands the task to the heavy executor. The wrapper forwards each event
 * to the caller first and gathers side data as items are cleaned. On finish it deletes the
 * matching media-store rows in batches and saves per-package clean times into CleanHistory, all on
 * the thread that runs the task.
 */
package com.miui.optimizecenter.clean.cleanup;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.util.ManageAppUtil;
import com.miui.optimizecenter.util.UserIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CleanUpManager {
    private Context context;

    private static CleanUpManager instance;

    public CleanUpManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy, synchronized singleton: only the first caller's context is used, reduced to its
     * application context by the constructor.
     */
    public static synchronized CleanUpManager getInstance(Context context) {
        if (instance == null) {
            instance = new CleanUpManager(context);
        }
        return instance;
    }


    /**
     * 清理单条
     *
     * @param item
     * @param listener
     */
    public void cleanItem(CleanModel item, CleanListener listener) {
        List<CleanModel> list = new LinkedList<>();
        list.add(item);
        cleanItems(list, listener);
    }

    /**
     * 批量清理
     *
     * @param items    要清理条目
     * @param listener 批量清理监听
     */
    public void cleanItems(List<CleanModel> items, CleanListener listener) {
        CleanTask task = new CleanTask(context, items);
        // A new wrapper is made for each call, so the collected paths and times belong to this
        // batch alone.
        task.setListener(new MediaCleanupListener(listener));
        TaskExecutor.getInstance().executeHeavy(task);
    }

    /**
     * Static, so media-store deletes from every wrapper, including concurrent batches, run one at
     * a time.
     */
    private static final Object lock = new Object();

    private class MediaCleanupListener implements CleanListener {
        private CleanListener delegate;
        /**
         * A list with a contains check, so a path that several items report is deleted only once.
         */
        private List<String> deletedFiles = new ArrayList<String>();
        /**
         * Maps package name to clean time; a package that is cleaned twice keeps the later time.
         */
        private HashMap<String, Long> deletedTimes = new HashMap<String, Long>();

        public MediaCleanupListener(CleanListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCleanStart() {
            if (delegate != null) {
                delegate.onCleanStart();
            }
        }

        @Override
        public void onItemCleaned(CleanModel model) {
            if (delegate != null) {
                delegate.onItemCleaned(model);
            }
            if (model instanceof CleanModel) {
                int scanType = ((CleanModel) model).getScanType();
                // Collects deleted paths, clean times or clears app data depending on the scan type
                switch (scanType) {
                    case 1:
                    case 2:
                    case 8:
                    case 16:
                    case 128:
                    case 256:
                    case 2048:
                    case 4096:
                        List<String> fileList = model.getDeletedFileList();
                        if (fileList != null) {
                            for (String s : fileList) {
                                if (!deletedFiles.contains(s)) {
                                    deletedFiles.add(s);
                                }
                            }
                        }
                        break;
                    case 524288:
                        int userId = UserIdUtil.getCurrentUserId();
                        ManageAppUtil.clearAppUserData(model.getPackageName(),userId,null);
                        break;
                    case 4:
                        deletedTimes.put(model.getPackageName(), System.currentTimeMillis());
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onCleanProgressUpdata(int completed, int total) {
            if (delegate != null) {
                delegate.onCleanProgressUpdata(completed, total);
            }
        }

        @Override
        public void onCleanFinished(List<CleanModel> items) {
            if (delegate != null) {
                // The delegate is told of the finish before the media rows and the history are
                // written, so right after this call those rows may still exist.
                delegate.onCleanFinished(items);
            }
            flushDeletedFiles();
            Log.i("CleanUpTaskManager", "Remove Operation Done");
            // Creating the history reloads the stored times and drops any a day old or more before
            // the new times are merged and saved.
            CleanHistory history = CleanHistory.create(context);
            history.addHistory(deletedTimes);
            history.save();
        }

        /**
         * Splits the paths into deletes of at most 100 to limit SQL arguments per call: 250 paths
         * become deletes of 100, 100 and 50. An empty list issues no delete.
         */
        private void flushDeletedFiles() {
            List<String> group = new ArrayList<String>();
            for (String s : deletedFiles) {
                group.add(s);
                if (group.size() >= 100) {
                    deleteFromMediaStore(group);
                    group.clear();
                }
            }

            if (!group.isEmpty())
                deleteFromMediaStore(group);
        }

        /**
         * Deletes media-store rows whose data column equals one of the paths, under the shared
         * lock. Returns true only when exactly one row per path was removed; after a caught
         * exception the count stays 0 and it returns false.
         */
        private boolean deleteFromMediaStore(List<String> fileList) {
            int size = fileList.size();
            final Uri uri = MediaStore.Files.getContentUri("external");
            String[] arrayOfString = new String[size];
            fileList.toArray(arrayOfString);
            String deleteSelection = buildPlaceholders(size);
            synchronized (lock) {
                ContentResolver resolver = context.getContentResolver();
                int count = 0;
                try {
                    count = resolver.delete(uri, deleteSelection, arrayOfString);
                } catch (Exception e) {
                    Log.e("CleanUpTaskManager", "deleteRecordInProvider: error !");
                    e.printStackTrace();
                }
                return count == size;
            }
        }

        /**
         * Builds "data in (?, …, ?)" with exactly size placeholders: groups of ten, then single
         * ones, then the closing one. For 23, base is 2 and remainder 2, giving 20 + 2 + 1; for
         * 100 it gives 90 + 9 + 1. Size must be at least 1, which flushDeletedFiles ensures.
         */
        private String buildPlaceholders(int size) {
            StringBuilder builder = new StringBuilder();
            builder.append(MediaStore.Files.FileColumns.DATA).append(" in (");
            int base = (size - 1) / 10;
            int remainder = (size - 1) % 10;
            for (int j = 0; j < base; j++)
                builder.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ");
            for (int k = 0; k < remainder; k++)
                builder.append("?, ");
            builder.append("?)");
            return builder.toString();
        }
    };
}
