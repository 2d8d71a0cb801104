/*
 * Scans installed packages and reports to the scan listener, as AppUselessModel objects under scan
 * type 512, each one that is not a system app, not flagged by AppPolicyCompat.isProtectedDataApp
 * and not in the exclusion list built in the constructor. startScan loads the install-time and
 * last-use maps once, then builds each model with its size, label, pinyin spelling, initials and
 * cleaned-up times. Listener calls come in a fixed order: onTypeScanStarted, then onScan and
 * onTargetScan for each package, then onTypeScanFinished. Cancellation through mIsCanceled ends
 * the loop before the next model is delivered.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.manager.models.AppUselessModel;
import com.miui.support.usage.PkgUsageStatsCompat;

import app.whitelist.WhiteListAggregator;

import ixnovia.AppPolicyCompat;

import app.util2.StorageStatsUtils;

import pinyin.PinyinHelper;

import usage.PackageInstallTimeManager;

import scan.ScanOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstallAppScanner extends AbsScanner {
    private static final String TAG = "InstallAppScanner";

    /**
     * Package names the scan skips, filled once from WhiteListAggregator's extra paths; each
     * package is matched with a linear contains check.
     */
    private List<String> mUninstallWhiteList;

    public InstallAppScanner(Context context, ScanListener scanListener) {
        super(context, scanListener);
        mUninstallWhiteList = new ArrayList<>();
        mUninstallWhiteList.addAll(WhiteListAggregator.getInstance(context).getExtraPaths());
    }

    /**
     * MiEngine hands this scanner the requested scan range; every range lists the same apps.
     */
    public InstallAppScanner(Context context, ScanListener scanListener, ScanOptions.ScanRange scanRange) {
        this(context, scanListener);
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(512);
        }

        // Both maps are read once here and then looked up by package name inside the loop.
        Map<String, Long> installTimesMap = PackageInstallTimeManager.getInstance(getContext()).getInstallTimes();
        Map<String, Long> lastUseTimesMap = PkgUsageStatsCompat.getInstance(getContext()).loadAllPackageUsageStats();
        List<PackageInfo> installedPackages = null;
        try {
            AppCacheManager cacheManager = AppCacheManager.getInstance(getContext());
            installedPackages = cacheManager.getInstalledPackages();
        } catch (Exception e) {
        }
        // If the package list could not be loaded, the listener still gets a finished call, so the
        // start and finish callbacks always come as a pair.
        if (installedPackages == null) {
            if (mScanListener != null) {
                mScanListener.onTypeScanFinished(512);
            }
            return;
        }

        PackageManager pm = getContext().getPackageManager();
        for (PackageInfo mInfo : installedPackages) {
            if (!AppPolicyCompat.isProtectedDataApp(getContext(), mInfo.packageName) && !mUninstallWhiteList.contains(mInfo.packageName)) {
                // Only apps without FLAG_SYSTEM go on; system apps are dropped without any
                // callback.
                boolean isSystem = ((mInfo.applicationInfo.flags) & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (!isSystem) {
                    // The progress callback is skipped once the scan is cancelled, though the
                    // model for this package is still built.
                    if (!this.mIsCanceled && mScanListener != null) {
                        mScanListener.onScan(512, mInfo.packageName);
                    }
                    AppUselessModel appClearBean = new AppUselessModel();
                    appClearBean.setPackageName(mInfo.packageName);
                    appClearBean.setVersionCode(mInfo.versionCode);
                    appClearBean.setFirstInstallTime(mInfo.firstInstallTime);
                    appClearBean.setScanType(512);
                    long totalSize = StorageStatsUtils.queryTotalBytes(getContext(), mInfo.applicationInfo);
                    appClearBean.setSize(totalSize);
                    String appName = mInfo.applicationInfo.loadLabel(pm).toString();
                    appClearBean.setName(appName);

                    // An empty label leaves pinyin and initials unset, and so does an empty token
                    // list.
                    if (!TextUtils.isEmpty(appName)) {
                        PinyinHelper helper = PinyinHelper.getInstance(Application.getInstance());
                        ArrayList<PinyinHelper.PinyinToken> tokens = helper.getTokens(appName);
                        if (tokens != null && tokens.size() > 0) {
                            StringBuilder concatName = new StringBuilder();
                            StringBuilder concatPinyin = new StringBuilder();
                            // Tokens with a null or empty pinyin add nothing to either string; for
                            // example, tokens with pinyin "wei" and "xin" give the pinyin "weixin"
                            // and the initials "wx".
                            for (PinyinHelper.PinyinToken token : tokens) {
                                if (token.pinyin != null && token.pinyin.length() > 0) {
                                    concatName.append(token.pinyin);
                                    concatPinyin.append(token.pinyin.charAt(0));
                                }
                            }
                            String namePinyin = concatName.toString();
                            appClearBean.setPinyin(namePinyin);
                            String nameEnperch = concatPinyin.toString();
                            appClearBean.setInitials(nameEnperch);
                        }
                    }
                    // A package with no entry keeps -1, which is below the threshold, so it is
                    // stored as -1.
                    long installTime = -1;
                    if (installTimesMap.containsKey(appClearBean.getPackageName())) {
                        installTime = installTimesMap.get(appClearBean.getPackageName());
                    }
                    if (installTime <= 1262275200000L) { //2010-1-1
                        appClearBean.setInstallTime(-1);
                    } else {
                        appClearBean.setInstallTime(installTime);
                    }
                    // A missing entry, or a time at or below this threshold, is stored as -1.
                    Long lastUseTime = lastUseTimesMap.get(mInfo.packageName);
                    appClearBean.setLastUseTime(lastUseTime == null || lastUseTime <= 1262275200000L ? -1 : lastUseTime);
                    appClearBean.setKey(appClearBean.getPackageName());
                    // The cancel check comes after the model is built but before it is delivered,
                    // so a cancelled scan drops the current package. The break ends the whole
                    // loop, not just this package.
                    if (this.mIsCanceled || mScanListener == null) {
                        break;
                    }
                    mScanListener.onTargetScan(512, appClearBean.getPackageName(), appClearBean);
                }
            }
        }

        // This runs after a normal finish and after a cancel break alike, so each started scan
        // ends with one finished call whenever a listener is set.
        if (mScanListener != null)
            mScanListener.onTypeScanFinished(512);
    }
}
