/*
 * Pairs each of two cache-data sort choices with an integer resource id in a private field.
 */
package com.miui.optimizecenter.cleanoptions;

import com.miui.alterel.R;

public enum CacheSortType {
    SIZE(R.integer.pref_val_cache_data_sort_by_size), NAME(R.integer.pref_val_cache_data_sort_by_name);

    private int resId;

    CacheSortType(int resId) {
        this.resId = resId;
    }
}
