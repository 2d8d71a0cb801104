/*
 * Progress control whose isStop always returns false, so any task polling it is never told to
 * stop.
 */
package com.alterel;

import com.alterel.util.IProgressCtrl;

class NeverStopProgressCtrl implements IProgressCtrl {
	final CleanService.KSCleanerImp owner;

	NeverStopProgressCtrl(CleanService.KSCleanerImp owner) {
		this.owner = owner;
	}

	@Override
	public boolean isStop() {
		return false;
	}
}
