/*
 * Queues notification requests by action id and, on flush, considers only one of them: the entry
 * with the lowest priority value. The add methods and flush share the list under its own lock.
 * flush empties the list, picks the winner and asks isAllowed, which weighs the winner against the
 * active notifications. On a win or a tie, isAllowed cancels the displaced notification before the
 * new one is shown. clearQueue and flush do nothing when DeviceBuild.isInternationalBuild() is
 * true.
 */
package app.scheduler;

import app.notification.NotificationCanceller;
import app.notification.NotificationHelper;
import app.notification.NotificationTool;
import app.settings2.CleanSettings;
import app.util2.CommonUtils;
import app.util2.DeviceBuild;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PendingActionQueue {

    /**
     * Shared between callers; every access in this class holds this list's monitor.
     */
    private final List<QueuedAction> queue = new ArrayList<>();

    // Action id -> priority; a lower value wins.
    private static final SparseIntArray PRIORITY_BY_ID;

    static {
        // Ids 2006 and 3000 get priorities although no add method queues them, so they only matter
        // as already active notifications in isAllowed and runAction.
        SparseIntArray map = new SparseIntArray();
        map.put(2000, 4);
        map.put(2006, 2);
        map.put(2008, 1);
        map.put(3000, 5);
        map.put(9000, 6);

        PRIORITY_BY_ID = map;
    }

    /**
     * Returns the shared map itself; QueuedAction reads it to fix each entry's priority.
     */
    static SparseIntArray getPriorityMap() {
        return PRIORITY_BY_ID;
    }

    /**
     * Cancels a displaced active notification through both helpers, then resets per-id state;
     * 2008, 9000 and other ids get only the cancel.
     */
    private static void runAction(Context context, int action) {
        CommonUtils.cancelNotification(context, action);
        List activeIds = NotificationCanceller.removeNotifications(action);

        switch (action) {
            case 2000:
                CleanSettings.getInstance(context).setGeneralNotificationSize(false, 0L);
                break;

            case 2006:
                // The async clear runs only if the list returned by removeNotifications holds
                // 2006.
                if (activeIds.contains(2006)) {
                    NotificationTool.clearNotificationsAsync(context, 2006);
                }
                break;

            case 3000:
                CleanSettings.getInstance(context).setWechatNotificationSize(false, 0L);
                break;

            default:
                break;
        }
    }

    /**
     * Only the first active id found in the priority map is compared; later ones are ignored.
     * Example: action 2000 (priority 4) against active 2008 (priority 1) gives 1 < 4, so false;
     * action 2008 against active 2000 gives 4 >= 1, so 2000 is cleaned up and true is returned.
     */
    public static boolean isAllowed(Context context, int action) {
        int[] ids;
        int matched;
        int matchedPriority = -1; // 0xffffffff
        int targetAction = -1; // 0xffffffff

        if (context == null) {
            return false;
        }

        // Unknown ids are refused before active notifications are read.
        int targetPriority = PRIORITY_BY_ID.get(action, -1); // 0xffffffff
        if (targetPriority == -1) { // 0xffffffff
            return false;
        }

        ids = NotificationHelper.getActiveNotificationIds(context);
        if (ids.length == 0) {
            return true;
        }

        int idCount = ids.length;
        int offset = 0;

        // If no active id has a priority, matched ends as -1 and the action is allowed.
        while (true) {
            if (offset >= idCount) {
                matched = -1;
                break;
            }

            matched = ids[offset];
            matchedPriority = PRIORITY_BY_ID.get(matched, -1); // 0xffffffff
            if (matchedPriority != -1) {
                break;
            }

            offset++;
        }

        if (matched != -1) {
            if (matchedPriority < targetPriority) {
                return false;
            }

            runAction(context, matched);
            return true;
        }

        return true;
    }

    /**
     * Only the add methods fill the queue, so every entry is 2000, 2008 or 9000.
     */
    private void dispatchAction(Context context, QueuedAction entry) {
        int type = entry.type;
        if (type != 2000) {
            if (type == 2008) {
                NotificationTool.showLowStorageNotification(context, entry.timestamp);
            } else if (type == 9000) {
                NotificationTool.showVideoCleanNotification(context, entry.timestamp);
            }
            return;
        }

        NotificationTool.showGarbageNotification(context, entry.timestamp);
    }

    public void addPrimary(long timestamp) {
        synchronized (queue) {
            queue.add(new QueuedAction(2000, timestamp));
        }
    }

    public void addSecondary(long timestamp) {
        synchronized (queue) {
            queue.add(new QueuedAction(2008, timestamp));
        }
    }

    public void addTertiary(long timestamp) {
        synchronized (queue) {
            queue.add(new QueuedAction(9000, timestamp));
        }
    }

    public void clearQueue() {
        if (DeviceBuild.isInternationalBuild()) {
            return;
        }

        synchronized (queue) {
            queue.clear();
        }
    }

    public void flush(Context context) {
        if (context == null || DeviceBuild.isInternationalBuild()) {
            return;
        }

        List<QueuedAction> snapshot;
        synchronized (queue) {
            snapshot = new ArrayList<>(queue);
            queue.clear();
        }

        if (!snapshot.isEmpty()) {
            // The sort is stable, so equal priorities keep insertion order. The subtraction cannot
            // overflow because priorities lie in 1..Integer.MAX_VALUE. Example: 2008 (1) sorts
            // before 2000 (4) and 9000 (6).
            Collections.sort(snapshot, (left, right) -> left.priority - right.priority);
            // All other entries are already discarded; if isAllowed refuses, nothing is shown.
            QueuedAction entry = (QueuedAction) snapshot.get(0);
            if (isAllowed(context, entry.type)) {
                dispatchAction(context, entry);
            }
        }
    }

    static class QueuedAction {
        final int type;
        final long timestamp;
        final int extra;
        final boolean exact;
        final int priority;

        QueuedAction(int type, long timestamp, int extra, boolean exact) {
            this.type = type;
            this.timestamp = timestamp;
            this.extra = extra;
            this.exact = exact;
            // Ids missing from the map get Integer.MAX_VALUE and sort last.
            this.priority = PendingActionQueue.getPriorityMap().get(type, Integer.MAX_VALUE);
        }

        QueuedAction(int type, long timestamp) {
            this(type, timestamp, 0, false);
        }
    }
}
