package record;

import android.content.Context;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the items cleaned in this process, so that a scan started within five minutes of a
 * clean does not report them again while the storage settles.
 */
public class CleanRecordManager {
    private static final long IGNORE_MILLIS = 5 * 60 * 1000L;
    private static CleanRecordManager sInstance;

    private final Map<String, Long> mRecords = new HashMap<>();

    private CleanRecordManager() {
    }

    public static synchronized CleanRecordManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CleanRecordManager();
        }
        return sInstance;
    }

    public synchronized void addRecord(BaseAppUselessModel model) {
        if (model != null && model.getPath() != null) {
            mRecords.put(key(model.getScanType(), model.getPath()), System.currentTimeMillis());
        }
    }

    public synchronized boolean isIgnored(int type, String path) {
        Long time = mRecords.get(key(type, path));
        if (time == null) {
            return false;
        }
        if (System.currentTimeMillis() - time > IGNORE_MILLIS) {
            mRecords.remove(key(type, path));
            return false;
        }
        return true;
    }

    private static String key(int type, String path) {
        return type + ":" + path;
    }
}
