/*
 * Reads the scan type from the fragment arguments and picks the cleaner type and statistics
 * category from it: 8192, which is also the default when the argument is absent, selects WeChat
 * with "wechat", and any other value selects QQ with "qq_clean".
 */
package com.miui.optimizecenter.appcleaner.base;

import android.os.Bundle;

import com.miui.common.base.BaseFragment;
import com.miui.optimizecenter.appcleaner.AppCleanerType;

public class AppCleanBaseFragment extends BaseFragment {
    public static final String PARAM_KEY_CLEAN_SIZE = "key_clean_size";
    public static final String PARAM_KEY_SCAN_TYPE = "scanType";
    protected AppCleanerType mAppCleanerType;
    protected long mCleanSize;
    protected int mScanType;
    protected String mStatCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; the key matches PARAM_KEY_SCAN_TYPE.
        this.mScanType = getArguments().getInt("scanType", 8192);
        if (this.mScanType == 8192) {
            this.mAppCleanerType = AppCleanerType.APP_WECHAT;
            this.mStatCategory = "wechat";
            return;
        }
        this.mAppCleanerType = AppCleanerType.APP_QQ;
        this.mStatCategory = "qq_clean";
    }
}
