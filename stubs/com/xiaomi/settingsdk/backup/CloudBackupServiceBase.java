// Stand-in for com.xiaomi.settingsdk.backup.CloudBackupServiceBase (settings-backup SDK, not
// served): the service that the cloud backup client binds to save or restore an app's settings.
// Binding gives a Binder whose backup() returns the app's data package with its version and whose
// restore() hands a saved package back to the app.
package com.xiaomi.settingsdk.backup;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xiaomi.settingsdk.backup.data.DataPackage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CloudBackupServiceBase extends Service {
    static final String KEY_VERSION = "version";
    static final String KEY_DATA = "data";

    protected abstract ICloudBackup getBackupImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return new BackupBinder();
    }

    public class BackupBinder extends Binder {
        public JSONObject backup() throws JSONException {
            ICloudBackup impl = getBackupImpl();
            DataPackage pkg = new DataPackage();
            impl.onBackupSettings(CloudBackupServiceBase.this, pkg);
            JSONObject json = new JSONObject();
            json.put(KEY_VERSION, impl.getCurrentVersion(CloudBackupServiceBase.this));
            json.put(KEY_DATA, pkg.toJson());
            return json;
        }

        public void restore(JSONObject saved) {
            JSONObject data = saved.optJSONObject(KEY_DATA);
            if (data == null) {
                return;
            }
            getBackupImpl().onRestoreSettings(CloudBackupServiceBase.this,
                    DataPackage.fromJson(data), saved.optInt(KEY_VERSION, -1));
        }
    }
}
