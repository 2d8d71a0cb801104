package residual;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which uninstalled packages' leftovers were cleaned, per user.
 */
public class ResidualManager {
    private static ResidualManager sInstance;

    private final SharedPreferences mPreferences;

    private ResidualManager(Context context) {
        mPreferences = context.getSharedPreferences("residual_cleared", Context.MODE_PRIVATE);
    }

    public static synchronized ResidualManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ResidualManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void onCleared(String packageName, int userId) {
        if (packageName == null) {
            return;
        }
        Set<String> cleared = new HashSet<>(mPreferences.getStringSet("cleared", new HashSet<String>()));
        cleared.add(userId + ":" + packageName);
        mPreferences.edit().putStringSet("cleared", cleared).apply();
    }
}
