/*
 * Services the junk engine calls into. They cover the Android context and installed package data,
 * file locations, permission, network and region checks, language and localized database strings,
 * and APK scan parameters. It also gives access to the white-list, package-checker and
 * root-monitor implementations.
 */
package com.tordatia.junk.intro;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tordatia.cleancloud.IKResidualCloudQuery;
import com.tordatia.junk.bean.PathItemInfo;
import com.tordatia.junk.scan.ApkScanTask;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IJunkUtils {
    public abstract void ControlWait();

    public abstract void checkLanguage();

    public abstract void cleanAllAppCacheSize();

    public abstract Context getContext();

    public abstract File getExternalFilesRootDir();

    public abstract int getCpuNum();

    /**
     * Takes both the package name and its PackageInfo and returns the label as a String.
     */
    public abstract String getLabelNameOut(String packageName, PackageInfo packageInfo);

    public abstract String getMiniDumpPath();

    public abstract boolean isApkBackupFilter(String path);

    public abstract boolean isAllowAccessNetwork();

    /**
     * Takes the data together with a separate signature string and returns a boolean result.
     */
    public abstract boolean isValidateData(String data, String signature);

    public abstract IWhiteInfoManager getWhiteInfoManagerImpl();

    public abstract IKResidualCloudQuery.IPackageChecker getPackageCheckerImpl();

    public abstract IWhiteList getWhiteListImpl();

    public abstract boolean isCNVersion();

    /**
     * Returns a String rather than void, so the caller gets a result back from loading a library
     * by name.
     */
    public abstract String loadLibrary(String libraryName);

    public abstract void nativeCrashedHandler();

    public abstract void recyclePics(List<String> paths);

    public abstract Map<String, List<PathItemInfo>> getAllJunkAdv2StdSign();

    public abstract String getCurrentLanguage();

    public abstract String getLocalStringResourceOfDatabaseStringData(String tableName, String columnName, int id, String defaultValue);

    /**
     * This overload adds a databaseName before the table name. Otherwise both overloads take a
     * table, a column, an integer id and a default string.
     */
    public abstract String getLocalStringResourceOfDatabaseStringData(String databaseName, String tableName, String columnName, int id, String defaultValue);

    public abstract int getDataVersionInt();


    public abstract List<PackageInfo> getPkgInfoList();

    /**
     * The element type is the nested TargetFolderParam class of ApkScanTask.
     */
    public abstract List<ApkScanTask.TargetFolderParam> getApkTargetFolderParamList();

    public abstract boolean scanApkFile(int type, int depth, String path, int permission);

    /**
     * The monitor returned here is the one IOverallRootStateObserver instances register with.
     */
    public abstract IRootStateMonitor getRootStateMonitorImpl();

    public abstract boolean simpleCheckSelfPermission(String permission);
}
