/*
 * Holds one Android package file found during a scan: its path, a status value and a version code.
 * The shared fields, size and file list come from BaseAppUselessModel.
 */
package com.miui.optimizecenter.manager.models;

import com.miui.optimizecenter.enums.ApkStatus;

public final class ApkModel extends BaseAppUselessModel {
    private String apkPath;
    private ApkStatus apkInfo;
    private int versionCode;

    public final ApkStatus getApkInfo() {
        return this.apkInfo;
    }

    public final String getApkPath() {
        return this.apkPath;
    }

    public final void setApkInfo(ApkStatus apkStatus) {
        this.apkInfo = apkStatus;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    /**
     * Replaces the base wildcard type so the entry is reported with the standard Android package
     * MIME type.
     */
    public String getMimeType() {
        return "application/vnd.android.package-archive";
    }
}
