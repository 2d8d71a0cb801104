// Stand-in for com.xiaomi.settingsdk.backup.ICloudBackup (the maker's settings-backup SDK, not
// served): what an app gives the backup service to save and restore its settings.
package com.xiaomi.settingsdk.backup;

import android.content.Context;

import com.xiaomi.settingsdk.backup.data.DataPackage;

public interface ICloudBackup {
    int getCurrentVersion(Context context);

    void onBackupSettings(Context context, DataPackage dataPackage);

    void onRestoreSettings(Context context, DataPackage dataPackage, int version);
}
