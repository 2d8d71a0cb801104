/*
 * Watches platform connectivity broadcasts and reports each one to a single listener as a pair of
 * old and new network types. The constructor reads the current type through NetworkHelper.
 * register and unregister add and remove this receiver on the application context under the object
 * lock. Each received broadcast re-reads the type, swaps it into connectionType under the same
 * lock, then calls the listener outside it. The listener is called for every broadcast, even when
 * the type did not change.
 */
package com.tordatia.cleancloud.core.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tordatia.commons.CMBaseReceiver;
import com.tordatia.junk.util.NetworkHelper;

/**
 * Listens to platform changes in connectivity and reports them to a listener.
 */
public class NetworkChangeNotifierAutoDetect extends CMBaseReceiver {
    private static final String TAG = "NetworkChangeNotifierAutoDetect";
    /**
     * Matches only the platform CONNECTIVITY_ACTION broadcast.
     */
    private static class NetworkConnectivityIntentFilter extends IntentFilter {
        NetworkConnectivityIntentFilter() {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
    }

    public interface ConnectionListener {
        /**
         * Fired when the connectivity state changes.
         */
        void onConnectionChanged(int currentNetworkType, int newNetworkType);
    }

    private final ConnectionListener listener;

    private final Context appContext;
    private final NetworkConnectivityIntentFilter filter;
    private boolean registered;
    private int connectionType;
    private NetworkHelper connectivityMonitor;

    public NetworkChangeNotifierAutoDetect(ConnectionListener listener, Context context) {
        this.filter = new NetworkConnectivityIntentFilter();
        this.listener = listener;
        // Registering on the application context keeps the receiver from holding an Activity or
        // Service context.
        appContext = context.getApplicationContext();
        connectivityMonitor = new NetworkHelper(context);
        connectionType = updateConnectionType();
    }

    public void register() {
        synchronized (NetworkChangeNotifierAutoDetect.this) {

            if (!registered) {
                try {
                    appContext.registerReceiver(this, filter);
                    // The flag is set only after registerReceiver succeeds, so a failed attempt
                    // can be retried by calling register again.
                    registered = true;
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void unregister() {
        synchronized (NetworkChangeNotifierAutoDetect.this) {

            if (registered) {
                // The flag guard matters because unregisterReceiver throws
                // IllegalArgumentException for a receiver that is not registered.
                registered = false;
                appContext.unregisterReceiver(this);
            }
        }
    }

    /**
     * Probe the current network type.
     */
    public int updateConnectionType() {
        int currConnType = connectivityMonitor.getCurrentNetworkType();
        synchronized (NetworkChangeNotifierAutoDetect.this) {
            connectionType = currConnType;
        }
        return currConnType;
    }

    @Override
    public void onReceiveIntent(Context context, Intent intent) {
        // Every intent delivered to this method triggers a listener call.
        notifyConnectionChange();
    }

    @Override
    public void onIgnoredIntent(Context context, Intent intent) {

    }

    private void notifyConnectionChange() {
        int newConnType = connectivityMonitor.getCurrentNetworkType();
        // The read-and-swap runs under the lock, so two concurrent broadcasts each report a
        // distinct previous type; the network query and the listener call stay outside the lock.
        int oldConnType = 0;
        synchronized (NetworkChangeNotifierAutoDetect.this) {

            oldConnType = connectionType;
            connectionType = newConnType;
        }

        // fire only listener
        listener.onConnectionChanged(oldConnType, newConnType);
    }
}
