/*
 * Scan entry for an Android package archive. It keeps an AppStatus, a path string, a version name
 * and an integer type alongside the inherited CleanModel fields, and only the MIME type is
 * overridden. Its filePath field is separate from the inherited path field.
 */
package com.miui.optimizecenter.model;

import com.miui.optimizecenter.cleanoptions.AppStatus;

/**
 * An APK file entry. appInfo holds its status, filePath its location and versionName its version.
 */
public class ApkModel extends CleanModel {
    private AppStatus appInfo;
    private String filePath;
    private String versionName;


    public AppStatus getAppInfo() {
        return appInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppInfo(AppStatus appInfo) {
        this.appInfo = appInfo;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String getMimeType() {
        return "application/vnd.android.package-archive";
    }

    private int apkType;

    public void setApkType(int apkType) {
        this.apkType = apkType;
    }
}
