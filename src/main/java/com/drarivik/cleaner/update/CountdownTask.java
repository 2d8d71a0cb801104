/*
 * Timer task that decrements the shared static pending count under CountdownOwner.countLock and
 * calls owner.onCountdownFinished when it reaches exactly zero.
 */
package com.drarivik.cleaner.update;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	
	final CountdownOwner owner;
	CountdownTask(CountdownOwner bse) {
		super();
		owner = bse;
	}

	@Override
	public void run() {
		synchronized (CountdownOwner.countLock) {
			CountdownOwner.pendingCount--;
			if(0 == CountdownOwner.pendingCount) {
				owner.onCountdownFinished();
			}
		}
	}

}
