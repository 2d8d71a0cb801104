// Stand-in for com.xiaomi.settingsdk.backup.data.SettingItem (settings-backup SDK, not served):
// one saved value of a data package.
package com.xiaomi.settingsdk.backup.data;

public class SettingItem {
    private final String key;
    private final Object value;

    public SettingItem(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
