package com.alterel.config;

import android.content.Context;

/**
 * The settings the binder caller gives at init: the id the rule-data update reports itself with
 * and the channel of the reports.
 */
public class CleanerConfig {
    private final Context mContext;
    private final String mAutoUpdateAppId;
    private final String mAutoReportChannel;

    public CleanerConfig(Context context, String autoUpdateAppId, String autoReportChannel) {
        mContext = context;
        mAutoUpdateAppId = autoUpdateAppId;
        mAutoReportChannel = autoReportChannel;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAutoUpdateAppId() {
        return mAutoUpdateAppId;
    }

    public String getAutoReportChannel() {
        return mAutoReportChannel;
    }
}
