package com.miui.optimizecenter.model;

import com.miui.optimizecenter.cleanoptions.AppStatus;

/**
 * An APK file entry. appInfo holds its status and filePath holds its location.
 */
public class ApkModel extends CleanModel {
    private AppStatus appInfo;
    private String filePath;


    public AppStatus getAppInfo() {
        return appInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setAppInfo(AppStatus appInfo) {
        this.appInfo = appInfo;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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
