/*
 * Returns the running device's Android API level from Build.VERSION.SDK_INT.
 */
package pelmelix.core;

import android.os.Build;

public abstract class VersionUtil
{
    public static int getSdkVersion()
    {
        return Build.VERSION.SDK_INT;
    }
}
