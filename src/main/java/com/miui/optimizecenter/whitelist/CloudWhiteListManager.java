package com.miui.optimizecenter.whitelist;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The white list that the cloud sends (CloudDataUpdateService applies its changes): the paths of
 * each list (1 cache, 2 empty folder), kept in a preferences file of their own.
 */
public class CloudWhiteListManager {
    private final SharedPreferences mPrefs;

    public CloudWhiteListManager(Context context) {
        mPrefs = context.getSharedPreferences("cloud_white_list", Context.MODE_PRIVATE);
    }

    public void insertToWhiteList(int type, String path) {
        update(type, path, true);
    }

    public void deleteFromWhiteList(int type, String path) {
        update(type, path, false);
    }

    public Set<String> getWhiteList(int type) {
        return mPrefs.getStringSet(String.valueOf(type), Collections.<String>emptySet());
    }

    private synchronized void update(int type, String path, boolean insert) {
        String key = String.valueOf(type);
        Set<String> paths = new HashSet<>(mPrefs.getStringSet(key, Collections.<String>emptySet()));
        if (insert) {
            paths.add(path);
        } else {
            paths.remove(path);
        }
        mPrefs.edit().putStringSet(key, paths).commit();
    }
}
