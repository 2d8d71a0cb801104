package notify;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.util.Log;

import com.miui.cleaner.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import app.notification.NotificationTool;
import app.util.TextHighlighter;

/**
 * Notifications of the daily job on international builds: the rubbish notification (id 6000, the
 * id NotificationCanceller.cancelRubbishNotification clears there) and the memory-use notice.
 */
public abstract class NotificationHelper {
    private static final String TAG = "NotifyHelper";

    public static void showCleanNotification(Context context, long garbageSize) {
        Log.d(TAG, "showCleanNotification");
        Resources resources = context.getResources();
        Intent cleanIntent = new Intent().setAction("miui.intent.action.GARBAGE_CLEANUP").putExtra("extra_auto_start_scan", true).putExtra("enter_homepage_way", "notification_rubbish_clean_normal");
        String sizeStr = Formatter.formatFileSize(context, garbageSize);
        SpannableString content = TextHighlighter.highlightText(resources.getString(R.string.firewall_notification_rubbish_normal_content, new Object[]{sizeStr}), sizeStr, resources.getColor(R.color.clean_notification_size_color));
        NotificationTool.newBuilder(context).setOngoing(true).setOnlyAlertOnce(false).setId(6000).setLargeIcon(R.drawable.ic_notification_clean).setContentTitle(content).setContentText(resources.getString(R.string.firewall_notification_rubbish_normal_title)).setActionTitle(resources.getString(R.string.firewall_notification_action_button_text__quick)).setIntent(cleanIntent, 0).build().show();
        AlteRelStatHelper.Notification.recordGarbageNotificationShow();
    }

    /**
     * usedPercent is the share of RAM in use, 0..100; the notice opens the memory boost screen.
     */
    public static void showMemoryNotification(Context context, int usedPercent) {
        Log.d(TAG, "showMemoryNotification: " + usedPercent);
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.OPTIMIZE_MANAGE").putExtra("enter_homepage_way", "notification_memory");
        String percentStr = usedPercent + "%";
        SpannableString content = TextHighlighter.highlightText(resources.getString(R.string.notification_memory_title, new Object[]{percentStr}), percentStr, resources.getColor(R.color.clean_notification_size_color));
        NotificationTool.newBuilder(context).setOngoing(false).setOnlyAlertOnce(true).setId(6002).setLargeIcon(R.drawable.ic_notification_clean).setContentTitle(content).setContentText(resources.getString(R.string.notification_memory_content)).setActionTitle(resources.getString(R.string.firewall_notification_action_button_text__quick)).setIntent(intent, 0).build().show();
    }
}
