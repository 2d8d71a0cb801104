/*
 * Estimates how much memory each cleanable running app holds and reports one ResidualModel per
 * package and user under scan type 32. startScan binds MemoryCheckManager, reads its whitelist and
 * the uids currently playing music, then walks the running processes. It skips whitelisted apps
 * unless they are music apps that are not playing, and it also skips system packages, protected
 * preload apps and other users. Each kept process adds its PSS in bytes to a model keyed by
 * package and user, so several processes of one app are summed. Models are sent after the walk,
 * and the service is released when ProcessManagerCompat is unavailable.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.manager.models.ResidualModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.PreloadPolicy;
import miui.ProcessManagerCompat;
import com.miui.optimizecenter.config.SecurityDebugConfig;
import app.util2.CommonUtils;
import app.util2.PackageUtils;
import app.util2.ReflectionUtils;
import app.util2.UserHandleUtils;

public class MemoryScannerV2 extends AbsScanner {
    private static final String TAG = "MemoryScannerV2";

    public MemoryScannerV2(Context context, ScanListener scanListener) {
        super(context, scanListener);
    }

    /**
     * Calls getProcessPss by reflection on the default ActivityManagerNative. If the class, method
     * or result is missing, it returns a one-element zero array, so callers reading index 0 get 0.
     */
    public static long[] getProcessPss(int[] pids) {
        try {
            Class<?> cls = Class.forName("android.app.ActivityManagerNative");
            Object activityManagerNative = ReflectionUtils.invokeStaticDeclaredMethod(cls, "getDefault", new Class[0]);
            if (activityManagerNative != null) {
                long[] pss = (long[]) ReflectionUtils.invokeDeclaredMethodOfInstance(activityManagerNative, long[].class, "getProcessPss", new Class[]{int[].class}, new Object[]{pids});
                if (pss != null) {
                    return pss;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new long[]{0};
    }

    /**
     * Uses ProcessManagerCompat when it is available and maps its answer to 1 or 0. Otherwise it
     * binds MemoryCheckManager if needed and returns its process flag. A null package gives -1.
     */
    public int getAppLockStateForUserId(String pkg, int userId) {
        if (pkg == null) {
            return -1;
        }
        if (ProcessManagerCompat.INSTANCE.isAvailable()) {
            return ProcessManagerCompat.isLockedApplication(pkg, userId) ? 1 : 0;
        }
        MemoryCheckManager cleaner = MemoryCheckManager.getInstance(getContext());
        if (!cleaner.isMemoryCheckInit()) {
            cleaner.initMemoryCheck();
        }
        return cleaner.getAppLockState(pkg, userId);
    }

    @Override
    public void startScan() {
        if (this.mScanListener != null) {
            this.mScanListener.onTypeScanStarted(32);
        }
        MemoryCheckManager memoryCheckManager = MemoryCheckManager.getInstance(getContext());
        // Binding happens on every scan, waiting up to 3 seconds, and must come before the
        // whitelist is read because the service part of the whitelist is empty while unbound.
        memoryCheckManager.initMemoryCheck();
        HashMap<String, MemoryCheckManager.AppEntity> whiteListApp = memoryCheckManager.getWhiteListApp();
        List<Integer> allPlayingMusicUid = MemoryCheckManager.getAllPlayingMusicUid();
        if (SecurityDebugConfig.debugEnabled) {
            Log.i(TAG, "whiteListApp: " + whiteListApp);
            Log.i(TAG, "allPlayingMusicUid: " + allPlayingMusicUid);
        }
        Context context = getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        // key: packageName:userId
        Map<String, ResidualModel> processInfoModelMap = new HashMap<>();
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            int currentUserId = UserHandleUtils.getCurrentUserId();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                String[] pkgList = processInfo.pkgList;
                // Only the first package of each process is used for the whitelist and the other
                // checks.
                String pkgName = pkgList != null ? pkgList[0] : null;
                MemoryCheckManager.AppEntity appEntity = whiteListApp.get(pkgName);
                // A whitelisted app is still scanned when it is a music app whose uid is not in
                // the playing list. Every other whitelisted app is skipped.
                if (appEntity == null || (appEntity.isMusicApp() && !allPlayingMusicUid.contains(processInfo.uid))) {
                    int uid = processInfo.uid;
                    long[] pss = getProcessPss(new int[]{processInfo.pid});
                    int userIdFromUid = UserHandleUtils.getUserIdFromUid(uid);
                    if (!PackageUtils.isSystemPackage(context, pkgName)
                            && (userIdFromUid == currentUserId || (userIdFromUid == 999 && currentUserId == 0))
                            && !PreloadPolicy.isProtectedDataApp(context, pkgName)) {
                        if (this.mScanListener != null) {
                            this.mScanListener.onScan(32, pkgName);
                        }
                        // PSS values are taken as kilobytes, so 2048 becomes 2097152 bytes.
                        long byteSize = pss[0] * 1024;
                        // For example, com.example.app under user 0 maps to com.example.app:0, so
                        // all of its processes share one model.
                        ResidualModel residualModel = processInfoModelMap.get(pkgName.concat(":").concat(String.valueOf(userIdFromUid)));
                        if (residualModel == null) {
                            residualModel = new ResidualModel();
                            processInfoModelMap.put(pkgName.concat(":").concat(String.valueOf(userIdFromUid)), residualModel);
                            residualModel.setScanType(32);
                            residualModel.setPackageName(pkgName);
                            residualModel.setUserId(userIdFromUid);
                            // Lock state is queried only once per package and user, when the model
                            // is created, and a state of 1 turns off delete advice.
                            residualModel.setState(getAppLockStateForUserId(pkgName, userIdFromUid));
                            residualModel.setName(CommonUtils.getAppLabel(context, pkgName).toString());
                            residualModel.setIsAdviseDel(residualModel.getState() != 1);
                        }
                        residualModel.setSize(residualModel.getSize() + byteSize);
                    }
                }
            }
            // Reporting waits until every process has been summed, so each model carries its final
            // size.
            if (processInfoModelMap.size() > 0 && this.mScanListener != null) {
                for (ResidualModel targetModel : processInfoModelMap.values()) {
                    this.mScanListener.onTargetScan(targetModel.getScanType(), targetModel.getPackageName(), targetModel);
                }
            }
        }
        // When ProcessManagerCompat is available the binding is kept. Otherwise it is released at
        // the end of each scan.
        if (!ProcessManagerCompat.INSTANCE.isAvailable()) {
            memoryCheckManager.releaseMemoryCheck();
        }
        if (this.mScanListener != null) {
            this.mScanListener.onTypeScanFinished(32);
        }
    }
}
