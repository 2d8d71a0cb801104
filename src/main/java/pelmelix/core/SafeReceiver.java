/*
 * Lets a subclass handle broadcasts in onReceiveIntent while onReceive catches and drops any
 * Throwable it raises, so onReceive always returns normally.
 */
package pelmelix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class SafeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context c, Intent intent) {
        try {
            this.onReceiveIntent(c, intent);
        } catch (Throwable e) {
        }

    }

    public abstract void onReceiveIntent(Context context, Intent intent);
}
