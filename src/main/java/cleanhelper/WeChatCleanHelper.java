package cleanhelper;

import android.content.Context;

/**
 * Holds the application context for the WeChat cleaner; the WeChat cleaner screen sets it up
 * before its scan processor starts.
 */
public class WeChatCleanHelper {
    private static Context sContext;

    public static synchronized void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    public static synchronized Context getContext() {
        return sContext;
    }
}
