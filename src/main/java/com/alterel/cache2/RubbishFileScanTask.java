/*
 * Scans device storage for junk and reports each find through eventListener as ResidualItem
 * objects. runScan refreshes the filter rules and then runs two phases in order, app leftovers and
 * temporary or thumbnail files, each gated by bits of scanFlags. It always ends with a finished
 * event. App leftovers come from album-art files found through MediaStore and from cloud lookups
 * of the top-level folders of external storage. Those lookups answer asynchronously through
 * CleanCallback into handleCloudResults, which stages results in two case-insensitive maps guarded
 * by one lock and turns them into merged items in the ignoredPaths list. Empty folders are found
 * either through a MediaStore query followed by an upward walk over parents, or by walking the
 * file tree with PathQueue.
 */
package com.alterel.cache2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.cache2.base.BaseScanTask;
import com.alterel.taskrunner.filter.CacheFilter;
import com.alterel.cleancloud.CloudQueryStats;
import com.alterel.cleancloud.CloudScanner;
import com.alterel.cleancloud.CloudScannerFactory;
import com.alterel.cloudwake.ConfigReader;
import com.alterel.filter.FilterListUpdater;
import com.alterel.filter.FilterManager;
import com.alterel.junk.StorageLocations;
import com.alterel.junk.env.ScanEnvironment;
import com.alterel.junk.util.file.PathResolver;
import com.alterel.junk.util.path.FolderPathUtil;
import com.alterel.sdk.R;
import com.alterel.sysutil.DeviceInfo2;
import com.alterel.sysutil.HeapSort;
import com.alterel.sysutil.MountChecker;
import com.alterel.sysutil.StorageList;
import com.alterel.util.FileLister;
import com.alterel.util.IProgressCtrl;
import com.alterel.util.PathRules;
import com.alterel.util.ProgressHelper;
import com.alterel.util.SettingsManager;
import com.drarivik.cleaner.update.SharedHolder;
import com.alterel.util.TimedQuery;
import com.alterel.util.TraceLog;
import com.drarivik.cleaner.bean.ResidualItem;
import com.drarivik.cleaner.update.SecondaryHolder;
import com.drarivik.cleaner.update.SecondaryHolderProvider;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.PathHelper;
import com.ixvatra.security.update.StringCodec;

import data.junk.filter.model.CacheEntry;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Callers choose phases with setScanFlags and may supply excluded substrings before calling
 * runScan; the scan methods test the flag bits with hex literals that equal the SCAN_* constants.
 */
public class RubbishFileScanTask extends BaseScanTask implements IScanTask {
	public static final int SCAN_LOG_FILES = 8;
	public static final int SCAN_SYSTEM_TRASH = 9;
	public static final int SCAN_BROWSER_CACHE = 10;
	public static final int SCAN_AD_CACHE = 11;
	public static final int SCAN_APK_FILES = 12;
	public static final String EMPTY_PATH = "";
	private static final int SCAN_TIMEOUT_MS = 30000;
	public static final String LOG_TAG = "RubbishFileScanTask";
	private static final int DEFAULT_SCAN_DEPTH = 4;
	/**
	 * Bit values for scanFlags. In the code, 0x1 enables size measuring, 0x20 drops excluded paths
	 * instead of marking them filtered, 0x40 and 0x80 choose which targets get measured, 0x200
	 * flips the accepted cloud clean type, 0x400 runs app leftovers, 0x8 runs temp files, 0x2 runs
	 * empty folders and 0x10000 adds the image thumbnail folder.
	 */
	public static final int SCAN_SIZE = 1;
	public static final int SCAN_MEDIA_THUMBNAILS = 2;
	public static final int SCAN_EMPTY_DIRS = 4;
	public static final int SCAN_TEMP_FILES = 8;
	public static final int SCAN_FLAG_16 = 16;
	public static final int SCAN_SKIP_FLAG = 32;
	public static final int SCAN_SIZE_CHECK = 64;
	public static final int SCAN_FLAG_128 = 128;
	public static final int SCAN_FLAG_256 = 256;
	public static final int SCAN_FLAG_512 = 512;
	public static final int SCAN_APP_LEFTOVERS = 1024;
	public static final int SCAN_FLAG_2048 = 2048;
	public static final int SCAN_FLAG_4096 = 4096;
	public static final int SCAN_FLAG_8192 = 8192;
	public static final int SCAN_FLAG_16384 = 16384;
	public static final int SCAN_FLAG_32768 = 32768;
	public static final int SCAN_IMAGE_THUMBNAILS = 65536;
	/**
	 * Codes sent as the first argument of eventListener.onEvent; the code passes the numbers
	 * directly, and also sends 8 for an excluded path and 9 at the end of the temp phase, which
	 * have no named constant.
	 */
	public static final int EVENT_CURRENT_PATH = 1;
	public static final int EVENT_FINISHED = 2;
	public static final int EVENT_PHASE_START = 3;
	public static final int EVENT_PROGRESS_TOTAL = 4;
	public static final int EVENT_PROGRESS_STEP = 5;
	public static final int EVENT_ITEM_FOUND = 6;
	public static final int EVENT_ITEM_UPDATED = 7;
	/**
	 * A query, ancestor walk or cleanup step in the empty-folder search that takes longer than
	 * this many milliseconds is written to TraceLog.
	 */
	private static long SLOW_LOG_THRESHOLD_MS = 5000L;
	SettingsManager settingsManager = SettingsManager.getInstance();
	private PathRules pathRules = new PathRules();
	/**
	 * Only read and written through getMaxDepth and setMaxDepth; the scanning methods pass their
	 * own fixed depths to ProgressHelper.
	 */
	private int maxDepth = 3;
	/**
	 * Holds the ResidualItem results of the cloud leftover scan, not plain paths; every access
	 * synchronizes on the list itself because cloud callbacks and finishCloudScan both touch it.
	 * finishCloudScan clears it.
	 */
	private List ignoredPaths = new java.util.ArrayList();
	/**
	 * CacheEntry rules filled by initFilterRules; isExcludedByRule drops a cloud result that
	 * matches any enabled rule.
	 */
	private List filterRules = new java.util.ArrayList();
	/**
	 * Set false in scanResidualFiles when a SharedHolder was acquired, which makes
	 * scanFilesIfEnabled skip every storage root.
	 */
	private volatile boolean shouldScanFiles = true;
	/**
	 * Running total sent with event 4; it grows by each root's entry count and by each batch of
	 * scanned cloud results, and scanResidualFiles resets it to 0.
	 */
	private volatile int foundCount = 0;
	private boolean cloudSyncEnabled = true;
	private CloudScanner cloudScanner = null;
	private ExcludeSource excludeSource = new ExcludeSource();
	private CloudQueryStats cloudCache = new CloudQueryStats();
	/**
	 * Both maps use full paths as keys, ignoring case, and map them to cloud results;
	 * pendingResults holds results ready to become items, while pendingCloudResults holds results
	 * waiting for a detail query. Every access to either map synchronizes on pendingCloudResults.
	 */
	private TreeMap pendingResults = new TreeMap(new CaseInsensitiveComparator());
	private TreeMap pendingCloudResults = new TreeMap(new CaseInsensitiveComparator());
	/**
	 * addResultItem drops any result whose full path is a key here.
	 */
	private TreeMap deferredPaths = new TreeMap(new CaseInsensitiveComparator());
	/**
	 * Length of the external storage root plus one for the separator, computed on first use; -1
	 * means not yet computed. For "/storage/emulated/0" it becomes 20.
	 */
	int rootPrefixLength = -1;
	/**
	 * Keeps the last array built by listChildPaths; the soft reference lets the collector reclaim
	 * it when memory is short.
	 */
	private SoftReference childPathCache = null;
	/**
	 * -1 has every bit set, so until setScanFlags is called every flag-gated phase and option is
	 * on.
	 */
	int scanFlags = -1;
	/**
	 * Uptime in milliseconds at which the first checked item was added by addJunkItem; 0 means
	 * none yet.
	 */
	private long firstFoundTime = 0L;
	/**
	 * Searched by findPathIndex, whose binary search needs this array sorted in natural String
	 * order.
	 */
	private String[] sortedPaths = null;
	/**
	 * Created together with the cloud scanner, so its root path and sync flag are the ones given
	 * when that scanner was created.
	 */
	private CleanCallback cloudCallback;
	/**
	 * Reset by scanFiles and set by the first handleCloudResults call, so the scanner's query info
	 * is copied into cloudCache once per root.
	 */
	private boolean cloudLoaded;
	/**
	 * A path containing any of these substrings counts as excluded in isExcludedPath; the array is
	 * also handed to the cloud scanner as filter paths.
	 */
	private String[] excludedSubstrings;
	/**
	 * External storage root after PathResolver.resolve, with a trailing slash;
	 * isFilteredEmptyFolder compares folder paths against it by prefix.
	 */
	final String externalRootPath = PathResolver.resolve(PathHelper.addSlash(Environment.getExternalStorageDirectory().getAbsolutePath()));

	/**
	 * Registers a listener on cloudCache that is bound to this task.
	 */
	public RubbishFileScanTask() {
		this.cloudCache.setListener(new CloudStatsListener(this));
	}

	/**
	 * Both album-art scans query MediaStore.Files, which needs API 11, so older systems return at
	 * once; a null resolver also ends the step without reporting anything.
	 */
	private void scanMediaArt(TaskCtrl ctrl) {
		if (Build.VERSION.SDK_INT < 11) {
			return;
		}
		Context applicationContext = MoSecurityApplication.getInstance().getApplicationContext();
		ContentResolver contentResolver = applicationContext.getApplicationContext().getContentResolver();
		if (contentResolver == null) {
			return;
		}
		scanMobileAlbumArt(applicationContext, contentResolver, ctrl);
		scanAlbumArtFiles(applicationContext, contentResolver, ctrl);
	}

	/**
	 * Runs at the start of every runScan: it updates the shared filter list, copies it into
	 * filterRules and then appends the built-in rule.
	 */
	private void initFilterRules() {
		FilterListUpdater.update();
		FilterListUpdater.fill(this.filterRules);
		addDefaultFilter();
	}

	/**
	 * Built-in rule that isExcludedByRule matches either by its junk id or by "Games/PSP"
	 * appearing in the lower-cased relative path; setDisabled(false) makes it active.
	 */
	private void addDefaultFilter() {
		CacheEntry defaultFilter = new CacheEntry();
		defaultFilter.setJunkId(253927);
		defaultFilter.setPath("Games/PSP");
		defaultFilter.setDisabled(false);
		this.filterRules.add(defaultFilter);
	}

	/**
	 * Looks for a second storage only below API 19 and only while primary storage is mounted. It
	 * returns the first mounted path that isFolderCovered does not treat as a view of primary
	 * storage, and null otherwise.
	 */
	private File findSecondaryStorage() {
		if (Build.VERSION.SDK_INT >= 19) {
			return null;
		}
		List storagePaths = new StorageList().getMountedPaths();
		if ((storagePaths == null) || (storagePaths.isEmpty())) {
			return null;
		}
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			return null;
		}
		File externalStorage = Environment.getExternalStorageDirectory();
		if (externalStorage == null) {
			return null;
		}
		String normalizedExternalPath = PathHelper.addSlash(externalStorage.getPath());
		Iterator i = storagePaths.iterator();
		while (i.hasNext()) {
			String storagePath = (String) i.next();
			String normalizedPath = PathHelper.addSlash(storagePath);
			if (!isFolderCovered(normalizedExternalPath, normalizedPath)) {
				return new File(normalizedPath);
			}
		}
		return null;
	}

	/**
	 * Builds the roots for the file-walk empty-folder scan from the immediate subfolders of each
	 * existing scan location. It returns null when no location yields any subfolder.
	 */
	private String[] getScanRootPaths() {
		StorageLocations locationProvider = new StorageLocations();
		ArrayList locations = locationProvider.getScanRoots();
		if (locations == null) {
			return null;
		}
		int locationCount = locations.size();
		if (locationCount <= 0) {
			return null;
		}
		ArrayList elementList = new java.util.ArrayList();
		for (int i = 0; i < locationCount; i++) {
			String basePath = (String) locations.get(i);
			if (!TextUtils.isEmpty(basePath)) {
				File baseFile = new File(basePath);
				if ((baseFile.exists()) && (baseFile.isDirectory())) {
					ProgressHelper.PathListing listing = FileLister.listPath(baseFile.getPath());
					if (listing != null) {
						ProgressHelper.Entries entries = listing.getFolders();
						if (entries != null) {
							Iterator childIterator = entries.iterator();
							while (childIterator.hasNext()) {
								String child = (String) childIterator.next();
								File childFile = new File(baseFile, child);
								elementList.add(childFile.getPath());
							}
							// Entries and listings from ProgressHelper are released once their
							// names have been copied out.
							entries.release();
						}
						listing.release();
					}
				}
			}
		}

		if (elementList.isEmpty()) {
			return null;
		}
		return (String[]) elementList.toArray(new String[elementList.size()]);
	}

	public CloudQueryStats getCloudCache() {
		return this.cloudCache;
	}

	/**
	 * Handles every queued ScanTarget, then runs the empty-folder search if bit 0x2 is set.
	 * Progress for phase 1 is (50 + queue size) * 4 steps, so a single thumbnail target gives 51 *
	 * 4 = 204.
	 */
	private void scanTempFiles(TaskCtrl ctrl) {
		String tempTaskName = "scanTempFile";
		Log.d("RubbishFileScanTask", tempTaskName);
		if ((ctrl != null) && (ctrl.isCancelled())) {
			return;
		}
		Context context = MoSecurityApplication.getInstance().getApplicationContext();
		Queue targetQueue = buildScanQueue(context);
		if (targetQueue == null) {
			return;
		}
		int totalSteps = 50;
		if (targetQueue != null) {
			totalSteps += targetQueue.size();
		}
		if (this.eventListener != null) {
			this.eventListener.onEvent(3, 1, 0, null);
			this.eventListener.onEvent(4, 1, totalSteps * 4, null);
		}
		List thumbnailList = new ArrayList();
		// The first target is polled before the do-while loop; the non-empty check guarantees it
		// is not null.
		if ((targetQueue != null) && (!targetQueue.isEmpty())) {
			String externalRoot = Environment.getExternalStorageDirectory().toString();
			ScanTarget target = (ScanTarget) targetQueue.poll();
			do {
				if ((ctrl != null) && (ctrl.isCancelled())) {
					break;
				}
				// Target paths are relative and start with "/", so they are appended directly to
				// the external root string.
				String fullPath = externalRoot + target.relativePath;
				if (this.eventListener != null) {
					this.eventListener.onEvent(1, 0, 0, target.relativePath);
				}
				File targetFile = new File(fullPath);
				if (targetFile.exists()) {
					boolean shouldSkip = false;
					// A true result here means the path contains an excluded substring: event 8
					// reports it, bit 0x20 drops the target, and otherwise the item is kept but
					// marked filtered.
					if (isValidPathName(fullPath)) {
						if (this.eventListener != null) {
							this.eventListener.onEvent(8, 0, 0, fullPath);
						}
						if ((0x20 & this.scanFlags) != 0) {
							// Inside a do-while loop, continue jumps straight to the loop
							// condition, so the next target has to be polled here first.
							target = (ScanTarget) targetQueue.poll();
							if (this.eventListener != null) {
								this.eventListener.onEvent(5, 1, 0, null);
							}
							continue;
						}
						shouldSkip = true;
					}
					// Filled by calcFileSize as bytes in [0], folders in [1] and files in [2],
					// matching the setters used below.
					long[] sizes = {0L, 0L, 0L};
					boolean needScanSize = false;
					// Sizes are measured only when 0x1 is set together with 0x40 for system-cache
					// targets or 0x80 for other targets; the work runs under a 60 second
					// TimeBudget tied to ctrl.
					if (((0x1 & this.scanFlags) != 0) &&
							(((target.isSystemCache) && ((0x40 & this.scanFlags) != 0)) ||
									((!target.isSystemCache) && ((0x80 & this.scanFlags) != 0)))) {
						ProgressHelper.TimeBudget budget = new ProgressHelper.TimeBudget(ctrl, 60000L, 32);
						ProgressHelper.calcFileSize(targetFile, sizes, budget);
						needScanSize = true;
					}
					if ((ctrl != null) && (ctrl.isCancelled())) {
						break;
					}

					// A measured target is reported only if it holds more than zero bytes; an
					// unmeasured target is always reported, without a size.
					if ((sizes[0] > 0L) || (!needScanSize)) {
						ResidualItem item = new ResidualItem();
						item.setPath(fullPath);
						String labelText = context.getResources().getString(target.labelResId);
						item.setName(labelText);
						if (needScanSize) {
							item.setSize(sizes[0]);
						}
						item.setFolderCount(sizes[1]);
						item.setFileCount(sizes[2]);
						item.setDescription(context.getResources().getString(target.labelResId));
						// Only system-cache targets start checked, so the image thumbnail target
						// from buildScanQueue is reported unchecked.
						item.setChecked(target.isSystemCache);
						item.setType(1);
						if (shouldSkip) {
							item.setFiltered(true);
						}
						thumbnailList.add(item);
						ScanEventListener listener = this.eventListener;
						if (listener != null) {
							this.eventListener.onEvent(6, 1, 0, item);
						}
					}
				}
				target = (ScanTarget) targetQueue.poll();
				if (this.eventListener != null) {
					this.eventListener.onEvent(5, 1, 0, null);
				}
			} while (target != null);
		}
		Log.d("RubbishFileScanTask", "thumbnailList:" + thumbnailList.size());
		// Loads the filter cache that isFilteredEmptyFolder consults, then uses the MediaStore
		// search on API 11 and above and the file walk below it.
		if ((SCAN_MEDIA_THUMBNAILS & this.scanFlags) != 0) {
			ScanFilterCache.getInstance().load();
			if (Build.VERSION.SDK_INT >= 11) {
				scanEmptyFoldersMediaStore(ctrl, context, thumbnailList);
			} else {
				scanEmptyFolders(ctrl, context, thumbnailList);
			}
		}
		ScanEventListener listener = this.eventListener;
		if (listener != null) {
			// Event 9 closes phase 1 even when the loop stopped because of cancellation.
			this.eventListener.onEvent(9, 1, 0, null);
		}
	}

	/**
	 * Opens phase 0 with event 3. The album-art scans run even when storage is not mounted, but
	 * the cloud leftover scan needs both MountChecker and the environment state to report mounted
	 * storage.
	 */
	private void scanAppLeftovers(TaskCtrl ctrl) {
		Log.d(LOG_TAG, "scanAppLeftovers");
		if (this.eventListener != null) {
			this.eventListener.onEvent(3, 0, 0, null);
		}
		scanMediaArt(ctrl);
		if (!MountChecker.isMounted(false)) {
			return;
		}
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			return;
		}
		scanResidualFiles(ctrl);
	}

	private void scanInternalTempFiles(TaskCtrl ctrl) {
		Log.d("RubbishFileScanTask", "scanInternTempFile");
		if ((this.scanFlags & 0x8) != 0) {
			TraceLog.d("", "temp S.");
			scanTempFiles(ctrl);
			TraceLog.d("", "temp E.");
		}
	}

	public void setMaxDepth(int depth) {
		this.maxDepth = depth;
	}

	/**
	 * Residual scan over the top-level entries of external storage and then of a secondary
	 * storage. It returns without events when the root cannot be listed.
	 */
	private void scanResidualFiles(TaskCtrl ctrl) {
		Log.i("RubbishFileScanTask", "Residual Scan begin");
		File rootDir = Environment.getExternalStorageDirectory();
		String rootPath = rootDir.getAbsolutePath();
		File[] rootFiles = listSubFiles(rootDir);
		if (rootFiles == null) {
			return;
		}
		this.foundCount = 0;
		PathHelper.init();
		// The holder is requested only while CacheFilter reports itself disabled; a failed acquire
		// is ignored and leaves target null, in which case file scanning goes ahead.
		boolean filterEnabled = !CacheFilter.getInstance().isEnabled();
		SharedHolder target = null;
		if (filterEnabled) {
			SecondaryHolder holder = SecondaryHolderProvider.getHolder();
			try {
				target = holder.acquire();
			} catch (Exception localException) {
			}
		}
		if (target == null) {
			this.shouldScanFiles = true;
		} else {
			this.shouldScanFiles = false;
		}
		try {
			scanFilesIfEnabled(rootFiles, rootPath, ctrl, target, true);
			// Completes and destroys the primary root's cloud session first, so a secondary root
			// scan gets a new scanner and callback from prepareCloudScan; the second
			// finishCloudScan after the finally block completes that session.
			finishCloudScan(ctrl, true);
			scanSecondaryStorage(ctrl, target);
		} finally {
			// The holder is released even if scanning throws, and errors from release are only
			// printed.
			if (target != null) {
				try {
					target.release();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
		finishCloudScan(ctrl, false);
	}

	public int getMaxDepth() {
		return this.maxDepth;
	}

	public void setScanFlags(int flags) {
		this.scanFlags = flags;
	}

	public void setCloudSyncEnabled(boolean enabled) {
		this.cloudSyncEnabled = enabled;
	}

	/**
	 * Runs the leftover phase only when bit 0x400 (SCAN_APP_LEFTOVERS) is set.
	 */
	private void scanInternAppLeftovers(TaskCtrl ctrl) {
		Log.d(LOG_TAG, "scanInternAppLeftOver");
		if ((this.scanFlags & 0x400) != 0) {
			scanAppLeftovers(ctrl);
		}
	}

	/**
	 * Match mode handed to cloudCache: 1 when bit 0x200 is clear, 2 when it is set.
	 */
	private int getMatchMode() {
		if ((this.scanFlags & SCAN_FLAG_512) == 0) {
			return 1;
		}
		return 2;
	}

	/**
	 * Returns null when there is no separator or only a leading one, so "/sdcard" gives null and
	 * "/sdcard/a" gives "/sdcard"; getAncestorEmptyFolder relies on the null to stop at the top.
	 */
	private String getParentPath(String path) {
		assert !TextUtils.isEmpty(path);

		int pos = path.lastIndexOf(File.separatorChar);
		if (pos <= 0) {
			return null;
		}
		return path.substring(0, pos);
	}

	public int getScanFlags() {
		return this.scanFlags;
	}

	/**
	 * The returned name keeps its leading separator, so "/a/b.txt" gives "/b.txt"; a path without
	 * a separator is returned unchanged.
	 */
	private String getFileName(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		int pos = path.lastIndexOf(File.separatorChar);
		if (pos < 0) {
			return path;
		}
		return path.substring(pos);
	}

	/**
	 * Each phase is skipped once ctrl reports cancellation. The finally block sends event 2 even
	 * when a phase throws, with 1 only when ctrl is non-null and its state is 2. The method itself
	 * always returns true.
	 */
	@Override
	public boolean runScan(TaskCtrl ctrl) {
		boolean isProgressDone = true;
		try {
			initFilterRules();
			if ((ctrl == null) || (!ctrl.isCancelled())) {
				scanInternAppLeftovers(ctrl);
				if ((ctrl == null) || (!ctrl.isCancelled())) {
					scanInternalTempFiles(ctrl);
				}
			}
		} finally {
			if (this.eventListener != null) {
				int amount = (ctrl != null) && (2 == ctrl.getState()) ? 1 : 0;
				if (amount == 0) {
					isProgressDone = false;
				}
				this.eventListener.onEvent(2, isProgressDone ? 1 : 0, 0, null);
			}
		}
		return true;
	}

	/**
	 * Invoked from CleanCallback.onScanned: it adds the batch size to foundCount, sends the new
	 * total with event 4 and forwards the batch to cloudCache; a null batch still reaches
	 * cloudCache.
	 */
	private void reportFoundItems(Collection items) {
		if (items != null) {
			this.foundCount += items.size();
			if (this.foundCount > 0) {
				if (this.eventListener != null) {
					this.eventListener.onEvent(4, 0, this.foundCount, null);
				}
			}
		}
		this.cloudCache.addScannedDirs(items);
	}

	/**
	 * Collects every existing file matching the query pattern into one item whose size is the sum
	 * of the MediaStore size column. It is skipped when the decoded package is installed or filter
	 * rule "2" is present, and event 6 fires only if at least one path was added.
	 */
	@TargetApi(11)
	private void scanAlbumArtFiles(Context ctx, ContentResolver resolver, TaskCtrl ctrl) {
		assert resolver != null;
		assert ctx != null;
		String appPackageName = new String(StringCodec.decode(""));
		if (DeviceInfo2.isPackageInstalled(ctx, appPackageName)) {
			return;
		}
		if (FilterManager.getInstance().containsRule("expand_filter_table_name_stub", "2")) {
			return;
		}
		ResidualItem residualItem = new ResidualItem();
		Cursor cursor = null;
		try {

			try {
				cursor = resolver.query(MediaStore.Files.getContentUri("external"), new String[]{"_data", "_size"}, "format!=12289 and _data like '%/albumart.pamp'", null, null);

				if ((cursor != null) && (cursor.moveToFirst())) {
					residualItem.setType(0);
					residualItem.setChecked(true);
					residualItem.setDescription(appPackageName);
					// Holds the moveToNext result. Each continue in the do-while jumps to the
					// condition, so the cursor must already have advanced before every continue.
					boolean isQueryMode = false;
					do {
						String path = cursor.getString(0);
						if (TextUtils.isEmpty(path)) {
							isQueryMode = cursor.moveToNext();
							continue;
						}

						boolean isFile = false;
						File file = new File(path);
						if ((file.exists()) && (file.isFile())) {
							isFile = true;
						}
						if (!isFile) {
							isQueryMode = cursor.moveToNext();
							continue;
						}
						if (this.eventListener != null) {
							this.eventListener.onEvent(1, 0, 0, path);
						}
						residualItem.addPath(path);
						residualItem.setSize(residualItem.getSize() + cursor.getLong(1));
						residualItem.setFileCount(1L + residualItem.getFileCount());
						if (this.eventListener != null) {
							this.eventListener.onEvent(5, 0, 0, null);
						}
						isQueryMode = cursor.moveToNext();

					} while (isQueryMode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// The cursor is closed in finally because query errors are caught and printed, not
			// rethrown.
			if (cursor != null) {
				cursor.close();
			}
		}

		if (residualItem.getPathList().isEmpty()) {
			return;
		}
		if (this.eventListener != null) {
			this.eventListener.onEvent(6, 0, 0, residualItem);
		}
	}

	/**
	 * Compiles the pattern and throws IllegalArgumentException when its syntax is invalid. It
	 * returns true when pathRules has no names or when any name fully matches the pattern.
	 */
	private boolean matchesRegexFilter(String pattern) {
		assert !TextUtils.isEmpty(pattern);
		Pattern compiledPattern = null;
		try {
			compiledPattern = Pattern.compile(pattern);
		} catch (PatternSyntaxException localPatternSyntaxException) {
		}

		if (compiledPattern == null) {
			throw new IllegalArgumentException(new StringBuilder().append("").append(pattern).append("\".").toString());
		}

		List rules = this.pathRules.getNames();
		if (rules.isEmpty()) {
			return true;
		}

		Iterator i = rules.iterator();
		while (i.hasNext()) {
			String ruleStr = (String) i.next();
			Matcher matcher = compiledPattern.matcher(ruleStr);
			if ((matcher != null) && (matcher.matches())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when the folder must not be reported. That happens when it contains an excluded
	 * substring, when it lies outside the external root on API 19 and above, or when
	 * ScanFilterCache rejects it under category 3.
	 */
	final boolean isFilteredEmptyFolder(String folderPath) {
		assert !TextUtils.isEmpty(folderPath);

		Log.d(LOG_TAG, "filterEmptyFolder");

		if (isExcludedPath(folderPath)) {
			return true;
		}

		String normalizedParentPath = PathResolver.resolve(folderPath);
		String parentDir = PathHelper.addSlash(normalizedParentPath);
		boolean isExternalChild = false;
		if ((!TextUtils.isEmpty(this.externalRootPath)) && (parentDir.startsWith(this.externalRootPath))) {
			isExternalChild = true;
		}
		if ((Build.VERSION.SDK_INT >= 19) && (!isExternalChild)) {
			return true;
		}
		if (ScanFilterCache.getInstance().isFiltered(3, parentDir, null)) {
			return true;
		}
		PathHelper.removeSlash(normalizedParentPath);
		return false;
	}

	/**
	 * Returns the array still held by childPathCache if the collector has not reclaimed it;
	 * otherwise it lists folderPath and caches the names. It gives null for an unlistable or empty
	 * folder, and empty results are not cached.
	 */
	private String[] listChildPaths(String folderPath) {
		String[] childPaths = null;
		SoftReference cacheRef = this.childPathCache;
		if (cacheRef != null) {
			childPaths = (String[]) cacheRef.get();
		}
		if (childPaths != null) {
			return childPaths;
		}
		ProgressHelper.Entries entries = ProgressHelper.listNames(folderPath);
		if (entries == null) {
			return null;
		}
		try {
			int count = entries.size();
			if (count == 0) {
				return null;
			}
			childPaths = new String[count];
			for (int i = 0; i < count; i++) {
				String itemName = entries.get(i);
				childPaths[i] = itemName;
			}
		} finally {
			entries.release();
		}
		this.childPathCache = new SoftReference(childPaths);
		return childPaths;
	}

	/**
	 * Plain substring test, so with an excluded substring "/.cache" the path
	 * "/sdcard/app/.cache/x" is excluded. A null or empty path, or no substrings set, gives false.
	 */
	private boolean isExcludedPath(String path) {
		boolean hasPath;
		if (TextUtils.isEmpty(path)) {
			hasPath = false;
			return hasPath;
		}
		if ((this.excludedSubstrings == null) || (path.length() == 0)) {
			return false;
		}
		String[] arrayOfString = this.excludedSubstrings;
		int i = 0;
		int j = arrayOfString.length;
		while (i < j) {
			String excludedSubstring = arrayOfString[i];
			if (path.contains(excludedSubstring)) {
				return true;
			}
			i++;
		}
		return false;
	}

	/**
	 * A true result means the path is excluded; callers report such paths with event 8.
	 */
	@Override
	public boolean isValidPathName(String path) {
		return isExcludedPath(path);
	}

	/**
	 * Does nothing unless bit 0x4 is set, and it stops as soon as ctrl reports cancellation.
	 */
	public void pruneEmptyResults(List results, TaskCtrl ctrl) {
		if ((results == null) || (results.isEmpty())) {
			return;
		}
		if ((0x4 & this.scanFlags) == 0) {
			return;
		}
		Iterator i = results.iterator();
		while (i.hasNext()) {
			if (ctrl != null) {
				if (ctrl.isCancelled()) {
					return;
				}
			}
			ResidualItem residualItem = (ResidualItem) i.next();
			if (residualItem == null) {
				continue;
			}

			if (residualItem.getPathList().isEmpty()) {
				residualItem.getPath();
			} else {
				Iterator j = residualItem.getPathList().iterator();
				while (j.hasNext()) {
					String filePath = (String) j.next();
				}
			}
		}
	}

	/**
	 * Keeps event payloads non-null.
	 */
	private String nullToEmpty(String path) {
		String str;
		if (path == null) {
			str = "";
		} else {
			str = path;
		}
		return str;
	}

	/**
	 * Searches sortedPaths from startIndex for the target with a trailing slash. It returns the
	 * index on a match, otherwise -1 ^ i, which equals -(i + 1) as in Arrays.binarySearch; for
	 * example, a miss at 3 gives -4. Below API 9 a linear scan over the entries sharing the
	 * target's prefix gives the same encoding.
	 */
	@SuppressLint({"NewApi"})
	private int findPathIndex(String[] containerPaths, int startIndex, String targetPath) {
		assert containerPaths != null;
		assert startIndex >= 0;
		assert !TextUtils.isEmpty(targetPath);

		if (Build.VERSION.SDK_INT >= 9) {
			String containerPath = PathHelper.addSlash(targetPath);
			return Arrays.binarySearch(this.sortedPaths, startIndex, this.sortedPaths.length, containerPath);
		}

		String normalizedContainer = PathHelper.removeSlash(targetPath);
		for (int i = startIndex; i < this.sortedPaths.length; i++) {
			String currentPath = this.sortedPaths[i];
			if (!currentPath.startsWith(normalizedContainer)) {
				return -1 ^ i;
			}

			int offset = normalizedContainer.length();
			if (!currentPath.startsWith("/", offset)) {
				continue;
			}
			if (currentPath.length() == offset + 1) {
				return i;
			}
			return -1 ^ i;
		}

		return -1 ^ this.sortedPaths.length;
	}

	/**
	 * File-walk empty-folder search used below API 11. Each round takes one path from PathQueue,
	 * asks findEmptyFolders for empty folders to depth 3, and queues the deeper children it hands
	 * back for later rounds. A batch limit of 4 caps how many of those batches can wait at once.
	 */
	private void scanEmptyFolders(TaskCtrl ctrl, Context context, List thumbnails) {

		Log.d(LOG_TAG, "scanEmptyFolders");
		assert context != null;
		assert thumbnails != null;
		String[] scanRoots = getScanRootPaths();
		if ((ctrl != null) && (ctrl.isCancelled())) {
			return;
		}
		if ((scanRoots == null) || (scanRoots.length <= 0)) {
			return;
		}
		if (!ScanEnvironment.isReady(true)) {
			return;
		}
		PathQueue pathQueue = new PathQueue();
		pathQueue.setPaths(scanRoots);
		pathQueue.setBatchLimit(4);

		LinkedList reportedPaths = new LinkedList();
		LinkedList pendingChildPaths = new LinkedList();
		ResidualItem foundFolders = new ResidualItem();
		foundFolders.setPath(null);
		foundFolders.setName(context.getResources().getString(R.string.junk_tag_RF_EmptyFolders));
		foundFolders.setFileCount(0L);
		foundFolders.setSize(0L);
		foundFolders.setDescription(context.getResources().getString(R.string.junk_tag_RF_EmptyFolders));
		foundFolders.setChecked(true);
		foundFolders.setType(1);
		// A copy taken before any folder is added, so event 7 can send the item both before and
		// after the additions.
		ResidualItem initialFolders = new ResidualItem(foundFolders);
		long totalEmptyFoldersSize = 0L;
		while (!pathQueue.isExhausted()) {
			if (!pendingChildPaths.isEmpty()) {
				pathQueue.pushBatch(pendingChildPaths);
				pendingChildPaths.clear();
			}
			if (this.eventListener != null) {
				// The progress total is recomputed every round as twice the number of paths still
				// waiting.
				this.eventListener.onEvent(4, 1, pathQueue.getPendingCount() * 2, null);
			}
			String currentRoot = pathQueue.nextPath();
			if ((currentRoot == null) || ((ctrl != null) && (ctrl.isCancelled()))) {
				break;
			}
			if (this.eventListener != null) {
				this.eventListener.onEvent(1, 0, 0, nullToEmpty(currentRoot));
			}
			reportedPaths.clear();
			FolderScanCallback scanCallback = new FolderScanCallback(this, ctrl);
			ProgressHelper.findEmptyFolders(currentRoot, 3, scanCallback, reportedPaths, pendingChildPaths);

			if (reportedPaths.isEmpty()) {
				if (this.eventListener != null) {
					this.eventListener.onEvent(5, 1, 0, null);
				}
				continue;
			}

			long[] sizes = new long[3];
			while (!reportedPaths.isEmpty()) {
				if ((ctrl != null) && (ctrl.isCancelled())) {
					break;
				}

				String childPath = (String) reportedPaths.poll();
				if (childPath == null) {
					break;
				}
				if (isFilteredEmptyFolder(childPath)) {
					continue;
				}

				sizes[0] = 0L;
				sizes[1] = 0L;
				sizes[2] = 0L;
				// Sizes are measured only when bits 0x1 and 0x40 are both set; otherwise all three
				// counts stay 0 and every folder is accepted.
				if (((0x1 & this.scanFlags) != 0) && ((0x40 & this.scanFlags) != 0)) {
					ProgressHelper.TimeBudget budget = new ProgressHelper.TimeBudget(ctrl, 60000L, 32);
					ProgressHelper.calcPathSize(childPath, 12, budget, sizes, null);
				}

				if ((ctrl != null) && (ctrl.isCancelled())) {
					break;
				}

				// A folder is added only when calcPathSize counted no files in sizes[2]; the
				// summed size is stored only once it is above 0.
				boolean scanFailed = 0L != sizes[2];
				if (!scanFailed) {
					totalEmptyFoldersSize += sizes[0];
					foundFolders.addPath(childPath);
					foundFolders.setFolderCount(1L + foundFolders.getFolderCount());

					if (totalEmptyFoldersSize > 0L) {
						foundFolders.setSize(totalEmptyFoldersSize);
					}
				}
			}
			if ((ctrl != null) && (ctrl.isCancelled())) {
				break;
			}

			if (this.eventListener != null) {
				this.eventListener.onEvent(5, 1, 0, null);
			}
		}

		List matchingChild = foundFolders.getPathList();
		if ((matchingChild == null) || (matchingChild.isEmpty())) {
			return;
		}
		thumbnails.add(foundFolders);
		if (this.eventListener != null) {
			ResultPair pair = new ResultPair(initialFolders, foundFolders);
			this.eventListener.onEvent(7, 1, 0, pair);
		}
	}

	/**
	 * Splits on "+" and returns true when any segment is a name in pathRules.
	 */
	private boolean matchesAnyPattern(String path) {
		String str = path;
		String[] pathSegments = str.split("\\+");
		if ((pathSegments == null) || (pathSegments.length == 0)) {
			return true;
		}
		for (int i = 0; i < pathSegments.length; i++) {
			if (this.pathRules.containsName(pathSegments[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when any non-empty entry matches a pathRules name through matchesRegexFilter,
	 * or when every entry is empty or the collection is empty; an invalid regex throws from
	 * matchesRegexFilter.
	 */
	private boolean containsExcludedPath(Collection pathList) {
		boolean allEmpty = true;
		Iterator i = pathList.iterator();
		while (i.hasNext()) {
			String filePath = (String) i.next();
			if (TextUtils.isEmpty(filePath)) {
				continue;
			}
			allEmpty = false;
			if (matchesRegexFilter(filePath)) {
				return true;
			}
		}
		return allEmpty;
	}

	/**
	 * Strict descendant test with a slash appended to the ancestor, so "/a" is an ancestor of
	 * "/a/b" but not of "/ab" or of "/a" itself.
	 */
	private boolean isAncestorPath(String ancestorPath, String childPath) {
		String normalizedAncestor = PathHelper.addSlash(ancestorPath);
		if (childPath.length() <= normalizedAncestor.length()) {
			return false;
		}
		return childPath.startsWith(normalizedAncestor);
	}

	/**
	 * With autoReport off, the collector gathers every folder first, and reportResult sends them
	 * once after the search when at least one folder was found.
	 */
	private void scanEmptyFoldersMediaStore(TaskCtrl ctrl, Context context, List thumbnails) {
		Log.d(LOG_TAG, "scanEmptyFoldersByMediaStore");
		assert context != null;
		assert thumbnails != null;

		if ((ctrl != null) && (ctrl.isCancelled())) {
			return;
		}
		EmptyFolderCollector callback = new EmptyFolderCollector(this, context, ctrl);
		callback.setAutoReport(false);
		getAllEmptyFolders(context, new TaskProgressCtrl(this, ctrl), callback);
		ResidualItem item = callback.getResult();
		List pathList = item.getPathList();
		Log.d(LOG_TAG, "emptyFolder size is : " + pathList.size() + " : ");
		if ((pathList != null) && (!pathList.isEmpty())) {
			thumbnails.add(item);
			callback.reportResult();
			finishCloudScan(ctrl, true);
		}
	}

	private boolean fileExists(String path) {
		boolean fileExists;
		File file = new File(path);
		if (file.exists()) {
			fileExists = true;
			return fileExists;
		}

		return false;
	}

	/**
	 * Case-insensitive membership test used to keep storage roots from being climbed or reported.
	 */
	private boolean containsIgnoreCase(String target, List paths) {
		assert !TextUtils.isEmpty(target);
		assert (paths != null) && (!paths.isEmpty());

		Iterator i = paths.iterator();
		while (i.hasNext()) {
			String path = (String) i.next();
			if (path.compareToIgnoreCase(target) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Skipped when any of the three decoded packages is installed or filter rule "1" is present. A
	 * first query adds matching image files with their MediaStore sizes, and a second query adds
	 * matching folders measured on disk. All of them go into one item that is sent with event 6 if
	 * it holds any path.
	 */
	@TargetApi(11)
	private void scanMobileAlbumArt(Context context, ContentResolver resolver, TaskCtrl ctrl) {
		assert resolver != null;
		assert context != null;
		String firstPackage = new String(StringCodec.decode(""));
		String secondPackage = new String(StringCodec.decode(""));
		String thirdPackage = new String(StringCodec.decode(""));
		if ((DeviceInfo2.isPackageInstalled(context, firstPackage)) || (DeviceInfo2.isPackageInstalled(context, secondPackage)) || (DeviceInfo2.isPackageInstalled(context, thirdPackage))) {
			return;
		}
		if (FilterManager.getInstance().containsRule("expand_filter_table_name_stub", "1")) {
			return;
		}
		ResidualItem residualItem = new ResidualItem();
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Files.getContentUri("external"), new String[]{"_data", "_size"}, "format!=12289 and (_data like '%/albumart_n7mobile_%.png' or _data like '%/albumart_n7mobile_%.jpg')", null, null);

			if ((cursor != null) && (cursor.moveToFirst())) {
				do {
					String path = cursor.getString(0);
					if (TextUtils.isEmpty(path)) {
						// In this do-while, continue goes to cursor.moveToNext() in the condition,
						// so skipped rows still advance the cursor.
						continue;
					}
					if (this.eventListener != null) {
						this.eventListener.onEvent(1, 0, 0, path);
					}

					boolean isFile = false;
					File file = new File(path);
					if ((file.exists()) && (file.isFile())) {
						isFile = true;
					}
					if (!isFile) {
						continue;
					}
					residualItem.addPath(path);
					residualItem.setSize(residualItem.getSize() + cursor.getLong(1));
					residualItem.setFileCount(1L + residualItem.getFileCount());
					if (this.eventListener != null) {
						this.eventListener.onEvent(5, 0, 0, null);
					}
				} while (cursor.moveToNext());
			}
			// Closing and nulling the cursor between the two queries stops the finally block from
			// closing it twice.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			List artDirList = new java.util.ArrayList();
			cursor = resolver.query(MediaStore.Files.getContentUri("external"), new String[]{"_data"}, "format=12289 and _data like '%/n7p_art'", null, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				do {
					String artDir = cursor.getString(0);
					artDirList.add(artDir);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			if (!artDirList.isEmpty()) {
				long[] sizes = {0L, 0L, 0L};
				Iterator i = artDirList.iterator();
				while (i.hasNext()) {
					String folderPath = (String) i.next();
					File folder = new File(folderPath);
					if ((!folder.exists()) || (!folder.isDirectory())) {
						continue;
					}
					sizes[0] = 0L;
					sizes[1] = 0L;
					sizes[2] = 0L;
					// Each folder gets its own 60 second budget tied to ctrl; calcPathSize fills
					// bytes, folders and files into sizes.
					ProgressHelper.TimeBudget budget = new ProgressHelper.TimeBudget(ctrl, 60000L, 32);
					budget.start();
					ProgressHelper.calcPathSize(folderPath, 12, budget, sizes, null);
					boolean isQueryMode = budget.isTimedOut();
					if (isQueryMode) {
						long startTime = SystemClock.uptimeMillis();
					}
					residualItem.addPath(folderPath);
					residualItem.setSize(residualItem.getSize() + sizes[0]);
					residualItem.setFolderCount(residualItem.getFolderCount() + sizes[1]);
					residualItem.setFileCount(residualItem.getFileCount() + sizes[2]);
					if ((ctrl != null) && (ctrl.isCancelled())) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (residualItem.getPathList().isEmpty()) {
			return;
		}
		residualItem.setType(0);
		residualItem.setChecked(true);
		residualItem.setDescription(new String(StringCodec.decode("")));
		if (this.eventListener != null) {
			this.eventListener.onEvent(6, 0, 0, residualItem);
		}
	}

	/**
	 * Returns true when any non-empty entry satisfies pathRules.matchesName, and also when all
	 * entries are empty.
	 */
	private boolean containsKeptPath(Collection folderList) {
		boolean allEmpty = true;
		Iterator i = folderList.iterator();
		while (i.hasNext()) {
			String folderPath = (String) i.next();
			if (TextUtils.isEmpty(folderPath)) {
				continue;
			}
			if (allEmpty) {
				allEmpty = false;
			}
			if (this.pathRules.matchesName(folderPath)) {
				return true;
			}
		}
		return allEmpty;
	}

	/**
	 * Starts one cloud session for rootPath. File entries only produce progress and current-path
	 * events, while folder names relative to the root are sent to the scanner in a single
	 * asynchronous query. For example, with root "/storage/emulated/0", the entry
	 * "/storage/emulated/0/Android" becomes "Android".
	 */
	private void scanFiles(File[] fileList, String rootPath, TaskCtrl ctrl, boolean isManualPath) {
		if (TextUtils.isEmpty(rootPath)) {
			return;
		}
		int rootDirLength = 1 + rootPath.length();
		int itemCount = fileList.length;
		this.cloudLoaded = false;

		// Staging maps from the previous root are cleared under the same lock that
		// handleCloudResults uses.
		synchronized (this.pendingCloudResults) {
			this.pendingResults.clear();
			this.pendingCloudResults.clear();
		}

		prepareCloudScan(rootPath, ctrl, isManualPath);
		// Each top-level entry counts toward the progress total whether it is a file or a folder.
		this.foundCount += itemCount;
		if (this.eventListener != null) {
			this.eventListener.onEvent(4, 0, this.foundCount, null);
		}

		List relativePaths = new java.util.LinkedList();
		for (int i = 0; i < itemCount; i++) {
			if ((ctrl != null) && (ctrl.isCancelled())) {
				return;
			}

			File file = fileList[i];
			String filePath = file.toString();
			String relativePath = filePath.substring(rootDirLength, filePath.length());
			boolean isDir = false;
			if (file.isDirectory()) {
				isDir = true;
			}
			if (!isDir) {
				if (this.eventListener != null) {
					this.eventListener.onEvent(5, 0, 0, null);
					this.eventListener.onEvent(1, 0, 0, filePath);
				}
			} else {
				relativePaths.add(relativePath);
			}
		}

		if ((!relativePaths.isEmpty()) && ((ctrl == null) || (!ctrl.isCancelled()))) {
			this.cloudCache.addQueryDirs(relativePaths);

			this.cloudScanner.query(relativePaths, this.cloudCallback, true, false);
		}
	}

	/**
	 * The scanner and its callback are created only when none exists, but each call resets the
	 * scanner and sets its name source, session id, root and filters. cloudCache gets the matching
	 * session data and start time.
	 */
	private void prepareCloudScan(String rootPath, TaskCtrl ctrl, boolean requestCloudSync) {
		if (this.cloudScanner == null) {
			this.cloudScanner = CloudScannerFactory.create();
			this.cloudCallback = new CleanCallback(ctrl, rootPath, requestCloudSync);
		}

		long scanStartTime = System.currentTimeMillis();
		String checksum = NetworkGate.getSessionId();
		this.cloudScanner.reset();
		this.cloudScanner.setNameSource(this.excludeSource);
		this.cloudScanner.setSessionId(checksum);
		this.cloudScanner.setRootPath(rootPath);
		this.cloudScanner.setFilterPaths(this.excludedSubstrings);

		this.cloudCache.setMatchMode(getMatchMode());
		this.cloudCache.setSessionId(checksum);
		this.cloudCache.setStartTime(scanStartTime);
		this.cloudCache.setRootPath(rootPath);
		this.cloudCache.setCloudEnabled(this.cloudSyncEnabled);
	}

	/**
	 * Invoked from CleanCallback.onResults. A result is kept only if it has no error, status 2, at
	 * least one package name or regex, and an accepted clean type. When requestCloudSync is true,
	 * it is also dropped if its package names match pathRules or its regexes match a rule name.
	 * Kept results are staged, and the ready ones become items at the end.
	 */
	private void handleCloudResults(Collection cloudResults, String rootPath, TaskCtrl ctrl, boolean requestCloudSync) {
		if (cloudResults.isEmpty()) {
			return;
		}
		this.cloudCache.addQueryResults(cloudResults);
		if (!this.cloudLoaded) {
			CloudScanner.ScanStats syncResult = this.cloudScanner.getStats();
			this.cloudCache.setQueryInfo(syncResult.queryInfo);
			this.cloudLoaded = true;
		}
		Collection deferredCollection = null;
		Iterator i = cloudResults.iterator();
		while (i.hasNext()) {
			CloudScanner.CloudQueryResult queryResult = (CloudScanner.CloudQueryResult) i.next();
			if (this.eventListener != null) {
				this.eventListener.onEvent(5, 0, 0, null);
				this.eventListener.onEvent(1, 0, 0, queryResult.dirName);
			}
			if (queryResult.errorCode != 0) {
				continue;
			}
			CloudScanner.QueryData resultData = queryResult.result;
			if (resultData.status != 2) {
				continue;
			}
			if ((resultData.packageNames == null) || (resultData.packageNames.isEmpty())) {
				if ((queryResult.result.packageRegexes == null) || (queryResult.result.packageRegexes.isEmpty())) {
					continue;
				}
			}
			// With bit 0x200 set, clean types 0 and 1 are dropped; with it clear, only clean type
			// 1 passes.
			if ((0x200 & this.scanFlags) != 0) {
				if ((queryResult.result.cleanType == 0) || (queryResult.result.cleanType == 1)) {
					continue;
				}
			} else if ((queryResult.result.cleanType == 0) || (queryResult.result.cleanType != 1)) {
				continue;
			}
			if (requestCloudSync) {
				if ((queryResult.result.packageNames != null) && (!queryResult.result.packageNames.isEmpty())
						&& (containsKeptPath(queryResult.result.packageNames))) {
					continue;
				}
				if ((queryResult.result.packageRegexes != null) && (!queryResult.result.packageRegexes.isEmpty())
						&& (containsExcludedPath(queryResult.result.packageRegexes))) {
					continue;
				}
			}

			// Full path of the queried folder, root plus separator plus folder name, used as the
			// staging key.
			String testPath = new StringBuilder(rootPath.length() + 1 + queryResult.dirName.length()).append(rootPath).append(File.separator).append(queryResult.dirName).toString();
			// A source-1 answer with a named dirInfo that completes a path already waiting for
			// detail moves that path to the ready map.
			if (queryResult.resultSource == 1) {
				if ((queryResult.result.dirInfo != null) && (!TextUtils.isEmpty(queryResult.result.dirInfo.name))) {
					synchronized (this.pendingCloudResults) {
						if (this.pendingCloudResults.containsKey(testPath)) {
							this.pendingCloudResults.remove(testPath);

							this.pendingResults.put(testPath, queryResult);
							continue;
						}
					}
				}
			}
			synchronized (this.pendingCloudResults) {
				// Answers from other sources whose dirInfo needs detail or has no name wait in
				// pendingCloudResults, and their folder names are queried again below; all other
				// answers are ready at once.
				if ((queryResult.resultSource != 1) && (queryResult.result.dirInfo != null) && ((queryResult.result.dirInfo.needsDetail) || (TextUtils.isEmpty(queryResult.result.dirInfo.name)))) {
					this.pendingCloudResults.put(testPath, queryResult);
					if (deferredCollection == null) {
						deferredCollection = new java.util.LinkedList();
					}
					deferredCollection.add(queryResult.dirName);
				} else {
					this.pendingResults.put(testPath, queryResult);
				}
			}
		}
		if (deferredCollection != null) {

			this.cloudScanner.query(deferredCollection, this.cloudCallback, false, true);
		}
		// Ready results become items while the lock is held, then the ready map is emptied so
		// nothing is added twice.
		synchronized (this.pendingCloudResults) {
			flushPendingResults(this.pendingResults, ctrl, requestCloudSync);
			this.pendingResults.clear();
		}
	}

	/**
	 * Callers hold the pendingCloudResults lock; entries are handed to addResultItem in
	 * case-insensitive path order.
	 */
	void flushPendingResults(TreeMap pendingMap, TaskCtrl ctrl, boolean requestCloudSync) {
		Iterator i = pendingMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry pendingEntry = (Map.Entry) i.next();
			addResultItem((String) pendingEntry.getKey(), (CloudScanner.CloudQueryResult) pendingEntry.getValue(), ctrl, requestCloudSync);
		}
	}

	/**
	 * Applies the checks in a fixed order: excluded substring, filter rule, deferred path, missing
	 * dirInfo, already-listed ancestor and filter-manager rule. It returns true only when the
	 * result was passed to addJunkItem.
	 */
	private boolean addResultItem(String fullPath, CloudScanner.CloudQueryResult cloudResult, TaskCtrl ctrl, boolean requestCloudSync) {
		boolean shouldSkip = false;
		if (isValidPathName(fullPath)) {
			if (this.eventListener != null) {
				this.eventListener.onEvent(8, 0, 0, fullPath);
			}
			if ((0x20 & this.scanFlags) != 0) {
				return false;
			}
			shouldSkip = true;
		}

		if (isExcludedByRule(fullPath, cloudResult.result.signId)) {
			return false;
		}

		// cloudCache records the result before the remaining checks, so results dropped by them
		// are still counted there.
		this.cloudCache.addResult(fullPath, cloudResult);

		if (this.deferredPaths.containsKey(fullPath)) {
			return false;
		}

		if (cloudResult.result.dirInfo == null) {
			return false;
		}

		// A folder equal to or inside a path already held by a result item is not reported again.
		if (isPathListed(fullPath, this.ignoredPaths)) {
			return false;
		}

		String category = "";
		if (FilterManager.getInstance().containsRule(category, String.valueOf(cloudResult.result.signId))) {
			return false;
		}

		int junkType = cloudResult.result.signId;
		String referencePath = "";
		// The description is the first package name, or the first regex when there are no package
		// names.
		if ((cloudResult.result.packageNames != null) && (!cloudResult.result.packageNames.isEmpty())) {
			referencePath = (String) cloudResult.result.packageNames.iterator().next();
		} else if ((cloudResult.result.packageRegexes != null) && (!cloudResult.result.packageRegexes.isEmpty())) {
			referencePath = (String) cloudResult.result.packageRegexes.iterator().next();
		}
		String appName = cloudResult.result.dirInfo.name;
		if (appName == null) {
			appName = "unknown";
		}
		int junkFlags = cloudResult.result.contentType;
		addJunkItem(fullPath, cloudResult.result.dirInfo.packageName, junkType, appName, referencePath, junkFlags, shouldSkip, this.ignoredPaths, ctrl, requestCloudSync);
		return true;
	}

	/**
	 * Relative path matching against filterRules, ignoring rules with an empty path and disabled
	 * rules. For example, "/storage/emulated/0/Games/PSP/x" with prefix length 20 becomes
	 * "games/psp/x", which contains the built-in rule's "games/psp" and returns true. A junk id of
	 * -1 or a path no longer than the root always gives false.
	 */
	private boolean isExcludedByRule(String fullPath, int junkType) {
		if ((TextUtils.isEmpty(fullPath)) || (junkType == -1)) {
			return false;
		}
		if (this.rootPrefixLength == -1) {
			String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			this.rootPrefixLength = (externalRoot.length() + 1);
		}
		if (this.rootPrefixLength >= fullPath.length()) {
			return false;
		}
		String relativePath = fullPath.substring(this.rootPrefixLength);
		if (TextUtils.isEmpty(relativePath)) {
			return false;
		}
		if ((this.filterRules == null) || (this.filterRules.isEmpty())) {
			return false;
		}
		String lowerPath = relativePath.toLowerCase();
		Iterator i = this.filterRules.iterator();
		CacheEntry filterRule;
		while (i.hasNext()) {
			filterRule = (CacheEntry) i.next();
			if (filterRule == null) {
				continue;
			}
			if (TextUtils.isEmpty(filterRule.getPath())) {
				continue;
			}

			String ruleLabel = filterRule.getPath().toLowerCase();
			if ((junkType == filterRule.getJunkId()) || (lowerPath.contains(ruleLabel))) {
				if (!filterRule.isDisabled()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Waits up to 30 seconds for outstanding cloud queries and logs what waitForComplete returns.
	 * It then turns ready results and still-waiting results into items and stores the scanner
	 * stats before stopping and destroying the scanner. Finally it empties the result list, so
	 * each call closes one cloud session.
	 */
	void finishCloudScan(TaskCtrl ctrl, boolean isManualPath) {
		CloudScanner scanner = this.cloudScanner;
		if (scanner != null) {
			Log.i("RubbishFileScanTask", "Residual Scan waitForComplete" + scanner.waitForComplete(30000L, true));
			synchronized (this.pendingCloudResults) {
				flushPendingResults(this.pendingResults, ctrl, isManualPath);
				this.pendingResults.clear();
				flushPendingResults(this.pendingCloudResults, ctrl, isManualPath);
				this.pendingCloudResults.clear();
			}
			this.cloudCache.setScanStats(this.cloudScanner.getStats());
			this.cloudScanner.stop();
			this.cloudScanner.destroy();
			this.cloudScanner = null;
		}

		synchronized (this.ignoredPaths) {
			if (!this.ignoredPaths.isEmpty()) {
				pruneEmptyResults(this.ignoredPaths, ctrl);
				this.ignoredPaths.clear();
			}
		}
		Log.i("RubbishFileScanTask", "Residual Scan end");
	}

	/**
	 * Forwards the pick-up flag for one cache path to cloudCache.
	 */
	public void updateCacheFlag(String cachePath, boolean pickup) {
		this.cloudCache.setPickup(cachePath, pickup);
	}

	private void scanFilesIfEnabled(File[] rootFiles, String rootPath, TaskCtrl ctrl, SharedHolder target, boolean isManualPath) {
		if (this.shouldScanFiles) {
			scanFiles(rootFiles, rootPath, ctrl, isManualPath);
		}
	}

	/**
	 * The secondary storage is scanned only when the remote config flag is on, and the flag
	 * defaults to off; it reuses the holder decision made for primary storage.
	 */
	private void scanSecondaryStorage(TaskCtrl ctrl, SharedHolder target) {

		File secondaryStorage = findSecondaryStorage();
		if (secondaryStorage == null) {
			return;
		}
		boolean isFileTypeEnabled = ConfigReader.getBoolean("junk_scan_flag_key", "junk_2nd_sd_alo_rubbish2", false);
		if (!isFileTypeEnabled) {
			return;
		}
		if ((ctrl != null) && (ctrl.isCancelled())) {
			return;
		}

		String secondaryPath = secondaryStorage.getAbsolutePath();
		File[] secondaryFiles = listSubFiles(secondaryStorage);
		if (secondaryFiles == null) {
			return;
		}
		scanFilesIfEnabled(secondaryFiles, secondaryPath, ctrl, target, true);
	}

	/**
	 * Treats folderPath as the same storage as parentPath when they are equal, when parentPath
	 * cannot be listed, or when every child name that exists under parentPath also exists under
	 * folderPath. One child that exists only under parentPath makes the result false.
	 */
	private boolean isFolderCovered(String parentPath, String folderPath) {
		assert !TextUtils.isEmpty(parentPath);
		assert !TextUtils.isEmpty(folderPath);

		if (folderPath.equals(parentPath)) {
			return true;
		}
		String[] childPaths = listChildPaths(parentPath);
		if ((childPaths == null) || (childPaths.length == 0)) {
			return true;
		}
		int i = 0;
		int count = childPaths.length;
		while (i < count) {
			String fileName = childPaths[i];
			boolean childExistsUnderExternal = new File(folderPath, fileName).exists();
			if ((!childExistsUnderExternal) && (new File(parentPath, fileName).exists())) {
				return false;
			}
			i++;
		}

		return true;
	}

	/**
	 * Builds an item that is checked only when the package name is empty. If an item with the same
	 * key is already listed, the new item takes over its paths and adds its own. It sums file and
	 * folder counts, adds the size when the total is above 0, stays checked only if both were
	 * checked, replaces the old entry in place and sends event 7. Otherwise it appends the item
	 * and sends event 6. It always returns false.
	 */
	private boolean addJunkItem(String path, String packageName, int junkType, String typeName, String referencePath, int junkFlags, boolean fromTempList, List ignoredPaths, TaskCtrl ctrl, boolean requestCloudSync) {
		ResidualItem residualItem = new ResidualItem();
		residualItem.setPath(path);
		boolean isApk = TextUtils.isEmpty(packageName);
		residualItem.setChecked(isApk);
		if ((ctrl != null) && (ctrl.isCancelled())) {
			return false;
		}
		residualItem.setName(typeName);
		residualItem.setPackageName(packageName);
		residualItem.setDescription(referencePath);
		residualItem.setType(0);
		residualItem.setJunkType(junkType);
		if (fromTempList) {
			residualItem.setFiltered(true);
		}
		residualItem.setChecked(isApk);

		boolean existsFlag = false;
		ResidualItem previousItem = null;
		int existingIndex = 0;
		synchronized (ignoredPaths) {
			if (ignoredPaths.contains(residualItem)) {
				existingIndex = 0;
				while (existingIndex < ignoredPaths.size()) {
					ResidualItem existingItem = (ResidualItem) ignoredPaths.get(existingIndex);
					if (residualItem.getKey().equals(existingItem.getKey())) {
						// Merge the new folder into the item already listed for the same key.
						if (!existingItem.getPathList().contains(residualItem.getPath())) {
							if (existingItem.getPathList().isEmpty()) {
								residualItem.addPath(existingItem.getPath());
							} else {
								for (Object existingPath : existingItem.getPathList()) {
									residualItem.addPath((String) existingPath);
								}
							}
							residualItem.addPath(residualItem.getPath());
							residualItem.setFileCount(existingItem.getFileCount() + residualItem.getFileCount());
							long combinedSize = existingItem.getSize() + residualItem.getSize();
							if (combinedSize > 0L) {
								residualItem.setSize(combinedSize);
							}
							residualItem.setFolderCount(existingItem.getFolderCount() + residualItem.getFolderCount());
							boolean bothChecked = (existingItem.isChecked()) && (residualItem.isChecked());
							// When the new item was checked but the merged item is not, the
							// package name is taken from the existing item.
							if ((residualItem.isChecked()) && (!bothChecked)) {
								residualItem.setPackageName(existingItem.getPackageName());
							}
							residualItem.setChecked(bothChecked);
						}
						previousItem = existingItem;
						existsFlag = true;
						break;
					}

					existingIndex++;
				}
			}

			if (!existsFlag) {
				ignoredPaths.add(residualItem);
				if ((0L == this.firstFoundTime) && (residualItem.isChecked())) {
					this.firstFoundTime = SystemClock.uptimeMillis();
				}
			} else {
				ignoredPaths.set(existingIndex, residualItem);
			}
		}

		if (!existsFlag) {
			if (this.eventListener != null) {
				this.eventListener.onEvent(6, 0, 0, residualItem);
			}
		} else {
			if (this.eventListener != null) {
				ResultPair pair = new ResultPair(previousItem, residualItem);
				this.eventListener.onEvent(7, 0, 0, pair);
			}
		}
		return false;
	}

	/**
	 * Stores elapsed wall-clock milliseconds since startTime and whether the cloud was queried in
	 * cloudCache.
	 */
	private void recordScanTime(long startTime, boolean requestCloudSync) {
		long scanStopTime = System.currentTimeMillis();
		CloudQueryStats statistics = this.cloudCache;
		if (statistics != null) {
			this.cloudCache.setUseTime(scanStopTime - startTime);
			this.cloudCache.setCloudQueried(requestCloudSync);
		}
	}

	/**
	 * Returns true when targetPath equals, or lies strictly inside, the single path of a listed
	 * item or any entry of its path list; the list lock is held for the whole search.
	 */
	private boolean isPathListed(String targetPath, List paths) {
		if (paths == null) {
			return false;
		}
		synchronized (paths) {
			if (paths.isEmpty()) {
				return false;
			}
			Iterator i = paths.iterator();
			while (i.hasNext()) {
				ResidualItem rootItem = (ResidualItem) i.next();
				if (rootItem.getPathList().isEmpty()) {
					if (targetPath.equals(rootItem.getPath())) {
						return true;
					}

					if (isAncestorPath(rootItem.getPath(), targetPath)) {
						return true;
					}
					continue;
				}
				Iterator j = rootItem.getPathList().iterator();
				while (j.hasNext()) {
					String entryPath = (String) j.next();
					if (entryPath == null) {
						continue;
					}
					if (targetPath.equals(entryPath)) {
						return true;
					}

					if (isAncestorPath(entryPath, targetPath))
						return true;
				}
			}

		}

		return false;
	}

	/**
	 * Returns null for a missing or non-directory folder; the path is passed with a trailing
	 * slash.
	 */
	private File[] listSubFiles(File dir) {
		return (dir != null) && (dir.isDirectory()) && (dir.exists())
				? ProgressHelper.listFiles(PathHelper.addSlash(dir.getPath())) : null;
	}

	/**
	 * Asks MediaStore, through TimedQuery with an 11 second limit, for folder rows that are no
	 * row's parent. Each candidate is then checked on disk: it is kept only when both its file and
	 * folder listings exist and are empty. The kept folders, each counted as 1, go to
	 * getAncestorEmptyFolder.
	 */
	@TargetApi(11)
	public void getAllEmptyFolders(Context context, IProgressCtrl ctrl, ScanCallback callback) {
		Log.d(LOG_TAG, "getAllEmptyFolders");
		if (context == null) {
			return;
		}
		TimedQuery timedQuery = new TimedQuery(context.getContentResolver());
		if ((ctrl != null) && (ctrl.isStop())) {
			return;
		}
		long queryStart = SystemClock.uptimeMillis();
		HashMap emptyFolders = new HashMap();
		Cursor cursor = null;
		try {
			// Sorting "_data desc" places a folder's children before the folder itself.
			cursor = timedQuery.query(MediaStore.Files.getContentUri("external"), new String[]{"_data"},
					"format = 12289 and _id not in (select distinct(parent) from files)", null, "_data desc", ctrl, 11000L);
			if ((cursor != null) && (cursor.moveToFirst())) {
				int checkedCount = 0;
				do {
					if ((ctrl != null) && (ctrl.isStop())) {
						break;
					}
					String folderPath = cursor.getString(0);
					if ((!TextUtils.isEmpty(folderPath)) && ((callback == null) || (!callback.shouldSkipPath(folderPath)))) {
						ProgressHelper.PathListing listing = FileLister.listPath(folderPath, new long[]{0L, 0L});
						ProgressHelper.Entries files = null;
						ProgressHelper.Entries folders = null;
						try {
							if (listing != null) {
								files = listing.getFiles();
								// A continue inside try still runs the finally releases and then
								// moves to the next row, so non-empty folders do not advance the
								// callback's progress.
								if ((files == null) || (files.size() > 0)) {
									continue;
								}
								folders = listing.getFolders();
								if ((folders == null) || (folders.size() > 0)) {
									continue;
								}
								emptyFolders.put(folderPath, 1);
							}
						} finally {
							if (files != null) {
								files.release();
							}
							if (folders != null) {
								folders.release();
							}
							if (listing != null) {
								listing.release();
							}
						}
						if (callback != null) {
							checkedCount++;
							// The current path is reported only on every 16th checked folder to
							// limit callback traffic.
							if ((checkedCount & 0xf) == 0) {
								callback.setCurrentPath(folderPath);
							}
							callback.advanceStep();
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		long queryTime = SystemClock.uptimeMillis() - queryStart;
		if (queryTime > SLOW_LOG_THRESHOLD_MS) {
			TraceLog.d("TimeTrace", "EmptyFolders query usetime:" + queryTime + " found:" + emptyFolders.size());
		}
		if ((ctrl != null) && (ctrl.isStop())) {
			return;
		}
		long ancestorStart = SystemClock.uptimeMillis();
		getAncestorEmptyFolder(emptyFolders, ctrl, callback);
		Log.d(LOG_TAG, "Filter Empty Folder : " + emptyFolders);
		long ancestorTime = SystemClock.uptimeMillis() - ancestorStart;
		if (ancestorTime > SLOW_LOG_THRESHOLD_MS) {
			TraceLog.d("TimeTrace", "EmptyFolders getAncestor usetime:" + ancestorTime + " found:" + emptyFolders.size());
		}
	}

	/**
	 * Climbs from empty leaf folders toward the storage roots, up to 17 levels. Each value is the
	 * number of empty folders in that path's subtree. Folders that cannot be merged into an empty
	 * parent end up in resultFolders, and cleanSubFolders reports them.
	 */
	private void getAncestorEmptyFolder(HashMap folders, IProgressCtrl ctrl, ScanCallback callback) {
		Log.d(LOG_TAG, "getAncestorEmptyFolder");
		if ((folders == null) || (folders.isEmpty())) {
			return;
		}
		ArrayList rootPaths = new StorageLocations().getStorageRoots();
		if ((rootPaths == null) || (rootPaths.isEmpty())) {
			return;
		}
		for (int i = 0; i < rootPaths.size(); i++) {
			rootPaths.set(i, FolderPathUtil.withoutSeparator((String) rootPaths.get(i)));
		}
		if (callback != null) {
			callback.setTotalSteps(folders.size() * 3);
		}
		HashMap resultFolders = new HashMap();
		HashMap currentLevel = folders;
		int depth = 0;
		// Walks up one directory level per round while whole parents turn out to be empty.
		while (depth <= 16) {
			HashMap siblings = new HashMap();
			HashMap parents = new HashMap();
			Set levelPaths = currentLevel.keySet();
			// Sorting ignoring case puts siblings next to each other, so a change of parent means
			// the previous parent's children are complete.
			String[] paths = (String[]) levelPaths.toArray(new String[currentLevel.size()]);
			Arrays.sort(paths, String.CASE_INSENSITIVE_ORDER);
			String lastParent = null;
			for (int i = 0; i < paths.length; i++) {
				String path = paths[i];
				assert !TextUtils.isEmpty(path);
				if ((ctrl != null) && (ctrl.isStop())) {
					break;
				}
				// Storage roots are never climbed past.
				if (containsIgnoreCase(path, rootPaths)) {
					continue;
				}
				String parent = getParentPath(path);
				if (parent == null) {
					continue;
				}
				if ((callback != null) && ((i & 0xf) == 0)) {
					callback.setCurrentPath(parent);
				}
				long checkStart = SystemClock.uptimeMillis();
				if ((lastParent != null) && (!parent.equals(lastParent))) {
					// If lastParent holds anything besides known empty folders, its children are
					// final results. Otherwise lastParent moves up with the children's sum plus
					// one for itself. For example, empty "/sd/a/x" and "/sd/a/y" under an
					// otherwise empty "/sd/a" give "/sd/a" a count of 3.
					if (!isEmptyParent(lastParent, levelPaths, parents.keySet(), resultFolders.keySet(), rootPaths, callback)) {
						for (Object key : siblings.keySet()) {
							String child = (String) key;
							int previousCount;
							// A child already recorded in resultFolders with a count of at least 1
							// has that count minus one added to its new count.
							if ((resultFolders.get(child) != null) && (((Integer) resultFolders.get(child)).intValue() >= 1)) {
								previousCount = ((Integer) resultFolders.get(child)).intValue() - 1;
							} else {
								previousCount = 0;
							}
							resultFolders.put(child, ((Integer) siblings.get(child)).intValue() + previousCount);
						}
						if (callback != null) {
							callback.advanceStep();
						}
					} else {
						int folderCount = 0;
						for (Object key : siblings.keySet()) {
							folderCount += ((Integer) siblings.get(key)).intValue();
						}
						folderCount++;
						parents.put(lastParent, folderCount);
					}
					siblings.clear();
				}
				siblings.put(path, currentLevel.get(path));
				long checkTime = SystemClock.uptimeMillis() - checkStart;
				if (checkTime > SLOW_LOG_THRESHOLD_MS) {
					TraceLog.d("TimeTrace", "EmptyFolders isEmptyFolder usetime:" + checkTime + " parentPath:" + parent);
				}
				if (callback != null) {
					callback.advanceStep();
				}
				lastParent = parent;
			}
			// The last sibling group of the level gets the same test after the loop ends.
			if (!siblings.isEmpty()) {
				if (!isEmptyParent(lastParent, levelPaths, parents.keySet(), resultFolders.keySet(), rootPaths, callback)) {
					for (Object key : siblings.keySet()) {
						String child = (String) key;
						int previousCount = (resultFolders.get(child) != null) && (((Integer) resultFolders.get(child)).intValue() >= 1)
								? ((Integer) resultFolders.get(child)).intValue() - 1 : 0;
						resultFolders.put(child, ((Integer) siblings.get(child)).intValue() + previousCount);
					}
				} else {
					int folderCount = 0;
					for (Object key : siblings.keySet()) {
						folderCount += ((Integer) siblings.get(key)).intValue();
					}
					folderCount++;
					parents.put(lastParent, folderCount);
				}
			}
			// No parent was promoted in this round, so no level above can become empty and the
			// climb ends.
			if (parents.isEmpty()) {
				break;
			}
			depth++;
			if (callback != null) {
				callback.setTotalSteps(levelPaths.size() * 3);
			}
			currentLevel = parents;
		}
		new HashMap();
		if (callback != null) {
			callback.setTotalSteps(resultFolders.size() * 2);
		}
		if (callback != null) {
			callback.setTotalSteps(resultFolders.size());
		}
		long cleanStart = SystemClock.uptimeMillis();
		cleanSubFolders(resultFolders, callback, ctrl);
		long cleanTime = SystemClock.uptimeMillis() - cleanStart;
		if (cleanTime > SLOW_LOG_THRESHOLD_MS) {
			TraceLog.d("TimeTrace", "EmptyFolders cleanSubFolders usetime:" + cleanTime + " resultPath:" + resultFolders.size());
		}
	}

	// Folds sorted sub folders into their top-most ancestor and reports each ancestor with the summed count.
	private void cleanSubFolders(HashMap folders, ScanCallback callback, IProgressCtrl ctrl) {
		// Example: sorted paths "/sd/a", "/sd/a/b" and "/sd/c" report the "/sd/a" prefix with the
		// counts of a and b summed, then the "/sd/c" prefix with its own count. Because the prefix
		// form from FolderPathUtil.withSeparator is what gets compared, "/sd/ab" is not folded
		// into "/sd/a".
		if ((folders == null) || (folders.isEmpty())) {
			return;
		}
		Set folderPaths = folders.keySet();
		int size = folders.size();
		String[] paths = (String[]) folderPaths.toArray(new String[folders.size()]);
		Arrays.sort(paths, String.CASE_INSENSITIVE_ORDER);
		String firstPath = paths[0];
		new HashMap();
		int folderCount = (Integer) folders.get(firstPath);
		String ancestorPrefix = FolderPathUtil.withSeparator(firstPath);
		// A stop request ends the loop early, but the group collected so far is still reported
		// below.
		for (int i = 1; (i < size) && ((ctrl == null) || (!ctrl.isStop())); i++) {
			if (callback != null) {
				callback.advanceStep();
			}
			String path = paths[i];
			if (path.startsWith(ancestorPrefix)) {
				folderCount += ((Integer) folders.get(path)).intValue();
			} else {
				if (callback != null) {
					callback.reportPathCount(ancestorPrefix, folderCount);
				}
				folderCount = (Integer) folders.get(path);
				ancestorPrefix = FolderPathUtil.withSeparator(path);
			}
		}
		if (callback != null) {
			callback.reportPathCount(ancestorPrefix, folderCount);
		}
	}

	/**
	 * A parent counts as empty only if it is not a storage root, a callback exists and does not
	 * skip it, and all its children are already known to be empty.
	 */
	private boolean isEmptyParent(String parentPath, Set levelPaths, Set parentPaths, Set resultPaths, List rootPaths, ScanCallback callback) {
		return (!containsIgnoreCase(parentPath, rootPaths)) && (callback != null) && (!callback.shouldSkipPath(parentPath))
				&& (areChildrenEmpty(parentPath, levelPaths, parentPaths, resultPaths));
	}

	/**
	 * Returns true at once for a parent already promoted or recorded. Otherwise every child on
	 * disk must be in the current level, the promoted parents or the results; an unlistable parent
	 * gives false and an empty one gives true.
	 */
	private boolean areChildrenEmpty(String parentPath, Set levelPaths, Set parentPaths, Set resultPaths) {
		assert !TextUtils.isEmpty(parentPath);
		assert levelPaths != null;
		assert parentPaths != null;
		assert resultPaths != null;
		if ((!parentPaths.contains(parentPath)) && (!resultPaths.contains(parentPath))) {
			String[] childNames = null;
			ProgressHelper.Entries entries = ProgressHelper.listNames(parentPath);
			if (entries != null) {
				try {
					int count = entries.size();
					childNames = new String[count];
					for (int i = 0; i < count; i++) {
						childNames[i] = entries.get(i);
					}
				} finally {
					entries.release();
				}
			}
			if (childNames == null) {
				return false;
			}
			if (childNames.length == 0) {
				return true;
			}
			int length = childNames.length;
			for (int i = 0; i < length; i++) {
				String childName = childNames[i];
				String childPath = FolderPathUtil.withSeparator(parentPath) + childName;
				if ((!TextUtils.isEmpty(childPath)) && (!levelPaths.contains(childPath)) && (!parentPaths.contains(childPath))
						&& (!resultPaths.contains(childPath))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds the queue of folders for the temp phase, relative to external storage; only bit
	 * 0x10000 adds a target, the image thumbnail folder.
	 */
	private Queue buildScanQueue(Context context) {
		Queue queue = new LinkedList();
		if ((this.scanFlags & 0x10000) != 0) {
			queue.offer(new ScanTarget("/DCIM/.thumbnails", R.string.junk_tag_RF_ImageThumbnails, false, false));
		}
		return queue;
	}

	public void setExcludedSubstrings(String[] substrings) {
		this.excludedSubstrings = substrings;
	}

	public void setScanType(byte scanType) {
	}

	public void setNotifyEnabled(boolean enabled) {
	}

	@Override
	public String getTaskName() {
		return "RubbishFileScanTask";
	}

	public void reset() {
	}

	/**
	 * Makes the staging maps treat paths differing only in case as one key.
	 */
	private static class CaseInsensitiveComparator implements Comparator {
		public int compareNames(String string1, String string2) {
			return string1.compareToIgnoreCase(string2);
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareNames((String) o1, (String) o2);
		}

	}

	class FilterRule {
		public String ruleName;
		public String labelText;
		public String basePath;
		public int matchType;
		public Pattern pattern;
		public ArrayList includePaths;
		public ArrayList excludePaths;
		public ArrayList fileNames;
		public ArrayList extensions;

	}

	/**
	 * Connects the cloud scanner to this task using the ctrl, root and sync flag fixed at
	 * creation; shouldStop lets the scanner stop when ctrl is cancelled.
	 */
	private class CleanCallback implements CloudScanner.Callback {
		private final String rootPath;
		private final TaskCtrl progressCtrl;
		private final boolean isRecursive;

		public CleanCallback(TaskCtrl ctrl, String path, boolean recursive) {
			this.progressCtrl = ctrl;
			this.rootPath = path;
			this.isRecursive = recursive;
		}

		@Override
		public void onScanned(int totalCount, Collection cloudResults, int pendingCount) {
			RubbishFileScanTask.this.reportFoundItems(cloudResults);
		}

		/**
		 * The scanner's own boolean argument is not used; the flag stored at creation is passed to
		 * handleCloudResults instead.
		 */
		@Override
		public void onResults(int totalCount, Collection cloudResults, boolean requestCloudSync) {
			RubbishFileScanTask.this.handleCloudResults(cloudResults, this.rootPath, this.progressCtrl, this.isRecursive);
		}

		@Override
		public boolean shouldStop() {
			boolean stopFlag = false;
			if (this.progressCtrl != null) {
				stopFlag = this.progressCtrl.isCancelled();
			}
			return stopFlag;
		}

		@Override
		public void onProgress(int currentCount) {
		}
	}

	/**
	 * Payload of event 7: the item as it was before a merge or addition, and the item after it.
	 */
	public static class ResultPair {
		public ResidualItem previousItem = null;
		public ResidualItem currentItem = null;

		public ResultPair(ResidualItem before, ResidualItem after) {
			this.previousItem = before;
			this.currentItem = after;
		}
	}

	/**
	 * Receives progress from the MediaStore empty-folder search, can veto paths through
	 * shouldSkipPath, and gets each result as a path with its empty-folder count.
	 */
	public static abstract interface ScanCallback {
		public abstract void setTotalSteps(int paramInt);

		public abstract void reportPathCount(String paramString, int paramInt);

		public abstract boolean shouldSkipPath(String paramString);

		public abstract void advanceStep();

		public abstract void setCurrentPath(String paramString);
	}

	/**
	 * Queue of folders for the file-walk search. Waiting child paths are taken newest first from
	 * the end of a linked list, and roots are used only when none are waiting. batchSizes records
	 * how many paths of each pushed batch are still unclaimed.
	 */
	private class PathQueue {
		private boolean overflowed = false;
		private String[] paths = null;
		private int pathCount = 0;
		private LinkedList pendingPaths = null;
		private ArrayList batchSizes = null;
		private int batchLimit = -1;

		public PathQueue() {
		}

		public void setPaths(String[] newPaths) {
			this.paths = newPaths;
			if (this.paths != null) {
				this.pathCount = this.paths.length;
			} else {
				this.pathCount = 0;
			}
		}

		public int getPendingCount() {
			if ((this.pendingPaths == null) || (this.pendingPaths.isEmpty())) {
				return this.pathCount;
			}
			return this.pendingPaths.size() + this.pathCount;
		}

		public boolean isExhausted() {
			if (this.pathCount > 0) {
				return false;
			}
			if (this.pendingPaths == null) {
				return true;
			}
			if (this.pendingPaths.isEmpty()) {
				return true;
			}
			return false;
		}

		/**
		 * Once the number of tracked batches reaches batchLimit, a new batch is dropped entirely
		 * and overflowed is set. An empty batch is never tracked.
		 */
		public void pushBatch(List paths) {
			if (paths == null) {
				return;
			}
			if (this.batchSizes != null) {
				if (this.batchSizes.size() >= this.batchLimit) {
					this.overflowed = true;
					return;
				}

			}

			if (this.pendingPaths == null) {
				this.pendingPaths = new LinkedList();
			}
			if (paths.isEmpty()) {
				return;
			}

			if (this.batchSizes != null) {
				this.batchSizes.add(Integer.valueOf(paths.size()));
			}
			this.pendingPaths.addAll(paths);
		}

		/**
		 * Takes one slot from the newest batch. A batch that is already at 0 is removed on the
		 * next call, so a batch of 2 goes 2, 1, 0 and its entry disappears on the third call.
		 */
		public String nextPath() {
			if (this.batchSizes != null) {
				// Takes one slot from the innermost batch and drops batches that are used up.
				while (!this.batchSizes.isEmpty()) {
					ArrayList arrayList = this.batchSizes;
					int sizeIndex = arrayList.size() - 1;

					Integer removedSize = (Integer) this.batchSizes.remove(sizeIndex);
					int remainingSize = removedSize.intValue() - 1;
					if (remainingSize < 0) {
						continue;
					}
					this.batchSizes.add(Integer.valueOf(remainingSize));
					break;
				}

			}

			if ((this.pendingPaths != null) && (!this.pendingPaths.isEmpty())) {
				return (String) this.pendingPaths.removeLast();
			}

			// HeapSort.partialSort is asked to move one element into the last live position, which
			// is then taken and cleared while the live count shrinks.
			if ((this.paths != null) && (this.pathCount > 0)) {
				if (HeapSort.partialSort(this.paths, this.pathCount, 1)) {
					this.pathCount -= 1;
					int index = this.pathCount;
					String path = this.paths[index];
					this.paths[index] = null;
					return path;
				}
			}

			return null;
		}

		/**
		 * A negative limit turns off batch tracking, so pushBatch never refuses a batch.
		 */
		public void setBatchLimit(int limit) {
			this.batchLimit = limit;
			if (this.batchLimit >= 0) {
				this.batchSizes = new ArrayList();
			} else {
				this.batchSizes = null;
			}
		}
	}

	/**
	 * One temp-phase folder: the path relative to external storage, the string resource used as
	 * name and description, and whether it is a system cache, which controls measuring and default
	 * checking.
	 */
	private class ScanTarget {
		public final String relativePath;
		public final int labelResId;
		public final boolean isSystemCache;
		public final boolean isTemporary;

		ScanTarget(String path, int labelRes, boolean systemCache, boolean temporary) {
			this.relativePath = path;
			this.labelResId = labelRes;
			this.isSystemCache = systemCache;
			this.isTemporary = temporary;
		}

	}

	/**
	 * Hands the current pathRules names to the cloud scanner as its name source.
	 */
	private class ExcludeSource implements CloudScanner.NameSource {

		@Override
		public Collection getNames() {
			return RubbishFileScanTask.this.pathRules.getNames();
		}
	}
}
