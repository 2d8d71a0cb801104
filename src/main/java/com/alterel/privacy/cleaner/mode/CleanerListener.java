package com.alterel.privacy.cleaner.mode;

/**
 * 清洗器的任务监听器
 */
public interface CleanerListener {
	/**
	 * 通知监听者清洗任务结束
	 */
	public void notifyFinished();
}
