/*
 * Returns a new TrackChangeEvent.Builder, passing the caller's trackType straight into its
 * constructor.
 */
package app.metrics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeEventFactory {
    public static TrackChangeEvent.Builder newTrackChangeEventBuilder(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }
}
