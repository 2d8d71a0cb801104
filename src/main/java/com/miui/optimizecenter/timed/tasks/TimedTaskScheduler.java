/*
 * Queues cleanup notification requests as Task objects and later shows at most one of them. Each
 * Task is ranked by looking up its type in the static priority table. Enqueue methods may run on
 * any thread, since every access to the shared list holds its monitor. runPendingTasks drains the
 * queue and picks the best-ranked task. canRunTask then checks it against the first ranked active
 * notification, and either refuses or cancels that notification before dispatchTask posts the new
 * one.
 */
package com.miui.optimizecenter.timed.tasks;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import com.miui.optimizecenter.common.notification.NotificationCanceller;
import com.miui.optimizecenter.common.notification.NotificationHelper;
import com.miui.optimizecenter.common.notification.NotificationHelper2;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.SystemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimedTaskScheduler {
    /**
     * Ids missing from this table read as -1 in canRunTask and as Integer.MAX_VALUE in Task.
     */
    private static final SparseIntArray priorities = new SparseIntArray();
    private final List<Task> tasks = new ArrayList<>();

    // A lower value means a higher priority.
    static {
        priorities.put(2008, 1);
        priorities.put(2006, 2);
        priorities.put(2007, 3);
        priorities.put(2000, 4);
        priorities.put(3000, 5);
        priorities.put(9000, 6);
    }

    /**
     * Withdraws a showing notification so a better or equal rank can replace it, then resets state
     * tied to its type. 2006 is also hidden when consumeNotificationIds returns it, while 3000 and
     * 2000 set their notify setting to false with 0. Other types only get the cancel and consume
     * calls.
     */
    private static void executeTaskType(Context context, int type) {
        AndroidUtils.cancelNotification(context, type);
        List<Integer> executed = NotificationCanceller.consumeNotificationIds(new int[]{type});
        switch (type) {
            case 2006:
                if (executed.contains(Integer.valueOf(2006))) {
                    NotificationHelper2.hideNotifications(context, new int[]{2006});
                }
                break;

            case 3000:
                CleanSettings.getInstance(context).setWechatSizeNotify(false, 0L);
                break;

            case 2000:
                CleanSettings.getInstance(context).setGeneralCleanNotify(false, 0L);
                break;
        }
    }

    public void clearTasks() {
        // On international builds the queue is kept as is.
        if (SystemInfo.isInternationalBuild()) {
            return;
        }
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public void enqueueCleanCache(long value) {
        synchronized (tasks) {
            tasks.add(new Task(9000, value));
        }
    }

    public void enqueueAutoClean(long size, boolean sd) {
        synchronized (tasks) {
            tasks.add(new Task(2007, size, 0, sd));
        }
    }

    public void enqueueCountTask(int size) {
        synchronized (tasks) {
            tasks.add(new Task(2006, 0L, size, false));
        }
    }

    public void enqueueJunkTask(long size) {
        synchronized (tasks) {
            tasks.add(new Task(2008, size));
        }
    }

    public void enqueueScanTask(long size) {
        synchronized (tasks) {
            tasks.add(new Task(2000, size));
        }
    }

    public void runPendingTasks(@Nullable Context context) {
        // This early return leaves the queue untouched, so tasks stay queued for a later call.
        if (context == null || SystemInfo.isInternationalBuild()) {
            return;
        }
        List<Task> list;
        // Copying and clearing under one lock means tasks added during dispatch wait for the next
        // round, and every task but the chosen one is dropped.
        synchronized (tasks) {
            list = new ArrayList<>(tasks);
            tasks.clear();
        }
        if (list.isEmpty()) {
            return;
        }
        // Ascending rank puts the most important task first. For example, a queue holding 2000
        // (rank 4) and 2008 (rank 1) yields 2008.
        Collections.sort(list, (t1, t2) -> t1.priority - t2.priority);
        Task task = list.get(0);
        // A refused task is dropped too, not re-queued.
        if (canRunTask(context, task.type)) {
            dispatchTask(context, task);
        }
    }

    /**
     * Only 2007 uses flag and only 2006 uses count. A type with no case shows nothing.
     */
    private void dispatchTask(Context context, Task task) {
        switch (task.type) {
            case 9000:
                NotificationHelper2.showVideoCleanNotification(context, task.value);
                break;

            case 2008:
                NotificationHelper2.showLowStorageNotification(context, task.value);
                break;

            case 2007:
                NotificationHelper2.showImageCleanNotification(context, task.value, task.flag);
                break;

            case 2006:
                NotificationHelper2.showUselessApkNotification(context, task.count);
                break;

            case 2000:
                NotificationHelper2.showRubbishCleanNotification(context, task.value);
                break;
        }
    }

    /**
     * When it returns true after finding a ranked active notification, it has already cancelled
     * that notification.
     */
    public static boolean canRunTask(@Nullable Context context, int taskType) {
        if (context == null) {
            return false;
        }
        final int requestPriority = priorities.get(taskType, -1);
        if (requestPriority == -1) {
            return false;
        }
        final int[] activeNotificationIds = NotificationHelper.getActiveNotificationIds(context);
        if (activeNotificationIds.length == 0) {
            return true;
        }
        int canceledNotificationId = -1;
        int canceledPriority = -1;
        // Only the first active id found in the table is compared; later ranked ones are ignored.
        for (int id : activeNotificationIds) {
            int priority = priorities.get(id, -1);
            if (priority != -1) {
                canceledNotificationId = id;
                canceledPriority = priority;
                break;
            }
        }
        if (canceledNotificationId == -1) {
            return true;
        }
        // A strictly better rank blocks the request. With 2008 (1) active and 2000 (4) requested,
        // 1 < 4 gives false. Swapped, 4 < 1 fails, so 2000 is cancelled and true is returned.
        // Equal ranks also replace.
        if (canceledPriority < requestPriority) {
            return false;
        }
        executeTaskType(context, canceledNotificationId);
        return true;
    }

    /**
     * Priority is read once at construction, and types missing from the table get
     * Integer.MAX_VALUE so they sort last.
     */
    static class Task {
        final boolean flag;
        final int priority;
        final int type;
        final long value;
        final int count;

        Task(int type, long value) {
            this(type, value, 0, false);
        }


        Task(int type, long value, int count, boolean flag) {
            this.type = type;
            this.value = value;
            this.count = count;
            this.flag = flag;
            this.priority = priorities.get(type, Integer.MAX_VALUE);
        }
    }
}
