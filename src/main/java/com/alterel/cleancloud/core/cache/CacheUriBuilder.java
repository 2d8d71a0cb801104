package com.alterel.cleancloud.core.cache;

import android.net.Uri;
import android.text.TextUtils;

public class CacheUriBuilder {
	public static Uri buildCacheUri(String authority) {
		if (!TextUtils.isEmpty(authority)) {
			StringBuilder builder = new StringBuilder();
			builder.append("content://");
			builder.append(authority);
			builder.append("/");
			builder.append("cm_cleancloud");
			builder.append("/");
			builder.append("cache");
			builder.append("/");
			builder.append("cache_pkg");
			return Uri.parse(builder.toString());
		}
		// A null or empty authority skips building and yields null rather than a URI with a blank
		// authority.
		return null;
	}
}
