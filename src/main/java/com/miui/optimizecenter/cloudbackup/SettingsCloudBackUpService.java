package com.miui.optimizecenter.cloudbackup;

import com.xiaomi.settingsdk.backup.CloudBackupServiceBase;
import com.xiaomi.settingsdk.backup.ICloudBackup;

import backup.settings.AlteRelBackup;

public class SettingsCloudBackUpService extends CloudBackupServiceBase {
    /**
     * Each call returns a new AlteRelBackup, so no backup instance is shared between runs.
     */
    protected ICloudBackup getBackupImpl() {
        return new AlteRelBackup();
    }
}
