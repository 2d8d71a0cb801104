/*
 * Receives system broadcasts and passes each one to MonitorManager. Package added or removed and
 * screen on or off become dispatchEvent calls with the matching event constant, the context and
 * the intent. The IPC action goes to handleIpcBroadcast, and any other action is ignored.
 */
package com.ixvatra.security.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MonitorReceiver extends BroadcastReceiver {
	
	
	final MonitorManager manager;
	
	MonitorReceiver(MonitorManager manager)
	{
		this.manager = manager;
	}


	  @Override 
	  public void onReceive(Context context, Intent intent) 
	  {
		 String action = intent.getAction();
	    if (0 == action.compareTo(Intent.ACTION_PACKAGE_ADDED))
		{
	    	manager.dispatchEvent(MonitorManager.EVENT_PACKAGE_ADDED, context, intent);
		}
	    else if (0 == action.compareTo(Intent.ACTION_PACKAGE_REMOVED))
		{
	    	manager.dispatchEvent(MonitorManager.EVENT_PACKAGE_REMOVED, context, intent);
		}
		else if (0 == action.compareTo(Intent.ACTION_SCREEN_ON))
		{
			manager.dispatchEvent(MonitorManager.EVENT_SCREEN_ON, context, intent);
		}
		else if (0 == action.compareTo(Intent.ACTION_SCREEN_OFF))
		{
			manager.dispatchEvent(MonitorManager.EVENT_SCREEN_OFF, context, intent);
		}
		else if(0 == action.compareTo("action.com.alterel.ipc.broadcast"))
		{
			manager.handleIpcBroadcast(intent);
		}
	}
}
