// Stand-in for the maker's framework class android.provider.MiuiSettings$SettingsCloudData (not served),
// which the app reads by reflection: a module's cloud settings are the JSON strings that the system
// settings app's cloud provider (content://com.android.settings.cloud.CloudSettings/cloud_all_data)
// lists under "productData" for that module; a key's value is taken from the first entry that has it.
package android.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import org.json.JSONObject;

public final class MiuiSettings {
    private MiuiSettings() {
    }

    public static final class SettingsCloudData {
        private static final Uri ALL_DATA_URI = Uri.parse("content://com.android.settings.cloud.CloudSettings/cloud_all_data");

        private SettingsCloudData() {
        }

        private static Object find(ContentResolver resolver, String module, String key) {
            try (Cursor cursor = resolver.query(ALL_DATA_URI, new String[] {module}, null, null, null)) {
                Bundle extras = cursor == null ? null : cursor.getExtras();
                List<?> entries = extras == null ? null : extras.getParcelableArrayList("productData");
                if (entries != null) {
                    for (Object entry : entries) {
                        JSONObject json = new JSONObject(String.valueOf(entry));
                        if (json.has(key)) {
                            return json.get(key);
                        }
                    }
                }
            } catch (Exception e) {
                // no provider or no such module: the default
            }
            return null;
        }

        public static String getCloudDataString(ContentResolver resolver, String module, String key, String defValue) {
            Object value = find(resolver, module, key);
            return value == null ? defValue : String.valueOf(value);
        }

        public static int getCloudDataInt(ContentResolver resolver, String module, String key, int defValue) {
            Object value = find(resolver, module, key);
            try {
                return value == null ? defValue : Integer.parseInt(String.valueOf(value));
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
    }
}
