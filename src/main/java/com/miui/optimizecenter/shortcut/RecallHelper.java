/*
 * Coordinates a single process-wide offer to create a shortcut through a remote service.
 * bindShortcutService() binds through RecallServiceConnection, which fills the service field.
 * createShortcut() and onRecallChoice() act only while that field is non-null, and release()
 * unbinds and clears it. isRecallDue() gates the dialog and shouldDoRecall() gates the item
 * counted by onShortcutItemShow(). Each gate sets its invalid flag in RecallSettings once its
 * count limit is reached, so later calls return false early.
 */
package com.miui.optimizecenter.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.miui.alterel.ICleanerShortcut;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.util.IntentUtil;

import java.lang.ref.WeakReference;

import miui.os.Build;

public class RecallHelper {
    private static RecallHelper instance;
    /**
     * Holds the application context only, so the singleton keeps no Activity alive.
     */
    Context context;
    private boolean itemShown;
    /**
     * Written by RecallServiceConnection. A non-null value means there is a binder that
     * createShortcut() can call.
     */
    ICleanerShortcut service;
    /**
     * Held weakly, so registering a callback does not keep the caller alive. get() may return null
     * after collection.
     */
    WeakReference<RecallCallback> callbackRef;
    private ServiceConnection connection = new RecallServiceConnection(this);

    public interface RecallCallback {
        void onShortcutUnavailable();
    }

    private RecallHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isItemShown() {
        return this.itemShown;
    }

    /**
     * The log shows the count before the increment, for example it logs 2 and stores 3. The commit
     * is queued, so a read made right after this call may still return the old value.
     */
    public void onShortcutItemShow() {
        this.itemShown = true;
        RecallSettings settings = RecallSettings.getInstance(Application.getInstance());
        int shortcutItemShowCount = settings.getShortcutItemShowCount();
        Log.i("ShortcutRecallHelper", "onShortcutItemShow: " + shortcutItemShowCount);
        RecallSettings.RecallSettingsEditor editor = settings.edit();
        editor.setShortcutItemShowCount(shortcutItemShowCount + 1);
        editor.commitAsync();
        RecallSettings.RecallStatistics.logRecallItemShow();
    }

    public void release() {
        Log.i("ShortcutRecallHelper", "release");
        Context context = this.context;
        // Unbinds whether or not the connection has arrived; unbind exceptions are ignored and
        // the field is cleared either way.
        if (context != null) {
            try {
                context.unbindService(this.connection);
            } catch (Exception e) {
            }
        }
        this.service = null;
    }

    /**
     * Recall is due only when it is not invalidated, the count is under the max, and at least one
     * interval has passed since the last dialog. With the defaults (max 2, one week), a count of 1
     * and a last show eight days ago gives true. A count of 2 sets the invalid flag, so every
     * later call returns false at the first check. A show time of 0 makes the first check due at
     * once.
     */
    public boolean isRecallDue() {
        RecallSettings settings = RecallSettings.getInstance(this.context);
        if (settings.isShortcutRecallInvalid()) {
            return false;
        }
        int max = settings.getShortcutRecallMaxCount();
        int recallCount = settings.getShortcutRecallCount();
        if (recallCount >= max) {
            settings.setShortcutRecallInvalid(true);
            return false;
        }
        long interval = settings.getShortcutRecallInterval();
        long showTime = settings.getShortcutRecallDialogShowTime();
        return System.currentTimeMillis() - showTime >= interval;
    }

    /**
     * Only international builds qualify, and only while the main recall status is on and not
     * invalidated. Show counts of 0, 1 and 2 pass. Reaching 3 sets the main invalid flag, so later
     * calls stop at the earlier check.
     */
    public boolean shouldDoRecall() {
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        RecallSettings settings = RecallSettings.getInstance(this.context);
        if (!settings.isCleanerMainShortcutRecallStatus() || settings.isCleanerMainShortcutRecallInvalid()) {
            return false;
        }
        int shortcutItemShowCount = settings.getShortcutItemShowCount();
        Log.i("ShortcutRecallHelper", "shouldDoRecallMechanism: " + shortcutItemShowCount);
        if (shortcutItemShowCount >= 3) {
            settings.setCleanerMainShortcutRecallInvalid(true);
            return false;
        }
        return true;
    }

    /**
     * Does nothing without a bound service. The flags are set only after startShortcut() returns
     * without throwing.
     */
    public void createShortcut() {
        try {
            if (this.service == null) {
                return;
            }
            RecallSettings settings = RecallSettings.getInstance(this.context);
            this.service.startShortcut();
            settings.setCleanerMainShortcutRecallInvalid(true);
            settings.setShortcutRecallInvalid(true);
            settings.setCleanerDcShortcutRecallInvalid(true);
        } catch (Exception e) {
            Log.e("ShortcutRecallHelper", "Shortcut create failed, " + e.toString());
        }
    }

    public boolean isServiceBound() {
        return this.service != null;
    }

    public void setCallback(RecallCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Declining invalidates only the dialog recall. Accepting with no binder only logs and leaves
     * every flag unchanged.
     */
    public void onRecallChoice(boolean accept) {
        RecallSettings settings = RecallSettings.getInstance(Application.getInstance());
        if (!accept) {
            settings.setShortcutRecallInvalid(true);
            RecallSettings.RecallStatistics.logRecallItemCancel();
        } else if (this.service == null) {
            Log.e("ShortcutRecallHelper", "Shortcut create failed, binder null");
        } else {
            RecallSettings.RecallStatistics.logRecallItemCreate();
            createShortcut();
        }
    }

    /**
     * Returns early when a service is already held. Fixing the package and checking availability
     * first means no bind is tried when nothing answers the action. Flag 1 is
     * Context.BIND_AUTO_CREATE. The binder arrives later in RecallServiceConnection, so service is
     * still null right after this returns.
     */
    public void bindShortcutService() {
        if (this.service != null) {
            return;
        }
        Intent intent = new Intent("miui.intent.action.CREATE_CM_SHORTCUT");
        intent.setPackage("com.miui.securitycenter");
        if (!IntentUtil.isServiceAvailable(this.context, intent)) {
            Log.e("ShortcutRecallHelper", "bind failed, sc not support!");
            return;
        }
        try {
            Log.i("ShortcutRecallHelper", "init: bind sc");
            this.context.bindService(intent, this.connection, 1);
        } catch (Exception e) {
            Log.e("ShortcutRecallHelper", "bind service Error: " + e.toString());
        }
    }

    /**
     * Creates the instance on first use. Only the first caller's context is used, and later
     * arguments are ignored.
     */
    public static synchronized RecallHelper getInstance(Context context) {
        RecallHelper recallHelper;
        synchronized (RecallHelper.class) {
            if (instance == null) {
                instance = new RecallHelper(context);
            }
            recallHelper = instance;
        }
        return recallHelper;
    }
}
