/*
 * Queues notification tasks and shows at most one per run, ranked by a fixed priority table in
 * which a lower number wins. Producers add tasks under a lock on the list. runNextTask takes and
 * clears the whole queue, sorts it and tries only the top task. Before showing it, canRun compares
 * the task with the first ranked notification already active. It refuses if that notification
 * ranks higher; otherwise it dismisses that notification through dispatchTask.
 */
package app.scheduler;

import android.content.Context;
import android.util.SparseIntArray;

import app.notification.NotificationCanceller;
import app.notification.NotificationHelper;
import app.notification.NotificationTool;
import app.util.BuildVariant;
import app.util.CommonUtils;

import clean.settings.AlteRelSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskScheduler {
    /**
     * Maps a task or notification id to its rank, where lower ranks win. canRun reads ids missing
     * from this table as -1 and never runs them, while PendingTask gives them Integer.MAX_VALUE.
     */
    private static final SparseIntArray priorities;
    private final List tasks = new ArrayList();

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        priorities = sparseIntArray;
        sparseIntArray.put(2008, 1);
        sparseIntArray.put(2006, 2);
        sparseIntArray.put(2000, 4);
        sparseIntArray.put(3000, 5);
        sparseIntArray.put(9000, 6);
    }

    static SparseIntArray getPriorities() {
        return priorities;
    }

    private static void dispatchTask(Context context, int taskId) {
        CommonUtils.cancelNotification(context, taskId);
        List removedIds = NotificationCanceller.removeNotifications(taskId);
        // After cancelling, ids 2000 and 3000 also reset their stored notification size. Id 2006
        // is cleared asynchronously only when removeNotifications returned it.
        if (taskId == 2000) {
            AlteRelSettings.getInstance(context).setGeneralNotificationSize(false, 0L);
        } else if (taskId == 2006) {
            if (removedIds.contains(2006)) {
                NotificationTool.clearNotificationsAsync(context, 2006);
            }
        } else if (taskId == 3000) {
            AlteRelSettings.getInstance(context).setWechatNotificationSize(false, 0L);
        }
    }

    private static int comparePriority(PendingTask first, PendingTask second) {
        return Integer.compare(first.priority, second.priority);
    }

    public static boolean canRun(Context context, int taskId) {
        if (context == null) {
            return false;
        }
        int priority = priorities.get(taskId, -1);
        if (priority == -1) {
            return false;
        }
        int[] activeIds = NotificationHelper.getActiveNotificationIds(context);
        int activeId = -1;
        int activePriority = -1;
        if (activeIds.length == 0) {
            return true;
        }
        // Only the first active id that has a rank is compared; any later ones are ignored.
        for (int id : activeIds) {
            int idPriority = priorities.get(id, -1);
            if (idPriority != -1) {
                activeId = id;
                activePriority = idPriority;
                break;
            }
        }
        if (activeId != -1) {
            // A lower value wins: an active notification ranked above this one blocks it
            if (activePriority < priority) {
                return false;
            }
            // An active notification of equal or lower priority is dismissed first. Example: task
            // 2008 (rank 1) against active 2000 (rank 4) gives 4 < 1 false, so 2000 is dispatched
            // and true is returned. The reverse pairing returns false.
            dispatchTask(context, activeId);
            return true;
        }
        return true;
    }

    private void executeTask(Context context, PendingTask task) {
        int type = task.type;
        if (type == 2000) {
            NotificationTool.showGarbageNotification(context, task.value);
        } else if (type == 2008) {
            NotificationTool.showLowStorageNotification(context, task.value);
        } else if (type == 9000) {
            NotificationTool.showVideoCleanNotification(context, task.value);
        }
    }

    public void addCheckTask(long value) {
        synchronized (this.tasks) {
            this.tasks.add(new PendingTask(2000, value));
        }
    }

    public void addStopTask(long value) {
        synchronized (this.tasks) {
            this.tasks.add(new PendingTask(2008, value));
        }
    }

    public void addSyncTask(long value) {
        synchronized (this.tasks) {
            this.tasks.add(new PendingTask(9000, value));
        }
    }

    public void clearTasks() {
        if (BuildVariant.isDisabled()) {
            return;
        }
        synchronized (this.tasks) {
            this.tasks.clear();
        }
    }

    public void runNextTask(Context context) {
        List list;
        if (context == null || BuildVariant.isDisabled()) {
            return;
        }
        synchronized (this.tasks) {
            // Copy and clear under the lock so that sorting and showing run unlocked. Tasks added
            // in the meantime wait for the next call.
            list = new ArrayList(this.tasks);
            this.tasks.clear();
        }
        if (list.isEmpty()) {
            return;
        }
        Collections.sort(list, (first, second) -> comparePriority((PendingTask) first, (PendingTask) second));
        // Only the top task is tried. The rest were already cleared and are dropped even if the
        // top task cannot run. Example: a queue of [9000, 2008] sorts to 2008 (rank 1) then 9000
        // (rank 6), and 9000 is discarded. The sort is stable, so tasks of equal rank keep their
        // insertion order.
        PendingTask task = (PendingTask) list.get(0);
        if (canRun(context, task.type)) {
            executeTask(context, task);
        }
    }

    static class PendingTask {
        final boolean flag;
        final int extra;
        final int priority;
        final int type;
        final long value;

        PendingTask(int type, long value, int extra, boolean flag) {
            this.type = type;
            this.value = value;
            this.extra = extra;
            this.flag = flag;
            this.priority = TaskScheduler.getPriorities().get(type, Integer.MAX_VALUE);
        }

        PendingTask(int type, long value) {
            this(type, value, 0, false);
        }
    }
}
