/*
 * Holds what to scan for one user: a map from target-type flag to ScanRange, plus userId and
 * filterConfig. filterEngines splits the map by engine. It hands out the types an engine handles
 * as a new ScanOptions and, with moveout, takes them out of this one.
 */
package scan;

import app.clean.ProviderType;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScanOptions {

    public enum ScanRange {
        SCAN_RANGE_COMMON,
        SCAN_RANGE_ADVANCED,
        SCAN_RANGE_SUPERPOWER
    }

    private int userId;

    /**
     * Flags for the app-specific scanners of the Tencent engine; none by default.
     */
    private int filterConfig;

    HashMap<Integer, ScanRange> rangeMap = new HashMap(5);

    /**
     * The first range given for a type wins: addRange(1, COMMON) then addRange(1, ADVANCED) keeps
     * COMMON. Returns this for chaining.
     */
    public ScanOptions addRange(Integer targetType, ScanRange range) {
        if (!rangeMap.containsKey(targetType)) {
            rangeMap.put(targetType, range);
        }
        return this;
    }

    public int getFilterConfig() {
        return filterConfig;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The result starts with userId 0 and filterConfig 0, so callers copy userId over themselves.
     */
    public ScanOptions filterEngines(EngineDesc engineDesc, int engineTypes, boolean moveout) {
        ScanOptions newScanOptions = new ScanOptions();

        Iterator<Map.Entry<Integer, ScanRange>> iterator = rangeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ScanRange> entry = iterator.next();

            boolean remove = false;
            // 微信、QQ 类型按设置中选定的扫描引擎分配
            if (entry.getKey() == 8192 ||
                    entry.getKey() == 16384) {
                // These two types ignore engineTypes and go only to the engine that the per-type
                // app-clean setting selects.
                ProviderType scanEngine = AppCleanCnSettings.getInstance(Application.getInstance()).getAppCleanScanEngine(entry.getKey());
                if (ProviderType.BY_MI == scanEngine && engineDesc == EngineDesc.MI) {
                    remove = true;
                } else if (ProviderType.BY_TENCENT == scanEngine && engineDesc == EngineDesc.TENCENT) {
                    remove = true;
                }
            } else {
                // Other types go by bitmask: with engineTypes 5, type 4 matches (4 & 5 = 4) and
                // type 2 does not.
                if ((entry.getKey() & engineTypes) != 0) {
                    remove = true;
                }
            }

            if (remove) {
                newScanOptions.addRange(entry.getKey(), entry.getValue());
                if (moveout) {
                    // Removing through the iterator avoids ConcurrentModificationException, and a
                    // later call can no longer claim this type.
                    iterator.remove();
                }
            }
        }
        return newScanOptions;
    }

    /**
     * Shallow copy: the map is new, but its Integer keys and enum values are shared.
     */
    public HashMap copyRanges() {
        return (HashMap) rangeMap.clone();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
