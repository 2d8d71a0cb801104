/*
 * Tracks download and install state per package in a private SharedPreferences file named
 * "install_status". The status sits under the bare package name, and progress, auto-open mode,
 * test key and id sit under keys made from the name plus a suffix. startDownLoadAd asks an
 * external download service to fetch the app, writes the record, then reports
 * CODE_DOWNLOAD_CONNECTING through onChange. onChange takes every status code: it stores or clears
 * the record, may show a toast and launch the app or open a dialog on the main thread, then calls
 * each listener. Codes that no listener receives go to analytics instead.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.AppInstallSuccessDialog;
import com.miui.optimizecenter.analytics.AdAnalytics;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.util.IntentUtil;

import java.util.ArrayList;

public class InstallCacheManager {
    public static final boolean DEBUG = false;
    public static final String TAG = "InstallCacheManager";

    public static final int CODE_EXISTS = -1;
    public static final int CODE_DOWNLOAD_FAIL = -2;
    public static final int CODE_INSTALL_FAIL = -3;
    /**
     * getStatus returns this value when no status is stored for a package, including after remove
     * or after a record is cleared.
     */
    public static final int CODE_DEFAULT = -100;
    public static final int CODE_DOWNLOAD_START = 1;
    public static final int CODE_DOWNLOAD_SUCCESS = 2;
    public static final int CODE_INSTALL_START = 3;
    public static final int CODE_INSTALL_SUCCESS = 4;
    public static final int CODE_INSTALL_DOWNLOADING = 5;
    public static final int CODE_DOWNLOAD_CONNECTING = 10;

    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static InstallCacheManager sInstance = null;
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    private static final String PROGRESS_SUFFIX = "_progress";
    private static final String AUTO_OPEN_SUFFIX = "_auto_open";
    private static final String TEST_KEY_SUFFIX = "_testkey";
    private static final String ID_SUFFIX = "_id";
    /**
     * Called in registration order by onChange; ArrayList allows duplicates, so a listener
     * registered twice is called twice.
     */
    private ArrayList<InstallChangedListener> mChangedListeners = new ArrayList<InstallChangedListener>();
    private boolean mAutoOpen;

    private InstallCacheManager(Context context) {
        // The singleton keeps the application context rather than whichever context first called
        // getInstance.
        mContext = context.getApplicationContext();
        mSharedPreferences = context.getSharedPreferences("install_status",
                Context.MODE_PRIVATE);
        // Bound to the main looper so the toast, app launch and dialog start run on the UI thread
        // even when onChange is called from another thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private final Handler mHandler;

    /**
     * Synchronized so that concurrent first calls build only one instance; the context argument is
     * ignored once the instance exists.
     */
    public static synchronized InstallCacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstallCacheManager(context);
        }
        return sInstance;
    }

    /**
     * A null listener throws at once instead of failing later inside onChange's loop.
     */
    public void registerInstallChangeListener(InstallChangedListener listener) {
        if(listener == null){
            throw new NullPointerException(" listener is null");
        }
        mChangedListeners.add(listener);
    }

    public void unRegisterInstallChangeListener(InstallChangedListener listener) {
        if(listener == null){
            throw new NullPointerException(" listener is null");
        }
        mChangedListeners.remove(listener);
    }

    public int getStatus(String packageName) {
        return mSharedPreferences.getInt(packageName, CODE_DEFAULT);
    }

    /**
     * Returns -1 when no progress has been stored, the same value the two-argument onChange passes
     * as progress.
     */
    public int getProgress(String packageName) {
        return mSharedPreferences.getInt(packageName + PROGRESS_SUFFIX, -1);
    }

    public void setAutoOpen(boolean autoOpen) {
        mAutoOpen = autoOpen;
    }

    /**
     * Deletes only the status key, so getStatus returns CODE_DEFAULT afterwards; the suffixed keys
     * are left in place.
     */
    public void remove(String packageName) {
        mSharedPreferences.edit().remove(packageName).commit();
    }

    public void onChange(String packageName, int code) {
        onChange(packageName, code, -1);
    }

    /**
     * A null context or ad makes this a no-op: no request, no record and no listener call.
     */
    public void startDownLoadAd(Context context, Advertisement ad) {
        if (context == null || ad == null) {
            return;
        }
        Intent intent = new Intent(
                "com.xiaomi.market.service.AppDownloadInstallService");
        // Setting the package makes the service intent explicit, which Android requires for
        // startService since Lollipop.
        intent.setPackage("com.xiaomi.market");
        intent.putExtra("packageName", ad.getPackageName());
        intent.putExtra("ref",ad.getRef());
        intent.putExtra("senderPackageName", context.getPackageName());
        context.startService(intent);
        // The record must be written here, because onChange reads its auto-open mode, test key and
        // id later, on CODE_INSTALL_SUCCESS.
        addDownLoadRecord(ad);
        onChange(ad.getPackageName(), InstallCacheManager.CODE_DOWNLOAD_CONNECTING);
    }

    /**
     * Writes four keys in one commit; for package "a.b" they are "a.b", "a.b_auto_open",
     * "a.b_testkey" and "a.b_id".
     */
    private void addDownLoadRecord(Advertisement ad) {
        if (ad != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(ad.getPackageName(), InstallCacheManager.CODE_DOWNLOAD_CONNECTING);
            editor.putInt(ad.getPackageName() + AUTO_OPEN_SUFFIX, ad.getAutoOpenMode());
            editor.putString(ad.getPackageName() + TEST_KEY_SUFFIX, ad.getTestKey());
            editor.putInt(ad.getPackageName() + ID_SUFFIX, ad.getId());
            editor.commit();
        }
    }

    /**
     * Clears all five keys for the package, progress included, in one commit; a null name is
     * ignored.
     */
    private void removeDownLoadRecord(String packageName) {
        if (packageName != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(packageName);
            editor.remove(packageName + AUTO_OPEN_SUFFIX);
            editor.remove(packageName + TEST_KEY_SUFFIX);
            editor.remove(packageName + ID_SUFFIX);
            editor.remove(packageName + PROGRESS_SUFFIX);
            editor.commit();
        }
    }

    /**
     * Called synchronously on whatever thread calls onChange, with progress -1 when the caller
     * gave none.
     */
    public interface InstallChangedListener {
        public void onChanged(String packageName, int installCacheCode, int progress);
    }

    /**
     * Updates the stored record for the code first, then notifies listeners, so a listener that
     * calls getStatus or getProgress sees the new values; a code that clears the record makes
     * getStatus return CODE_DEFAULT there.
     */
    public void onChange(final String packageName, int code, int progress) {
        // Becomes true as soon as any listener is called, which decides whether analytics runs
        // below.
        boolean handle = false;
        switch (code) {
            // A failed download or install wipes the whole record, so the package returns to
            // CODE_DEFAULT.
            case CODE_DOWNLOAD_FAIL:
            case CODE_INSTALL_FAIL:
                removeDownLoadRecord(packageName);
                break;
            case CODE_INSTALL_SUCCESS:
                // Reads the mode saved by addDownLoadRecord; with no record it is 0 and neither
                // branch below runs.
                int autoOpen = mSharedPreferences.getInt(packageName + AUTO_OPEN_SUFFIX, 0);
                if (autoOpen == 1) {
                    // Any failure in the posted toast, such as the package not being found, is
                    // logged and swallowed.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                PackageManager pm = mContext.getPackageManager();
                                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                                CharSequence appName = appInfo.loadLabel(pm);
                                String text = mContext.getString(R.string.install_sucess, appName.toString());
                                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Log.e(TAG, " Toast error ", e);
                            }
                        }
                    });
                    // The test key and id are read now, before removeDownLoadRecord below deletes
                    // them, and captured in finals for the delayed task. They default to "unknow"
                    // and -1.
                    String key = "unknow";
                    key = mSharedPreferences.getString(packageName + TEST_KEY_SUFFIX, key);
                    final String finalKey = key;
                    final int id = mSharedPreferences.getInt(packageName + ID_SUFFIX, -1);
                    // After 3000 ms, records an automatic open and launches the installed app.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MiStatistics.Result.recordOpenApp("auto", finalKey,
                                    String.valueOf(id), packageName);
                            IntentUtil.launchApp(mContext, packageName);
                        }
                    }, 3 * 1000);
                } else if (autoOpen == 2) {
                    // Mode 2 shows AppInstallSuccessDialog instead of launching. The zero delay
                    // still defers the work to the main thread after the current message.
                    String key = "unknow";
                    key = mSharedPreferences.getString(packageName + TEST_KEY_SUFFIX, key);
                    final String finalKey = key;
                    final int id = mSharedPreferences.getInt(packageName + ID_SUFFIX, -1);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PackageManager pm = mContext.getPackageManager();
                                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                                CharSequence appName = appInfo.loadLabel(pm);
                                Intent intent = new Intent(mContext, AppInstallSuccessDialog.class);
                                intent.putExtra("packageName", packageName);
                                intent.putExtra("appName", appName);
                                intent.putExtra("testKey", finalKey);
                                intent.putExtra("id", id);
                                // FLAG_ACTIVITY_NEW_TASK is needed because mContext is the
                                // application context, not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                Log.e(TAG, " Toast error ", e);
                            }
                        }
                    }, 0 * 1000);
                }
                // Runs after the values were captured above, so the record is gone once
                // installation succeeds, whatever the mode.
                removeDownLoadRecord(packageName);
                break;
            case CODE_INSTALL_DOWNLOADING:
                android.content.SharedPreferences.Editor editor = mSharedPreferences.edit();
                // Progress and status are each committed separately through the same editor.
                editor.putInt(packageName + PROGRESS_SUFFIX, progress).commit();
                editor.putInt(packageName, code).commit();
                break;
            // Every other code, CODE_DOWNLOAD_CONNECTING included, becomes the stored status.
            default:
                mSharedPreferences.edit().putInt(packageName, code).commit();
        }

        for (InstallChangedListener l : mChangedListeners) {
            l.onChanged(packageName, code, progress);
            handle = true;
        }

        if (!handle) {
            AdAnalytics.trackLookCache(mContext, packageName, code);
        }

    }
}
