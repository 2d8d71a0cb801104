/*
 * Each call hands back a newly constructed PlaybackMetrics.Builder, so nothing is shared between
 * calls.
 */
package app.metrics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsFactory {
    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }
}
