package com.miui.securitycenter.memory;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the security center's memory-check service (com.miui.securitycenter, action
 * miui.intent.action.MEMORY_CHECK_SERVICE; another app on the device). It keeps no white list of
 * its own and no app lock, and cleans up by ending the background processes of each package that
 * the caller does not call protected.
 */
public class MemoryCheckService extends Service {
    private static final String TAG = "MemoryCheckService";

    private final IMemoryCheck.Stub binder = new IMemoryCheck.Stub() {
        @Override
        public void cleanupProcesses(List list, IMemoryCleanupCallback callback) throws RemoteException {
            ActivityManager am = getSystemService(ActivityManager.class);
            if (callback != null) callback.onCleanupStarted();
            for (Object pkg : list) {
                if (callback != null && callback.isProtected((String) pkg)) continue;
                Log.i(TAG, "kill " + pkg);
                am.killBackgroundProcesses((String) pkg);
            }
            if (callback != null) callback.onCleanupFinished();
        }

        @Override
        public Map getMemoryMap() {
            return new HashMap<Integer, List<String>>();
        }

        @Override
        public List getProcessesByLevel(int level) {
            return new ArrayList<String>();
        }

        @Override
        public int getProcessFlag(String name, int userId) {
            return 0;
        }

        @Override
        public List getRunningApps() {
            return new ArrayList<String>();
        }

        @Override
        public int getPackageStatus(String pkg) {
            return 0;
        }

        @Override
        public void registerScanCallback(IMemoryScanCallback callback) {
        }

        @Override
        public void setProcessFlag(String name, int flag) {
        }

        @Override
        public void setProcessPolicy(String name, int policy, int userId) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
