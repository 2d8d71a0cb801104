/*
 * Acts as a static front for an IJunkUtils implementation supplied by the host, forwarding each
 * query to it and returning a fixed fallback when none is installed. initTordaTiaContext wires
 * that implementation together with the logger, service config, cloud config, su executor and DAO
 * factory into their separate static holders, so it should run before any code asks them for
 * anything. Fallbacks differ per method: most lookups give null and most checks give false, but
 * getCpuNum gives 1, isCNVersion and isValidateData give true and getDataVersionInt gives 0.
 */
package com.tordatia.junk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tordatia.cleancloud.IKResidualCloudQuery;
import com.tordatia.junk.bean.PathItemInfo;
import com.tordatia.junk.intro.IDaoFactory;
import com.tordatia.junk.intro.IJunkCloudConfig;
import com.tordatia.junk.intro.IJunkUtils;
import com.tordatia.junk.intro.IKInfocClientAssist;
import com.tordatia.junk.intro.ILog;
import com.tordatia.junk.intro.IRootStateMonitor;
import com.tordatia.junk.intro.IServiceConfigManager;
import com.tordatia.junk.intro.ISuExec;
import com.tordatia.junk.intro.IWhiteInfoManager;
import com.tordatia.junk.intro.IWhiteList;
import com.tordatia.junk.scan.ApkScanTask;

import java.io.File;
import java.util.List;
import java.util.Map;

public class JunkUtils {
    public static boolean DEBUG = false;
    public static final String DEBUG_AFFIX = "__debug__";

    /**
     * Shared by every forwarding method below; while it is null, each of them returns its fallback
     * instead of throwing.
     */
    private static IJunkUtils utilsImpl = null;
    /**
     * An explicitly set context takes precedence over the one the IJunkUtils implementation
     * provides, see getContext.
     */
    private static Context context = null;

    public static void setInstance(IJunkUtils utils) {
        JunkUtils.utilsImpl = utils;
    }

    /**
     * Each argument is handed to its own holder with no null check, so a null junkUtilsImpl,
     * daoFactory or suExec puts this class, DaoFactory or SuExecHelper back into fallback results.
     */
    public static void initTordaTiaContext(IJunkUtils junkUtilsImpl, ILog logImpl, IKInfocClientAssist assistImpl, IServiceConfigManager configManagerImpl, IJunkCloudConfig junkCloudConfig, ISuExec suExec, IDaoFactory daoFactory) {
        JunkUtils.setInstance(junkUtilsImpl);
        VersionComparator.setLogger(logImpl);
        ServiceConfigHolder.setServiceConfigManager(configManagerImpl);
        JunkCloudConfig.setInstance(junkCloudConfig);
        SuExecHelper.setSuExec(suExec);
        DaoFactory.setInstance(daoFactory);

    }

    public static void setContext(Context context) {
        JunkUtils.context = context;
    }

    public static List<PackageInfo> getPkgInfoList(){
        if (utilsImpl != null) {
            return utilsImpl.getPkgInfoList();
        } else {
            return null;
        }
    }

    /**
     * Falls back to the implementation's context only while setContext has not stored a non-null
     * value; with neither available the result is null.
     */
    public static Context getContext() {
        Context result;
        if (context == null) {
            if (utilsImpl != null) {
                result = utilsImpl.getContext();
            } else {
                result = null;
            }
        } else {
            result = context;
        }
        return result;
    }

    /**
     * The fallback of 1 keeps the result usable as a positive count even before initialisation.
     */
    public static int getCpuNum() {
        if (utilsImpl != null) {
            return utilsImpl.getCpuNum();
        } else {
            return 1;
        }
    }

    public static File getExternalFilesRootDir() {
        if (utilsImpl != null) {
            return utilsImpl.getExternalFilesRootDir();
        } else {
            return null;
        }
    }

    public static IWhiteList getWhiteListImpl() {
        if (utilsImpl != null) {
            return utilsImpl.getWhiteListImpl();
        } else {
            return null;
        }
    }

    public static void checkLanguage() {
        if (utilsImpl != null) {
            utilsImpl.checkLanguage();
        }
    }

    public static String getCurrentLanguage() {
        if (utilsImpl != null) {
            return utilsImpl.getCurrentLanguage();
        } else {
            return null;
        }
    }

    public static void cleanAllAppCacheSize() {
        if (utilsImpl != null) {
            utilsImpl.cleanAllAppCacheSize();
        }
    }

    public static String getLabelNameOut(String packageName, PackageInfo pkgInfo) {
        if (utilsImpl != null) {
            return utilsImpl.getLabelNameOut(packageName, pkgInfo);
        } else {
            return null;
        }
    }

    /**
     * Defaults to true when nothing is installed, unlike most boolean checks here, which default
     * to false.
     */
    public static boolean isCNVersion() {
        if (utilsImpl != null) {
            return utilsImpl.isCNVersion();
        } else {
            return true;
        }
    }

    public static int getDataVersionInt(){
        if (utilsImpl != null) {
            return utilsImpl.getDataVersionInt();
        }else {
            return 0;
        }
    }

    public static IWhiteInfoManager getWhiteInfoManagerImpl() {
        if (utilsImpl != null) {
            return utilsImpl.getWhiteInfoManagerImpl();
        } else {
            return null;
        }
    }

    public static IKResidualCloudQuery.IPackageChecker getPackageCheckerImpl() {
        if (utilsImpl != null) {
            return utilsImpl.getPackageCheckerImpl();
        } else {
            return null;
        }
    }

    /**
     * Forwards to the implementation, which decides whether and how long to block; with none
     * installed it returns at once.
     */
    public static void ControlWait() {
        if (utilsImpl != null) {
            utilsImpl.ControlWait();
        }
    }

    /**
     * Arguments are passed through unchanged, and false comes back when nothing is installed.
     */
    public static boolean scanApkFile(int i, int i2, String str, int threadid) {
        if (utilsImpl != null) {
            return utilsImpl.scanApkFile(i, i2, str, threadid);
        } else {
            return false;
        }
    }

    public static boolean isApkBackupFilter(String absFilePath) {
        if (utilsImpl != null) {
            return utilsImpl.isApkBackupFilter(absFilePath);
        } else {
            return false;
        }
    }

    public static List<ApkScanTask.TargetFolderParam> getApkTargetFolderParamList() {
        if (utilsImpl != null) {
            return utilsImpl.getApkTargetFolderParamList();
        } else {
            return null;
        }
    }

    public static Map<String, List<PathItemInfo>> getAllJunkAdv2StdSign() {
        if (utilsImpl != null) {
            return utilsImpl.getAllJunkAdv2StdSign();
        } else {
            return null;
        }
    }

    /**
     * Both overloads forward every argument, including defValue, but when no implementation exists
     * they return null rather than defValue.
     */
    public static String getLocalStringResourceOfDatabaseStringData(String table, String stringKey, int subStringIndex, String defValue) {
        if (utilsImpl != null) {
            return utilsImpl.getLocalStringResourceOfDatabaseStringData(table, stringKey, subStringIndex, defValue);
        }
        return null;
    }

    public static String getLocalStringResourceOfDatabaseStringData(String table, String column, String stringKey, int subStringIndex, String defValue) {
        if (utilsImpl != null) {
            return utilsImpl.getLocalStringResourceOfDatabaseStringData(table, column, stringKey, subStringIndex, defValue);
        }
        return null;
    }

    public static IRootStateMonitor getRootStateMonitorImpl() {
        if (utilsImpl != null) {
            return utilsImpl.getRootStateMonitorImpl();
        }
        return null;
    }

    public static void recyclePics(List<String> list) {
        if (utilsImpl != null) {
            utilsImpl.recyclePics(list);
        }
    }

    public static void nativeCrashedHandler() {
        if (utilsImpl != null) {
            utilsImpl.nativeCrashedHandler();
        }
    }

    public static String getMiniDumpPath() {
        if (utilsImpl != null) {
            return utilsImpl.getMiniDumpPath();
        } else {
            return null;
        }
    }

    /**
     * Defaults to true, so without an implementation every package and key pair counts as valid.
     */
    public static boolean isValidateData(String packageName, String keyName) {
        if (utilsImpl != null) {
            return utilsImpl.isValidateData(packageName, keyName);
        }
        return true;
    }

    /**
     * Denies by default: without an implementation the permission is reported as not granted.
     */
    public static boolean simpleCheckSelfPermission(String s) {
        if (utilsImpl != null){
            return utilsImpl.simpleCheckSelfPermission(s);
        }
        return false;
    }

    /**
     * Network access is refused unless an implementation says otherwise.
     */
    public static boolean isAllowAccessNetwork() {
        if (utilsImpl != null) {
            return utilsImpl.isAllowAccessNetwork();
        } else {
            return false;
        }
    }

    /**
     * Returns whatever string the implementation produces for the given library name, or null
     * before initialisation.
     */
    public static String loadLibrary(String str) {
        if (utilsImpl != null) {
            return utilsImpl.loadLibrary(str);
        } else {
            return null;
        }
    }
}
