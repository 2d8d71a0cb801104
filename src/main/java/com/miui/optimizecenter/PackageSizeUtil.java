/*
 * Reports an application's cache size by requesting its package stats through an observer callback
 * and blocking the caller until that callback arrives. The observer stores internal plus external
 * cache size and then releases a one-count latch that the caller awaits before reading the size.
 */
package com.miui.optimizecenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.miui.support.content.pm.PackageManagerCompat;

import java.util.concurrent.CountDownLatch;

public class PackageSizeUtil {

	private static class PackageSizeObserver extends
			android.content.pm.IPackageStatsObserver.Stub {
		private long mCacheSize;

		public void setmCacheSize(long mCacheSize) {
			this.mCacheSize = mCacheSize;
		}

		public long getmCacheSize() {
			return mCacheSize;
		}

		CountDownLatch countDownLatch = new CountDownLatch(1);

		public void await() throws InterruptedException {
			countDownLatch.await();
		}

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// On failure the size keeps its default of zero.
			if (succeeded) {
				setmCacheSize(pStats.cacheSize + pStats.externalCacheSize);
			}
			// Released outside the success check so the waiting caller also wakes when stats could
			// not be read.
			countDownLatch.countDown();
		}
	}

	/**
	 * The total package size is not computed; this always returns zero.
	 * 
	 * @param context
	 * @param applicationInfo
	 * @return
	 */
	public static long getPackageSize(Context context, ApplicationInfo applicationInfo) {
		return 0;
	}

	public static long getPackageCacheSize(Context context, PackageManager pkgManager, ApplicationInfo applicationInfo) {
		PackageSizeObserver observer = new PackageSizeObserver();
		PackageManagerCompat.getPackageSizeInfo(pkgManager, applicationInfo.packageName, observer);
		try {
			observer.await();
		} catch (Exception e) {
		}
		return observer.getmCacheSize();
	}
}
