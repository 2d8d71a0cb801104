/*
 * Connection callback for the floating service. On connect it attaches the service interface to
 * FloatingSwitcher's static adId and notifies the switcher. On disconnect it clears that service,
 * then releases and resets switcher state.
 */
package miuix.appcompat.app.floatingactivity.multiapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class SwitcherConnection implements ServiceConnection {
    final FloatingSwitcher switcher;

    SwitcherConnection(FloatingSwitcher s) {
        this.switcher = s;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("MFloatingSwitcher", "onServiceConnected");
        // Both callbacks do nothing while adId is null, so connection events that arrive before it
        // is set are dropped.
        if (FloatingSwitcher.adId != null) {
            FloatingSwitcher.attachService(FloatingSwitcher.adId, IFloatingService.Stub.asInterface(service));
            this.switcher.onServiceAttached();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("MFloatingSwitcher", "onServiceDisconnected");
        if (FloatingSwitcher.adId != null) {
            FloatingSwitcher.adId.clearService();
            this.switcher.releaseResources();
            this.switcher.resetState();
        }
    }
}
