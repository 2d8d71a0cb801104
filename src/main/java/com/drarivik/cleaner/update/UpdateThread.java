/*
 * Runs UpdateManager.updateResources on its own thread for threaded startUpdate calls.
 */
package com.drarivik.cleaner.update;

class UpdateThread extends Thread {
	
	final UpdateManager manager;
	UpdateThread(UpdateManager iManager) {
		super();
		manager = iManager;
	}
	
	@Override
	public void run() {
		manager.updateResources();
	}

}
