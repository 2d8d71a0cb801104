/*
 * Holds process-wide update settings and the UpdateInfo record for an available update, and reads
 * details of an installed package. queryPackageDetail looks the package up with its signatures,
 * then fills a PackageDetail with label, version, a hash of the first signature, the APK path and
 * a hash of that APK file.
 */
package com.market.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.market.sdk.utils.DeviceCheck;
import com.market.sdk.utils.HashUtil;
import com.market.sdk.utils.InstallerType;
import com.market.sdk.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpdateAgent {

    /**
     * Held weakly so the Context can still be garbage collected; starts out empty.
     */
    private static WeakReference<Context> contextRef = new WeakReference<>(null);
    private static boolean enabled = true;

    /**
     * Describes one available update: the full package's location, hash and size, plus an optional
     * diff with its own hash and size.
     */
    public static class UpdateInfo {

        String host;

        int fitness;

        String updateLog;

        int versionCode;

        String versionName;

        String apkUrl;

        String apkHash;

        long apkSize;

        String diffUrl = "";

        String diffHash = "";

        long diffSize;

        boolean matchLanguage;

        /**
         * Multi-line dump of every field, one per line, suited to logging.
         */
        @Override
        public String toString() {
            String builder = "UpdateInfo:\n" +
                    "host = " + this.host + "\n" +
                    "fitness = " + this.fitness + "\n" +
                    "updateLog = " + this.updateLog + "\n" +
                    "versionCode = " + this.versionCode + "\n" +
                    "versionName = " + this.versionName + "\n" +
                    "apkUrl = " + this.apkUrl + "\n" +
                    "apkHash = " + this.apkHash + "\n" +
                    "apkSize = " + this.apkSize + "\n" +
                    "diffUrl = " + this.diffUrl + "\n" +
                    "diffHash = " + this.diffHash + "\n" +
                    "diffSize = " + this.diffSize + "\n" +
                    "matchLanguage = " + this.matchLanguage;
            return builder;
        }
    }

    public static boolean debugMode = false;

    public static boolean testMode = false;

    public static boolean forceUpdate = false;

    /**
     * Evaluated once at class initialisation from a device check.
     */
    private static InstallerType defaultInstaller =
            DeviceCheck.isDownloadManagerPreferred() ? InstallerType.DOWNLOAD_MANAGER : InstallerType.MARKET;

    public static IdType idType = IdType.ANDROID_ID;

    public static PackageDetail queryPackageDetail(Context context, String  packageName) {
        PackageDetail packageDetail = PackageDetail.create(packageName);
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageDetail.packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; packageInfo stays null and the check below returns
            // null.
            Logger.error("MarketUpdateAgent", "get package info failed");
        }

        // Callers must handle null here, returned when the package is absent or lacks application
        // info.
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        packageDetail.displayName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        packageDetail.versionCode = packageInfo.versionCode;
        packageDetail.versionName = packageInfo.versionName;
        // Only the first signature is used; its hex character form is hashed.
        String cks = String.valueOf(packageInfo.signatures[0].toChars());
        packageDetail.signatureHash = HashUtil.hashString(cks);
        packageDetail.sourceDir = packageInfo.applicationInfo.sourceDir;
		File sourceFile = new File(packageDetail.sourceDir);
        // The APK hash is taken from the file at sourceDir, the installed package's base APK.
        packageDetail.apkHash = HashUtil.hashFile(sourceFile);

        return packageDetail;
    }
}
