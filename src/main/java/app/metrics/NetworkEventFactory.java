/*
 * Creates a fresh NetworkEvent.Builder on each call to its one static method.
 */
package app.metrics;

import android.media.metrics.NetworkEvent;

public abstract class NetworkEventFactory {
    public static NetworkEvent.Builder newNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }
}
