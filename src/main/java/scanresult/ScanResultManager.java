package scanresult;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.selmevio.SelmeVioType;

import java.util.HashMap;

import selmevio.model.AppDataCategory;

/**
 * Process-wide scan results of the deep-clean hub, one group per type. The hub fills the groups
 * while it scans; each type's screen shows and changes the same group. The last size of each type
 * is kept in preferences.
 */
public class ScanResultManager {
    private static ScanResultManager instance;
    private final SharedPreferences prefs;
    private final HashMap<SelmeVioType, ExpandableItem> groups = new HashMap<>();

    private static class ResultGroup extends BaseGroupModel implements ExpandableItem {
        private final SelmeVioType type;

        ResultGroup(SelmeVioType type) {
            this.type = type;
        }

        @Override
        public Object getKey() {
            return type;
        }
    }

    private ScanResultManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("deep_clean_last_data", Context.MODE_PRIVATE);
    }

    public static synchronized ScanResultManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanResultManager(context);
        }
        return instance;
    }

    public synchronized ExpandableItem getGroup(SelmeVioType type) {
        ExpandableItem group = groups.get(type);
        if (group == null) {
            // app data is grouped per package
            group = type == SelmeVioType.APP_DATA ? new AppDataCategory(type) : new ResultGroup(type);
            groups.put(type, group);
        }
        return group;
    }

    public synchronized void addModel(SelmeVioType type, BaseAppUselessModel model) {
        getGroup(type).addChild(model);
    }

    public synchronized void removeModel(Object key, BaseAppUselessModel model) {
        ExpandableItem group = groups.get(key);
        if (group != null) {
            group.removeChild(model);
        }
    }

    /**
     * sizes[i] is the size of types[i].
     */
    public void updateSizes(SelmeVioType[] types, long[] sizes) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < types.length; i++) {
            editor.putLong(types[i].name(), sizes[i]);
        }
        editor.apply();
    }

    public synchronized void reset() {
        groups.clear();
    }
}
