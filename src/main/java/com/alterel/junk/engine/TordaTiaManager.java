/*
 * Keeps, as static state, the collaborators the junk engine needs, and passes them to
 * JunkUtils.initTordaTiaContext in initialize, whose body runs at most once per process. The
 * logger, the cloud-config proxy and the utilities object are created lazily on first request; the
 * other getters return their static field as stored. loadApkTargetFolders reads the scan folder
 * list from the local database, and JunkUtilsImpl hands that list to the engine.
 */
package com.alterel.junk.engine;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.alterel.util.SqliteStore;
import com.drarivik.cleaner.cache.CacheManager;
import com.tordatia.junk.intro.IApkParserBaseDao;
import com.tordatia.junk.intro.IDaoFactory;
import com.tordatia.junk.intro.IJunkCloudConfig;
import com.tordatia.junk.intro.IJunkUtils;
import com.tordatia.junk.intro.IKInfocClientAssist;
import com.tordatia.junk.intro.ILog;
import com.tordatia.junk.intro.IRootStateMonitor;
import com.tordatia.junk.intro.ISDCardCachePathDAO;
import com.tordatia.junk.intro.IServiceConfigManager;
import com.tordatia.junk.intro.ISuExec;
import com.tordatia.junk.intro.IWhiteInfoManager;
import com.tordatia.junk.intro.IWhiteList;
import com.tordatia.junk.scan.ApkScanTask;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.util.lib.KcmutilSoLoader;
import com.ixvatra.security.update.ContentConverter;
import com.ixvatra.security.update.UpdateConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TordaTiaManager {
	private static final String TAG = "TordaTiaImplManager";

	private static IWhiteList whiteList = null;
	private static ISuExec suExec = null;

	private static ILog log = null;

	private static IJunkCloudConfig cloudConfig = null;

	private static IKInfocClientAssist kInfocClient = null;

	private static IServiceConfigManager serviceConfig = null;

	private static IJunkUtils junkUtils = null;

	private static IDaoFactory daoFactory = null;

	private static IWhiteInfoManager whiteInfoManager = null;

	/** indicates whether init or not */
	private static AtomicBoolean initialized = new AtomicBoolean(false);

	public static IWhiteList getWhiteList() {
		return whiteList;
	}

	public static ISuExec getSuExec() {
		return suExec;
	}

	public static ILog getLog() {
		if (log == null) {
			log = new JunkLogger();
	    }

		return log;
	}

	public static ISDCardCachePathDAO getSdCardCachePathDao(final Context context) {
		// A new proxy is built on each call; it keeps only the context.
		return new SdCardCachePathProxy(context);
	}

	public static IRootStateMonitor getRootStateMonitor() {
		return null;
	}

	static List loadApkTargetFolders() {
		final ArrayList list = new ArrayList();
		// The database path comes from UpdateConstants and is wrapped in a CacheManager-based
		// query object, so acquire and release below go through CacheManager.
		final String dbPath = UpdateConstants.getOtherDbPath();
		final CleanCloudQuery query = new CleanCloudQuery(dbPath);
		SqliteStore db = null;

		// The native library must load before the database is opened; if loading fails, an empty
		// list is returned and nothing is acquired.
		if (!KcmutilSoLoader.doLoad()) {
			return list;
		}

		// A null store means the database could not be acquired; release is skipped because the
		// try block is never reached.
		db = query.acquire();
		if (db == null) {
			return list;
		}

		try {
			// Builds SELECT type, path, level, flag FROM localpathlist; the column order matters
			// because rows are read by index 0 to 3 below.
			StringBuilder tmpsb = new StringBuilder()
					.append(" SELECT ")
					.append("type")
					.append(", ")
					.append("path")
					.append(", ")
					.append("level")
					.append(", ")
					.append("flag")
					.append(" FROM ")						
					.append("localpathlist");

			String tmsql = tmpsb.toString().trim();

			SqliteStore.SqliteStatement stmt = db.prepare(tmsql);
			// A return value of 1 from execute and from next is treated as "a row is available";
			// any other value ends reading.
			if (stmt != null && 1 == stmt.execute()) {
				try {
					while (true) {
						try {
							final int type = stmt.getInt(0);

							final String path = stmt.getString(1);

							final int level = stmt.getInt(2), flag = stmt.getInt(3);

							// Rows with a null or empty path are skipped; the others have their
							// path passed through ContentConverter.decode before becoming a
							// TargetFolderParam.
							if (path != null && !TextUtils.isEmpty(path)) {
								list.add(new ApkScanTask.TargetFolderParam(type,
										(new String(ContentConverter.decode(path))),
										level, flag));
							}

							if (1 != stmt.next()) {
								break;
							}
						} catch (final Exception e) {
							// Reading stops at the first failing row, and the rows already added
							// are kept.
							e.printStackTrace();
							break; // avoid infinite loop
						}
					}
				} finally {
					// The statement is released whether the loop ended normally or by an
					// exception.
					if (stmt != null) {
						stmt.release();
					}
				}
			}
		} catch (final IllegalArgumentException e) {
			// IllegalArgumentException must be caught before RuntimeException, its superclass; it
			// is only logged, and the partial list is returned.
			e.printStackTrace();
		} catch (final RuntimeException e) {
			// Other runtime errors are swallowed only when their cause is an SQLiteException,
			// matched by canonical class name; errors with no cause or another cause propagate to
			// the caller.
			final Throwable c = e.getCause();
			if (c == null) {
				throw e;
			}

			if (SQLiteException.class.getCanonicalName()
					.equals(c.getClass().getCanonicalName())) {
				c.printStackTrace();
			} else {
				// abnormal process
				throw e;
			}
		} finally {
			if (query != null) {
				// The database goes back to the query object on every path that got past acquire,
				// including rethrown errors.
				query.release(db);
			}
		}

		return list;
	}

	public static IApkParserBaseDao getApkParserBaseDao(final Context context) {
		return null;
	}

	public static IJunkCloudConfig getJunkCloudConfig() {
		if (cloudConfig == null) {
			cloudConfig = new JunkCloudConfigProxy();
	    }
		return cloudConfig;
	}

	public static IKInfocClientAssist getKInfocClient() {
		return kInfocClient;
	}

	public static IServiceConfigManager getServiceConfigManager() {
		return serviceConfig;
	}

	public static IJunkUtils getJunkUtils() {
		if (junkUtils == null) {
			junkUtils = new JunkUtilsImpl();
		}
		return junkUtils;
	}

	public static IDaoFactory getDaoFactory() {
		return daoFactory;
	}

	public static IWhiteInfoManager getWhiteInfoManager() {
		return whiteInfoManager;
	}

	public static void initialize() {
		// only initialize once
		if (!initialized.getAndSet(true)) {
			// getAndSet marks the manager initialized before the context is set up, so a second or
			// concurrent call skips this body even if initTordaTiaContext throws.
			JunkUtils.initTordaTiaContext(
					getJunkUtils(),
					getLog(),
					getKInfocClient(),
					getServiceConfigManager(),
					getJunkCloudConfig(),
					getSuExec(),
					getDaoFactory());
		}
	}

	/**
	 * Exists to give CacheManager a concrete subclass built from a database file path.
	 */
	private static class CleanCloudQuery extends CacheManager {

		public CleanCloudQuery(final String filePath) {
			super(filePath);
		}
	}
}
