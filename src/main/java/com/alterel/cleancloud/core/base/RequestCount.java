/*
 * Request counter that decrements only while its value is above zero.
 */
package com.alterel.cleancloud.core.base;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestCount extends AtomicInteger {
	
	public void reset() {
		set(0);
	}
	
	/**
	 * Returns the new count, or 0 when it is already 0; a lost compare-and-set race rereads and
	 * retries.
	 */
	public int decrementAndGetIfPositive() {
		int result = 0;
		for (;;) {
			int current = get();
			if (current > 0) {
				result = current - 1;
			} else {
				if (current == 0) {
					break;
				}
			}
			if (compareAndSet(current, result)) {
				break;
			}
		}
		return result;
	}

}
