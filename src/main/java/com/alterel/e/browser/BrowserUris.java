/*
 * Parses two content-provider URIs once, for browser searches and bookmarks.
 */
package com.alterel.e.browser;

import android.net.Uri;

public class BrowserUris {
	public static final Uri SEARCHES_URI = Uri.parse("content://browser/searches");
	public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
}
