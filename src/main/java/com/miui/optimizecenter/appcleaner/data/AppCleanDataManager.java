/*
 * Holds the scan results of an app cleaner as lists of JunkFileModel keyed by group id, plus a
 * separate per-key cache of MediaFileModel lists. saveSourceData keeps the caller's map by
 * reference, so removals made here (getAutoCleanData, removeModelFormSourceData, clearData) change
 * the caller's lists too. The query methods filter and deduplicate groups 1003 and 1002, sum
 * sizes, or look up models by id. Apart from the retry in getDataOfType, concurrent changes to the
 * lists are not handled.
 */
package com.miui.optimizecenter.appcleaner.data;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.appcleaner.scan.MiRubbishInfo;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppCleanDataManager {
    private HashMap<Integer, List<MediaFileModel>> mMediaFileModelCache = new HashMap<>();
    private HashMap<Integer, List<JunkFileModel>> mSourceData = new HashMap<>();

    /**
     * Only groups 1002 and 1001 are checked; items in other groups still count as empty.
     */
    public boolean isNormalOrCacheEmpty() {
        if (this.mSourceData != null) {
            List<JunkFileModel> cache = this.mSourceData.get(1001);
            List<JunkFileModel> normal = this.mSourceData.get(1002);
            if (normal != null && !normal.isEmpty()) {
                return false;
            }
            if (cache != null && !cache.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a copy, so callers can change it without touching the cache; returns null when the
     * key was never saved.
     */
    public List<MediaFileModel> findCache(int key) {
        if (this.mMediaFileModelCache.containsKey(Integer.valueOf(key))) {
            return new ArrayList(this.mMediaFileModelCache.get(Integer.valueOf(key)));
        }
        return null;
    }

    /**
     * Stored by reference, so removeCacheItems changes the caller's list as well.
     */
    public void saveCache(int key, List<MediaFileModel> modelList) {
        this.mMediaFileModelCache.put(Integer.valueOf(key), modelList);
    }

    /**
     * Moves every item that is both advised for deletion and auto-clean out of group 1002 and then
     * group 1001 into the returned list, with group 1002 items first. Because they are removed
     * from the source lists, a second call returns none of them.
     */
    public List<BaseAppUselessModel> getAutoCleanData() {
        List<BaseAppUselessModel> autoCleanModelList = new ArrayList<>();
        List<JunkFileModel> autoCleanList = new ArrayList<>();
        List<JunkFileModel> normalData = this.mSourceData.get(1002);
        if (normalData != null) {
            for (JunkFileModel model : normalData) {
                if (model.isAdviseDel() && model.isAutoClean()) {
                    autoCleanModelList.add(model);
                    autoCleanList.add(model);
                }
            }
            if (!autoCleanList.isEmpty()) {
                normalData.removeAll(autoCleanList);
            }
        }
        List<JunkFileModel> cacheData = this.mSourceData.get(1001);
        // The list is reused, so it is cleared first to keep the group 1002 items from being
        // removed again from group 1001.
        autoCleanList.clear();
        if (cacheData != null) {
            for (JunkFileModel model2 : cacheData) {
                if (model2.isAdviseDel() && model2.isAutoClean()) {
                    autoCleanModelList.add(model2);
                    autoCleanList.add(model2);
                }
            }
            if (!autoCleanList.isEmpty()) {
                cacheData.removeAll(autoCleanList);
            }
        }
        return autoCleanModelList;
    }

    public List<JunkFileModel> getDataByGroupId(int groupId) {
        // Returns the live list, or null for an unknown group.
        return this.mSourceData.get(Integer.valueOf(groupId));
    }

    public List<JunkFileModel> getDataOfType(int type) {
        // Merges groups 1003 then 1002 and drops null, .nomedia-only and auto-clean items. It then
        // keeps the first model for each id and each path, and returns those whose sub-file type
        // (when the type is a sub-file type) or file type equals the given type.
        List<JunkFileModel> findResultList = new ArrayList<>();
        if (this.mSourceData != null) {
            List<JunkFileModel> totalFileModeList = new ArrayList<>();
            try {
                if (this.mSourceData.get(1003) != null) {
                    totalFileModeList.addAll(this.mSourceData.get(1003));
                }
                if (this.mSourceData.get(1002) != null) {
                    totalFileModeList.addAll(this.mSourceData.get(1002));
                }
            } catch (ArrayIndexOutOfBoundsException | ConcurrentModificationException e) {
                // The source lists changed while copying; retry from snapshots.
                totalFileModeList.clear();
                List<JunkFileModel> list = this.mSourceData.get(1003);
                if (list != null) {
                    totalFileModeList.addAll(new ArrayList(list));
                }
                List<JunkFileModel> list2 = this.mSourceData.get(1002);
                if (list2 != null) {
                    totalFileModeList.addAll(new ArrayList(list2));
                }
            }
            Set<String> pathSet = new HashSet<>();
            Set<Long> filterIdSet = new HashSet<>();
            for (JunkFileModel model : totalFileModeList) {
                if (!(model == null || isNoMediaFile(model) || model.isAutoClean())) {
                    // Deduplication by id comes first, so a repeated id is dropped even when its
                    // path differs.
                    if (filterIdSet.add(Long.valueOf(model.getId()))) {
                        String path = model.getPath();
                        if (path == null) {
                            List<String> list3 = model.getFileList();
                            if (list3 != null && !list3.isEmpty()) {
                                // Without a path, the file list's text is used as the key, so two
                                // models with the same files in the same order count as
                                // duplicates.
                                path = list3.toString();
                            }
                        }
                        // A model with neither path nor file list always passes. A path is claimed
                        // before the type test, so a non-matching model can hide a later matching
                        // model that has the same path.
                        if (path == null || pathSet.add(path)) {
                            if (MiRubbishInfo.WeChatQq.isSubFileType(type)) {
                                if (type == model.getSubFileType()) {
                                    findResultList.add(model);
                                }
                            } else if (type == model.getFileType()) {
                                findResultList.add(model);
                            }
                        }
                    }
                }
            }
        }
        return findResultList;
    }

    public long getDataSizeOfType(int fileType) {
        // Sums the sizes of the filtered, deduplicated items, so auto-clean and duplicate items
        // are not counted.
        List<JunkFileModel> list = getDataOfType(fileType);
        if (list == null) {
            return 0;
        }
        long size = 0;
        for (JunkFileModel model : list) {
            size += model.getSize();
        }
        return size;
    }

    public long getMediaFileModelCacheSize(int type) {
        // Returns 0 when nothing is cached for the type, and otherwise the sum of the cached media
        // sizes.
        List<MediaFileModel> modelList = this.mMediaFileModelCache.get(Integer.valueOf(type));
        if (modelList == null) {
            return 0;
        }
        long size = 0;
        for (MediaFileModel model : modelList) {
            size += model.getSize();
        }
        return size;
    }

    public long getTotalSize() {
        HashMap<Integer, List<JunkFileModel>> hashMap = this.mSourceData;
        if (hashMap == null || hashMap.size() == 0) {
            return 0;
        }
        long size = 0;
        // Unlike getDataSizeOfType, this adds every item in every group without filtering or
        // deduplication.
        for (List<JunkFileModel> dataList : this.mSourceData.values()) {
            for (JunkFileModel model : dataList) {
                size += model.getSize();
            }
        }
        return size;
    }

    public BaseAppUselessModel finModelWithTypeAndId(int type, int id) {
        if (this.mSourceData == null) {
            return null;
        }
        // Searches only the group given by type and returns its first item with a matching id.
        List<JunkFileModel> junkFileModelList = this.mSourceData.get(Integer.valueOf(type));
        if (junkFileModelList != null) {
            Iterator<JunkFileModel> it = junkFileModelList.iterator();
            while (it.hasNext()) {
                BaseAppUselessModel model = it.next();
                if (model.getId() == id) {
                    return model;
                }
            }
        }
        return null;
    }

    public JunkFileModel findModelWithId(int id) {
        HashMap<Integer, List<JunkFileModel>> hashMap = this.mSourceData;
        if (hashMap != null) {
            // Returns the first match, with groups visited in HashMap iteration order.
            for (List<JunkFileModel> normalData : hashMap.values()) {
                for (JunkFileModel model : normalData) {
                    if (model.getId() == id) {
                        return model;
                    }
                }
            }
        }
        return null;
    }

    public void saveSourceData(HashMap<Integer, List<JunkFileModel>> map) {
        this.mSourceData = map;
    }

    public void clearData() {
        HashMap<Integer, List<JunkFileModel>> hashMap = this.mSourceData;
        if (hashMap != null) {
            // Clears the stored map in place, which also empties the map object the caller passed
            // to saveSourceData.
            hashMap.clear();
        }
        this.mMediaFileModelCache.clear();
    }

    public void removeModelFormSourceData(JunkFileModel junkModel) {
        HashMap<Integer, List<JunkFileModel>> hashMap = this.mSourceData;
        if (hashMap != null) {
            for (List<JunkFileModel> junkList : hashMap.values()) {
                // Removes only the first equal occurrence, from the first group that contains it,
                // then stops.
                if (junkList.remove(junkModel)) {
                    break;
                }
            }
        }
    }

    public void removeCacheItems(int type, BaseAppUselessModel model) {
        List<MediaFileModel> modelList = this.mMediaFileModelCache.get(Integer.valueOf(type));
        if (modelList != null) {
            modelList.remove(model);
        }
    }

    private boolean isNoMediaFile(JunkFileModel model) {
        List<String> list = model.getFileList();
        // True only when the file list has exactly one entry and that entry ends with ".nomedia".
        if (list == null || list.size() != 1) {
            return false;
        }
        String path = list.get(0);
        if (path != null && path.endsWith(".nomedia")) {
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        HashMap<Integer, List<JunkFileModel>> hashMap = this.mSourceData;
        // True when no map is set or every group's list is empty.
        if (hashMap == null) {
            return true;
        }
        for (List<JunkFileModel> items : hashMap.values()) {
            if (!items.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void release() {
        clearData();
    }
}
