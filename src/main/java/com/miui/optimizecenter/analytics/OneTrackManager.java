/*
 * Concrete OneTrack tracker supplying the fixed app and secure IDs and an underscore rule for
 * event names; getInstance lazily creates one shared instance and returns it as the base type.
 */
package com.miui.optimizecenter.analytics;

public class OneTrackManager extends BaseTrackManager {
    private static final String ONE_TRACK_APP_ID = "YOUR_ONETRACK_APP_ID";
    private static final String ONE_TRACK_SECURE_ID = "YOUR_ONETRACK_SECURE_ID";
    private static BaseTrackManager mInstance;

    private OneTrackManager() {
    }

    public static synchronized BaseTrackManager getInstance() {
        if (mInstance == null) {
            mInstance = new OneTrackManager();
        }
        return mInstance;
    }

    @Override
    public String getOneTrackAppId() {
        return ONE_TRACK_APP_ID;
    }

    @Override
    public String getOneTrackSecureId() {
        return ONE_TRACK_SECURE_ID;
    }

    /**
     * ("clean", "done") gives "clean_done". A null subName is appended as "null", and a null name
     * throws.
     */
    @Override
    public String buildEventName(String name, String subName) {
        return new StringBuilder(name).append("_").append(subName).toString();
    }
}
