/*
 * Holds running totals of cleaned items per category in one lazily created shared instance. The
 * add methods change a total, and reset zeroes every total and drops the instance.
 */
package com.alterel.model;

public class CleanStats {
	private static CleanStats instance = null;
	
	private int cacheCount;
	private int apkCount;
	private int residualCount;
	private int logCount;
	private int tempCount;
	private int adCount;
	private int bigFileCount;
	private int otherCount;
	
	public static CleanStats getInstance() {
		if (instance == null) {
			instance = new CleanStats();
		}
		return instance;
	}

	public int getCacheCount() {
		return cacheCount;
	}

	/**
	 * Adds the signed delta, so a negative count lowers the total; int overflow wraps silently.
	 * The other add methods behave the same way.
	 */
	public void addCacheCount(int count) {
		cacheCount += count;
	}

	public int getApkCount() {
		return apkCount;
	}

	public void addApkCount(int count) {
		apkCount += count;
	}

	public int getResidualCount() {
		return residualCount;
	}

	public void addResidualCount(int count) {
		residualCount += count;
	}

	public int getLogCount() {
		return logCount;
	}

	public void addLogCount(int count) {
		logCount += count;
	}

	public int getTempCount() {
		return tempCount;
	}

	public void addTempCount(int count) {
		tempCount += count;
	}

	public int getAdCount() {
		return adCount;
	}

	public void addAdCount(int count) {
		adCount += count;
	}

	public int getBigFileCount() {
		return bigFileCount;
	}

	public void addBigFileCount(int count) {
		bigFileCount += count;
	}

	public int getOtherCount() {
		return otherCount;
	}

	public void addOtherCount(int otherCount) {
		this.otherCount += otherCount;
	}
	
	/**
	 * Clearing instance makes the next getInstance build a new object. Any reference kept from
	 * before still points at this zeroed one.
	 */
	public void reset() {
		cacheCount = 0;
		apkCount = 0;
		residualCount = 0;
		logCount = 0;
		tempCount = 0;
		adCount = 0;
		bigFileCount = 0;
		otherCount = 0;
		instance = null;
	}
	
}
