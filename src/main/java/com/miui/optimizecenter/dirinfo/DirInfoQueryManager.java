/*
 * Binder service that answers directory-info queries by binding to the clean service through
 * BinderManager and relaying its results to the caller's callback. queryDirInfo makes sure
 * Application is initialized, then asks BinderManager for the service. When a binder arrives, the
 * code turns it into an IKSCleaner, sets network access and locale, and then either finishes at
 * once (no callback, or no directories) or starts cleaner.queryDirInfo with a relay stub. The stub
 * maps onStartQuery to onProgress, onQueryItem to onDirChecked, onQueryItemEnd to onDirSized and
 * onQueryFinish to onComplete. Each exit from the bind callback either releases the service or
 * leaves it bound until onQueryFinish releases it.
 */
package com.miui.optimizecenter.dirinfo;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.miui.optimizecenter.manager.BinderManager;

import com.alterel.sdk.IKSCleaner;
import com.alterel.sdk.IQueryInfoCallback;
import com.miui.optimizecenter.Application;

import java.util.List;
import java.util.Locale;

import com.alterel.scan.NetworkAccessUtil;

/**
 * 通过清理服务查询目录信息
 * 
 */
public class DirInfoQueryManager extends IDirInfoQueryManager.Stub {
    private static final String TAG = "DirInfoQueryManager";

    private Context context;
    /**
     * Set again each time a binder arrives, so calls that overlap share whichever IKSCleaner was
     * bound last.
     */
    private IKSCleaner cleaner;

    public DirInfoQueryManager(Context context) {
        this.context = context;
    }

    @Override
    public void queryDirInfo(List dirs, final IDirInfoQueryCallBack callback) {
        Log.i(TAG, "queryDirInfo");

        Application.ensureInitialized();

        // out holds what getService returned. When it is false the bind callback is not relied on,
        // and the code below sends onComplete itself so the caller still gets a final event.
        boolean out = BinderManager.getInstance(context).getService(
                "com.alterel.action.sdk.CleanService",
                "com.miui.alterel", new BinderManager.BindServiceCallback() {

                    @Override
                    public boolean onGetBinder(IBinder iBinder) {
                        cleaner = IKSCleaner.Stub.asInterface(iBinder);
                        Locale locale = context.getResources().getConfiguration().locale;
                        try {
                            // Network access and locale are pushed before the callback check, so
                            // the service is set up even when the query ends at once.
                            cleaner.SetEnableNetworkAccess(NetworkAccessUtil
                                    .isNetworkAccessEnabled(context));
                            cleaner.init(locale.getLanguage(),
                                    locale.getCountry());
                            // Without a callback there is nowhere to send results, so the service
                            // is released and no query is started.
                            if (callback == null) {
                                BinderManager.getInstance(context).releaseService("com.alterel.action.sdk.CleanService");
                                return false;
                            }
                            // A null or empty directory list skips the remote query, but the
                            // caller still gets exactly one onComplete, and the service is
                            // released.
                            if (dirs == null || dirs.size() == 0) {
                                try {
                                    callback.onComplete();
                                } catch (Exception e) {
                                    Log.e(TAG, "onQueryFinish error", e);
                                }
                                BinderManager.getInstance(context).releaseService("com.alterel.action.sdk.CleanService");
                                return false;
                            }
                            // From here the service stays bound, and only onQueryFinish releases
                            // it on this path.
                            cleaner.queryDirInfo(dirs,
                                    new IQueryInfoCallback.Stub() {

                                        @Override
                                        public void onStartQuery(int count) {
                                            // Each relay method catches and logs its own failures,
                                            // so an exception from the caller's callback never
                                            // reaches the cleaner service.
                                            try {
                                                callback.onProgress(count);
                                            } catch (Exception e) {
                                                Log.e(TAG, "onStartQuery error",
                                                        e);
                                            }
                                        }

                                        @Override
                                        public void onQueryItemEnd(
                                                String itemPath, String content) {
                                            try {
                                                callback.onDirSized(
                                                        itemPath, content);
                                            } catch (Exception e) {
                                                Log.e(TAG,
                                                        "onQueryItemEnd error", e);
                                            }
                                        }

                                        @Override
                                        public boolean onQueryItem(
                                                String itemPath, int status) {
                                            try {
                                                callback.onDirChecked(itemPath,
                                                        status);
                                            } catch (Exception e) {
                                                Log.e(TAG, "onQueryItem error",
                                                        e);
                                            }
                                            // Returns false for every item, whatever the caller's
                                            // onDirChecked did.
                                            return false;
                                        }

                                        @Override
                                        public void onQueryFinish() {
                                            try {
                                                callback.onComplete();
                                            } catch (Exception e) {
                                                Log.e(TAG, "onQueryFinish error", e);
                                            }
                                            // The service stays bound until the query finishes.
                                            BinderManager
                                                    .getInstance(context)
                                                    .releaseService("com.alterel.action.sdk.CleanService");

                                        }
                                    });
                        } catch (Exception e) {
                            // Any failure in init or while starting the query still sends the
                            // caller one onComplete and releases the service, so the caller is not
                            // left waiting.
                            Log.e(TAG, "cleaner init exception ", e);
                            if (callback != null) {
                                try {
                                    callback.onComplete();
                                } catch (Exception ex) {
                                    Log.e(TAG, "onQueryFinish error", ex);
                                }
                            }
                            BinderManager.getInstance(context).releaseService("com.alterel.action.sdk.CleanService");
                        }
                        // Every path through the bind callback returns false, including the one
                        // where the query is still running.
                        return false;
                    }
                });
        // callback service connect failed
        if (!out) {
            try {
                callback.onComplete();
            } catch (Exception e) {
                Log.e(TAG, "onQueryFinish error", e);
            }
        }
    }
}
