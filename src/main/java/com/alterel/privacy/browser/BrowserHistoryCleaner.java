/*
 * Reads and deletes browser history and search records through Android content providers.
 * getVisitedHistory first fills a URL-keyed thumbnail cache from the provider's images table,
 * attaches those blobs as favicons to each visited row, then empties the cache in its finally
 * block, so the cache lasts for one call only. Deleting a URL goes through the legacy bookmarks
 * URI, where bookmarked rows are reset rather than removed, or through a per-authority history
 * URI, depending on FeatureChecker.isHistoryUriSupported. Before each provider delete, the
 * matching page icons are released from WebIconDatabase. Most failures are logged and turned into
 * empty, null or false results rather than thrown.
 */
package com.alterel.privacy.browser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebIconDatabase;

import com.alterel.common.AppLog;
import com.alterel.base.util.device.FeatureChecker;
import com.alterel.e.browser.BrowserUris;
import com.alterel.privacy.cleaner.BrowserCleaner;
import com.alterel.privacy.scanitem.BrowserDataItem;
import util.collection.CacheMap;

import java.util.ArrayList;

public class BrowserHistoryCleaner {
	/**
	 * Legacy combined bookmarks and history table: the query target when the history URI is
	 * unsupported, and the value BrowserCleaner.historyUri is compared against before falling back
	 * to it.
	 */
	public static final Uri bookmarksUri = Uri.parse("content://browser/bookmarks");
	private Context context;
	/**
	 * Set to true in loadThumbnails' finally block whether or not the load worked, and reset only
	 * by clearThumbnails.
	 */
	private boolean thumbnailsLoaded = false;
	private CacheMap thumbnailCache = new CacheMap();

	public BrowserHistoryCleaner(Context context) {
		this.context = context;
	}

	/**
	 * Any authority BrowserCleaner recognises as the system browser becomes "com.android.browser";
	 * others pass through unchanged. The result serves both as content authority and as the
	 * package name stored on items.
	 */
	private String resolveBrowserPackage(String authority) {

		if (BrowserCleaner.isSystemBrowserPackage(context, authority)) {
			authority = "com.android.browser";
		}

		return authority;
	}

	/**
	 * Returns true without querying while thumbnailsLoaded is set; false when the provider gives
	 * no cursor or the read throws.
	 */
	private synchronized boolean loadThumbnails(String authority) {
		if (this.thumbnailsLoaded) {
			return true;
		}

		boolean isLoaded = true;
		Cursor cursor = null;

		try {
			String[] retColumns = { "url_key", "thumbnail" };

			ContentResolver resolver = this.context.getContentResolver();
			Uri uri = Uri.parse("content://" + authority + "/images");

			cursor = resolver.query(uri, retColumns, null, null, null);
			if (cursor == null) {
				isLoaded = false;

				return isLoaded;
			}

			while (cursor.moveToNext()) {
				String url = cursor.getString(cursor
						.getColumnIndex("url_key"));
				byte[] thumb = cursor.getBlob(cursor
						.getColumnIndex("thumbnail"));

				// Skipping rows without a URL or blob keeps null values out of the cache.
				if ((TextUtils.isEmpty(url)) || (thumb == null)) {
					continue;
				}

				this.thumbnailCache.put(url, thumb);
			}

		} catch (Exception e) {
			AppLog.log("Browser Analysis --> " + authority
					+ " initThumIcon faild! " + e.getMessage());
			isLoaded = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			this.thumbnailsLoaded = true;
		}
		return isLoaded;
	}

	private boolean isMiui() {
		boolean isMiui = false;
		if (MiuiUtils.isMiui()) {
			isMiui = true;
		}
		return isMiui;
	}

	/**
	 * Only rows with visits > 0 are returned, which drops bookmark rows that were never visited. A
	 * null cursor gives an empty list; an exception mid-read gives the rows read so far.
	 */
	public synchronized ArrayList getVisitedHistory(String browserAuthority,
			Uri uri) {
		Cursor cursor = null;
		String browserPackage = resolveBrowserPackage(browserAuthority);

		loadThumbnails(browserPackage);

		ArrayList arrayList = new ArrayList();
		try {
			String sqlWhere = "visits > 0";
			String[] retColumns = { "url", "title", "date" };
			// When the history URI is unsupported the uri argument is ignored and the bookmarks
			// table is read instead.
			Uri querUri = !FeatureChecker.isHistoryUriSupported() ? bookmarksUri : uri;
			cursor = this.context.getContentResolver().query(querUri,
					retColumns, sqlWhere, null, null);

			if (cursor == null) {
				return arrayList;
			}

			while (cursor.moveToNext()) {
				BrowserDataItem browserDataItem = new BrowserDataItem();
				browserDataItem.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				browserDataItem.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				browserDataItem.setVisitTime(cursor.getLong(cursor
						.getColumnIndex("date")));
				// Null when no thumbnail was cached for this URL.
				browserDataItem.setFavicon((byte[]) this.thumbnailCache
						.get(browserDataItem.getUrl()));
				browserDataItem.setPackageName(browserPackage);

				arrayList.add(browserDataItem);
			}

		} catch (Exception e) {
			AppLog.log("Browser Analysis --> " + browserPackage
					+ " getVistedHistory faild! " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			// Clearing here means every call reloads thumbnails from the provider.
			clearThumbnails();
		}

		return arrayList;
	}

	/**
	 * Deletes every search row whose text equals the item's title. Exceptions from the provider
	 * are not caught here and reach the caller.
	 */
	public void deleteSearchHistory(BrowserDataItem item) {
		if (null == item) {
			return;
		}

		String searchText = item.getTitle();

		Uri uri = BrowserUris.SEARCHES_URI;
		Uri.Builder builder = uri.buildUpon();
		builder.appendQueryParameter("caller_is_syncadapter", "true");

		String where = "search = ?";
		String[] args = { searchText };
		uri = builder.build();
		AppLog.log("do Browser deleteSingleSearchHistory --> " + searchText);
		this.context.getContentResolver().delete(uri, where, args);
	}

	/**
	 * Returns null, not an empty list, when the cursor is null or has no rows, or when the query
	 * throws before the list exists. Each item carries the search text in its url field.
	 */
	public ArrayList getSearchHistory() {
		ArrayList vector = null;
		Cursor cursor = null;

		try {
			cursor = this.context.getContentResolver().query(
					BrowserUris.SEARCHES_URI, null, null, null, null);

			if ((cursor == null) || (!cursor.moveToFirst())) {
				return null;
			}

			vector = new ArrayList();
			int columnIndex = cursor.getColumnIndex("search");
			do {
				// A missing "search" column gives index -1, so the rows are walked but nothing is
				// added.
				if (columnIndex >= 0) {
					String searchStr = cursor.getString(columnIndex);

					BrowserDataItem item = new BrowserDataItem();
					item.setUrl(searchStr);
					vector.add(item);
				}

			} while (cursor.moveToNext());

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (Error ex) {
					ex.printStackTrace();
				}
			}
		}

		return vector;
	}

	private synchronized void clearThumbnails() {
		if (this.thumbnailCache != null) {
			this.thumbnailCache.clear();
		}
		this.thumbnailsLoaded = false;
	}

	/**
	 * Returns early when the URL or package is empty.
	 */
	private void deleteUrlHistory(String url, String packageName) {
		if ((TextUtils.isEmpty(url)) || (TextUtils.isEmpty(packageName)))
			return;

		String[] args = new String[1];
		args[0] = url;

		// Legacy path: bookmarked rows with this URL are collected into an OR of _id clauses, e.g.
		// ids 4 and 9 give "( _id = 4 ) OR ( _id = 9 )", while icons of non-bookmark rows are
		// released. A null cursor makes moveToFirst throw, which the Throwable handler logs before
		// returning.
		if (!FeatureChecker.isHistoryUriSupported()) {
			ContentResolver resolver = this.context.getContentResolver();
			Cursor cursor = null;

			try {
				cursor = resolver
						.query(bookmarksUri, new String[] { "_id", "url",
								"bookmark" }, "url = ?", args, null);

				if (cursor.moveToFirst()) {
					int cursorCnt = 0;
					WebIconDatabase iconDatabase = WebIconDatabase
							.getInstance();
					StringBuffer buf = new StringBuffer();
					do {
						String rowUrl = cursor.getString(cursor
								.getColumnIndex("url"));

						boolean isBookmark = cursor.getInt(cursor
								.getColumnIndex("bookmark")) == 1;

						if (isBookmark) {
							// cursorCnt only flags the first clause and never exceeds 1; it keeps
							// a leading " OR " out of the selection.
							if (cursorCnt == 0) {
								cursorCnt++;
							} else {
								buf.append(" OR ");
							}

							buf.append("( _id = ");
							buf.append(cursor.getInt(cursor
									.getColumnIndex("_id")));
							buf.append(" )");
						} else {
							iconDatabase.releaseIconForPageUrl(rowUrl);
						}
					} while (cursor.moveToNext());

					// bookmarked rows are kept, only their visit data is reset
					if (cursorCnt != 0) {
						ContentValues values = new ContentValues();
						values.put("visits", Integer.valueOf(0));
						values.put("date", Integer.valueOf(0));
						resolver.update(bookmarksUri, values, buf.toString(),
								null);
					}
					// Removes only the non-bookmark rows for this URL, since bookmarked rows were
					// kept by the update above.
					String whereString = "bookmark = 0 AND url = ?";

					int delRetValue = resolver.delete(bookmarksUri, whereString,
							args);
					AppLog.log("do Browser deleteSingleUrlHistory2 --> return "
							+ delRetValue + " # " + url + " # " + packageName);

					return;
				}

			} catch (Throwable ex) {
				AppLog.log("Browser deleteSingleUrlHistory --> faild! "
						+ ex.getMessage());
				return;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return;
		}

		BrowserCleaner.getSystemBrowserPackage(this.context);
		boolean ret = deleteSingleUrl(packageName, false, url);

		// If the per-package delete removed nothing, the whole history at
		// BrowserCleaner.historyUri is wiped, not just this URL, unless that URI is the bookmarks
		// table.
		if ((!ret) && (!BrowserCleaner.historyUri.equals(bookmarksUri))) {
			deleteHistoryForAuthority(
					BrowserCleaner.historyUri.toString(), true);
		}

	}

	public void deleteHistoryItem(BrowserDataItem item) {
		if (null == item) {
			return;
		}

		deleteUrlHistory(item.getUrl(), item.getPackageName());
	}

	/**
	 * Tries authorities in order ("com.android.browser", "browser", the given one, then
	 * BrowserCleaner.historyUri) and stops at the first that deletes at least one row.
	 */
	public void removeSysBrowserHistory(String curSysBrowserAuth) {
		try {
			AppLog.log("begin Remove SysBrowserHistory --> auth = "
					+ curSysBrowserAuth);
			boolean ret = false;

			// 清除系统内置浏览器
			ret = deleteHistoryForAuthority("com.android.browser", false);
			if (!ret) {
				ret = deleteHistoryForAuthority("browser", false);
			}
			if (!ret) {
				ret = deleteHistoryForAuthority(curSysBrowserAuth, false);
			}

			if ((!ret)
					&& (!BrowserCleaner.historyUri.equals(bookmarksUri))) {
				ret = deleteHistoryForAuthority(
						BrowserCleaner.historyUri.toString(), true);
			}
			// The MIUI check only affects logging.
			if (isMiui()) {
				AppLog.log("do Remove SysBrowserHistory --> isMiUi ret = "
						+ ret);
			}
			return;
		} catch (Throwable ex) {
			AppLog.log("Remove SysBrowserHistory --> faild! " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * True only when the delete removed at least one row, so an empty or unreachable table returns
	 * false and lets the caller try the next candidate. With isUri true the argument is parsed as
	 * a full URI instead of an authority.
	 */
	private boolean deleteHistoryForAuthority(String authority, boolean isUri) {
		boolean ret = false;

		Cursor cursor = null;
		try {
			if (TextUtils.isEmpty(authority)) {
				return false;
			}
			Uri uri = null;
			if (isUri) {
				uri = Uri.parse(authority);
			} else {
				uri = Uri.parse("content://" + authority
						+ "/history?caller_is_syncadapter=true");
			}
			ContentResolver resolver = this.context.getContentResolver();

			cursor = resolver.query(uri, new String[] { "url" }, null, null,
					null);

			if ((cursor == null) || (!cursor.moveToFirst())) {
				return false;
			}

			WebIconDatabase iconDatabase = WebIconDatabase.getInstance();
			do {
				// Icons are released while the URLs can still be read, before the rows are
				// deleted.
				iconDatabase.releaseIconForPageUrl(cursor.getString(0));
			} while (cursor.moveToNext());

			int delRet = resolver.delete(uri, null, null);

			if (delRet > 0) {
				ret = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Same flow as deleteHistoryForAuthority, but both the query and the delete are limited to
	 * rows matching the given url.
	 */
	private boolean deleteSingleUrl(String authority, boolean isUri, String url) {
		boolean ret = false;

		Cursor cursor = null;
		try {
			if (TextUtils.isEmpty(authority)) {
				return false;
			}
			Uri uri = null;
			if (isUri) {
				uri = Uri.parse(authority);
			} else {
				uri = Uri.parse("content://" + authority
						+ "/history?caller_is_syncadapter=true");
			}

			String where = "url = ?";
			String[] selectionArgs = { url };
			ContentResolver resolver = this.context.getContentResolver();

			cursor = resolver.query(uri, new String[] { "url" }, where,
					selectionArgs, null);

			if ((cursor == null) || (!cursor.moveToFirst())) {
				return false;
			}

			WebIconDatabase iconDatabase = WebIconDatabase.getInstance();
			do {
				iconDatabase.releaseIconForPageUrl(cursor.getString(0));
			} while (cursor.moveToNext());

			int delRet = resolver.delete(uri, where, selectionArgs);
			AppLog.log("do Browser deleteSingleUrlHistory1 --> return " + delRet
					+ " # " + url + " # " + authority);
			if (delRet > 0) {
				ret = true;
			}
		} catch (Exception ex) {
			AppLog.log("Browser deleteSingleUrlHistory --> faild! "
					+ ex.getMessage());
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	// 清除miui的搜索记录
	public void removeBrowserSearches() {
		// On other systems nothing is deleted. The logged value is the number of rows the provider
		// reports as removed.
		try {
			AppLog.log("begin removeBrowserSearches Remove SysBrowserHistory");
			if (isMiui()) {
				Uri uri = null;

				uri = BrowserUris.SEARCHES_URI;
				Uri.Builder builder = uri.buildUpon();
				builder.appendQueryParameter("caller_is_syncadapter", "true");
				uri = builder.build();

				AppLog.log("Remove SysBrowserSearches --> OK isMiX()=true "
						+ this.context.getContentResolver().delete(uri, null,
								null));
			}
		} catch (Exception ex) {
			AppLog.log("Remove SysBrowserSearches --> faild! " + ex.getMessage());
			ex.printStackTrace();
		}
	}
}
