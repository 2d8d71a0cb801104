/*
 * Polled stop flag; ContentQueryHelper stops waiting once isStop returns true.
 */
package com.alterel.util;

public interface IProgressCtrl {
	boolean isStop();
}
