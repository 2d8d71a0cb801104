package app.settings;

import android.content.ContentResolver;
import android.provider.Settings;

public class SystemSettings2 {

    public static boolean putInt(ContentResolver contentResolver, String key, int value){
        return Settings.System.putInt(contentResolver, key, value);
    }

    public static boolean putLong(ContentResolver contentResolver, String key, long value){
        return Settings.System.putLong(contentResolver, key, value);
    }

    /**
     * Uses the same 1/0 boolean encoding as SecureSettings, so either class reads the other's
     * values consistently.
     */
    public static boolean putBoolean(ContentResolver contentResolver, String key, boolean value){
        return putInt(contentResolver, key, value ? 1 : 0);
    }

}
