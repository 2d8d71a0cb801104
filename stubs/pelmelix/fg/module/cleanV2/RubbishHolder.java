// Stand-in for the clean SDK's (pelmelix, not served) scan result: findings by kind, keyed by
// their first path.
package pelmelix.fg.module.cleanV2;

import java.util.LinkedHashMap;
import java.util.Map;

public class RubbishHolder {
    private final Map<String, RubbishEntity> mInstallRubbishes = new LinkedHashMap<>();
    private final Map<String, RubbishEntity> mUnInstallRubbishes = new LinkedHashMap<>();
    private final Map<String, RubbishEntity> mSystemRubbishes = new LinkedHashMap<>();

    public synchronized void add(RubbishEntity entity) {
        String key = entity.getRubbishKey().isEmpty() ? String.valueOf(entity.hashCode()) : entity.getRubbishKey().get(0);
        switch (entity.getRubbishType()) {
            case RubbishEntity.TYPE_UNINSTALLED:
                mUnInstallRubbishes.put(key, entity);
                break;
            case RubbishEntity.TYPE_SYSTEM:
                mSystemRubbishes.put(key, entity);
                break;
            default:
                mInstallRubbishes.put(key, entity);
                break;
        }
    }

    public Map<String, RubbishEntity> getmInstallRubbishes() {
        return mInstallRubbishes;
    }

    public Map<String, RubbishEntity> getmUnInstallRubbishes() {
        return mUnInstallRubbishes;
    }

    public Map<String, RubbishEntity> getmSystemRubbishes() {
        return mSystemRubbishes;
    }
}
