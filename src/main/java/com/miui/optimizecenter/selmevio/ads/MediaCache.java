/*
 * Holds scanned junk items keyed by integer id and, separately, lists of media files keyed by
 * group id, and answers lookups and size totals over them. setItems replaces the items wholesale.
 * setFiles stores a file list per group, and getFiles hands back a copy, so callers can change the
 * result without touching the cache.
 */
package com.miui.optimizecenter.selmevio.ads;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;
import com.miui.optimizecenter.model.CleanModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaCache implements CacheSource {

    /**
     * setItems stores the caller's map itself, so later changes to that map show up here, and
     * clear() empties the caller's map as well.
     */
    protected HashMap<Integer, JunkFileModel> items = new HashMap<>();
    protected HashMap<Integer, List<MediaFileModel>> filesByGroup = new HashMap<>();

    public void setItems(HashMap<Integer, JunkFileModel> items) {
        this.items = items;
    }

    /**
     * Scans every item and compares getId, unlike getItem, which looks up by map key. Returns null
     * when the items map is null or nothing matches.
     */
    public JunkFileModel findItem(int id) {
        if (this.items == null) {
            return null;
        }
        for (JunkFileModel newTag : this.items.values()) {
            if (newTag.getId() == id) {
                return newTag;
            }
        }
        return null;
    }

    /**
     * Sums getSize over all items whose getGroupId equals groupId, or 0 when none match. Example:
     * items of sizes 100 and 250 in group 3001 give 350.
     */
    public long getGroupSize(int groupId) {
        long size = 0;
        for (JunkFileModel newTag : this.items.values()) {
            if (newTag.getGroupId() == groupId) {
                size += newTag.getSize();
            }
        }
        return size;
    }

    public List<MediaFileModel> getFiles(int groupId) {
        List<MediaFileModel> list = this.filesByGroup.get(groupId);
        List<MediaFileModel> list2 = new ArrayList<>();
        if (list != null) {
            list2.addAll(list);
        }
        return list2;
    }

    public void setFiles(int groupId, List<MediaFileModel> list) {
        this.filesByGroup.put(groupId, list);
    }

    public JunkFileModel getItem(int id) {
        if (this.items != null) {
            return this.items.get(id);
        }
        return null;
    }

    public long getTotalSize() {
        long total = 0;
        if (this.items != null) {
            for (JunkFileModel newTag : this.items.values()) {
                if (newTag != null) {
                    total += newTag.getSize();
                }
            }
        }
        return total;
    }

    public void removeFile(int groupId, JunkFileModel item) {
        List<MediaFileModel> files = this.filesByGroup.get(groupId);
        if (files != null && files.contains(item)) {
            files.remove(item);
        }
    }

    public void clear() {
        if (this.items != null) {
            this.items.clear();
        }
        this.filesByGroup.clear();
    }
}
