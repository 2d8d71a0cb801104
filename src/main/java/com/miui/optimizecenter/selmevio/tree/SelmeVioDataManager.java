/*
 * Keeps one process-wide set of deep-clean groups keyed by CleanType, plus each type's last saved
 * size in the "deep_clean_last_data" preferences. Items are added to and removed from the stored
 * group for their type, and that group is created on first use through CleanGroup.create. getGroup
 * hands out a copy, while getGroups exposes the live map. saveSizes writes the sizes on an
 * executor and sets the usable flag that isUsable reads. acquire and release only move a counter
 * that callers read through getRefCount.
 */
package com.miui.optimizecenter.selmevio.tree;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.CleanType;

import java.util.HashMap;

public class SelmeVioDataManager {
    /**
     * Only the creation in getInstance is synchronized; the context passed on later calls has no
     * effect.
     */
    private static SelmeVioDataManager instance;
    private int refCount;
    private SharedPreferences prefs;
    private HashMap<CleanType, CleanGroup> groups = new HashMap<>();

    private SelmeVioDataManager(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("deep_clean_last_data", 0);
        this.refCount = 0;
    }

    public static synchronized SelmeVioDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new SelmeVioDataManager(context);
        }
        return instance;
    }

    public CleanGroup getGroup(CleanType type) {
        // Each call returns a new copy, so structural changes to it do not reach the stored group,
        // although the leaf items are shared. If no group is stored yet, an empty group is
        // returned and nothing is stored.
        return CleanGroup.create(type, this.groups.get(type));
    }

    public HashMap<CleanType, CleanGroup> getGroups() {
        return this.groups;
    }

    public boolean isUsable() {
        // Stays false until a saveSizes call with exactly five types.
        return this.prefs.getBoolean("usable", false);
    }

    public void release() {
        this.refCount--;
    }

    public void updateGroupSize(CleanType type, long size) {
        CleanGroup group = this.groups.get(type);
        if (group != null) {
            group.setStoredSize(size);
        }
    }

    /**
     * A type with no key here, or one never saved, gives 0.
     */
    public long getSavedSize(CleanType type) {
        switch (type) {
            case APK:
                return this.prefs.getLong("apk", 0);
            case INSTALLED_APP:
                return this.prefs.getLong("installed_app", 0);
            case APP_DATA:
                return this.prefs.getLong("app_data", 0);
            case APP_RESET:
                return this.prefs.getLong("app_reset", 0);
            case VIDEO:
                return this.prefs.getLong("video", 0);
            case LARGE_FILE:
                return this.prefs.getLong("large_file", 0);
            default:
                return 0;
        }
    }

    public void removeItem(CleanType type, CleanModel item) {
        // An APP_DATA item is removed through its package, which also drops a package left empty;
        // an item with an empty package name is ignored. A missing group makes the call a no-op.
        CleanGroup group = this.groups.get(type);
        if (group != null) {
            switch (type) {
                case APP_DATA:
                    if (!TextUtils.isEmpty(item.getPackageName())) {
                        ((AppDataRoot) group).removeFromPackage(item);
                        return;
                    }
                    return;
                default:
                    group.removeChild(item);
                    return;
            }
        }
    }

    public int getRefCount() {
        return this.refCount;
    }

    /**
     * sizes is paired with types by index and must be at least as long. For example, {APK, VIDEO}
     * with {100, 200} stores apk=100 and video=200. Types without a case are skipped, and a null
     * or empty array does nothing.
     */
    public void saveSizes(CleanType[] types, long[] sizes) {
        if (types != null && types.length > 0) {
            SharedPreferences.Editor edit = this.prefs.edit();
            for (int i = 0; i < types.length; i++) {
                switch (types[i]) {
                    case APK:
                        edit.putLong("apk", sizes[i]);
                        break;
                    case INSTALLED_APP:
                        edit.putLong("installed_app", sizes[i]);
                        break;
                    case APP_DATA:
                        edit.putLong("app_data", sizes[i]);
                        break;
                    case APP_RESET:
                        edit.putLong("app_reset", sizes[i]);
                        break;
                    case VIDEO:
                        edit.putLong("video", sizes[i]);
                        break;
                    case LARGE_FILE:
                        edit.putLong("large_file", sizes[i]);
                        break;
                }
            }
            // The flag is set only when exactly five types are saved in one call, and it is never
            // cleared here.
            if (types.length == 5) {
                edit.putBoolean("usable", true);
            }
            // The commit runs on the light executor, so the caller does not block on the disk
            // write.
            TaskExecutor.getInstance().executeLight(new EditorCommitTask(this, edit));
        }
    }

    /**
     * Creates the group if it is missing, unlike updateGroupSize, which ignores a missing group.
     */
    public void ensureGroupSize(CleanType type, long size) {
        CleanGroup group = this.groups.get(type);
        if (group == null) {
            group = CleanGroup.create(type, null);
            this.groups.put(type, group);
        }
        group.setStoredSize(size);
    }

    public void addItem(CleanType type, CleanModel item) {
        CleanGroup group = this.groups.get(type);
        if (group == null) {
            group = CleanGroup.create(type, null);
            this.groups.put(type, group);
        }
        // For APP_DATA the group is an AppDataRoot, so the item is filed under its package node.
        group.addChild(item);
    }

    public void acquire() {
        this.refCount++;
    }
}
