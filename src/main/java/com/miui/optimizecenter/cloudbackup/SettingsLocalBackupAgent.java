/*
 * Backs up and restores this app's settings locally through SettingsBackupHelper, using a new
 * AlteRelBackup for each run. Backups are stamped with format version 1, and a restore goes ahead
 * only for version 1 data.
 */
package com.miui.optimizecenter.cloudbackup;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.xiaomi.settingsdk.backup.SettingsBackupHelper;

import miui.app.backup.BackupMeta;
import miui.app.backup.FullBackupAgent;

import backup.settings.AlteRelBackup;

public class SettingsLocalBackupAgent extends FullBackupAgent {
    protected int getVersion(int sdkVersion) {
        return 1;
    }

    /**
     * Always reports success (0) after handing the output to the helper. The sdkVersion is only
     * logged and does not change what is written.
     */
    protected int onFullBackup(ParcelFileDescriptor output, int sdkVersion) {
        Log.i("SettingsLocalBackup", "onFullBackup: " + sdkVersion);
        SettingsBackupHelper.backupSettings(getApplicationContext(), output, new AlteRelBackup());
        return 0;
    }

    protected int onDataRestore(BackupMeta meta, ParcelFileDescriptor output) {
        Log.i("SettingsLocalBackup", "onDataRestore: " + meta.getVersion());
        // Only data stamped with version 1 is restored. For example, a backup with version 2 logs
        // an error and returns 1 without touching any settings.
        switch (meta.getVersion()) {
            case 1:
                SettingsBackupHelper.restoreSettings(getApplicationContext(), output, new AlteRelBackup());
                return 0;
            default:
                Log.e("SettingsLocalBackup", "version = " + meta.getVersion() + ", cannot restore, current version is 1");
                return 1;
        }
    }
}
