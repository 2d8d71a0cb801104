/*
 * Android bound service that exposes cleaning and scanning calls over Binder. onBind hands out a
 * KSCleanerImp stub whose methods either answer at once (settings, version, residual paths, size
 * of a path) or start a scan task or background thread that reports back through the client's AIDL
 * callback. Most scan methods build a task, wrap the client callback in an adapter that holds a
 * fresh controller, and call scan with that same controller. Update checks go through one static
 * UpdateChecker and a static listener that forwards results to the last callback stored by
 * StartUpdateCheck. onCreate schedules a delayed call-active check on the main thread and runs app
 * initialization.
 */
package com.alterel;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.app.init.AppInitializer;
import com.alterel.callactive.CallActiveManager;
import com.alterel.cleancloud.CleanCloudQuery;
import com.alterel.cleancloud.impl.CleanCloudProvider;
import com.alterel.config.CleanerConfig;
import com.alterel.env.EnvironmentInitializer;
import com.alterel.filter.PathFilter;
import com.alterel.func.cache.PackageInfoProvider;
import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.cleaner.mode.CleanerManager;
import com.alterel.scan.AdDirScanTask;
import com.alterel.scan.CacheScanTask;
import com.alterel.scan.NetworkAccessUtil;
import com.alterel.scan.ResidualScanTask;
import com.alterel.scan.ScanTaskController;
import com.alterel.scan.SystemCacheScanTask;
import com.alterel.scan.SysFixedFileScanTask;
import com.alterel.sdk.IAdDirCallback;
import com.alterel.sdk.IAppPrivacyCallback;
import com.alterel.sdk.IBigFileCallback;
import com.alterel.sdk.IBrowserPrivacyCallback;
import com.alterel.sdk.ICacheCallback;
import com.alterel.sdk.ICallPrivacyCallback;
import com.alterel.sdk.ICmSdkUpdateCallback;
import com.alterel.sdk.IHistoryPrivacyCallback;
import com.alterel.sdk.IKSCleaner;
import com.alterel.sdk.IPrivacyDataCallback;
import com.alterel.sdk.IQueryInfoCallback;
import com.alterel.sdk.IResidualCallback;
import com.alterel.sdk.ISMSPrivacyCallback;
import com.alterel.sdk.ISysFixedFileCallback;
import com.alterel.sdk.ISystemCacheCallback;
import com.alterel.settings.AutoUpdateSettings;
import com.alterel.util.FileLister;
import com.alterel.util.IProgressCtrl;
import com.drarivik.cleaner.bean.JunkInfoBase;
import com.tordatia.junk.scan.BigFileScanTask;
import com.tordatia.junk.scan.IScanTaskCallback;
import com.tordatia.junk.scan.TaskCtrlImpl;
import com.ixvatra.security.update.DataVersionProvider;
import com.ixvatra.security.update.checker.UpdateChecker;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.List;

/**
 * The service keeps no instance fields of its own. Per-binder state lives in KSCleanerImp, while
 * the update checker, its listener and the stored update callback are static and shared by every
 * binder.
 */
public class CleanService extends Service
{
    /**
     * Binder stub that implements IKSCleaner. A new instance comes from each onBind call, and its
     * only state is whiteDirs, which scanCacheForWhite reads.
     */
    public class KSCleanerImp extends IKSCleaner.Stub 
    {
        @Override
        public String GetDataVersion() {
            return DataVersionProvider.getInstance().getDataVersion(); 
        }

        @Override
        public boolean IsEnableAutoUpdate() {
            return AutoUpdateSettings.getInstance(CleanService.this).isAutoUpdateEnabled();        
        }

        @Override
        public boolean IsEnableNetworkAccess() {
            return NetworkAccessUtil.isNetworkAccessEnabled(CleanService.this);
        }

        @Override
        public void SetEnableAutoUpdate(final boolean enable) {
            AutoUpdateSettings.getInstance(CleanService.this).setAutoUpdateEnabled(enable);
        }
        
        @Override
        public void SetEnableNetworkAccess(boolean enable) {
            NetworkAccessUtil.setNetworkAccessEnabled(CleanService.this, enable);
        }

        @Override
        public void StartUpdateCheck(ICmSdkUpdateCallback callback) throws RemoteException {
            if (!IsEnableNetworkAccess()) {//如果不允许联网
                // With network access off, the client gets reason 3, version 0 and null info
                // straight away, and no check starts. A null callback makes the method simply
                // return.
                if (callback != null) {
                    callback.FinishUpdateCheck(3, 0, null);
                }
                return;
            }

            // The static field is shared by all binders, so a later StartUpdateCheck replaces it,
            // and both update results go to the most recent caller's callback.
            CleanService.updateCallback = callback;

            // The listener must be attached before checkUpdate so that onFinishUpdateCheck can
            // reach updateCallback.
            updateManager.setListener(CleanService.updateListener);
            updateManager.checkUpdate();
        }

        @Override
        public void StartUpdateData() {
            // Unlike StartUpdateCheck, this makes no network-access check and does not attach the
            // listener again.
            updateManager.updateData();
        }

        @Override
        public String[] getCanDeleteResidualFilePaths(String packageName) {
            return ResidualPathHelper.getResidualPaths(packageName, CleanService.this.getApplicationContext(), false);
        }

        @Override
        public String[] getResidualFilePaths(String packageName) {
            // Same helper as getCanDeleteResidualFilePaths; the two calls differ only in the final
            // boolean, true here and false there.
            return ResidualPathHelper.getResidualPaths(packageName, CleanService.this.getApplicationContext(), true);
        }

        @Override
        public void init(String autoUpdateAppId, String autoReportChanel) {
            // The environment is initialized first; then the config built from the two arguments
            // is stored in the AutoUpdateSettings singleton.
            EnvironmentInitializer.getInstance().init(CleanService.this.getApplicationContext());
            CleanerConfig config = new CleanerConfig(CleanService.this.getApplicationContext(), autoUpdateAppId, autoReportChanel);
            AutoUpdateSettings.getInstance(CleanService.this.getApplicationContext()).setConfig(config);
        }

        @Override
        public long pathCalcSize(String aPath) {
        	// A null path returns 0 without touching the file system.
        	if(aPath == null)
        		return 0l;
        	
        	// calcSize fills three counters, and only slot 0 is returned. The progress control's
        	// isStop always answers false, so the walk is never asked to stop early.
        	long[] data = {0, 0, 0};
        	FileLister.calcSize(new File(aPath), data, new IProgressCtrl(){
				@Override
				public boolean isStop() {
					return false;
				}});
            return data[0];
        }

        @Override
        public void queryDirInfo(List<String> dirList, final IQueryInfoCallback queryCallback) {
            // Bad arguments throw before any thread starts, so the callback gets nothing for a
            // rejected call.
            if (dirList == null 
                    || dirList.isEmpty()
                    || queryCallback == null) {
                throw new InvalidParameterException();
            }
            final List<String> queryList = dirList;
            // The query runs on its own thread, so queryDirInfo returns at once and all results
            // arrive through queryCallback.
            new Thread("queryDirThread") {
                public void run() {
                    CleanCloudQuery cloudQuery = CleanCloudProvider.getQuery();
                    String networkType = NetworkAccessUtil.getNetworkType();
                    String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // The cloud query is initialized before the network type and SD card path are
                    // set on it. All three come from this thread's own calls.
                    cloudQuery.initialize();
                    cloudQuery.setNetworkType(networkType);
                    cloudQuery.setSdCardPath(SDPath);

                    try {
                        // onStartQuery gets the total count, and items are numbered from 1: with
                        // three paths, onQueryItem sees indexes 1, 2 and 3.
                        queryCallback.onStartQuery(queryList.size());
                        int index = 0;
                        Iterator<String> it = queryList.iterator();
                        while (it.hasNext()) {
                            String path = it.next();
                            // A true answer from onQueryItem ends the loop before that path is
                            // queried. onQueryItemEnd is skipped for it, but onQueryFinish is
                            // still called.
                            if (queryCallback.onQueryItem(path, ++index)) {
                                break;
                            }

                            CleanCloudQuery.CloudRecord [] result = cloudQuery.queryDir(path, true, true, networkType);
                            // An empty name is reported when no record has a non-empty name or
                            // when the result is null or empty.
                            String infoName = "";
                            if (result != null 
                                    && result.length > 0) {
                                // take the last record that carries a name
                                for (int idx = result.length -1; idx >= 0; idx--) {
                                    CleanCloudQuery.CloudRecord record = result[idx];
                                    if (record 
                                            != null && record.detail != null && record.detail.nameInfo != null
                                            && !TextUtils.isEmpty(record.detail.nameInfo.name)) {
                                        infoName = record.detail.nameInfo.name;
                                        break;
                                    }
                                }
                            }
                            queryCallback.onQueryItemEnd(path, infoName);
                        }
                        queryCallback.onQueryFinish();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        @Override
        public void scanAdDir(IAdDirCallback callback) {
            AdDirScanTask task = new AdDirScanTask(null);
            // The ad-dir task runs with scan flags 0. The same controller goes to the adapter and
            // to scan, so both act on one scan.
            task.setScanFlags(0);

            ScanTaskController ctrl = new ScanTaskController();
            task.setCallback(new AdDirCallbackAdapter(callback, ctrl));
            task.scan(ctrl);
        }

        @Override
        public void scanAppPrivacyData(final IAppPrivacyCallback callback) {
            // Each privacy scan builds its own CleanerManager with only the matching callback set.
            final CleanerManager privacyCleanerManager = new CleanerManager(CleanService.this);
            privacyCleanerManager.setAppCallback(callback);
            new Thread("PrivacyCleanActivity_asyncInitFactory") {
                public void run() {
                    try {
                        // Looper.prepare gives the new thread a Looper, so code that creates a
                        // Handler on it during initialize or the scan can do so.
                        Looper.prepare();
                        privacyCleanerManager.initialize();
                        privacyCleanerManager.prepareCleaners(AbstractCleaner.CLEANER_TYPE.APP_DATA_CLEANER);
                        // Any exception is dropped without logging, so a failure here gives the
                        // client no notice from this method.
                        privacyCleanerManager.startScan();
                    } catch (Exception ignored) {
                    }
                }
            }.start();
        }

        @Override
        public void scanBigFile(final IBigFileCallback callback) {
            // Big-file scanning uses a TaskCtrlImpl instead of a ScanTaskController.
            TaskCtrlImpl ctrl = new TaskCtrlImpl();

            BigFileScanTask task = new BigFileScanTask();
            // createScanCallback binds the client callback to the task first and then returns the
            // merge callback that routes task messages.
            task.setMergeCallback(createScanCallback(task, callback, ctrl));
            task.scan(ctrl);
        }

        @Override
        public void scanBrowserPrivacyData(final IBrowserPrivacyCallback callback) {
            final CleanerManager privacyCleanerManager = new CleanerManager(CleanService.this);
            privacyCleanerManager.setBrowserCallback(callback);
            new Thread("PrivacyCleanActivity_asyncInitFactory") {
                public void run() {
                    try {
                        Looper.prepare();
                        privacyCleanerManager.initialize();
                        privacyCleanerManager.prepareCleaners(AbstractCleaner.CLEANER_TYPE.BROWSER_CLEANER);
                        privacyCleanerManager.startScan();
                    } catch (Exception ignored) {
                    }
                }
            }.start();
        }

        @Override
        public void scanCache(int flags, ICacheCallback callback) {
            // A null white list means the package list is never filtered.
            scanCacheForWhite(flags, callback, null);
        }

        @Override
        public void scanCacheForWhite(int flags, ICacheCallback callback,
                String[] whiteList) {
            CacheScanTask task = new CacheScanTask();
            PackageManager pm = CleanService.this.getPackageManager();
            // All installed packages, fetched with flags 0, form the starting list.
            List<PackageInfo> pkgs = PackageInfoProvider.getInstance().getInstalledPackages(0);
            task.setPackageManager(pm);
            task.setPackages(pkgs);
            // whiteDirs comes from setWhiteDirs on this binder and is null if that was never
            // called.
            task.setWhiteDirs(whiteDirs);

            // Worked case: flags 3 with a white list gives 128 | 16 | 0x20 = 176, while flags 0
            // leaves 128.
            int scanFlags = 128;
            if ((flags & 1) != 0) {
                // 要删除
                if (whiteList != null 
                        && whiteList.length > 0) {
                    // Filtering by the white list only happens when bit 1 is set; otherwise the
                    // full package list set above stays in place.
                    PathFilter filter = new PathFilter(whiteList);
                    List<PackageInfo> filtePackageInfos = filter.filter(pkgs);
                    task.setPackages(filtePackageInfos);
                }
                scanFlags |= 16;
            }

            if ((flags & 2) != 0) {
                // 要检查可删除性
                scanFlags |= 0x20;
            }

            task.setScanFlags(scanFlags);

            ScanTaskController ctrl = new ScanTaskController();
            task.setCallback(new CacheCallbackAdapter(callback, ctrl));
            task.scan(ctrl);
        }

        @Override
        public void scanCallPrivacyData(final ICallPrivacyCallback callback) {
            final CleanerManager privacyCleanerManager = new CleanerManager(CleanService.this);
            privacyCleanerManager.setCallLogCallback(callback);
            new Thread("PrivacyCleanActivity_asyncInitFactory") {
                public void run() {
                    try {
                        Looper.prepare();
                        privacyCleanerManager.initialize();
                        privacyCleanerManager.prepareCleaners(AbstractCleaner.CLEANER_TYPE.CALLLOG_CLEANER);
                        privacyCleanerManager.startScan();
                    } catch (Exception ignored) {
                    }
                }
            }.start();
        }

        @Override
        public void scanHistoryPrivacyData(final IHistoryPrivacyCallback callback) {
            final CleanerManager privacyCleanerManager = new CleanerManager(CleanService.this);
            privacyCleanerManager.setHistoryCallback(callback);
            new Thread("PrivacyCleanActivity_asyncInitFactory") {
                public void run() {
                    try {
                        Looper.prepare();
                        privacyCleanerManager.initialize();
                        privacyCleanerManager.prepareCleaners(AbstractCleaner.CLEANER_TYPE.HISTORY_CLEANER);
                        privacyCleanerManager.startScan();
                    } catch (Exception e) {
                        // Unlike the app, browser, call and all-data scans, this scan logs its
                        // failure.
                        Log.e("CleanService", "History scan failed", e);
                    }
                }
            }.start();
        }

        @Override
        public void scanPrivacyCache(final ICacheCallback callback) {
            // Cache scan with flags 0 and no white list or white dirs, over all installed
            // packages.
            CacheScanTask task = new CacheScanTask();
            PackageManager pm = CleanService.this.getPackageManager();
            List<PackageInfo> pkgs = PackageInfoProvider.getInstance().getInstalledPackages(0);
            task.setPackageManager(pm);
            task.setPackages(pkgs);
            task.setScanFlags(0);

            ScanTaskController ctrl = new ScanTaskController();
            task.setCallback(new CacheCallbackAdapter(callback, ctrl));
            task.scan(ctrl);
        }

        @Override
        public void scanPrivacyData(final IPrivacyDataCallback callback) {
            final CleanerManager privacyCleanerManager = new CleanerManager(CleanService.this);
            privacyCleanerManager.setDataCallback(callback);
            new Thread("PrivacyCleanActivity_asyncInitFactory") {
                public void run() {
                    try {
                        Looper.prepare();
                        privacyCleanerManager.initialize();
                        privacyCleanerManager.prepareCleaners(AbstractCleaner.CLEANER_TYPE.ALL);
                        privacyCleanerManager.startScan();
                    } catch (Exception ignored) {
                    }
                }
            }.start();
        }

        @Override
        public void scanResidual(int flags, IResidualCallback callback) {
            // Passing null means setWhiteList only ever receives null from this path.
            scanResidualForWhite(flags, callback, null);
        }

        @Override
        public void scanResidualForWhite(int flags, IResidualCallback callback,
                String[] whiteList) {
            ResidualScanTask task = new ResidualScanTask();
            int scanFlags = 0;
            if ((flags & 1) != 0) {
                // 要删除
                task.setWhiteList(whiteList);
                scanFlags |= 266;
            }

            if ((flags & 2) != 0) {
                // 要检查可删除性
                scanFlags |= 0x200;
            }

            // 0x400 is added in every case. Flags 0 gives 0x400 = 1024, and flags 3 gives 266 |
            // 0x200 | 0x400 = 1802.
            scanFlags |= 0x400;
            task.setScanFlags(scanFlags);

            ScanTaskController ctrl = new ScanTaskController();
            task.setCallback(new ResidualScanListener(callback, ctrl));
            task.scan(ctrl);
        }

        @Override
        public void scanSMSPrivacyData(final ISMSPrivacyCallback callback) {
            final CleanerManager privacyCleanerManager = new CleanerManager(CleanService.this);
            privacyCleanerManager.setSmsCallback(callback);
            new Thread("PrivacyCleanActivity_asyncInitFactory") {
                public void run() {
                    try {
                        Looper.prepare();
                        privacyCleanerManager.initialize();
                        privacyCleanerManager.prepareCleaners(AbstractCleaner.CLEANER_TYPE.SMS_CLEANER);
                        privacyCleanerManager.startScan();
                    } catch (Exception e) {
                        Log.e("CleanService", "SMS cleaner scan failed", e);
                    }
                }
            }.start();
        }

        @Override
        public void scanSysFixedFile(ISysFixedFileCallback callback) {
            // The sys-fixed-file task gets no scan flags set here.
            SysFixedFileScanTask task = new SysFixedFileScanTask();

            ScanTaskController ctrl = new ScanTaskController();
            task.setCallback(new SysFixedFileScanListener(callback, ctrl));
            task.scan(ctrl);
        }

        @Override
        public void scanSystemCache(ISystemCacheCallback callback) {
            SystemCacheScanTask task = new SystemCacheScanTask();
            ScanTaskController ctrl = new ScanTaskController();
            task.setCallback(new CacheScanListener(callback, ctrl));
            // The package manager and installed package list are set before scan runs, as in the
            // cache scans.
            task.setPackageManager(CleanService.this.getPackageManager());
            task.setPackages(PackageInfoProvider.getInstance().getInstalledPackages(0));
            task.scan(ctrl);
        }

        @Override
        public void setWhiteDirs(String[] dirs) {
            // The array replaces any earlier one and only affects later scanCacheForWhite or
            // scanCache calls on this binder.
            whiteDirs = dirs;
        }

        @Override
        public int getVersion() {
            // Returns PROTOCOL_VERSION, so clients see 2.
            return PROTOCOL_VERSION;
        }
        
        /**
         * Per-binder field, not shared with other KSCleanerImp instances.
         */
        private String [] whiteDirs;
    }

    /**
     * The Handler binds to the calling thread's Looper. Called from onCreate on the main thread,
     * so the check runs there 10000 ms later.
     */
    private void scheduleCallActiveCheck() {
        // run the call-active check ten seconds after the service starts
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CallActiveManager.getInstance().checkActive(CleanService.this.getApplicationContext());
            }
        }, 10000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android usually calls onBind once per distinct Intent and reuses the result, so clients
        // binding with the same Intent share one stub and its whiteDirs.
        return new KSCleanerImp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only posts the delayed check. It runs after onCreate returns, so AppInitializer.init has
        // finished by then.
        scheduleCallActiveCheck();
		AppInitializer.init();
    }

    /**
     * Binds the client callback to the task, then returns a callback that turns task messages into
     * calls on that same task.
     */
    private IScanTaskCallback createScanCallback(final BigFileScanTask task,
            IBigFileCallback callback, TaskCtrlImpl ctrl) {
        task.bindCallbackObj(new BigFileScanCallback(callback, ctrl));

        IScanTaskCallback iScanTaskCallback = new IScanTaskCallback() {
            @Override
            public void callbackMessage(int what, int arg1, int arg2, Object obj) {
                // Message 1 finishes the task with 1, message 10 finishes it with 2, and message 6
                // passes obj as a JunkInfoBase. Any other code is ignored.
                switch (what) {
                case 1:
                    task.finishScanTask(1);
                    break;
                case 10:
                    task.finishScanTask(2);
                    break;
                case 6:
                    task.putJunkInfoBase((JunkInfoBase) obj);
                    break;
                default:
                    break;
                }
            }
        };

        return iScanTaskCallback;
    }

    /**
     * One static checker serves every service instance and binder.
     */
    private static UpdateChecker updateManager = new UpdateChecker();

    private static ICmSdkUpdateCallback updateCallback = null;
    /**
     * Static listener shared by all clients. The start callbacks are empty, and only the two
     * finish callbacks are forwarded.
     */
    private static UpdateChecker.UpdateListener updateListener = new UpdateChecker.UpdateListener() {
        @Override
        public void onStartUpdateCheck() {
        }

        @Override
        public void onFinishUpdateCheck(int reason, long check_version, String updateInfo) {
            // Without an earlier StartUpdateCheck that passed network checks, no callback is
            // stored and the result is dropped.
            if (updateCallback == null) {
                return;
            }
            try {
                updateCallback.FinishUpdateCheck(reason, check_version, updateInfo);
            } catch (RemoteException e){
                e.printStackTrace();
            }
        }

        @Override
        public void StartUpdateData() {
        }

        @Override
        public void FinishUpdateData(int reason) {
            // FinishUpdateData goes to whichever callback StartUpdateCheck stored last, or nowhere
            // if none was stored.
            if (updateCallback == null) {
                return;
            }
            try {
                updateCallback.FinishUpdateData(reason);
            } catch (RemoteException e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Version number returned to clients by getVersion.
     */
    private final static int PROTOCOL_VERSION = 2;
}
