/*
 * Static wrappers over Android's Settings.Secure table that read and write values through a
 * ContentResolver. Booleans are stored as ints, 1 for true and 0 for false, and any nonzero int
 * reads back as true. Getters with a default return it when the setting is absent, while getInt
 * throws SettingNotFoundException instead.
 */
package app.settings;

import android.content.ContentResolver;
import android.provider.Settings;

public abstract class SecureSettings {
    // getters
    public static boolean getBoolean(ContentResolver cr, String name, boolean def) {
        // Goes through getIntOrDefault, so an absent setting turns def into 1 or 0 and back again;
        // a stored 5 reads as true.
        return getIntOrDefault(cr, name, def ? 1 : 0) != 0;
    }
    public static int getInt(ContentResolver cr, String name) throws Settings.SettingNotFoundException {
        return Settings.Secure.getInt(cr, name);
    }
    public static int getIntOrDefault(ContentResolver cr, String name, int def) {
        return Settings.Secure.getInt(cr, name, def);
    }
    public static long getLongOrDefault(ContentResolver cr, String name, long def) {
        return Settings.Secure.getLong(cr, name, def);
    }
    public static String getStringOrDefault(ContentResolver cr, String name, String def) {
        final String value = Settings.Secure.getString(cr, name);
        // A null result means the name has no value, so the caller's default is returned in its
        // place.
        return value == null ? def : value;
    }

    // setters
    public static boolean putBoolean(ContentResolver cr, String name, boolean value) {
        // Writes 1 or 0 so getBoolean's nonzero test reads the same value back.
        return putInt(cr, name, value ? 1 : 0);
    }
    public static boolean putInt(ContentResolver cr, String name, int value) {
        return Settings.Secure.putInt(cr, name, value);
    }
    public static boolean putLong(ContentResolver cr, String name, long value) {
        return Settings.Secure.putLong(cr, name, value);
    }
    public static boolean putString(ContentResolver cr, String name, String value) {
        return Settings.Secure.putString(cr, name, value);
    }
}
