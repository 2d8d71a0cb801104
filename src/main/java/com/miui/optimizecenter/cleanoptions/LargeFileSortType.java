/*
 * Pairs each of two large-file sort choices with an integer resource id in a private field.
 */
package com.miui.optimizecenter.cleanoptions;

import com.miui.alterel.R;

public enum LargeFileSortType {
    SIZE(R.integer.pref_val_large_file_sort_by_size), NAME(R.integer.pref_val_large_file_sort_by_name);

    private int resId;

    LargeFileSortType(int resId) {
        this.resId = resId;
    }
}
