/*
 * Binds to a memory-check service in another package through BinderManager, runs its remote scan
 * on a background task, and relays each remote callback to an engine scan listener under scan type
 * 32. startScan has to come first: its bind callback stores the IMemoryCheck proxy and then calls
 * startWork, whose task starts the scan only when that proxy is set. The volatile mIsCanceled flag
 * carries cancellation, and onFindItem and onScanItem return it to the remote side. Finishing the
 * scan or cancelling it releases the bound service.
 */
package com.miui.optimizecenter.manager.engine.mi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.miui.optimizecenter.manager.BinderManager;
import com.miui.optimizecenter.manager.CleanTaskManager;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.securitycenter.memory.IMemoryCheck;
import com.miui.securitycenter.memory.IMemoryScanCallback;
import com.miui.securitycenter.memory.MemoryModel;

import java.util.List;

public class MemoryScanner {

    private static final boolean DEBUG = false;

    private static final String MEMORY_SERVICE_ACTION = "miui.intent.action.MEMORY_CHECK_SERVICE";
    private static final String MEMORY_SERVICE_PACKAGE = "com.miui.securitycenter";

    private static final String TAG = "MemoryScanner";

    private IMemoryCheck mMemoryCheck;
    /**
     * Volatile because cancel sets it on a caller's thread while the binder callbacks read it on
     * other threads.
     */
    private volatile boolean mIsCanceled = false;
    private Context mContext;

    public MemoryScanner(Context context) {
        mContext = context;
    }

    public void cancel() {
        // The guard makes only the first cancel release the service; later calls do nothing.
        if (mIsCanceled == false) {
            mIsCanceled = true;
            BinderManager.getInstance(mContext).releaseService(MEMORY_SERVICE_ACTION);
        }
    }

    public void startScan(final AbsEngine.OnCleanEngineScanListener listener) {
        BinderManager.BindServiceCallback callback = new BinderManager.BindServiceCallback() {

            @Override
            public boolean onGetBinder(IBinder binder) {
                // The proxy is stored before startWork runs, since the task in startWork reads
                // this field.
                mMemoryCheck = IMemoryCheck.Stub.asInterface(binder);
                startWork(listener);
                return false;
            }
        };

        BinderManager.getInstance(mContext).getService(MEMORY_SERVICE_ACTION, MEMORY_SERVICE_PACKAGE, callback);
    }

    public void startWork(final AbsEngine.OnCleanEngineScanListener listener) {

        IMemoryScanCallback.Stub mMemoryScanCallback = new IMemoryScanCallback.Stub() {
            // Stays 4 if the package lookup fails, and 4 passes the scversion < 5 check in
            // onScanItem.
            int scversion = 4;

            @Override
            public void onStartScan() {
                try {
                    // Reads the installed version code of the service package once, when the scan
                    // starts; any exception falls back to 4.
                    PackageInfo pi = mContext.getPackageManager().getPackageInfo(MEMORY_SERVICE_PACKAGE, 0);
                    scversion = pi.versionCode;
                } catch (Exception e) {
                    scversion = 4;
                }
                if (listener != null) {
                    listener.onTypeScanStarted(32);
                }
            }

            @Override
            public boolean onFindItem() {
                // On cancel this runs the local onFinishScan(null), so the listener hears that the
                // scan finished with canceled true and the service is released, and then true is
                // returned.
                if (mIsCanceled == true) {
                    try {
                        onFinishScan(null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return mIsCanceled;
            }

            @Override
            public boolean onScanItem(String packageName) {
                if (listener != null) {
                    listener.onScan(32, packageName);
                }

                // Older security center versions do not stop by themselves, so finish here
                if (mIsCanceled == true && scversion < 5) {
                    try {
                        onFinishScan(null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return mIsCanceled;
            }

            @Override
            public void onFinishScan(List<MemoryModel> modelList) throws RemoteException {
                // A null or empty list skips this loop but still reaches the finish report below,
                // which the cancel paths rely on.
                if (modelList != null && modelList.size() > 0) {
                    for (MemoryModel model : modelList) {
                        // Each remote MemoryModel becomes a local model, with the package name
                        // used both as the package and as the path.
                        com.miui.optimizecenter.manager.uselessmodel.MemoryModel info = new com.miui.optimizecenter.manager.uselessmodel.MemoryModel();
                        info.setScanType(32);

                        info.setPackageName(model.getPackageName());
                        info.setPath(model.getPackageName());
                        info.setName(model.getAppName());

                        info.setSize(model.getMemorySize());
                        info.setLockState(model.getLockState());
                        if (listener != null) {
                            // For each item the listener first gets the size and then the model
                            // itself.
                            listener.onTargetScanFileSize(32, model.getPackageName(), info.getSize(), null);
                            listener.onTargetScan(32, model.getAppName(), info);
                        }
                    }
                }
                if (listener != null) {
                    listener.onTypeScanFinished(32, mIsCanceled);
                }
                // Released on every finish, including the local ones triggered by cancel; cancel
                // itself only releases once.
                BinderManager.getInstance(mContext).releaseService(MEMORY_SERVICE_ACTION);
            }
        };

        // The remote startScan runs on the CleanTaskManager executor, not on the bind callback's
        // thread. If the proxy is null, nothing starts and the listener gets no callbacks.
        CleanTaskManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mMemoryCheck != null) {
                        mMemoryCheck.startScan(mMemoryScanCallback);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
