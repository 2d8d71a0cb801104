/*
 * Static factory that returns a new PlaybackStateEvent.Builder every time it is called.
 */
package app.metrics;

import android.media.metrics.PlaybackStateEvent;

public abstract class PlaybackStateEventFactory {
    public static PlaybackStateEvent.Builder newPlaybackStateEventBuilder() {
        return new PlaybackStateEvent.Builder();
    }
}
