package records;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.HashSet;
import java.util.Set;

/**
 * The items the user chose to leave this time ("ignore once"), by path.
 */
public final class CleanRecordStore {
    private static CleanRecordStore instance;
    private final SharedPreferences preferences;

    private CleanRecordStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("clean_records", Context.MODE_PRIVATE);
    }

    public static synchronized CleanRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new CleanRecordStore(context);
        }
        return instance;
    }

    public void record(BaseAppUselessModel model) {
        Set<String> paths = new HashSet<>(preferences.getStringSet("ignored", new HashSet<>()));
        paths.add(model.getPath());
        preferences.edit().putStringSet("ignored", paths).apply();
    }
}
