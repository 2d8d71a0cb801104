/*
 * Implements the monitor's IPC channel. It wraps the type and the two parameters in a
 * MonitorIpcArgs and broadcasts it to this app's own package under the IPC action. MonitorReceiver
 * routes that action to handleIpcBroadcast, and send always returns 0.
 */
package com.ixvatra.security.monitor;

import android.content.Intent;

import com.ixvatra.security.AppEnvironment;

class IpcSender implements MonitorManager.IpcChannel {
	
	final MonitorManager manager;
	
	IpcSender(MonitorManager manager)
	{
		this.manager = manager;
	}

	@Override
	public int send(int type, Object param1, Object param2) 
	{
		Intent intent = new Intent();
		MonitorManager.MonitorIpcArgs args  = new MonitorManager.MonitorIpcArgs(type, param1, param2);
		intent.setPackage(AppEnvironment.getAppPackageName());
		intent.putExtra("extra_ipc_broadcast", args);
		intent.setAction("action.com.alterel.ipc.broadcast");
		
		manager.context.sendBroadcast(intent);
		return 0;
	}

}
