/*
 * Connects the app's settings to the cloud backup interface. Backup stores the JSON built by the
 * helper under one key, and restore passes that JSON back to the helper only for version 0, the
 * only version this class reports.
 */
package com.miui.optimizecenter.cloudbackup;

import android.content.Context;

import com.xiaomi.settingsdk.backup.ICloudBackup;
import com.xiaomi.settingsdk.backup.data.DataPackage;
import com.xiaomi.settingsdk.backup.data.SettingItem;

import org.json.JSONObject;

public class AlteRelCloudBackupImpl implements ICloudBackup {
    public static final String KEY_CLEAN_MASTER_SETTINGS = "alteRelSettings";

    @Override
    public void onBackupSettings(Context context, DataPackage dataPackage) {
        JSONObject settingObject = AlteRelSettingsBackUpHelper.genSettingObject(context);
        // When the helper returns null, nothing is added to the package.
        if(settingObject != null) {
            dataPackage.addKeyJson(KEY_CLEAN_MASTER_SETTINGS, settingObject);
        }
    }

    @Override
    public void onRestoreSettings(Context context, DataPackage dataPackage, int version) {
        // Backups with any other version are ignored. The stored value is cast to JSONObject,
        // which matches what onBackupSettings writes.
        if(version == 0) {
            SettingItem<?> settings = dataPackage.get(KEY_CLEAN_MASTER_SETTINGS);
            if(settings != null) {
                AlteRelSettingsBackUpHelper.restoreSetting(context, (JSONObject) settings.getValue());
            }
        }
    }

    @Override
    public int getCurrentVersion(Context context) {
        return 0;
    }
}
