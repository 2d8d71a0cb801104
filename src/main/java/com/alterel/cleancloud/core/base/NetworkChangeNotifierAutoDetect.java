/*
 * Reports network-class changes to one listener by receiving connectivity broadcasts while
 * registered. The constructor seeds the current class, so the first callback has a real previous
 * value. Each broadcast reads the class again, swaps it with the stored one under the lock, then
 * calls the listener outside the lock, even when the class has not changed.
 */
package com.alterel.cleancloud.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Listens to platform changes in connectivity.
 */
public class NetworkChangeNotifierAutoDetect extends BroadcastReceiver {

    /**
     * The observer interface that is notified of changes in connectivity.
     */
    public interface ConnectivityListener{
        public void onConnectivityChanged(int oldtype, int newType);
    }

    private final NetworkConnectivityIntentFilter intentFilter = new NetworkConnectivityIntentFilter();
    private final ConnectivityListener listener;
    private final Context appContext;
    /**
     * Guards start and stop so the receiver is never registered twice or unregistered twice;
     * unregistering an unregistered receiver throws.
     */
    private boolean registered;
    private int currentType;
    private NetworkInfoHelper connectivityProbe;

    private static final String TAG = "NetworkChangeNotifierAutoDetect";
    /**
     * Constructs a NetworkChangeNotifierAutoDetect.
     */
    public NetworkChangeNotifierAutoDetect(ConnectivityListener listener, Context context) {
        this.listener = listener;
        // Registration goes through the application context, so the receiver is not tied to a
        // shorter-lived component's context.
        this.appContext = context.getApplicationContext();
        connectivityProbe = new NetworkInfoHelper(context);
        currentType = updateConnectionType();
    }

    public void stop() {
        stopListening();
    }

    /**
     * Begin listening to network connectivity state changes.
     */
    public void startListening() {
    	synchronized (this) {
	        if (registered) return;
	
	        registered = true;
	        appContext.registerReceiver(this, intentFilter);
    	}
    }

    /**
     * Stop listening to network connectivity state changes.
     */
    public void stopListening() {
    	synchronized (this) {
	        if (!registered) return;
	
	        registered = false;
	        appContext.unregisterReceiver(this);
    	}
    }

    public int updateConnectionType() {
    	// The probe runs outside the lock; only the stored value is guarded.
    	int type = connectivityProbe.getNetworkClass();
    	synchronized (this) {
    		currentType = type;
    	}
        return type;
    }

    private static class NetworkConnectivityIntentFilter extends IntentFilter {
        NetworkConnectivityIntentFilter() {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyConnectivityChange();
    }

    private void notifyConnectivityChange() {
    	int newType = connectivityProbe.getNetworkClass();
    	// The -1 is always overwritten under the lock before use.
    	int oldtype = -1;
    	synchronized (this) {
    		oldtype = currentType;
    		currentType = newType;
    	}
        // Called without holding the lock, so the listener may call back into this object.
        listener.onConnectivityChanged(oldtype, newType);
    }
}
