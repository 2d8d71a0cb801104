/*
 * Finds user-installed apps whose storage goes beyond their code and reports each one to the scan
 * listener. startScan skips system, privacy, hidden-module, XSpace-required and whitelisted
 * packages, then builds a PackageInfoModel for each remaining app and calls UpdateSize to set its
 * size and enabled flag. Above N_MR1, sizes come straight from storage stats. Older versions call
 * a hidden PackageManager method by reflection and block on a latch until the shared static
 * observer writes into curModel. Because curModel and mStatsLatch are static, these older-version
 * size queries have to run one at a time.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.appspecificclean.data.AppSizeInfo;
import com.miui.optimizecenter.appspecificclean.util.AppCleanUtils;
import com.miui.optimizecenter.model.CleanNameCache;
import com.miui.optimizecenter.model.PackageInfoModel;
import com.miui.optimizecenter.util.ManageAppUtil;
import com.miui.optimizecenter.util.ReflectUtils;
import com.miui.optimizecenter.util.UserIdUtil;
import com.miui.optimizecenter.whitelist.WhiteListManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class StorageOccupiesScanner extends AbsScanner {
    private static final String TAG = "StorageOccupiesScanner";
    /**
     * The context comes from Application when the class loads, not from the constructor argument.
     */
    private static Context mContext = Application.getInstance();
    private static PackageInfoModel curModel = new PackageInfoModel();
    /**
     * The count starts at zero, so an await before any query returns at once. UpdateSize replaces
     * the latch for each query.
     */
    private static volatile CountDownLatch mStatsLatch = new CountDownLatch(0);
    private static List<String> mWhitePkgList = new ArrayList();

    static {
        // The list holds this app's own package plus the WhiteListManager2 keys. It is read only
        // once, when the class loads.
        mWhitePkgList.add(Application.getInstance().getPackageName());
        mWhitePkgList.addAll(WhiteListManager2.getInstance(Application.getInstance()).getKeys());
    }

    /**
     * Every query shares this one observer. It writes into whatever model curModel points at, and
     * it counts down even when pStats is null, so the waiting thread is released.
     */
    private static final IPackageStatsObserver.Stub mStatsObserver = new IPackageStatsObserver.Stub() {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            if (pStats == null) {
                mStatsLatch.countDown();
                return;
            }

            long size = pStats.externalCodeSize + pStats.externalObbSize + pStats.externalDataSize
                    + pStats.externalMediaSize + pStats.externalCacheSize + pStats.cacheSize + pStats.dataSize + pStats.codeSize;

            // An app is enabled only when something besides code takes space. For example,
            // codeSize 10 with every other field at 0 gives size 10, so the app is disabled and
            // startScan skips it.
            curModel.setEnabled(pStats.codeSize != size);
            curModel.setSize(size);
            mStatsLatch.countDown();
        }
    };

    public StorageOccupiesScanner(final Context context, final ScanListener scanListener) {
        super(context, scanListener);
    }

    private static void UpdateSize(PackageInfoModel model, PackageInfo packageInfo,
                                   PackageManager pm) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            AppSizeInfo sizeInfo = ManageAppUtil.queryAppStorageStats(mContext, packageInfo.applicationInfo, packageInfo.applicationInfo.uid);
            long codeSize = sizeInfo.codeSize;
            // This path counts only data plus code. For example, data 5 and code 10 give size 15,
            // so the app is enabled.
            long size = sizeInfo.dataSize + codeSize;
            model.setEnabled(!(codeSize == size));
            model.setSize(size);
        } else {
            IPackageStatsObserver.Stub observer = mStatsObserver;
            String packageName = packageInfo.packageName;
            int uid = packageInfo.applicationInfo.uid;
            // curModel and the new latch have to be in place before the call, so the callback
            // fills this model and releases this latch.
            curModel = model;
            mStatsLatch = new CountDownLatch(1);
            try {
                // Both branches pass the package name, the user id taken from the uid, and the
                // shared observer; the version decides which hidden method is called.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ReflectUtils.invokeDeclaredMethod(
                            pm, "getPackageSizeInfoAsUser",
                            new Class[]{String.class, Integer.TYPE, IPackageStatsObserver.class},
                            packageName, UserIdUtil.getUserId(uid), observer);
                } else {
                    ReflectUtils.invokeDeclaredMethod(pm, "getPackageSizeInfo",
                            new Class[]{String.class, Integer.TYPE, IPackageStatsObserver.class},
                            packageName, UserIdUtil.getUserId(uid), observer);
                }
                // Blocks until the observer counts down.
                mStatsLatch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the model keeps whatever values it already had.
                Thread.currentThread().interrupt();
                Log.e(TAG, "interrupted while get package size info", e);
            } catch (Exception e) {
                Log.e(TAG, "reflect error while get package size info", e);
            }
        }
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            // The code 524288 tags every listener call for this scan type.
            mScanListener.onTypeScanStarted(524288);
        }
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packageInfoList = ManageAppUtil.getInstalledApps(pm, mContext);
        miui.security.SecurityManager securityManager = (miui.security.SecurityManager) mContext.getSystemService("security");
        List<String> requiredAppList = ManageAppUtil.getRequiredAppList();
        List<String> hiddenModulePackages = ManageAppUtil.getHiddenModulePackages(pm);


        for (PackageInfo packageInfo : packageInfoList) {
            boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            int userId = UserIdUtil.getUserId(packageInfo.applicationInfo.uid);
            // A package on the required list is exempt only when its uid belongs to the XSpace
            // user.
            boolean isInRequiredAppList = requiredAppList.contains(packageInfo.packageName)
                    && ManageAppUtil.isXSpaceUser(packageInfo.applicationInfo.uid);
            if (isInRequiredAppList
                    || ManageAppUtil.isPrivacyApp(securityManager, packageInfo.packageName, userId)
                    || isSystem
                    || hiddenModulePackages.contains(packageInfo.packageName)
                    || mWhitePkgList.contains(packageInfo.packageName)) {
                continue;
            }
            // A cancel suppresses this progress call but does not end the loop here; the break
            // comes later, after sizing.
            if (!mIsCanceled) {
                if (mScanListener != null) {
                    mScanListener.onScan(524288, packageInfo.packageName);
                }
            }
            PackageInfoModel packageInfoModel = new PackageInfoModel();
            packageInfoModel.setAppName(CleanNameCache.resolveTitle(mContext, packageInfo.packageName));
            packageInfoModel.setPackageName(packageInfo.packageName);
            packageInfoModel.setPackageInfo(packageInfo);
            // isSystem is always false at this point, because system apps were skipped above.
            packageInfoModel.setHidden(isSystem);
            packageInfoModel.setScanType(524288);
            packageInfoModel.setSortOrder(AppCleanUtils.getDaysSinceInstall(packageInfo, mContext));

            UpdateSize(packageInfoModel, packageInfo, pm);
            // Apps that hold nothing but code are never reported.
            if (!packageInfoModel.isEnabled()) {
                continue;
            }
            // The loop stops at the first app that passes the filters and size check once the scan
            // is canceled or there is no listener.
            if (mIsCanceled || mScanListener == null) {
                break;
            }
            Log.d(TAG, "startScan:: pkg = " + packageInfoModel.getPackageName() + " appName = " + packageInfoModel.getAppName() + " size = " + packageInfoModel.getSize());
            mScanListener.onTargetScan(524288, packageInfoModel.getPackageName(), packageInfoModel);
        }

        // Reported even after a cancel.
        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(524288);
        }
    }
}
