/*
 * Keeps the last scan results. Models are grouped by scan type in memory, while per-type sizes and
 * a usable flag go to the shared preferences file deep_clean_last_data. One instance is created
 * lazily and reused. The models are never written to preferences, so they last only as long as the
 * process, while the sizes survive restarts. getCategory hands out a fresh copy of a stored
 * category, so callers can change its lists without touching the store's own.
 */
package selmevio.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util2.BackgroundExecutor;
import com.miui.optimizecenter.selmevio.ScanType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.HashMap;

public class SelmeVioRecordStore {

    private static SelmeVioRecordStore instance;
    private SharedPreferences prefs;
    private HashMap<ScanType, UselessCategory> modelsByCategory;
    private int version;

    private SelmeVioRecordStore(Context context) {
        this.modelsByCategory = new HashMap();
        // Mode 0 opens the preferences file as private to the app.
        this.prefs = context.getSharedPreferences("deep_clean_last_data", 0);
        this.version = 0;
    }

    /**
     * Synchronized so two threads cannot create two instances. The context from the first call
     * opens the preferences, and later contexts are ignored.
     */
    public synchronized static SelmeVioRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new SelmeVioRecordStore(context);
        }
        return instance;
    }

    /**
     * Creates an empty category for the type on first use, then adds the model. For app data this
     * goes through AppDataCategory's grouping by package.
     */
    public void addModel(ScanType type, BaseAppUselessModel model) {
        UselessCategory category = this.modelsByCategory.get(type);
        if (category == null) {
            category = UselessCategory.create(type, null);
            this.modelsByCategory.put(type, category);
        }
        category.addChild(model);
    }

    public void clearAll() {
        this.modelsByCategory.clear();
    }

    public void removeCategory(ScanType type) {
        this.modelsByCategory.remove(type);
    }

    /**
     * Returns the size last committed by saveSizes, or 0 when none was saved or the type has no
     * key.
     */
    public long getCategorySize(ScanType type) {
        switch (type) {
            case APP_DATA:
                return prefs.getLong("app_data", 0);
            case LARGE_FILE:
                return prefs.getLong("large_file", 0);
            case INSTALLED_APP:
                return this.prefs.getLong("installed_app", 0);
            case APK:
                return this.prefs.getLong("apk", 0);
            case VIDEO:
                return this.prefs.getLong("video", 0);
            default:
                return 0;
        }
    }

    /**
     * Always returns a new category: a copy of the stored one, or an empty one of that type when
     * nothing is stored, so the result is never null.
     */
    public UselessCategory getCategory(ScanType type) {
        UselessCategory category = modelsByCategory.get(type);
        return UselessCategory.create(type, category);
    }

    public boolean isUsable() {
        // False until saveSizes has committed a call with exactly five types.
        return this.prefs.getBoolean("usable", false);
    }

    /**
     * App data models with an empty package name are ignored; others are removed through
     * AppDataCategory, which also drops an emptied package group. Other types remove the model
     * from the flat list. Nothing happens when no category is stored for the type.
     */
    public void removeModel(ScanType type, BaseAppUselessModel model) {
        UselessCategory category = this.modelsByCategory.get(type);
        if (category != null) {
            switch (type) {
                case APP_DATA:
                    if (!TextUtils.isEmpty(model.getPackageName())) {
                        ((AppDataCategory) category).removeModel(model);
                        return;
                    }
                    return;
                default:
                    category.removeChild(model);
                    return;
            }
        }
    }

    /**
     * types and sizes are parallel arrays, with sizes[i] holding the size for types[i], so sizes
     * needs at least as many entries as types. A null or empty types array writes nothing.
     */
    public void saveSizes(ScanType[] types, long[] sizes) {
        if (types != null) {
            if (types.length > 0) {
                final SharedPreferences.Editor editor = this.prefs.edit();
                for (int i = 0; i < types.length; i++) {
                    switch (types[i]) {
                        case APP_DATA:
                            editor.putLong("app_data", sizes[i]);
                            break;
                        case LARGE_FILE:
                            editor.putLong("large_file", sizes[i]);
                            break;
                        case INSTALLED_APP:
                            editor.putLong("installed_app", sizes[i]);
                            break;
                        case APK:
                            editor.putLong("apk", sizes[i]);
                            break;
                        case VIDEO:
                            editor.putLong("video", sizes[i]);
                            break;
                        default:
                    }
                }
                // The usable flag is set only when exactly five entries are given, matching the
                // five keys above. The count alone decides, not which types they are.
                if (types.length == 5) {
                    editor.putBoolean("usable", true);
                }
                // The commit runs on the background executor, so this method returns before the
                // values are written. Until then, getCategorySize and isUsable may still see the
                // old values.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        editor.commit();
                    }
                });
            }
        }
    }
}
