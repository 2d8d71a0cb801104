/*
 * Static wrappers that write int, long and boolean values to Android's Settings.System table and
 * read booleans back, with the same 1/0 encoding as SecureSettings.
 */
package app.settings;

import android.content.ContentResolver;
import android.provider.Settings;

public abstract class SystemSettings {
    // setters
    public static boolean putBoolean(ContentResolver cr, String name, boolean value) {
        return putInt(cr, name, value ? 1 : 0);
    }
    public static boolean putInt(ContentResolver cr, String name, int value) {
        return Settings.System.putInt(cr, name, value);
    }
    public static boolean putLong(ContentResolver cr, String name, long value) {
        return Settings.System.putLong(cr, name, value);
    }
    // getters
    public static boolean getBoolean(ContentResolver cr, String name, boolean def) {
        // Reads the platform directly; an absent name yields def as 1 or 0, and any nonzero stored
        // value gives true.
        return Settings.System.getInt(cr, name, def ? 1 : 0) != 0;
    }
}
