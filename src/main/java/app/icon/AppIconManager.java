/*
 * Asks a content provider whether a fixed app entry is hidden and, when it is, may show a dialog
 * offering to restore it. Every provider call and global-settings access runs on the single-thread
 * worker, and work that touches views is sent back to the main thread through uiExecutor.
 * restoreIfNeeded is the entry point: checkIconHidden reports visibility on the worker, and the
 * callback decides from the stored remind time and the opt-out flag whether to post
 * showRestoreDialog. The dialog's yes action calls restoreHiddenApp. afterDialog runs either from
 * the dialog's callback or straight away on the main thread when no dialog is shown.
 */
package app.icon;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import app.cleaner.icon.ui.IdResources;
import app.cleaner.icon.ui.LayoutResources;
import app.cleaner.icon.ui.StringResources;

import common.config.FeatureFlags;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import miuix.appcompat.app.k;

public class AppIconManager {
    /**
     * One core and one maximum thread with an unbounded queue, so tasks run one at a time in
     * submission order. A task queued from inside another task waits until that task ends.
     */
    private final Executor worker = new ThreadPoolExecutor(
            1, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>()
    );
    private final Context context;
    private final Executor uiExecutor;
    private final ContentResolver resolver;
    private final int serialNumber;

    public AppIconManager(Context context, int serialNumber) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.uiExecutor = ContextCompat.getMainExecutor(context);
        this.serialNumber = serialNumber;
    }

    @MainThread
    private void showRestoreDialog(@Nullable Runnable afterDialog) {
        final View dialogView = LayoutInflater.from(context).inflate(LayoutResources.restore_app_icon_dialog, null);
        final CheckBox checkBox = dialogView.findViewById(IdResources.first_time_checkbox);
        worker.execute(() -> {
            // The default of -1 stands for "no remind time stored", and the checkbox is shown only
            // when a time exists. This read is queued behind the restoreIfNeeded task that posted
            // the dialog, so it runs after that task's putLong.
            final boolean hasSetRemind = -1 != android.provider.Settings.Global.getLong(resolver, "com.miui.securitycenter.restore_security_icon_remind_time", -1);
            uiExecutor.execute(() -> checkBox.setVisibility(hasSetRemind ? View.VISIBLE : View.GONE));
        });
        final k.a_2 builder = new k.a_2(context);
        // The callback given here records the opt-out on the worker when the box is ticked, then
        // runs afterDialog.
        builder.a(dialog -> {
            if (checkBox.isChecked()) {
                worker.execute(() -> android.provider.Settings.Global.putInt(resolver, "com.miui.securitycenter.restore_security_icon_not_remind_anymore", 1));
            }
            if (null != afterDialog) {
                afterDialog.run();
            }
        });
        builder.a(StringResources.dialog_btn_no_create_icon, null);
        // The listener paired with the yes text calls restoreHiddenApp, which only queues the
        // provider call.
        builder.b(StringResources.dialog_btn_yes_create_icon, (dialog, which) -> restoreHiddenApp());
        builder.b(dialogView);
        builder.a().show();
    }

    @WorkerThread
    private boolean isRemindDue() {
        final long lastTime = android.provider.Settings.Global.getLong(resolver, "com.miui.securitycenter.restore_security_icon_remind_time", 0);
        final long timeDifference = System.currentTimeMillis() - lastTime;
        // 86400000 ms is one day and the integer division truncates, so the gap must reach 8 whole
        // days. A gap of 7.9 days gives 7 and returns false; 8.0 days returns true. With no stored
        // time the default of 0 makes the gap the full current epoch time, so the reminder counts
        // as due.
        return (timeDifference / 86400000) > 7;
    }

    /**
     * 检查图标是否已隐藏
     *
     * @param executor 给callback提供执行环境
     * @param callback 结果回调
     */
    public void checkIconHidden(Executor executor, IconStateCallback callback) {
        // With the flag on, the provider is skipped and the callback receives true, meaning
        // visible.
        if (FeatureFlags.enabled) {
            executor.execute(() -> callback.onResult(true));
            return;
        }
        worker.execute(() -> {
            boolean hidden = false;
            final Bundle extras = new Bundle();
            extras.putString("packageName", "com.miui.securitycenter");
            extras.putString("activityName", "com.miui.securityscan.MainActivity");
            extras.putString("serialNumber", String.valueOf(serialNumber));
            try {
                final Bundle result = resolver.call(Uri.parse("content://com.miui.home.app.hide"), "isAppHidded", null, extras);
                // A null result bundle throws here and lands in the catch like any other provider
                // failure. hidden then stays false, so errors are reported as visible.
                hidden = "true".equals(result.getString("result"));
            } catch (Exception e) {
                Log.e("AppIconManager", "isAppIconHidden: ", e);
            }
            final boolean visible = !hidden;
            executor.execute(() -> callback.onResult(visible));
        });
    }

    public void restoreIfNeeded(@Nullable Runnable afterDialog) {
        // Passing worker as the executor keeps the callback on the worker thread, which
        // isRemindDue and the settings reads there require.
        checkIconHidden(worker, visible -> {
            // The dialog appears only when the entry is hidden, at least 8 whole days have passed
            // since the last prompt, and the opt-out flag is not 1.
            final boolean showDialog = !visible && isRemindDue() && 1 != android.provider.Settings.Global.getInt(resolver, "com.miui.securitycenter.restore_security_icon_not_remind_anymore", 0);
            if (showDialog) {
                uiExecutor.execute(() -> showRestoreDialog(afterDialog));
                // The time is stamped on the worker right after the dialog is posted, so the next
                // check waits another 8 days whatever the user picks.
                android.provider.Settings.Global.putLong(resolver, "com.miui.securitycenter.restore_security_icon_remind_time", System.currentTimeMillis());
            } else if (null != afterDialog) {
                uiExecutor.execute(afterDialog);
            }
        });
    }

    public void restoreHiddenApp() {
        worker.execute(() -> {
            final Bundle extras = new Bundle();
            extras.putString("packageName", "com.miui.securitycenter");
            extras.putString("activityName", "com.miui.securityscan.MainActivity");
            extras.putString("serialNumber", String.valueOf(serialNumber));
            try {
                // Failures are only logged, and callers get no result either way.
                resolver.call(Uri.parse("content://com.miui.home.app.hide"), "restoreHiddenApp", null, extras);
            } catch (Exception e) {
                Log.e("AppIconManager", "isAppIconHidden: ", e);
            }
        });
    }

    public interface IconStateCallback {
        /**
         * true means visible: either the provider did not report the entry hidden, the call
         * failed, or the feature flag short-circuited the check.
         */
        void onResult(boolean visible);
    }
}
