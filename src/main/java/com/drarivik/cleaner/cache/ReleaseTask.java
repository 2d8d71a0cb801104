package com.drarivik.cleaner.cache;

/**
 * closes the store of a CacheManager once no reference is held.
 * 
 */
class ReleaseTask implements Runnable {
	final CacheManager manager;

	ReleaseTask(CacheManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// Closes only while no store of any manager is held, checked under the lock acquire uses.
		synchronized (CacheManager.lock) {
			if (CacheManager.refCount == 0) {
				manager.closeCleaner();
			}
		}
	}
}
