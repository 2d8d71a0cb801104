/*
 * Exposes a fixed list of mode values and a helper that writes a boolean into system settings as 1
 * or 0.
 */
package app.antispam;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.ArrayList;

public class SystemSettingsHelper extends android.provider.SystemSettings.System
{
    /**
     * Filled once by the static block in the order 2, 1, 3; the public list is one shared instance
     * for all callers.
     */
    public static ArrayList<Integer> modeValues;
    static
    {
        ArrayList localArrayList = new ArrayList();
        modeValues = localArrayList;
        modeValues.add(Integer.valueOf(2));
        modeValues.add(Integer.valueOf(1));
        modeValues.add(Integer.valueOf(3));
    }
    public static void setSystemBoolean(ContentResolver paramContentResolver, String paramString, boolean paramBoolean)
    {
        int i = 0;
        // True becomes 1 and false stays 0, the same encoding AntispamSettings compares against.
        if (paramBoolean)
            i = 1;
        Settings.System.putInt(paramContentResolver, paramString, i);
    }
}
