/*
 * Broadcast receiver that turns connectivity-change, screen-on and screen-off actions into
 * MonitorManager type constants and passes each one to triggerMonitor along with the original
 * context and intent. Any other action is ignored. registerScreenReceiver registers a new instance
 * at runtime with a filter that holds only the two screen actions, so that registration never
 * delivers connectivity broadcasts.
 */
package com.ixvatra.security.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class MonitorNetworkConnectivity extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		MonitorManager mama = MonitorManager.getInstance();
		// compareTo returning 0 means the strings are equal, so each branch is an exact match on
		// the action.
		if (action.compareTo(ConnectivityManager.CONNECTIVITY_ACTION) == 0) {
			mama.triggerMonitor(MonitorManager.TYPE_NETWORK_STATE, context, intent);
		} else if (action.compareTo(Intent.ACTION_SCREEN_ON) == 0) {
			mama.triggerMonitor(MonitorManager.TYPE_SCREEN_ON, context, intent);
		} else if (action.compareTo(Intent.ACTION_SCREEN_OFF) == 0) {
			mama.triggerMonitor(MonitorManager.TYPE_SCREEN_OFF, context, intent);
		}
	}

	public static void registerScreenReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		MonitorNetworkConnectivity netReceiver = new MonitorNetworkConnectivity();
		context.registerReceiver(netReceiver, intentFilter);
	}
}
