/*
 * Base for the cleaners, each fixed to one CLEANER_TYPE at construction. Callers wire in a
 * callback, a progress listener and options through setters before use. Subclasses report what
 * they found through getItemCount and getTotalSize and supply the startClean and finishClean
 * steps.
 */
package com.alterel.privacy.cleaner.mode;

import com.alterel.util.DbUtils;
import com.tordatia.util.ProgressListener;

/**
 * 清理模块基类，具备一个唯一的类型
 */
public abstract class AbstractCleaner implements CleanerTask, Cleaner {
	
	protected CleanerCallback callback;
	protected ProgressListener progressListener = null;
	protected DbUtils options;

	private CLEANER_TYPE type;
	
	public AbstractCleaner(CLEANER_TYPE type) {
		this.type = type;
	}

	/**
	 * Registers the callback and at once tells it which cleaner it belongs to; passing null clears
	 * it without any notice.
	 */
	public void setCallback(CleanerCallback callback) {
		this.callback = callback;
		
		if(null != callback) {
			callback.onCleanerSet(this);
		}
	}
	
	public CLEANER_TYPE getType() {
		return type;
	}
	
	public void setProgressListener(ProgressListener pl) {
		this.progressListener = pl;
	}

	/**
	 * CleanerManager hands each cleaner the rule database it opened, or null.
	 */
	public void setOptions(DbUtils options) {
		this.options = options;
	}

	public abstract int getItemCount();

	public abstract int getTotalSize();

	protected abstract void startClean();
	protected abstract void finishClean();
	
	public static enum CLEANER_TYPE {
		ALL,					//所有清理		
		BROWSER_CLEANER,		//浏览器清理
		HISTORY_CLEANER,		//隐私记录扫描
		APP_DATA_CLEANER,		//应用程序数据清理
		FILE_CACHE_CLEANER,		//文件缓存清理
		SMS_CLEANER,			//短信
		CALLLOG_CLEANER			//通话记录
	}
}
