/*
 * Connects the settings backup helper to the cloud backup interface. Backup stores the helper's
 * JSON under the key "alteRelSettings", and restore reads that key back only for version 0, which
 * is the version getCurrentVersion always reports.
 */
package backup.settings;

import android.content.Context;

import com.xiaomi.settingsdk.backup.ICloudBackup;
import com.xiaomi.settingsdk.backup.data.DataPackage;
import com.xiaomi.settingsdk.backup.data.SettingItem;

import org.json.JSONObject;

public class AlteRelBackup implements ICloudBackup {
   public int getCurrentVersion(Context context) {
      return 0;
   }

   public void onBackupSettings(Context context, DataPackage pkg) {
      JSONObject json = AlteRelSettingsBackup.buildBackupJson(context);
      if (json != null) {
         pkg.addKeyJson("alteRelSettings", json);
      }

   }

   public void onRestoreSettings(Context context, DataPackage pkg, int version) {
      if (version == 0) {
         SettingItem item = pkg.get("alteRelSettings");
         // If the package has no such key, nothing is restored.
         if (item != null) {
            AlteRelSettingsBackup.applyBackupJson(context, (JSONObject)item.getValue());
         }
      }

   }
}
