/*
 * Preference screen base that reports each visible span to MiStat: a page start named by the
 * concrete class on resume, and the page end on pause.
 */
package com.miui.optimizecenter;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import miui.preference.PreferenceActivity;

public class BasePreferenceActivity extends PreferenceActivity {
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, getClass().getName());
    }

    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }
}
