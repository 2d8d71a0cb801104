/*
 * Finds per-app privacy data: scanApps walks the installed packages and runs one prepared
 * privacy_new query per package name. For each row that yields a tip, it launches an
 * AppDataScanner with an AppDataItemCallback. That callback shares this object's counters and the
 * completeSet list. Both scanApps and every callback call notifyIfFinished, which decides when
 * onFinish is sent, and the finished flag stops later calls from sending it again. Only scan()
 * does work; the clean methods do nothing.
 */
package com.alterel.privacy.cleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alterel.privacy.browser.AppDataScanner;
import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.cleaner.mode.CleanerCallback;
import com.alterel.privacy.scanitem.AppDataItem;
import com.alterel.util.DbUtils;
import com.alterel.func.cache.PackageInfoProvider;
import com.alterel.common.AppLog;
import com.alterel.func.cache.LocalStringDb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Matches installed packages against privacy_new rows and starts an async AppDataScanner scan for
 * each row that has a tip. The scan finishes once iteration is done, no scans are running and
 * pendingCount has reached zero.
 */
public class AppDataCleaner extends AbstractCleaner {
	private Context context = null;
	boolean cancelled = false;
	private List packages = null;
	private PackageManager packageManager = null;
	int scannedCount = 0;
	/**
	 * Starts at the package count and drops by one for each skipped browser package, each package
	 * whose last row gave no tip, and each scan result.
	 */
	int pendingCount = 0;
	/**
	 * Counts launched scans that have not reported yet, and is only changed inside synchronized
	 * blocks on this object.
	 */
	Integer runningTasks = 0;
	private boolean iterationDone = false;
	/**
	 * Set once onFinish has been sent, so later notifyIfFinished calls return at once.
	 */
	private boolean finished = false;

	public AppDataCleaner(Context context) {
		super(CLEANER_TYPE.APP_DATA_CLEANER);
		this.context = context;
	}

	private void scanApps() {
		// Reset for each run, so a new scan() waits for its own iteration and scans.
		runningTasks = 0;
		iterationDone = false;

		packageManager = context.getPackageManager();

		// The package list is fetched once and reused by later scans.
		if (null == packages) {
			packages = PackageInfoProvider.getInstance().getInstalledPackages(0);
		}

		if (null != callback) {
			callback.onStart(getType());
		}

		if (null == options || null == packages || packages.size() <= 0) {
			notifyIfFinished();
			return;
		}
		pendingCount = packages.size();

		// The selected columns fix the cursor indexes read by position here and in queryTip: 0
		// _id, 1 tips, 2 srsid, 3 checktype, 4 path, 5 ispriority.
		String sql = new StringBuilder(" SELECT ").append("_id")
				.append(", ").append("tips").append(", ")
				.append("srsid").append(", ")
				.append("checktype").append(", ").append("path")
				.append(", ").append("ispriority").append(" FROM ")
				.append("privacy_new").append(" WHERE ")
				.append("pkgname").append("=?").toString().trim();

		DbUtils.DbCursor oCursor = options.prepare(sql);
		// A failed prepare counts as a cancel, so the notifyIfFinished call at the end sends
		// onFinish at once.
		if (null == oCursor) {
			cancelled = true;
		} else {

			try {

				// Shared with every callback, which adds a package once its scan returns data;
				// later rows of that package are then skipped.
				ArrayList completeSet = new ArrayList();

				for (Iterator localIterator = packages.iterator(); localIterator
						.hasNext();) {
					PackageInfo pkgInfo = (PackageInfo) localIterator.next();
					// 用户取消
					if (cancelled) {
						break;
					}

					ApplicationInfo info = pkgInfo.applicationInfo;

					String appName = info.loadLabel(packageManager).toString();
					String pkgName = info.packageName;
					// Browser packages are left to BrowserCleaner and count as done without a
					// query.
					if (BrowserCleaner.isBrowserPackage(context, pkgName)) {
						pendingCount--;
						continue;
					}

					String desp = null;
					try {
						int b_s = 1;
						// Binds the package name to the only ? parameter, which has index 1.
						oCursor.bindString(b_s, pkgName);

						int cnt = oCursor.moveToFirst();

						// moveToFirst returns 1 when a row exists, and the loop then handles each
						// matching row.
						if (1 == cnt) {
							do {

								if (completeSet.contains(pkgName)) {
									break;
								}

								desp = queryTip(oCursor, pkgName);

								if (null != desp) {
									int pos = oCursor.getInt(0);
									int checkType = oCursor.getInt(3);
									String path = oCursor.getString(4);
									int isPriority = oCursor.getInt(5);

									AppDataItem item = new AppDataItem(context);
									item.setDescription(desp);

									item.setPackageName(pkgName);
									item.setAppName(appName);
									item.setId(pos);
									item.setCheckType(checkType);

									// Priority and path are only set for rows whose checktype is
									// 1.
									if (1 == checkType) {
										item.setPriority(1 == isPriority);
										item.setPath(path);
									}

									// Counted before the scan starts, so the callback's decrement
									// always follows this increment.
									synchronized (this) {
										this.runningTasks += 1;
									}

									AppDataScanner deleter = new AppDataScanner();
									deleter.scan(packageManager, item, new AppDataItemCallback(this,
											completeSet));
								}
							} while (1 == oCursor.moveToNext());
						}
					} finally {
						try {
							// Reset and clearBindings let the same statement be rebound for the
							// next package; errors here are only logged.
							oCursor.reset();
							oCursor.clearBindings();
						} catch (Exception e2) {
							e2.printStackTrace();
						} catch (Error e2) {
							e2.printStackTrace();
						}
					}

					// desp holds the tip of the last row read, so the package counts as done here
					// only when that tip is null; otherwise a scan callback lowers pendingCount.
					if (null == desp) {
						pendingCount--;
					}
				}
				iterationDone = true;

			} catch (Exception e) {
				// Any query error, including the RuntimeException thrown by queryTip, ends the run
				// as cancelled.
				cancelled = true;
				AppLog.log("AppDataCleaner Exception : " + e.getMessage());
			} finally {
				try {
					oCursor.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				} catch (Error e2) {
					e2.printStackTrace();
				}
			}
		}

		// Covers runs where every package was skipped, or where all scans returned before
		// iteration ended.
		notifyIfFinished();

	}

	final void notifyIfFinished() {
		if (finished)
			return;

		// A cancel finishes at once without waiting for running scans.
		if (cancelled) {
			finished = true;
			if (null != callback)
				callback.onFinish(getType());
			return;
		}

		boolean end = false;
		synchronized (this) {
			if (runningTasks <= 0 && iterationDone) {
				end = true;
			}
		}

		// Example: with 3 packages (one browser, one with no tip, one with one scan), pendingCount
		// falls from 3 to 1 during iteration. When the scan result arrives it reaches 0 and
		// runningTasks is 0, so that callback sends onFinish.
		if (pendingCount <= 0 && end) {
			finished = true;
			if (null != callback)
				callback.onFinish(getType());
			return;
		}
	}

	/**
	 * Returns null when cancelled or when the tips column is null. A trimmed tip is resolved
	 * through LocalStringDb using the srsid value. Read errors are rethrown, and scanApps turns them
	 * into a cancel.
	 */
	private String queryTip(DbUtils.DbCursor oCursor, String pkgName) {
		if (null == oCursor || cancelled)
			return null;

		String desp = "";

		try {
			desp = oCursor.getString(1);
			if (null != desp) {
				desp = desp.trim();
				int group = oCursor.getInt(2);
				desp = LocalStringDb.getInstance().getLocalizedString("privacy_new", "tips", group, desp, null);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return desp;
	}

	/**
	 * Counts scan results received, not packages iterated.
	 */
	public int getScannedCount() {
		return scannedCount;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void scan() {
		scanApps();
	}

	/**
	 * The checked count, checked size, item count and total size all return 0 for this cleaner.
	 */
	public int getCheckedCount() {
		return 0;
	}

	public int getCheckedSize() {
		return 0;
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	@Override
	public int getTotalSize() {
		return 0;
	}

	@Override
	protected void finishClean() {
		
	}

	/**
	 * Cleaning does nothing; this cleaner only scans.
	 */
	@Override
	public void clean() {
	}

	@Override
	protected void startClean() {
	}

	CleanerCallback getCallback() {
		return callback;
	}
}
