/*
 * Runnable that starts the CallActiveManager singleton with the service's application context when
 * run.
 */
package com.alterel;

import com.alterel.callactive.CallActiveManager;

class CallActiveInitTask implements Runnable {
	final CleanService service;

	CallActiveInitTask(CleanService service) {
		this.service = service;
	}

	@Override
	public void run() {
		CallActiveManager cam = CallActiveManager.getInstance();
		cam.start(service.getApplicationContext());
	}
}
