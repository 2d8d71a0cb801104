/*
 * Receives a cleaner's lifecycle events, each tagged with its CLEANER_TYPE: start, progress, found
 * and removed items, finish and pause, plus registration of CleanerListener objects. Only
 * onCleanerSet has a default, empty body.
 */
package com.alterel.privacy.cleaner.mode;

import com.alterel.privacy.cleaner.mode.AbstractCleaner.CLEANER_TYPE;
import com.alterel.privacy.scanitem.BasePrivacyInfo;

/**
 * 清洗器的回调
 */
public interface CleanerCallback {

	/**
	 * Told when a cleaner takes this callback.
	 */
	default void onCleanerSet(AbstractCleaner cleaner) {
	}

	public void onStart(CLEANER_TYPE type);

	public void onProgress(CLEANER_TYPE type);

	public void onItemFound(CLEANER_TYPE type, BasePrivacyInfo info);

	public void onItemRemoved(CLEANER_TYPE type, BasePrivacyInfo info);

	public void onFinish(CLEANER_TYPE type);

	public void onPause(CLEANER_TYPE type);

	public void addListener(CleanerListener listener);

}
