/*
 * Pairs each of three installed-app sort choices with an integer resource id, which is kept in a
 * private field and not exposed.
 */
package com.miui.optimizecenter.cleanoptions;

import com.miui.alterel.R;

public enum InstalledAppsSortType {
    LUNCH_TIME(R.integer.pref_val_installed_apps_sort_by_lunch_time),
    APP_SIZE(R.integer.pref_val_installed_apps_sort_by_pkg_size),
    INSTALL_TIME(R.integer.pref_val_installed_apps_sort_by_install_time);

    private int resId;

    InstalledAppsSortType(int resId) {
        this.resId = resId;
    }
}
