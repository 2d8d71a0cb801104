package com.miui.optimizecenter.widget.recyclerview.header;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the sticky header view of each screen part as live data, so observers (list padding) see
 * the header as it attaches and null as it detaches.
 */
public final class HeaderViewUtils {
    private static final Map<Object, MutableLiveData<View>> HEADERS = new WeakHashMap<>();

    private HeaderViewUtils() {
    }

    public static synchronized MutableLiveData<View> getHeaderLiveData(Object owner) {
        MutableLiveData<View> data = HEADERS.get(owner);
        if (data == null) {
            data = new MutableLiveData<>();
            HEADERS.put(owner, data);
        }
        return data;
    }

    public static void setHeaderView(Object owner, View header) {
        getHeaderLiveData(owner).setValue(header);
    }
}
