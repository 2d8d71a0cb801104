/*
 * Holds one app's cache group for display: a package name, a display name chosen by create, and an
 * expanded flag that the getters and setters expose.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.sdk.R;
import com.miui.optimizecenter.util.AndroidUtils;

public class AppCacheModel extends BaseGroupModel{
    public boolean isExpanded = false;
    public String appName;
    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public static AppCacheModel create(Context context, String packageName) {
        AppCacheModel model = new AppCacheModel();
        model.setPackageName(packageName);
        // Two reserved package names map to localized titles instead of an app label, so system
        // cache and empty folders get readable names.
        if (TextUtils.equals(packageName, BaseAppUselessModel.PKG_SYSTEM_CACHE)) {
            model.setName(context.getResources().getString(R.string.cache_title_system_cache));
        } else if (TextUtils.equals(packageName, BaseAppUselessModel.PKG_EMPTY_FOLDER)) {
            model.setName(context.getResources().getString(R.string.cache_title_empty_folder2));
        } else {
            // Any other package takes its label from AndroidUtils, converted to a String.
            model.setName(AndroidUtils.getAppName(context, packageName).toString());
        }
        return model;
    }
}
