/*
 * Lazily creates one shared instance of a BaseTrackManager, under the class lock, that reports
 * with its own OneTrack app and secure ids.
 */
package com.miui.optimizecenter.analytics;

public class AbTestOneTrackManager extends BaseTrackManager {
    private static final String ONE_TRACK_SECURE_ID = "YOUR_ONETRACK_SECURE_ID";
    private static final String ONE_TRACK_APP_ID = "YOUR_ONETRACK_APP_ID";
    private static BaseTrackManager mInstance;

    private AbTestOneTrackManager() {
    }

    public static synchronized BaseTrackManager getInstance() {
        if (mInstance == null) mInstance = new AbTestOneTrackManager();
        return mInstance;
    }

    @Override
    public String buildEventName(String category, String event) {
        // The category is ignored, so the event name alone becomes the reported name.
        return event;
    }


    @Override
    public String getOneTrackAppId() {
        return ONE_TRACK_APP_ID;
    }

    @Override
    public String getOneTrackSecureId() {
        return ONE_TRACK_SECURE_ID;
    }
}
