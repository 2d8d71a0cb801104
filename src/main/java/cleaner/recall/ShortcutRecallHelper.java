/*
 * Binds to an external shortcut service, asks whether the cleaner shortcut already exists, and
 * decides when the recall prompt or recall item should be offered. bindShortcutService starts the
 * binding. onServiceConnected stores the binder and queries isActive on a background thread, then
 * posts the answer to the main thread. There, applyRecallState either ends the recall or notifies
 * a weakly held callback. createShortcut and updateShortcut act only while the service field is
 * set, and release clears it. The shouldShowRecallDialog and shouldRunRecallMechanism checks read
 * limits and flags from CleanerSettings and may set an invalid flag as a side effect.
 */
package cleaner.recall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.miui.alterel.ICleanerShortcut;
import com.miui.optimizecenter.Application;

import app.util.ScreenUtils;
import app.util.IntentUtil;

import java.lang.ref.WeakReference;

import app.util2.BackgroundExecutor;

import miui.os.Build;

public class ShortcutRecallHelper {
    private static ShortcutRecallHelper instance;
    /**
     * Held weakly so this singleton does not keep the registered callback's object alive.
     */
    private WeakReference callbackRef;
    private ServiceConnection connection = new ServiceConnection() {
        // Applies the queried state on the main thread.
        private void applyState(final boolean z) {
            Handler handler = ShortcutRecallHelper.this.handler;
            // isActive runs off the main thread, so the result is posted back before
            // applyRecallState touches the callback.
            handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    applyRecallState(z);
                }
            });
        }

        private void queryShortcutState(ICleanerShortcut iCleanerService) {
            boolean isActive;
            try {
                // This is a remote call. On RemoteException nothing is posted, so neither the
                // flags nor the callback change.
                isActive = iCleanerService.isActive();
            } catch (RemoteException e) {
                Log.e("ShortcutRecallHelper", "isCleanerShortcutCreated failed", e);
                return;
            }

            applyState(isActive);
        }

        @Override // android.content.ServiceConnection

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // A null binder leaves the earlier service value in place; if that value is also null,
            // no query is made.
            if (iBinder != null) {
                service = ICleanerShortcut.Stub.asInterface(iBinder);
            }
            Log.i("ShortcutRecallHelper", "onServiceConnected: " + service);
            // Captured in a final local so the background task uses this binder even if the field
            // changes later.
            final ICleanerShortcut iCleanerService = service;
            if (iCleanerService == null) {
                return;
            }
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    queryShortcutState(iCleanerService);
                }
            });
        }

        @Override // android.content.ServiceConnection

        public void onServiceDisconnected(ComponentName componentName) {
            // Only clears the field; no unbind happens here.
            service = null;
        }
    };
    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ICleanerShortcut service;
    /**
     * Set by onShortcutItemShow and never cleared in this class.
     */
    private boolean shortcutShown;

    public interface RecallCallback {
        void onRecallNeeded();
    }

    private ShortcutRecallHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Keeps the first caller's application context; contexts passed on later calls are ignored.
     */
    public static synchronized ShortcutRecallHelper getInstance(Context context) {
        ShortcutRecallHelper shortcutRecallHelper;
        synchronized (ShortcutRecallHelper.class) {
            if (instance == null) {
                instance = new ShortcutRecallHelper(context);
            }
            shortcutRecallHelper = instance;
        }
        return shortcutRecallHelper;
    }

    // An existing shortcut ends the recall; otherwise the registered callback is notified.
    private void applyRecallState(boolean z) {
        Context context;
        // Does nothing if release or a disconnect has cleared the service before the posted result
        // runs.
        if (service != null && (context = this.context) != null) {
            if (z) {
                try {
                    // Once the shortcut exists, the connection is no longer needed.
                    context.unbindService(this.connection);
                } catch (Exception exception) {
                    Log.w("ShortcutRecallHelper", "unbindService failed: " + exception);
                }
                service = null;
                CleanerSettings cleanerSettings = CleanerSettings.getInstance(this.context);
                cleanerSettings.setRecallInvalid(true);
                cleanerSettings.setCleanerMainRecallInvalid(true);
                // All three invalid flags are set, so later shouldShowRecallDialog and
                // shouldRunRecallMechanism calls return false.
                cleanerSettings.setCleanerDcRecallInvalid(true);
                return;
            }
            WeakReference weakReference = this.callbackRef;
            if (weakReference == null) {
                return;
            }
            RecallCallback recallCallback = (RecallCallback) weakReference.get();
            if (recallCallback == null) {
                return;
            }
            // Reached only when the shortcut is absent and the callback object still exists.
            recallCallback.onRecallNeeded();
        }
    }

    public void bindShortcutService() {
        // Returns at once when a connection is already in place.
        if (service != null) {
            return;
        }
        Intent intent = new Intent("miui.intent.action.CREATE_CM_SHORTCUT");
        intent.setPackage("com.miui.securitycenter");
        // Checks that a service in that package answers this action before binding. On a device
        // without that service, the method just logs and returns.
        if (!IntentUtil.canResolveService(this.context, intent)) {
            Log.e("ShortcutRecallHelper", "bind failed, sc not support!");
            return;
        }
        try {
            Log.i("ShortcutRecallHelper", "init: bind sc");
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is started if it is not running.
            // The result arrives later in onServiceConnected.
            this.context.bindService(intent, this.connection, 1);
        } catch (Exception exception) {
            Log.e("ShortcutRecallHelper", "bind service Error: " + exception.toString());
        }
    }

    public void createShortcut() {
        try {
            if (service == null) {
                return;
            }
            CleanerSettings cleanerSettings = CleanerSettings.getInstance(this.context);

            // The flags are set only after performShortcut returns; if it throws, the catch logs
            // the error and no flag changes.
            service.performShortcut();

            cleanerSettings.setCleanerMainRecallInvalid(true);
            cleanerSettings.setRecallInvalid(true);
            cleanerSettings.setCleanerDcRecallInvalid(true);
        } catch (Exception exception) {
            Log.e("ShortcutRecallHelper", "Shortcut create failed, " + exception.toString());
        }
    }

    public boolean isShortcutBound() {
        return service != null;
    }

    public boolean isShortcutShown() {
        return shortcutShown;
    }

    public void updateShortcut(boolean z) {
        CleanerSettings cleanerSettings = CleanerSettings.getInstance(Application.l());
        // False means the user dismissed the item: only the main recall is marked invalid, and a
        // cancel is counted.
        if (!z) {
            cleanerSettings.setCleanerMainRecallInvalid(true);
            CleanerSettings.RecallStats.recordRecallItemCancel();
        } else if (service == null) {
            Log.e("ShortcutRecallHelper", "Shortcut create failed, binder null");
        } else {
            CleanerSettings.RecallStats.recordRecallItemCreate();
            createShortcut();
        }
    }

    public void onShortcutItemShow() {
        this.shortcutShown = true;
        CleanerSettings cleanerSettings = CleanerSettings.getInstance(Application.l());
        int shortcutItemShowCount = cleanerSettings.getShortcutItemShowCount();
        Log.i("ShortcutRecallHelper", "onShortcutItemShow: " + shortcutItemShowCount);
        CleanerSettings.SettingsEditor editor = cleanerSettings.beginEdit();
        // The increment is committed on a background thread, so shouldRunRecallMechanism may
        // briefly read the old count.
        CleanerSettings.SettingsEditor edit = editor.setShortcutItemShowCount(shortcutItemShowCount + 1);
        edit.commit();
        CleanerSettings.RecallStats.recordRecallItemShow();
    }

    public void release() {
        Log.i("ShortcutRecallHelper", "release");
        // Unbinds whether or not the connection has arrived; service is cleared either way.
        if (this.context != null) {
            try {
                this.context.unbindService(this.connection);
            } catch (Exception unused) {
            }
        }
        service = null;
    }

    public void setRecallCallback(RecallCallback recallCallback) {
        this.callbackRef = new WeakReference<>(recallCallback);
    }

    public boolean shouldShowRecallDialog() {
        if (ScreenUtils.isDarkModeEnabled(Application.l())) {
            Log.i("ShortcutRecallHelper", "is dkt mode");
            return false;
        }
        CleanerSettings cleanerSettings = CleanerSettings.getInstance(this.context);
        if (cleanerSettings.isShortcutRecallInvalid()) {
            Log.i("ShortcutRecallHelper", "recall invalid");
            return false;
        }
        int shortcutRecallMaxCount = cleanerSettings.getShortcutRecallMaxCount();
        // Example: with the default maximum of 2, counts 0 and 1 pass. At 2 the recall is marked
        // invalid, so later calls stop at the earlier invalid check.
        if (cleanerSettings.getShortcutRecallCount() >= shortcutRecallMaxCount) {
            cleanerSettings.setRecallInvalid(true);
            Log.i("ShortcutRecallHelper", "shortcut show count limit");
            return false;
        }
        long shortcutRecallInterval = cleanerSettings.getShortcutRecallInterval();
        long shortcutRecallDialogShowTime = cleanerSettings.getShortcutRecallDialogShowTime();
        // Example: with the default one-week interval, a dialog shown three days ago blocks the
        // prompt, while one shown eight days ago lets it pass.
        if (System.currentTimeMillis() - shortcutRecallDialogShowTime < shortcutRecallInterval) {
            Log.i("ShortcutRecallHelper", "time interval short");
            return false;
        }
        return true;
    }

    public boolean shouldRunRecallMechanism() {
        // Only international builds run the item recall; every other build gets false.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        if (ScreenUtils.isDarkModeEnabled(Application.l())) {
            Log.i("ShortcutRecallHelper", "is dkt mode");
            return false;
        }
        CleanerSettings cleanerSettings = CleanerSettings.getInstance(this.context);
        // The status flag must be 1 and defaults to 0, so the mechanism stays off until that value
        // is stored.
        if (!cleanerSettings.isCleanerMainRecallStatus()) {
            Log.i("ShortcutRecallHelper", "recall open is false");
            return false;
        } else if (cleanerSettings.isCleanerMainRecallInvalid()) {
            Log.i("ShortcutRecallHelper", "recall invalid");
            return false;
        } else {
            int shortcutItemShowCount = cleanerSettings.getShortcutItemShowCount();
            Log.i("ShortcutRecallHelper", "shouldDoRecallMechanism: " + shortcutItemShowCount);
            // Example: show counts 0, 1 and 2 return true. At 3 the main recall is marked invalid,
            // so later calls stop at the invalid check.
            if (shortcutItemShowCount < 3) {
                return true;
            }
            cleanerSettings.setCleanerMainRecallInvalid(true);
            Log.i("ShortcutRecallHelper", "shortcut show count limit");
            return false;
        }
    }
}
