/*
 * Tracks app downloads started from advertisements across the process. startDownLoadAd hands the
 * package to the system ad helper or to an app-store download service, records the Advertisement
 * by package name and signals the connecting state. Later status reports arrive through onChange,
 * which updates the record, notifies registered listeners, drops the record once the flow ends,
 * sends analytics and, for app-store installs marked auto-active, launches the app. A status is
 * only processed while its package has a record, so onChange for an unrecorded package does
 * nothing.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.miui.optimizecenter.analytics.AdAnalytics;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AlteRelDownLoadManager {

    /**
     * Receives each status change for a recorded package, with the progress value, or CODE_EXISTS
     * when the caller gave none.
     */
    public interface InstallChangedListener {
        public void onChanged(String packageName, int status, int progress);
    }

    public static final String TAG = "InstallCacheManager";

    public static final boolean DEBUG = false;

    private static AlteRelDownLoadManager sInstance = null;

    /**
     * Keyed by package name; a later download of the same package replaces the earlier record.
     */
    private HashMap<String, Advertisement> mDownLoadRecoreds = new HashMap<String, Advertisement>();

    private ArrayList<InstallChangedListener> mChangedListeners = new ArrayList<InstallChangedListener>();

    /**
     * Bound to the main looper, so the delayed app launch after install runs on the main thread.
     */
    private final Handler mHandler;

    private Context mContext;

    public static final int CODE_DEFAULT = -100;
    public static final int CODE_EXISTS = -1;
    public static final int CODE_DOWNLOAD_CONNECTING = 10; //CM连接中,清理大师的"连接中"状态, 没有需要下载的,只是为了UI... 上报的时候需要过滤
    public static final int CODE_DOWNLOAD_START = 1;
    public static final int CODE_DOWNLOAD_SUCCESS = 2;
    public static final int CODE_DOWNLOAD_FAIL = -2;
    public static final int CODE_INSTALL_START = 3;
    public static final int CODE_INSTALL_SUCCESS = 4;
    public static final int CODE_INSTALL_FAIL = -3;
    public static final int CODE_INSTALL_DOWNLOADING = 5;

    private AlteRelDownLoadManager(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so concurrent first calls create a single instance; later calls ignore the
     * context passed in.
     */
    public static synchronized AlteRelDownLoadManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new AlteRelDownLoadManager(ctx);
        }
        return sInstance;
    }

    public Advertisement getDownLoadRecored(String pkgName) {
        return mDownLoadRecoreds.get(pkgName);
    }

    public void registerInstallChangeListener(InstallChangedListener listener) {
        if (listener == null) {
            throw new NullPointerException(" listener is null");
        }
        mChangedListeners.add(listener);

    }

    public void unRegisterInstallChangeListener(InstallChangedListener listener) {
        if (listener == null) {
            throw new NullPointerException(" listener is null");
        }
        mChangedListeners.remove(listener);
    }

    /**
     * Status-only form; progress is reported as CODE_EXISTS (-1).
     */
    public void onChange(String pkg, int status) {
        onChange(pkg, status, CODE_EXISTS);
    }

    public void startDownLoadAd(Advertisement ad) {
        if (ad != null) {
            Bundle flag = new Bundle();
            flag.putString("ref", ad.getRef());
            if (ad.isAutoActive()) {// 安装完弹出
                flag.putBoolean("startAppFlags", true);
            }
            // Short-circuit: when the ad asks for the app store the system helper is not tried;
            // otherwise the store service is used only if the helper returns false.
            if (ad.isUseAppStore() || !SystemAdSolutionHelper.getInsance().startDownLoad(mContext, ad)) {

                final Intent intent = new Intent("com.xiaomi.market.service.AppDownloadInstallService");
                intent.setPackage("com.xiaomi.market");
                intent.putExtras(flag);
                intent.putExtra("packageName", ad.getPackageName());
                intent.putExtra("ref", ad.getRef());
                intent.putExtra("senderPackageName", mContext.getPackageName());
                mContext.startService(intent);
            }
            // The record must exist before the onChange call below, because onChange ignores
            // packages with no record.
            addDownLoadRecord(ad);
            onChange(ad.getPackageName(), CODE_DOWNLOAD_CONNECTING);
        }
    }

    public void addDownLoadRecord(Advertisement ad) {
        // Ads with no package name are not recorded, so later status updates for them are dropped.
        if (ad != null && ad.getPackageName() != null) {
            mDownLoadRecoreds.put(ad.getPackageName(), ad);
        }
    }

    private void removeDownLoadRecord(String pkgName) {
        if (pkgName != null) {
            mDownLoadRecoreds.remove(pkgName);
        }
    }

    public void onChange(final String pkg, int status, int progress) {

        final Advertisement downLoadRecored = mDownLoadRecoreds.get(pkg);
        if (downLoadRecored != null) {
            downLoadRecored.setStatus(status);
            downLoadRecored.setProgress(progress);
            // Listeners run synchronously on the caller's thread, before the record is removed or
            // analytics are sent.
            for (InstallChangedListener listener : mChangedListeners) {
                listener.onChanged(pkg, status, progress);
            }
            // Failure at either stage, or install success, ends tracking; the local
            // downLoadRecored reference keeps the object usable for reporting and the delayed
            // launch below.
            switch (status) {
            case CODE_DOWNLOAD_FAIL:
            case CODE_INSTALL_FAIL:
            case CODE_INSTALL_SUCCESS: {
                removeDownLoadRecord(downLoadRecored.getPackageName());
                break;
            }

            }
            // Non-local ads go to ad analytics with the whole record; local ones only count an
            // event keyed by the ad id. Both branches report just four statuses (download start
            // and fail, install start and success); others such as CODE_DOWNLOAD_CONNECTING or
            // CODE_INSTALL_FAIL send nothing.
            if (!downLoadRecored.isLocal()) {// 上报
                switch (status) {
                case CODE_DOWNLOAD_START: {
                    AdAnalytics.track(mContext,
                            new AdAnalytics.AdvertisementEvent("APP_START_DOWNLOAD", downLoadRecored));
                    break;
                }
                case CODE_DOWNLOAD_FAIL: {
                    AdAnalytics.track(mContext,
                            new AdAnalytics.AdvertisementEvent("APP_DOWNLOAD_FAIL", downLoadRecored));
                    break;
                }
                case CODE_INSTALL_START: {
                    AdAnalytics.track(mContext,
                            new AdAnalytics.AdvertisementEvent("APP_INSTALL_START", downLoadRecored));
                    break;
                }
                case CODE_INSTALL_SUCCESS: {
                    AdAnalytics.track(mContext,
                            new AdAnalytics.AdvertisementEvent("APP_INSTALL_SUCCESS", downLoadRecored));
                    break;
                }
                }
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(downLoadRecored.getId()));
                switch (status) {
                case CODE_DOWNLOAD_START: {
                    AlteRelStatHelper.recordCountEvent("ad", "APP_START_DOWNLOAD", params);
                    break;
                }
                case CODE_DOWNLOAD_FAIL: {
                    AlteRelStatHelper.recordCountEvent("ad", "APP_DOWNLOAD_FAIL", params);
                    break;
                }
                case CODE_INSTALL_START: {
                    AlteRelStatHelper.recordCountEvent("ad", "APP_INSTALL_START", params);
                    break;
                }
                case CODE_INSTALL_SUCCESS: {
                    AlteRelStatHelper.recordCountEvent("ad", "APP_INSTALL_SUCCESS", params);
                    break;
                }
                }
            }

            // Only the app-store path launches the app here, 500 ms later on the main looper; the
            // system-helper path gets no launch from this code.
            if (status == CODE_INSTALL_SUCCESS && downLoadRecored.isUseAppStore()
                    && downLoadRecored.isAutoActive()) {// 安装成功后直接拉起app
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtil.launchPackage(mContext, downLoadRecored.getPackageName());
                        // 上报.[主动拉起app]
                        MiStatistics.Result.recordOpenApp("item", downLoadRecored.getTestKey(),
                                String.valueOf(downLoadRecored.getId()), pkg);
                    }
                }, 500);
            }

        }
    }

}
