// Stand-in for com.xiaomi.settingsdk.backup.data.DataPackage (settings-backup SDK, not served):
// the keyed values of one backup, written to and read from JSON.
package com.xiaomi.settingsdk.backup.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataPackage {
    private final Map<String, SettingItem> items = new LinkedHashMap<>();

    public void addKeyJson(String key, JSONObject value) {
        items.put(key, new SettingItem(key, value));
    }

    public void addKeyValue(String key, String value) {
        items.put(key, new SettingItem(key, value));
    }

    public SettingItem get(String key) {
        return items.get(key);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (SettingItem item : items.values()) {
            json.put(item.getKey(), item.getValue());
        }
        return json;
    }

    public static DataPackage fromJson(JSONObject json) {
        DataPackage pkg = new DataPackage();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            pkg.items.put(key, new SettingItem(key, json.opt(key)));
        }
        return pkg;
    }
}
