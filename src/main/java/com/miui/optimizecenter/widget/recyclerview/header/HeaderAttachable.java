package com.miui.optimizecenter.widget.recyclerview.header;

import android.view.View;

/**
 * A screen that holds a header view; BaseActivity detaches it (null) before the activity is destroyed.
 */
public interface HeaderAttachable {
    void attachHeader(View header);
}
