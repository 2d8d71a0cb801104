/*
 * Closes the holder's resource, but only when the shared static user count is zero, checked under
 * SharedHolder.lock.
 */
package com.drarivik.cleaner.update;

class ReleaseTask implements Runnable {
	
	final SharedHolder handler;
	ReleaseTask(SharedHolder bse) {
		handler = bse;
	}

	@Override
	public void run() {
		synchronized (SharedHolder.lock) {
			if(0 == SharedHolder.users) {
				handler.releaseResource();
			}
		}
	}
}
