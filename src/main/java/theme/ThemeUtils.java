package theme;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Theme state of the current configuration.
 */
public class ThemeUtils {

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
