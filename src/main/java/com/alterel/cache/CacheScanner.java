/*
 * Collects the existing files and directories under external storage that a cloud lookup reports
 * for one path, and records a display label and whether system or user entries were seen.
 * startScan resets the results and configures a CloudQuery with the value from NetworkGate.getMcc
 * and the storage root. It then queries the path and passes the answer to scan, which walks each
 * valid item through processItem. An item is kept only when its type, the filter rules and the
 * PathRules checks allow it, and its path exists on disk. Results live in public fields, so each
 * instance holds the state of one scan.
 */
package com.alterel.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alterel.cache2.NetworkGate;
import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.core.CloudQueryFactory;
import com.alterel.filter.FilterManager;
import com.alterel.sysutil.NativeUtilLoader;
import com.alterel.util.IProgressCtrl;
import com.alterel.util.PathRules;
import com.alterel.util.PathUtils;
import com.alterel.util.ProgressHelper;
import com.ixvatra.security.update.PathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CacheScanner {

	public String path = "";
	public String normalizedPath = "";
	public String label = "";
	/**
	 * Absolute paths of the kept items, in the order the query returned them; resetCounters clears
	 * it.
	 */
	public ArrayList paths = new ArrayList();
	public long bytesFound = 0;
	public long filesFound = 0;
	public long dirsFound = 0;
	/**
	 * Set in processItem before the includeOthers and filter checks. resetCounters does not clear
	 * them, so they stay set across later scans on the same instance.
	 */
	public boolean hasSystemMatch = false;
	public boolean hasUserMatch = false;

	Context context = null;

	/**
	 * When false, items whose type is not 1 are dropped after the match flags are recorded.
	 */
	private boolean includeOthers = true;

	/**
	 * Adapts a ScanCallback to IProgressCtrl and ProgressListener by forwarding messages and stop
	 * checks. The callback must be non-null, since both methods call it directly.
	 */
	public class CallbackProgressCtrl implements IProgressCtrl, ProgressHelper.ProgressListener {

		private ScanCallback callback;

		public CallbackProgressCtrl(ScanCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onProgress(String msg) {
			callback.onMessage(msg);
		}

		@Override
		public boolean isStop() {
			return callback.isStopped();
		}
	}

	public interface ScanCallback {

		public void onMessage(String msg);

		public boolean isStopped();
	}

	private String storageRoot = null;
	private PathRules pathRules = null;

	public CacheScanner(String path, Context context) {
		pathRules = new PathRules();
		this.path = path;
		normalizedPath = PathUtils.normalize(path);
		this.context = context;
		this.storageRoot = Environment.getExternalStorageDirectory().toString();
	}

	private void resetCounters() {
		bytesFound = 0;
		filesFound = 0;
		dirsFound = 0;
		paths.clear();
	}

	public void setIncludeOthers(boolean flag) {
		includeOthers = flag;
	}

	/**
	 * A null result starts a full query through scanAll. A non-null one is processed directly and
	 * gives false only when the native library fails to load.
	 */
	public boolean scan(CloudQuery.QueryResult result) {
		if (result == null) {
			return scanAll();
		} else {
			resetCounters();
			if( !NativeUtilLoader.loadNativeLib(false)) {
				return false;
			}
			collectFromResult(result);
			return true;
		}
	}

	protected void collectFromResult(CloudQuery.QueryResult result) {
		if (result.data != null) {
			CloudQuery.QueryData info = result.data;
			// Only a status of 3 with at least one item leads to processing; any other answer
			// leaves the results empty.
			if (info.status == 3 && info.items != null && info.items.size() > 0) {
				Iterator iter = info.items.iterator();
				while (iter.hasNext()) {
					CloudQuery.QueryItem item = (CloudQuery.QueryItem) (iter.next());
					if (item.valid) {
						processItem(item);
					}
				}
			}
		}
	}

	public boolean scanAll() {
		return startScan();
	}

	public boolean startScan() {
		resetCounters();

		PathHelper.prepare();
		CloudQuery storage = CloudQueryFactory.createQuery();

		String mcc = NetworkGate.getMcc();
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		storage.initialize();
		storage.setMcc(mcc);
		storage.setRootPath(root);

		String store = path;
		// Queries the raw path, not normalizedPath, passing false and 7000 as the other arguments.
		// A null answer ends the scan with false before scan is reached.
		CloudQuery.QueryResult result = storage.query(store, false, 7000L);
		if (result == null) {
			return false;
		}

		return scan(result);
	}

	/**
	 * Ignores empty names and a bare separator, resolves the rest against the storage root, and
	 * records the absolute path only if the file exists at that moment.
	 */
	private void addExistingPath(String child, boolean isSystem) {
		if ( !TextUtils.isEmpty(child) && !child.equals(File.separator)) {

			String absPath = storageRoot + File.separator + child;
			File fd = new File(absPath);
			if ( !fd.exists()) {
				return;
			}

			paths.add(fd.getAbsolutePath());
		}
	}

	static boolean isNullOrEmpty(Collection c) {
		return c == null || c.isEmpty();
	}

	private void processItem(CloudQuery.QueryItem item) {
		if (item.valid == false) {
			return;
		}
		if (item.info == null || item.info.details == null) {
			return;
		}
		if ( !CloudQuery.Validator.isValid(item.info.details)) {
			return;
		}
		// The first label name seen wins. Later items replace the label only while it is empty or
		// still equals the scanned path, ignoring case, and a missing name falls back to the path.
		if (item.info.details.labelInfo != null) {
			if (TextUtils.isEmpty(label) || label.equalsIgnoreCase(this.path)) {
				label = item.info.details.labelInfo.name;
			}
			if (TextUtils.isEmpty(label)) {
				label = path;
			}
		}
		int type = item.info.details.type;
		// only types 1, 2 and 4 are collected; type 1 counts as a system match
		if (type != 1 && type != 2 && type != 4) {
			return;
		}
		boolean isSystem = item.info.details.type == 1;
		if (isSystem) {
			hasSystemMatch = true;
		} else {
			hasUserMatch = true;
		}
		if ( !includeOthers && !isSystem) {
			return;
		}
		int id = item.info.details.id;
		if (FilterManager.getInstance().containsRule("cc_r", String.valueOf(id))) {
			return;
		}
		if (isNullOrEmpty(item.info.details.paths) && isNullOrEmpty(item.info.details.patterns)) {
			return;
		}
		// An item is skipped when any of its listed paths, other than the scanned path itself, is
		// already an entry in pathRules.
		if (matchesAnyRule(normalizedPath, item.info.details.paths)) {
			return;
		}
		Collection<String> selfRules = item.info.details.patterns;
		if (selfRules != null && selfRules.size() > 0) {
			List values = pathRules.getEntries();
			Iterator iterator = selfRules.iterator();
			while (iterator.hasNext()) {
				String rule = (String) (iterator.next());
				if (TextUtils.isEmpty(rule)) {
					continue;
				}
				// An item is also skipped when one of its patterns fully matches some pathRules
				// entry other than the scanned path.
				if (matchesRegexIn(rule, path, values)) {
					return;
				}
			}
		}
		addExistingPath(item.path, isSystem);
	}

	public boolean matchesAnyRule(String path, Collection pathRules) {
		if (pathRules == null) {
			return false;
		}
		Iterator iter = pathRules.iterator();
		while (iter.hasNext()) {
			String rule = (String) (iter.next());
			if (rule.equals(path)) {
				continue;
			}
			if (this.pathRules.hasEntry(rule)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if the compiled regex matches the whole of some value that differs from base.
	 * An empty values list counts as a match, so with no PathRules entries any item that carries a
	 * non-empty pattern is skipped. An invalid regex counts as no match.
	 */
	public boolean matchesRegexIn(String regex, String base, List values) {
		if (TextUtils.isEmpty(regex)) {
			return false;
		}
		if (values.isEmpty()) {
			return true;
		}
		Pattern pattern = null;
		try {
			pattern = Pattern.compile(regex);
		} catch (PatternSyntaxException e) {
			return false;
		}
		Iterator iter = values.iterator();
		while (iter.hasNext()) {
			String value = (String) (iter.next());
			if (pattern == null || value.equals(base)) {
				continue;
			}
			Matcher matcher = pattern.matcher(value);
			if (matcher != null && matcher.matches()) {
				return true;
			}
		}
		return false;
	}
}
