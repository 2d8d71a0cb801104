/*
 * Wraps a PackageInfo in a CleanModel together with display flags. enabled starts true while
 * hidden starts false, and an integer sort order is kept for callers to read back.
 */
package com.miui.optimizecenter.model;

import android.content.pm.PackageInfo;

public class PackageInfoModel extends CleanModel {
    private boolean enabled = true;
    private boolean hidden;
    private PackageInfo packageInfo;
    private int sortOrder;

    public int getSortOrder() {
        return this.sortOrder;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
