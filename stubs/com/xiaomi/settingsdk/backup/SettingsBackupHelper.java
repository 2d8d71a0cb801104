// Stand-in for com.xiaomi.settingsdk.backup.SettingsBackupHelper (settings-backup SDK, not
// served): writes an app's settings package to a local backup file and reads it back.
package com.xiaomi.settingsdk.backup;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.xiaomi.settingsdk.backup.data.DataPackage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SettingsBackupHelper {
    private static final String TAG = "SettingsBackupHelper";

    public static void backupSettings(Context context, ParcelFileDescriptor out, ICloudBackup backup) {
        try {
            DataPackage pkg = new DataPackage();
            backup.onBackupSettings(context, pkg);
            JSONObject json = new JSONObject();
            json.put(CloudBackupServiceBase.KEY_VERSION, backup.getCurrentVersion(context));
            json.put(CloudBackupServiceBase.KEY_DATA, pkg.toJson());
            FileOutputStream stream = new FileOutputStream(out.getFileDescriptor());
            stream.write(json.toString().getBytes(StandardCharsets.UTF_8));
            stream.flush();
        } catch (IOException | JSONException e) {
            Log.e(TAG, "backupSettings", e);
        }
    }

    public static void restoreSettings(Context context, ParcelFileDescriptor in, ICloudBackup backup) {
        try {
            FileInputStream stream = new FileInputStream(in.getFileDescriptor());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            JSONObject data = json.optJSONObject(CloudBackupServiceBase.KEY_DATA);
            if (data != null) {
                backup.onRestoreSettings(context, DataPackage.fromJson(data),
                        json.optInt(CloudBackupServiceBase.KEY_VERSION, -1));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "restoreSettings", e);
        }
    }
}
