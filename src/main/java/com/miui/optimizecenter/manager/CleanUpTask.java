/*
 * An AsyncTask that removes items grouped by scan type. Type 512 lists packages to uninstall
 * through the package manager service, type 32 lists apps whose memory a bound memory-check
 * service cleans, and any other type lists file paths deleted directly. Progress is mCleanCount
 * against mTotalCleanCount, reported to a weakly held callback. Completion needs two things: the
 * worker loop must end, and the per-app acknowledgements from the uninstall observer and the
 * memory service must account for every app of types 512 and 32. verifyAlreadyFinish checks both,
 * then fires onCleanFinish once, releases the service and media-scans the deleted paths.
 */
package com.miui.optimizecenter.manager;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.miui.optimizecenter.monthreport.CleanerDataReporter;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.CacheUtils;
import com.miui.optimizecenter.util.ReflectUtil;
import com.miui.optimizecenter.util.UserIdUtil;
import com.miui.optimizecenter.whitelist.InternalWhiteList;
import com.miui.securitycenter.memory.IMemoryCheck;
import com.miui.securitycenter.memory.IMemoryCleanupCallback;
import com.miui.support.content.pm.PackageManagerCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CleanUpTask extends AsyncTask<Void, Void, Void> {
    private static final String MEMORY_SERVICE_ACTION = "miui.intent.action.MEMORY_CHECK_SERVICE";
    private static final String MEMORY_SERVICE_PACKAGE = "com.miui.securitycenter";
    private static final String TAG = "CleanUpTask";
    /**
     * Held weakly so this task does not keep the callback's owner alive; each use checks for null.
     */
    private final WeakReference<CleanUpCallback> mCallback;
    private Map<Integer, List<String>> mCleanMap;
    private CleanerDataReporter mCleanerDataReporter;
    private Context mContext;
    private IMemoryCheck mMemoryCheck;
    /**
     * The remote service calls this once per cleaned app on a binder thread. Both counters change
     * under the task's lock, and that lock is also what verifyAlreadyFinish holds.
     */
    private final IMemoryCleanupCallback.Stub mMemoryCleanupCallback = new IMemoryCleanupCallback.Stub() {
        public void onStartCleanup() {
        }

        public boolean onCleanupItem(String packagename) {
            synchronized (CleanUpTask.this) {
                CleanUpTask.this.mScannedAppCount++;
                CleanUpTask.this.mCleanCount++;
            }
            CleanUpTask.this.notifyProgressUpdate();
            CleanUpTask.this.verifyAlreadyFinish();
            return false;
        }

        public void onFinishCleanup() {
        }
    };
    private final IPackageDeleteObserver.Stub mPackageDeleteObserver = new IPackageDeleteObserver.Stub() {
        // Called once per uninstall with the package manager's return code. Counting and the
        // finish check happen only inside the null check, so they advance only while the callback
        // is still reachable.
        public void packageDeleted(String packageName, int returnCode) throws RemoteException {
            CleanUpCallback callback = (CleanUpCallback) CleanUpTask.this.mCallback.get();
            if (callback != null) {
                callback.onCleanItem(512, packageName, returnCode);
                synchronized (CleanUpTask.this) {
                    CleanUpTask.this.mCleanCount++;
                    CleanUpTask.this.mScannedAppCount++;
                }
                CleanUpTask.this.notifyProgressUpdate();
                CleanUpTask.this.verifyAlreadyFinish();
            }
        }
    };
    /**
     * Files deleted successfully, later handed to the media scanner.
     */
    private ArrayList<String> mPaths;
    private Random mRandom = new Random(System.currentTimeMillis());
    private int mScanType;
    /**
     * Acknowledged apps of types 512 and 32, compared against mTotalAppCount to decide completion.
     */
    private int mScannedAppCount;
    private int mTotalAppCount;
    /**
     * The sum of all list sizes; mCleanCount is measured against it for progress.
     */
    private int mTotalCleanCount = 0;
    private int mCleanCount = 0;
    /**
     * Volatile because the worker sets it and binder threads read it in verifyAlreadyFinish.
     */
    private volatile boolean mLoopDone = false;
    /**
     * Guards verifyAlreadyFinish so the finish work runs at most once.
     */
    private boolean mFinished = false;

    public CleanUpTask(Context context, CleanUpCallback callback) {
        this.mContext = context.getApplicationContext();
        this.mCallback = new WeakReference(callback);
        this.mCleanerDataReporter = new CleanerDataReporter(this.mContext);
        this.mPaths = new ArrayList();
    }

    public CleanUpTask(Context context, int scanType, List<String> cleanList, CleanUpCallback callback) {
        this(context, callback);
        this.mCleanMap = new HashMap();
        this.mCleanMap.put(Integer.valueOf(scanType), cleanList);
    }

    public CleanUpTask(Context context, Map<Integer, List<String>> cleanList, CleanUpCallback callback) {
        this(context, callback);
        // Copies the map, so later key changes by the caller do not affect the task; the lists
        // themselves are shared.
        this.mCleanMap = new HashMap(cleanList);
    }

    /**
     * Runs on the main thread before doInBackground and resets the app counters.
     */
    protected void onPreExecute() {
        CleanUpCallback callback = (CleanUpCallback) this.mCallback.get();
        if (callback != null) {
            callback.onCleanStart();
        }
        this.mScannedAppCount = 0;
        this.mTotalAppCount = 0;
    }

    protected Void doInBackground(Void... params) {
        // With a null or empty map nothing runs and onCleanFinish is never posted, although
        // onCleanStart has already fired.
        if (!(this.mCleanMap == null || this.mCleanMap.isEmpty())) {
            // Lowers the worker's priority for the deletion work; it is set back to the default 0
            // afterwards.
            android.os.Process.setThreadPriority(15);
            try {
                CleanUpCallback callback = (CleanUpCallback) this.mCallback.get();
                // Only types 512 and 32 count toward mTotalAppCount because only they are
                // acknowledged asynchronously. For example, 3 packages, 5 memory apps and 10 files
                // give mTotalAppCount 8 and mTotalCleanCount 18.
                if (this.mCleanMap.containsKey(Integer.valueOf(512)) && this.mCleanMap.get(Integer.valueOf(512)) != null) {
                    this.mTotalAppCount += ((List) this.mCleanMap.get(Integer.valueOf(512))).size();
                }
                if (this.mCleanMap.containsKey(Integer.valueOf(32)) && this.mCleanMap.get(Integer.valueOf(32)) != null) {
                    this.mTotalAppCount += ((List) this.mCleanMap.get(Integer.valueOf(32))).size();
                }
                Set<Integer> scanTypes = this.mCleanMap.keySet();
                for (Integer num : scanTypes) {
                    this.mTotalCleanCount += ((List) this.mCleanMap.get(Integer.valueOf(num.intValue()))).size();
                }
                for (Integer num : scanTypes) {
                    int scanType = num.intValue();
                    final List<String> filePaths = (List) this.mCleanMap.get(Integer.valueOf(scanType));
                    this.mScanType = scanType;
                    if (filePaths != null && !filePaths.isEmpty()) {
                        if (scanType == 512) {
                            this.mContext.getPackageManager();
                            // Fetches the raw "package" binder via reflection on ServiceManager
                            // and wraps it as IPackageManager, so deletion can be called with an
                            // observer.
                            IBinder binder = (IBinder) ReflectUtil.callStaticObjectMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, "package");
                            Object pm = ReflectUtil.callStaticObjectMethod(Class.forName("android.content.pm.IPackageManager$Stub"), "asInterface", new Class[]{IBinder.class}, binder);
                            for (String fileName : filePaths) {
                                // A package with a related XSpace app is first deleted with user
                                // argument 999 and no observer. Only the current-user delete
                                // reports back, so each package counts once.
                                if (PackageManagerCompat.hasRelativeXSpaceApp(pm, fileName)) {
                                    PackageManagerCompat.deletePackageByUseer(pm, fileName, null, 999, 0);
                                }
                                PackageManagerCompat.deletePackageByUseer(pm, fileName, this.mPackageDeleteObserver, UserIdUtil.getCurrentUserId(), 0);
                            }
                        } else if (scanType == 32) {
                            // Runs when the service binder arrives. cleanupAppsMemory reports each
                            // app through mMemoryCleanupCallback. On RemoteException the whole
                            // list is counted as scanned, so completion can still be reached.
                            BinderManager.BindServiceCallback callback2 = new BinderManager.BindServiceCallback() {
                                public boolean onGetBinder(IBinder binder) {
                                    CleanUpTask.this.mMemoryCheck = IMemoryCheck.Stub.asInterface(binder);
                                    if (CleanUpTask.this.mMemoryCheck != null) {
                                        try {
                                            CleanUpTask.this.mMemoryCheck.cleanupAppsMemory(filePaths, CleanUpTask.this.mMemoryCleanupCallback);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                            synchronized (CleanUpTask.this) {
                                                CleanUpTask.this.mScannedAppCount += filePaths.size();
                                            }
                                            CleanUpTask.this.verifyAlreadyFinish();
                                        }
                                    }
                                    return false;
                                }
                            };
                            BinderManager.getInstance(this.mContext).getService(MEMORY_SERVICE_ACTION, MEMORY_SERVICE_PACKAGE, callback2);
                        } else {
                            for (String fileName2 : filePaths) {
                                // This marker clears the system cache instead of deleting a path,
                                // and counts as one cleaned item.
                                if (TextUtils.equals("pkg_system_cache", fileName2)) {
                                    CacheUtils.clearSystemCache(this.mContext.getApplicationContext());
                                    this.mCleanCount++;
                                } else if (!TextUtils.equals("pkg_empty_folder", fileName2)) {
                                    boolean successful = false;
                                    // Paths in the internal keep list are deleted after a 10 ms
                                    // pause with the extra true flag and without an onCleanItem
                                    // report. Other paths report return code 1 on success. Failed
                                    // deletions still bump mCleanCount, so progress always reaches
                                    // the list size.
                                    if (InternalWhiteList.inInternalKeepDir(fileName2)) {
                                        Thread.sleep(10);
                                        successful = AndroidUtils.deleteFile(fileName2, true);
                                        if (successful) {
                                            this.mPaths.add(fileName2);
                                            this.mCleanerDataReporter.deleteFileWithType(scanType, fileName2);
                                        }
                                    } else {
                                        successful = AndroidUtils.deleteFile(fileName2);
                                        if (successful) {
                                            if (callback != null) {
                                                callback.onCleanItem(scanType, fileName2, 1);
                                            }
                                            this.mPaths.add(fileName2);
                                            this.mCleanerDataReporter.deleteFileWithType(scanType, fileName2);
                                        }
                                    }
                                    this.mCleanCount++;
                                }
                                notifyProgressUpdate();
                            }
                            // Reported once per file-type list, after all of its paths are
                            // processed.
                            this.mCleanerDataReporter.reportCleanerData(false);
                        }
                    }
                }
                // If no asynchronous apps are outstanding, finishing happens here; otherwise the
                // last acknowledgement triggers it.
                this.mLoopDone = true;
                verifyAlreadyFinish();
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception the loop is marked done but the finish check is not run here, so
                // finishing depends on a later acknowledgement.
                this.mLoopDone = true;
            }
            android.os.Process.setThreadPriority(0);
        }
        return null;
    }

    private void notifyProgressUpdate() {
        // With fewer than 50 items every step is reported; otherwise roughly one in five is, at
        // random, so 200 items give about 40 updates. The call runs on whichever thread counted
        // the item.
        if (this.mTotalCleanCount < 50 || this.mRandom.nextInt(5) == 0) {
            CleanUpCallback callback = (CleanUpCallback) this.mCallback.get();
            if (callback != null) {
                callback.onCleanProgressUpdate(this.mCleanCount, this.mTotalCleanCount);
            }
        }
    }

    /**
     * Empty because completion can come after doInBackground returns; verifyAlreadyFinish signals
     * it instead.
     */
    protected void onPostExecute(Void result) {
    }

    private synchronized void verifyAlreadyFinish() {
        if (this.mLoopDone && !this.mFinished && this.mScannedAppCount == this.mTotalAppCount) {
            this.mFinished = true;
            // onCleanFinish is posted to the main looper whichever thread reaches completion.
            final Handler handler = new Handler(Looper.getMainLooper());
            final CleanUpCallback callback = (CleanUpCallback) this.mCallback.get();
            if (callback != null) {
                handler.post(new Runnable() {
                    public void run() {
                        callback.onCleanFinish();
                    }
                });
            }
            if (this.mMemoryCheck != null) {
                BinderManager.getInstance(this.mContext).releaseService(MEMORY_SERVICE_ACTION);
                this.mMemoryCheck = null;
            }
            if (!this.mPaths.isEmpty()) {
                String[] arrayPaths;
                // A single path is scanned immediately. Two or more are scanned on the main thread
                // after a 10 second delay.
                if (this.mPaths.size() == 1) {
                    arrayPaths = new String[this.mPaths.size()];
                    MediaScannerConnection.scanFile(this.mContext, (String[]) this.mPaths.toArray(arrayPaths), null, null);
                    return;
                }
                handler.postDelayed(new Runnable() {
                    public void run() {
                        String[] arrayPaths = new String[CleanUpTask.this.mPaths.size()];
                        MediaScannerConnection.scanFile(CleanUpTask.this.mContext, (String[]) CleanUpTask.this.mPaths.toArray(arrayPaths), null, null);
                    }
                }, 10000);
            }
        }
    }

    /**
     * The shown code ignores onCleanItem's return value.
     */
    public interface CleanUpCallback {
        void onCleanFinish();

        boolean onCleanItem(int scanType, String item, int returnCode);

        void onCleanProgressUpdate(int cleanCount, int totalCount);

        void onCleanStart();
    }
}
