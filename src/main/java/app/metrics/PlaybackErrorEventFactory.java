/*
 * Returns a new PlaybackErrorEvent.Builder on every call; the abstract class keeps no state.
 */
package app.metrics;

import android.media.metrics.PlaybackErrorEvent;

public abstract class PlaybackErrorEventFactory {
    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() {
        return new PlaybackErrorEvent.Builder();
    }
}
