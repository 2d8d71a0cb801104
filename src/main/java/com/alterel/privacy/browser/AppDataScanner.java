/*
 * Checks whether an app holds data and reports through a ScanCallback. For check type 0 it calls
 * PackageManager's hidden getPackageSizeInfo by reflection, and a StatsObserver forwards the
 * returned PackageStats as a cache-mode ScanResult. For type 1 it tests whether a path under the
 * app's data directory exists and reports a file-mode result. Callers decide through
 * ScanResult.hasData, which in cache mode also fills in the size.
 */
package com.alterel.privacy.browser;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.alterel.privacy.scanitem.AppDataItem;

import java.io.File;
import java.lang.reflect.Method;

public class AppDataScanner {
	
	public void scan(PackageManager pm, 
			AppDataItem item, 
			ScanCallback cb) {
		// A null item, a check type other than 0 or 1, or any exception caught below ends the scan
		// with no callback at all.
		if (item == null) {
			return;
		}

		try {
			if (item.getCheckType() == 0) {
				Method getPackageSizeInfo = pm.getClass().getMethod(
						"getPackageSizeInfo", new Class[] {
									String.class, IPackageStatsObserver.class });

				StatsObserver observer = new StatsObserver(item);
				observer.setCallback(cb);
				// The stats arrive asynchronously through onGetStatsCompleted, so cb may run after
				// scan has returned.
				getPackageSizeInfo.invoke(pm, new Object[] { item.getPackageName(), observer });
			} else if (item.getCheckType() == 1) {
				PackageInfo pi = pm.getPackageInfo(item.getPackageName(), 0);

				// Plain concatenation, so getDataPath() has to begin with a path separator.
				String filePath = pi.applicationInfo.dataDir + item.getDataPath();
				if (cb != null) {
					ScanResult result = new ScanResult();
					result.setMode(ScanResult.FILE_MODE);
					result.setExists(new File(filePath).exists());
					cb.onResult(result, item);
				}
			}
		} catch (Exception e) {

		}
	}

	public static class ScanResult {
		public static final int CACHE_MODE = 0;
		public static final int FILE_MODE = 1;

		private long size;

		private boolean exists;

		private int mode;

		private PackageStats stats;

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void setStats(PackageStats stats) {
			this.stats = stats;
		}

		/**
		 * In cache mode the size is set only here, so getSize returns 0 until hasData has run. A
		 * dataSize of 4096 counts as empty and sets size 0, while 8192 sets size 8192 and returns
		 * true. With null stats the result is false.
		 */
		public boolean hasData() {
			boolean hasData = false;

			switch (mode) {
				case CACHE_MODE: {
					if (stats != null) {
						long dataSize = stats.dataSize;

						boolean result = dataSize <= 0 || dataSize == 4096;
						if (!result) {
							setSize(dataSize);
							hasData = true;
						} else {
							setSize(0);
						}
					}
				}
					break;

				case FILE_MODE: {
					hasData = isExists();
				}
					break;
			}

			return hasData;
		}

		public boolean isExists() {
			return exists;
		}

		public void setExists(boolean exists) {
			this.exists = exists;
		}

		public long getSize() {
			return size;
		}

		public void setSize(long size) {
			this.size = size;
		}

	}

	private class StatsObserver extends IPackageStatsObserver.Stub {
		private AppDataItem item = null;

		private ScanCallback cb;

		StatsObserver(AppDataItem item) {
			this.item = item;
		}

		public void setCallback(ScanCallback cb) {
			this.cb = cb;
		}

		@Override
		public void onGetStatsCompleted(PackageStats pStats,
				boolean succeeded) {
			if (cb != null) {
				ScanResult result = new ScanResult();
				result.setMode(ScanResult.CACHE_MODE);
				result.setStats(pStats);
				cb.onResult(result, item);
			}
		}
	}

	public static abstract interface ScanCallback {
		public abstract void onResult(ScanResult result,
				AppDataItem item);
	}

}
