// Stand-in for the clean SDK's (pelmelix, not served) entry point: keeps the context and the
// network switch; the scan itself is done by the CleanManager stand-in.
package pelmelix.common;

import android.content.Context;

import java.util.HashMap;

public final class PELMELIXContext {
    private static Context sContext;
    private static boolean sAutoConnection = true;
    private static HashMap<String, String> sConfig = new HashMap<>();

    private PELMELIXContext() {
    }

    public static boolean init(Context context, Object reserved, ITMSApplicaionConfig config) {
        if (context == null) {
            return false;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (config != null) {
            HashMap<String, String> result = config.config(new HashMap<>(sConfig));
            if (result != null) {
                sConfig = result;
            }
        }
        return true;
    }

    public static Context getApplicaionContext() {
        return sContext;
    }

    public static void setAutoConnectionSwitch(boolean on) {
        sAutoConnection = on;
    }

    public static boolean isAutoConnection() {
        return sAutoConnection;
    }

    /**
     * The stand-in has no licence of its own; the SDK is always usable.
     */
    public static boolean checkLicenceSafeState() {
        return true;
    }
}
