/*
 * Base screen that, on creation, reads the scan type from the launching intent and sets the
 * cleaner type and statistics category that subclasses read from its protected fields.
 */
package com.miui.optimizecenter.appcleaner.base;

import android.content.Intent;
import android.os.Bundle;

import com.miui.common.base.BaseActivity;
import com.miui.optimizecenter.appcleaner.AppCleanerType;

public class AppCleanBaseActivity extends BaseActivity {
    protected int mScanType;
    protected AppCleanerType mAppCleanType;
    protected String mStatCategory;
    public static final String PARAM_KEY_SCAN_TYPE = "scanType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra defaults to 8192, so the APP_WECHAT branch is taken.
        mScanType = intent.getIntExtra(PARAM_KEY_SCAN_TYPE, 8192);
        if (mScanType == 8192) {
            mAppCleanType = AppCleanerType.APP_WECHAT;
            mStatCategory = "wechat";
        } else {
            // Any other value, such as 16384, selects APP_QQ.
            mAppCleanType = AppCleanerType.APP_QQ;
            mStatCategory = "qq_clean";
        }
    }
}
