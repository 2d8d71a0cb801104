/*
 * Gives callers a non-null list of a module's cloud data. An empty module name or missing data
 * both yield a new empty ArrayList instead of null.
 */
package com.miui.optimizecenter.cloudcontrol;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class CloudDataListQuery {
    private static final Uri NOTIFY_URI = Uri.parse("content://com.android.settings.cloud.CloudSettings/cloud_all_data/notify");

    public static List getCloudDataList(ContentResolver contentResolver, String str) {
        if (TextUtils.isEmpty(str)) {
            Log.e("htmlviewercloud", "moduleName can not be null");
            return new ArrayList();
        }
        // Null can still come back here when the provider's extras lack a "productData" entry, so
        // this check is needed.
        List cloudDataList = MiuiSettings.SettingsCloudData.getCloudDataList(contentResolver, str);
        if (cloudDataList == null) {
            Log.i("htmlviewercloud", "no cloud data for " + str);
            cloudDataList = new ArrayList();
        }
        return cloudDataList;
    }
}
