/*
 * Contract for a scan's shared context: junk entries grouped by data type, a settings store, a
 * state code, and an Updater that feeds results back. Updater is bound to a context through
 * bindContext.
 */
package com.tordatia.junk.engine;

import com.tordatia.junk.bean.JunkInfoBase;

import java.util.List;
import java.util.Map;

public interface JunkScanContext {

    /**
     * The state codes are 0, 1, 2 and 4; there is no 3.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_RUNNING = 1;

    public static final int STATE_DONE = 2;

    public static final int STATE_FAILED = 4;

    public Map<IJunkRequest.EM_JUNK_DATA_TYPE, List<JunkInfoBase>> getJunkDataMap();

    public void setSettings(ISettingsStore store);

    public Updater getUpdater();

    public int getStateCode();

    public ISettingsStore getSettings();

    public interface Updater {

        /**
         * These are the values for recordSize's int action argument.
         */
        public static final int ACTION_ADD = 1;
        public static final int ACTION_REMOVE = 2;
        public static final int ACTION_UPDATE = 3;

        public void recordSize(int action, long size);

        public void addJunkInfo(JunkInfoBase junkInfo);

        /**
         * Sizes are long, so totals can exceed the int range.
         */
        public void addSizeByType(IJunkRequest.EM_JUNK_DATA_TYPE type, long dataSize);

        public void bindContext(JunkScanContext context);

        public void addPath(String path);
    }
}
