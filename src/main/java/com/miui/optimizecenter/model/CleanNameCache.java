/*
 * Turns package names into display titles and memoizes them per instance in a HashMap. A reserved
 * key stands for the empty-folder entry and maps to a string resource instead of an app label.
 */
package com.miui.optimizecenter.model;

import android.content.Context;
import android.text.TextUtils;

import com.miui.alterel.R;
import com.miui.optimizecenter.util.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

public class CleanNameCache {
    private Map<String, String> titleCache = new HashMap<>();

    public static String resolveTitle(Context context, String packageName) {
        if (TextUtils.equals(packageName, CleanModel.PKG_EMPTY_FOLDER)) {
            return context.getResources().getString(R.string.cache_title_empty_folder2);
        }
        return AndroidUtils.getAppLabel(context, packageName).toString();
    }

    public String getTitle(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        String cachedTitle = this.titleCache.get(packageName);
        // Only non-empty titles count as hits, so a package whose label resolves to empty is
        // looked up again on every call.
        if (!TextUtils.isEmpty(cachedTitle)) {
            return cachedTitle;
        }
        String title = resolveTitle(context, packageName);
        this.titleCache.put(packageName, title);
        return title;
    }
}
