/*
 * Connects the clean settings to the cloud settings backup: a backup stores the CleanSettingsJson
 * object under one key, and a restore passes that object back to fromJson.
 */
package com.miui.optimizecenter.cloudbackup;

import android.content.Context;

import com.xiaomi.settingsdk.backup.ICloudBackup;
import com.xiaomi.settingsdk.backup.data.DataPackage;
import com.xiaomi.settingsdk.backup.data.SettingItem;

import org.json.JSONObject;

public class CleanSettingsBackup implements ICloudBackup {
    public int getCurrentVersion(Context context) {
        return 0;
    }

    public void onBackupSettings(Context context, DataPackage dataPackage) {
        JSONObject json = CleanSettingsJson.toJson(context);
        // A null from toJson means serialisation failed, so no entry is added to the package.
        if (json != null) {
            dataPackage.addKeyJson("alteRelSettings", json);
        }
    }

    public void onRestoreSettings(Context context, DataPackage dataPackage, int i) {
        SettingItem settingItem;
        // Restores only when the passed int is 0 and the key is present; any other value of i
        // leaves the settings untouched.
        if (i == 0 && (settingItem = dataPackage.get("alteRelSettings")) != null) {
            CleanSettingsJson.fromJson(context, (JSONObject) settingItem.getValue());
        }
    }
}
