/*
 * Drives one cleanup-scan screen: it picks which clean types to scan, builds the grouped result
 * list the UI shows, starts the engine scan and a separate image scan, and folds their callbacks
 * back into item sizes and group membership. initialize() must run first, since it acquires the
 * shared SelmeVioDataManager and builds resultItems and typeGroups, which every later step reads.
 * scanSelectedTypes() then either reuses sizes already cached in that manager or requests a scan.
 * Scan callbacks update typeSizes and totalSize, refresh the matching child item, prune types
 * whose size ends at zero, and ask the UI callback held in uiRef to redraw. cleanModelData()
 * releases the manager again.
 */
package com.miui.optimizecenter.selmevio.processor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseLongArray;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.selmevio.CleanType;
import com.miui.optimizecenter.selmevio.SelmeVioScanListener;
import com.miui.optimizecenter.selmevio.item.BaseItem;
import com.miui.optimizecenter.selmevio.item.ChildItem;
import com.miui.optimizecenter.selmevio.item.GroupItem;
import com.miui.optimizecenter.selmevio.tree.AppDataRoot;
import com.miui.optimizecenter.selmevio.tree.CleanGroup;
import com.miui.optimizecenter.selmevio.tree.SelmeVioDataManager;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.InstalledAppModel;
import com.miui.optimizecenter.model.PackageInfoModel;
import com.miui.optimizecenter.scan2.ScanManager;
import com.miui.optimizecenter.scan2.ScanRequest;
import com.miui.optimizecenter.information.InformationHelper;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.similarimage.data.ImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.optimizecenter.util.PackageUtils;
import com.miui.optimizecenter.util.StorageUtils;
import com.miui.optimizecenter.util.SystemInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DcMainProcessor {

    /**
     * Used only when mode is 3 and storage is reported unavailable; it keeps only INSTALLED_APP
     * and APP_DATA.
     */
    private static final CleanType[] quickScanTypes = new CleanType[]{
            CleanType.INSTALLED_APP,
            CleanType.APP_DATA
    };

    private static final CleanType[] normalScanTypes = new CleanType[]{
            CleanType.VIDEO,
            CleanType.INSTALLED_APP,
            CleanType.APK,
            CleanType.APP_DATA,
            CleanType.LARGE_FILE
    };

    /**
     * Same as normalScanTypes plus APP_RESET; chosen when app reset is supported.
     */
    private static final CleanType[] fullScanTypes = new CleanType[]{
            CleanType.VIDEO,
            CleanType.INSTALLED_APP,
            CleanType.APK,
            CleanType.APP_DATA,
            CleanType.LARGE_FILE,
            CleanType.APP_RESET
    };

    /**
     * Types of result group 2; the group is only built outside international builds, and may end
     * up with no children.
     */
    private static final CleanType[] chatScanTypes = new CleanType[]{
            CleanType.WECHAT,
            CleanType.QQ,
            CleanType.WECHAT_CHAT,
            CleanType.IMAGE
    };

    // Mode for current use
    private int mode;
    // Types currently being scanned
    private CleanType[] scanTypes;
    // Total size of all found items, updated as the engine reports
    private volatile long totalSize;
    /**
     * Top-level list handed to the UI; holds GroupItem entries with ids 1 and 2, each owning
     * ChildItem entries for clean types.
     */
    private final List<BaseItem> resultItems = new ArrayList<>();
    /**
     * Shared, reference-counted store of scanned data per type; set in initialize() and required
     * by most methods.
     */
    private SelmeVioDataManager modelManager;
    private CleanScanListener scanListener = new CleanScanListener();
    private ImageScanListener imageScanListener = new ImageScanCallback();

    /**
     * Static, so it is shared by every processor instance; set through onTypeScanned() and cleared
     * once setAppDataDone(true) has used it.
     */
    private static CleanType selectedType;
    /**
     * Weak so the processor does not keep the screen alive; every use checks for a cleared
     * reference.
     */
    private WeakReference<CleanUiCallback> uiRef;

    /**
     * Cleared at the end of the first scanSelectedTypes(), so chat types are scanned afresh only
     * on the first call.
     */
    private boolean firstEnter = true;

    // When set, the engine scan is not started
    private boolean cleanPending;

    // Internal task IDs for scan lifecycle management
    private int cleanTaskId = -1;
    /**
     * Both ids stay -1 until a scan starts; cancelScan() checks only the engine id.
     */
    private int imageScanTaskId = -1;

    /**
     * Running size per clean type keyed by ordinal; reads of missing keys return 0, which the
     * delta updates in the listener rely on.
     */
    private SparseLongArray typeSizes = new SparseLongArray();
    // Maps group IDs to their child CleanTypes
    private Map<Integer, List<CleanType>> typeGroups = new HashMap<>();

    {
        // Read once per instance; the value 3 selects the quick scan types when storage is short
        // and makes chat types reuse cached data.
        mode = SystemInfo.getMemLowLevel();
    }

    /**
     * Resets the stored garbage size to 0 on a light background task; does nothing on
     * international builds.
     */
    public void clearCacheInBackground() {
        if (SystemInfo.isInternationalBuild()) {
            return;
        }
        TaskExecutor.getInstance().executeLight(() -> {
            CleanSettings.getInstance(Application.getInstance()).setGarbageSelmeVioSize(0L);
        });
    }

    /**
     * The listener is registered before the scan starts so it is in place for the first callback;
     * the returned id is kept for cancelScan().
     */
    private void startImageScan() {
        ImageScanTaskManager.getInstance().registerImageScanListener(imageScanListener);
        imageScanTaskId = ImageScanTaskManager.getInstance().startScan();
    }

    /**
     * Returns (top, rest): children of group 1 are split with a top limit of 2 and LARGE_FILE
     * forced into rest, children of group 2 with a limit of 1 and WECHAT_CHAT and IMAGE forced
     * into rest. The children are first copied into local lists, so the removals inside
     * partitionByType never touch the groups themselves.
     */
    private Pair<List<ChildItem>, List<ChildItem>> partitionItems() {
        List<ChildItem> bigList = new ArrayList<>();
        List<ChildItem> otherList = new ArrayList<>();

        for (BaseItem group : resultItems) {
            if (!(group instanceof GroupItem)) continue;
            if (group.getGroupId() == 1) {
                bigList.addAll(((GroupItem) group).getChildren());
            } else if (group.getGroupId() == 2) {
                otherList.addAll(((GroupItem) group).getChildren());
            }
        }

        List<ChildItem> topList = new ArrayList<>();
        List<ChildItem> restList = new ArrayList<>();

        partitionByType(bigList, topList, restList, 2, CleanType.LARGE_FILE);
        partitionByType(otherList, topList, restList, 1, CleanType.WECHAT_CHAT, CleanType.IMAGE);

        return new Pair<>(topList, restList);
    }

    /**
     * Rebuilds both groups from scratch; group 1 gets a mutable copy of scanTypes because
     * removeTypeFromGroup later deletes entries from these lists.
     */
    private void buildResultGroups() {
        resultItems.clear();

        resultItems.add(GroupItem.create(scanTypes, 1));
        typeGroups.put(1, new ArrayList<>(Arrays.asList(scanTypes)));

        if (!SystemInfo.isInternationalBuild()) {
            GroupItem chatGroup = GroupItem.create(chatScanTypes, 2);
            // Registered even when the group is not added, so its type list still takes part in
            // isAllGroupsReady().
            typeGroups.put(2, chatGroup.getChildTypes());
            if (chatGroup.getChildCount() > 0) {
                resultItems.add(chatGroup);
            }
        }
    }

    private void chooseScanTypes() {
        // Quick scan needs both conditions; otherwise the choice depends only on app reset
        // support.
        boolean useQuick = mode == 3 && !StorageUtils.isStorageAvailable();
        if (useQuick) {
            scanTypes = quickScanTypes;
        } else if (InformationHelper.isAppResetSupported()) {
            scanTypes = fullScanTypes;
        } else {
            scanTypes = normalScanTypes;
        }
    }

    /**
     * True only when every registered group passes checkScanComplete.
     */
    private boolean isAllGroupsReady() {
        for (Integer id : typeGroups.keySet()) {
            if (!checkScanComplete(id)) return false;
        }
        return true;
    }

    /**
     * Unchecks every child and redraws only if something changed; the listener calls it when the
     * engine scan is cancelled.
     */
    private void clearSelection() {
        boolean modified = false;
        for (BaseItem item : resultItems) {
            if (!(item instanceof GroupItem)) continue;
            GroupItem group = (GroupItem) item;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseItem child = group.getChild(i);
                if (child instanceof ChildItem && ((ChildItem) child).isChecked()) {
                    ((ChildItem) child).setChecked(false);
                    modified = true;
                }
            }
        }
        if (modified) notifyUiRefresh();
    }

    /**
     * Children in the top partition show their size, all others hide it.
     */
    private void applySelectionDefaults() {
        Pair<List<ChildItem>, List<ChildItem>> partition = partitionItems();
        for (ChildItem item : partition.first) {
            item.setShowSize(true);
        }
        for (ChildItem item : partition.second) {
            item.setShowSize(false);
        }
    }

    @UiThread
    private void notifyUiRefresh() {
        if (uiRef != null) {
            CleanUiCallback ui = uiRef.get();
            if (ui != null) ui.refreshUi();
        }
    }

    /**
     * Walks backwards so removals do not shift the indices still to be visited.
     */
    private void removeEmptyGroups() {
        for (int i = resultItems.size() - 1; i >= 0; i--) {
            BaseItem item = resultItems.get(i);
            if (item instanceof GroupItem && ((GroupItem) item).getChildCount() == 0) {
                resultItems.remove(i);
            }
        }
    }

    /**
     * Only in mode 3, and only when a UI is attached, the UI is told to update before the groups
     * are built.
     */
    private void resetUiForMode() {
        if (mode == 3 && uiRef != null) {
            CleanUiCallback ui = uiRef.get();
            if (ui != null) ui.onUpdate();
        }
    }

    /**
     * Runs off the main thread; result updates for cached types are posted to the main looper
     * instead of being applied here.
     */
    @WorkerThread
    public void scanSelectedTypes() {
        // Requires initialize() to have run; a null or empty type list starts nothing.
        if (scanTypes == null || scanTypes.length == 0) return;

        List<CleanType> cached = new ArrayList<>();
        List<CleanType> needScan = new ArrayList<>();

        for (CleanType type : scanTypes) {
            CleanGroup group = modelManager.getGroup(type);
            Log.i(TAG, "type = " + type + " isEmpty = " + group.isEmpty() + " size = " + group.getSize());
            // A non-empty group in the shared manager counts as cached and is not rescanned; for
            // APP_DATA the listener's setAppDataDone(true) is called in that case.
            if (group.isEmpty()) {
                needScan.add(type);
            } else {
                if (type == CleanType.APP_DATA) {
                    scanListener.setAppDataDone(true);
                }
                cached.add(type);
            }
        }

        // Chat types are scanned only on the first call outside mode 3; every later call, and
        // every call in mode 3, reuses their cached values. WECHAT and QQ are added only when the
        // matching package is installed, while IMAGE is always added.
        if (mode != 3) {
            Log.i(TAG, " isFirstEnter = " + firstEnter);
            if (firstEnter) {
                if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mm")) {
                    needScan.add(CleanType.WECHAT);
                }
                if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mobileqq")) {
                    needScan.add(CleanType.QQ);
                }
                needScan.add(CleanType.IMAGE);
            } else {
                if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mm")) {
                    cached.add(CleanType.WECHAT);
                }
                if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mobileqq")) {
                    cached.add(CleanType.QQ);
                }
                cached.add(CleanType.IMAGE);
            }
        } else {
            if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mm")) {
                cached.add(CleanType.WECHAT);
            }
            if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mobileqq")) {
                cached.add(CleanType.QQ);
            }
            cached.add(CleanType.IMAGE);
        }

        firstEnter = false;

        // Cached types are copied to an array for the posted runnable; sizes are refreshed first,
        // then updateSelection prunes empty types and redraws.
        if (!cached.isEmpty()) {
            CleanType[] staticTypes = new CleanType[cached.size()];
            cached.toArray(staticTypes);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                for (CleanType type : staticTypes) {
                    updateTypeSize(type);
                }
                updateSelection(staticTypes);
            });
        }

        CleanType[] scanList = new CleanType[needScan.size()];
        needScan.toArray(scanList);

        ScanRequest request = new ScanRequest();
        Log.i(TAG, "startScan: " + Arrays.toString(scanList));

        for (CleanType type : scanList) {
            // Zeroes the running size of each type about to be scanned, so the deltas from
            // onItemFound start from 0.
            typeSizes.put(type.ordinal(), 0);
            // Each type maps to one or more engine range codes in a single request; IMAGE is not
            // part of the request and starts the separate image scan instead.
            switch (type) {
                case INSTALLED_APP:
                    request.addEngineRange(512, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case APP_DATA:
                    request.addEngineRange(2048, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case APK:
                    request.addEngineRange(16, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case LARGE_FILE:
                    request.addEngineRange(128, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
                    request.addEngineRange(4096, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case VIDEO:
                    request.addEngineRange(256, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case WECHAT:
                    // Both chat types set the same request flag value.
                    request.setFlags(2);
                    request.addEngineRange(8192, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case QQ:
                    request.setFlags(2);
                    request.addEngineRange(16384, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case IMAGE:
                    startImageScan();
                    break;
                case APP_RESET:
                    request.addEngineRange(524288, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
            }
        }

        if (!cleanPending) {
            // The listener keeps the requested list, including IMAGE and the chat types;
            // onAllScanned later filters it to six file-system types.
            scanListener.setSelectedTypes(Arrays.asList(scanList));
            cleanTaskId = ScanManager.getInstance(Application.getInstance()).startScan(request, scanListener);
            Log.i(TAG, "post clean thread");
        }
    }

    /**
     * Calls release() on the manager; if getRefCount() is still above 0 nothing is cleared, and
     * even when it is cleared the WECHAT and QQ groups are kept.
     */
    public void cleanModelData() {
        if (modelManager == null) return;
        modelManager.release();
        if (modelManager.getRefCount() > 0) {
            Log.i(TAG, "cleanModelManagerDataExcludeApp: CountDcMainProcessor > 0");
            return;
        }

        HashMap<CleanType, CleanGroup> groups = modelManager.getGroups();
        // Keys are copied first because removing from the map while iterating its own key set
        // would throw.
        HashSet<CleanType> keys = new HashSet<>(groups.keySet());
        for (CleanType key : keys) {
            if (key != CleanType.WECHAT && key != CleanType.QQ) {
                groups.remove(key);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see every later change made by the processor.
     */
    public List<BaseItem> getResultGroups() {
        return resultItems;
    }

    /**
     * Sums the item size of every non-null child across groups and stores it in totalSize,
     * replacing the running total built by callbacks. If anything throws, the error is logged and
     * the partial sum is still stored.
     */
    public long calculateTotalSize() {
        long total = 0;
        try {
            for (BaseItem group : resultItems) {
                if (!(group instanceof GroupItem)) continue;
                for (int i = 0; i < ((GroupItem) group).getChildCount(); i++) {
                    BaseItem child = ((GroupItem) group).getChild(i);
                    if (child != null) {
                        total += child.getItemSize();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getTotalRubbishSize: " + e);
        }
        totalSize = total;
        return totalSize;
    }

    /**
     * Call order matters: the manager is acquired before types are chosen, and groups are built
     * from the chosen types. The final call clears the static selectedType left by an earlier
     * screen.
     */
    public void initialize() {
        modelManager = SelmeVioDataManager.getInstance(Application.getInstance());
        modelManager.acquire();
        chooseScanTypes();
        resetUiForMode();
        buildResultGroups();
        onTypeScanned(null);
    }

    /**
     * Derives the size shown as a result: APP_DATA excludes packages listed under INSTALLED_APP
     * and APP_RESET, and APP_RESET excludes INSTALLED_APP packages, so one app's data is not
     * counted twice. Any other type, and APP_DATA whose group is not an AppDataRoot, uses the
     * plain group size.
     */
    private long getTypeSize(CleanType type) {
        CleanGroup installed = modelManager.getGroup(CleanType.INSTALLED_APP);
        CleanGroup reset = modelManager.getGroup(CleanType.APP_RESET);
        CleanGroup appData = modelManager.getGroup(CleanType.APP_DATA);
        if (type == CleanType.APP_DATA && appData instanceof AppDataRoot) {
            return ((AppDataRoot) appData).getSizeExcluding(installed.getPackageNames(), reset.getPackageNames());
        } else if (type == CleanType.APP_RESET) {
            return reset.getSizeExcluding(installed.getPackageNames());
        }
        return modelManager.getGroup(type).getSize();
    }

    /**
     * Removes children of the given type from every group, but WECHAT and QQ children are never
     * removed here.
     */
    private void removeType(CleanType type) {
        for (BaseItem group : resultItems) {
            if (!(group instanceof GroupItem)) continue;
            List<ChildItem> children = ((GroupItem) group).getChildren();
            for (int i = children.size() - 1; i >= 0; i--) {
                if (children.get(i).getType() == type) {
                    if (type == CleanType.WECHAT || type == CleanType.QQ) continue;
                    children.remove(i);
                }
            }
        }
    }

    /**
     * Only stores the type in the static field; setAppDataDone(true) reads it to hide that item's
     * size.
     */
    public static void onTypeScanned(CleanType type) {
        selectedType = type;
    }

    public void setUiRef(CleanUiCallback callback) {
        uiRef = new WeakReference<>(callback);
    }

    /**
     * Copies the current data for one type from the manager into its child item; nothing happens
     * before groups exist or when the type has no child.
     */
    private void updateTypeSize(CleanType type) {
        if (resultItems.isEmpty()) return;
        BaseItem target = findItemByType(type);
        if (target == null) return;

        long newSize = 0;

        switch (type) {
            case INSTALLED_APP: {
                CleanGroup group = modelManager.getGroup(type);
                int matchedCount = 0;
                // Only apps past the age limit count; for example three apps with sizes 10, 20 and
                // 30 where only the last two qualify give count 2 and size 50.
                for (int i = 0; i < group.getChildCount(); i++) {
                    InstalledAppModel model = (InstalledAppModel) group.getChild(i);
                    if (model == null) continue;
                    // Only apps unused for more than 30 days count
                    if (System.currentTimeMillis() - model.getLastUsedTime() > 2592000000L) {
                        newSize += model.getSize();
                        matchedCount++;
                    }
                }
                target.setItemCount(matchedCount);
                target.setItemSize(newSize);
                ((ChildItem) target).setResultSize(newSize);
                break;
            }
            case APP_DATA:
            case APK:
            case LARGE_FILE:
            case VIDEO: {
                CleanGroup group = modelManager.getGroup(type);
                if (group == null) return;
                target.setItemCount(group.getChildCount());
                target.setItemSize(group.getSize());
                // APP_DATA also records the advised delete size and the result size from
                // getTypeSize, which removes overlap with the app groups.
                if (type == CleanType.APP_DATA && group instanceof AppDataRoot && target instanceof ChildItem) {
                    ((ChildItem) target).setDataSize(((AppDataRoot) group).getAdviseDelSize());
                    ((ChildItem) target).setResultSize(getTypeSize(type));
                }
                break;
            }
            case APP_RESET: {
                CleanGroup group = modelManager.getGroup(type);
                if (group == null) return;
                int count = 0;
                long size = 0;
                // Null children are skipped, so the count can be lower than getChildCount().
                for (int i = 0; i < group.getChildCount(); i++) {
                    PackageInfoModel model = (PackageInfoModel) group.getChild(i);
                    if (model == null) continue;
                    count++;
                    size += model.getSize();
                }
                target.setItemCount(count);
                target.setItemSize(size);
                ((ChildItem) target).setResultSize(getTypeSize(type));
                break;
            }
            case QQ:
            case WECHAT:
                CleanGroup group = modelManager.getGroup(type);
                Log.i(TAG, "wechat scanned size = " + group.getStoredSize());
                // Chat types carry only a stored size, not an item count.
                target.setItemSize(group.getStoredSize());
                break;
            case IMAGE:
                ImageDataManager imgMgr = ImageDataManager.getInstance();
                target.setItemSize(imgMgr.getTotalImageSize());
                target.setItemCount(imgMgr.getTotalImageCount());
                break;
        }
    }

    /**
     * Returns the first matching child in group order, or null when no group holds the type.
     */
    private BaseItem findItemByType(CleanType type) {
        for (BaseItem group : resultItems) {
            if (group instanceof GroupItem) {
                BaseItem match = ((GroupItem) group).findChild(type);
                if (match != null) return match;
            }
        }
        return null;
    }

    /**
     * The engine task is cancelled only if one was started; the image listener is always
     * unregistered and the image cancel is always requested with the stored id.
     */
    public void cancelScan() {
        Log.i(TAG, "cancelScan");
        if (cleanTaskId != -1) {
            ScanManager.getInstance(Application.getInstance()).cancelTask(cleanTaskId);
        }

        ImageScanTaskManager manager = ImageScanTaskManager.getInstance();
        manager.unRegisterImageScanListener();
        manager.cancelScan(imageScanTaskId);
    }

    /**
     * Called as types finish: each finished item is unchecked, removed if its size is 0, and empty
     * groups are dropped once its group has no checked child left. When every group qualifies, the
     * show-size defaults are applied.
     */
    private void updateSelection(CleanType... types) {
        if (resultItems.isEmpty()) return;

        boolean changed = false;

        for (CleanType type : types) {
            BaseItem item = findItemByType(type);
            if (!(item instanceof ChildItem)) continue;

            if (((ChildItem) item).isChecked()) {
                ((ChildItem) item).setChecked(false);
                changed = true;
            }

            // Is -1 when no group lists the type; removeTypeFromGroup then does nothing and
            // checkScanComplete returns false.
            int groupId = getGroupIndex(type);
            if (item.getItemSize() == 0) {
                removeType(type);
                removeTypeFromGroup(groupId, type);
                changed = true;
            }

            if (checkScanComplete(groupId)) {
                removeEmptyGroups();
                changed = true;
            }
        }

        if (isAllGroupsReady()) {
            applySelectionDefaults();
        }

        if (changed) {
            notifyUiRefresh();
        }
    }

    /**
     * Returns the first group id whose type list contains the type, in HashMap key order.
     */
    private int getGroupIndex(CleanType type) {
        for (Integer id : typeGroups.keySet()) {
            if (typeGroups.get(id).contains(type)) return id;
        }
        return -1;
    }

    /**
     * Matches by ordinal and never removes WECHAT_CHAT entries, so that type always stays in its
     * group's list.
     */
    private void removeTypeFromGroup(int groupId, CleanType type) {
        List<CleanType> list = typeGroups.get(groupId);
        if (list == null) return;
        for (int i = list.size() - 1; i >= 0; i--) {
            CleanType entry = list.get(i);
            if (entry == CleanType.WECHAT_CHAT) continue;
            if (entry.ordinal() == type.ordinal()) {
                list.remove(entry);
            }
        }
    }

    /**
     * Null or empty channels are recorded as the literal "unknow".
     */
    public void recordChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            channel = "unknow";
        }
        AlteRelStatHelper.SelmeVio.recordChannel(channel);
    }


    /**
     * Refreshes every child from the manager; an IMAGE child restarts the image scan instead of
     * reading sizes. With fallback set it also hides the selected type's size and prunes zero-size
     * types group by group before the single redraw at the end.
     */
    @UiThread
    public void setAppDataDone(boolean fallback) {
        for (BaseItem group : resultItems) {
            if (!(group instanceof GroupItem)) continue;
            GroupItem g = (GroupItem) group;
            for (int i = 0; i < g.getChildCount(); i++) {
                BaseItem child = g.getChild(i);
                if (!(child instanceof ChildItem)) continue;
                CleanType type = ((ChildItem) child).getType();
                if (type.equals(CleanType.IMAGE)) {
                    startImageScan();
                } else {
                    updateTypeSize(type);
                }
            }
        }

        if (fallback) {
            // Only the first rest-partition child of the selected type loses its size, and
            // selectedType is cleared so this runs once.
            if (selectedType != null) {
                Pair<List<ChildItem>, List<ChildItem>> partition = partitionItems();
                for (ChildItem child : partition.second) {
                    if (child.getType() == selectedType) {
                        child.setShowSize(false);
                        break;
                    }
                }
                onTypeScanned(null);
            }

            for (Integer groupId : typeGroups.keySet()) {
                List<CleanType> types = typeGroups.get(groupId);
                // Iterates over a copy because removeTypeFromGroup deletes from the same list.
                for (CleanType type : new ArrayList<>(types)) {
                    BaseItem item = findItemByType(type);
                    if (item instanceof ChildItem) {
                        CleanType actual = ((ChildItem) item).getType();
                        boolean remove;

                        // WECHAT and QQ are zeroed when their package is missing and are always
                        // eligible for removal, though removeType itself keeps their children.
                        if (type == CleanType.WECHAT) {
                            Context ctx = Application.getInstance();
                            if (!PackageUtils.isPackageInstalled(ctx, "com.tencent.mm")) {
                                item.setItemSize(0L);
                            }
                            remove = true;
                        } else if (type == CleanType.QQ) {
                            Context ctx = Application.getInstance();
                            if (!PackageUtils.isPackageInstalled(ctx, "com.tencent.mobileqq")) {
                                item.setItemSize(0L);
                            }
                            remove = true;
                        } else {
                            // Any other type is eligible unless it is WECHAT_CHAT with its package
                            // installed.
                            remove = actual == CleanType.WECHAT_CHAT &&
                                    PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mm");
                            remove = !remove;
                        }

                        if (remove && item.getItemSize() == 0) {
                            removeType(type);
                            removeTypeFromGroup(groupId, type);
                        }

                        if (checkScanComplete(groupId)) {
                            removeEmptyGroups();
                        }
                    }
                }
            }
        }

        notifyUiRefresh();
    }

    /**
     * A group passes when none of its listed children is checked; an empty list passes, an unknown
     * id fails.
     */
    private boolean checkScanComplete(int groupId) {
        List<CleanType> types = typeGroups.get(groupId);
        if (types == null) return false;
        if (types.size() == 0) return true;
        for (int i = 0; i < types.size(); i++) {
            BaseItem item = findItemByType(types.get(i));
            if (item instanceof ChildItem && ((ChildItem) item).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves items of the listed types straight to smallSection, sorts the rest with
     * SizeComparator, then sends at most bigLimit leading items with positive size to bigSection.
     * The limit is also capped at size minus one, so the last item never goes top: with 4 items
     * and bigLimit 2, split = min(3, 2) = 2 and indices 0 and 1 can be top; with 1 item split is
     * 0. Source loses the listed types.
     */
    private void partitionByType(List<ChildItem> source,
                                 List<ChildItem> bigSection,
                                 List<ChildItem> smallSection,
                                 int bigLimit,
                                 CleanType... types) {
        Iterator<ChildItem> iterator = source.iterator();
        while (iterator.hasNext()) {
            ChildItem item = iterator.next();
            if (Arrays.asList(types).contains(item.getType())) {
                smallSection.add(item);
                iterator.remove();
            }
        }

        if (source.size() >= 2) {
            Collections.sort(source, new SizeComparator(this));
        }

        int split = Math.min(source.size() - 1, bigLimit);
        for (int i = 0; i < source.size(); i++) {
            ChildItem item = source.get(i);
            if (i < split && item.getSize() > 0) {
                bigSection.add(item);
            } else {
                smallSection.add(item);
            }
        }
    }

    private final static String TAG = "DcMainProcessor";

    /**
     * Engine callbacks for this processor; each size report updates typeSizes, totalSize and the
     * manager, then refreshes one item and redraws.
     */
    private class CleanScanListener extends SelmeVioScanListener {
        /**
         * Two slots per chat type, filled by different report flags; the reported size is the sum
         * of both.
         */
        private final long[] qqSizes = new long[2];
        private final long[] wechatSizes = new long[2];

        private List<CleanType> selectedTypes = new ArrayList<>();

        public void setSelectedTypes(List<CleanType> types) {
            selectedTypes.clear();
            selectedTypes.addAll(types);
        }

        @Override
        public void onScanCanceled() {
            DcMainProcessor.this.clearSelection();
        }

        @Override
        public void onTypeSizeFound(CleanType type, String message, long size, int flags) {
            switch (type) {
                case WECHAT:
                    updateSizeAndNotify(type, wechatSizes, size, flags);
                    break;
                case QQ:
                    updateSizeAndNotify(type, qqSizes, size, flags);
                    break;
            }
        }

        /**
         * Flag 1001 writes slot 1 and 1002 slot 0; any other flag leaves the cache but still
         * recomputes and redraws. totalSize moves by the change: slots 300 and 0 with prev 300,
         * then 1001 with 200 gives sum 500 and adds 200; a later 1002 with 100 gives sum 300 and
         * subtracts 200.
         */
        private void updateSizeAndNotify(CleanType type, long[] cache, long value, int flags) {
            switch (flags) {
                case 1001:
                    cache[1] = value;
                    break;
                case 1002:
                    cache[0] = value;
                    break;
            }

            long sum = cache[0] + cache[1];
            long prev = typeSizes.get(type.ordinal());
            typeSizes.put(type.ordinal(), sum);

            totalSize = totalSize - prev + sum;
            modelManager.ensureGroupSize(type, sum);
            updateTypeSize(type);
            notifyUiRefresh();
        }

        /**
         * Chat types are ignored here because their sizes come through onTypeSizeFound. Sizes
         * accumulate: prev 1000 and a 250 model give 1250, and totalSize grows by 250.
         */
        @Override
        public void onItemFound(CleanType type, String path, CleanModel model) {
            if (model == null) return;

            if (type == CleanType.QQ || type == CleanType.WECHAT) return;

            long prev = typeSizes.get(type.ordinal());
            long sum = prev + model.getSize();
            typeSizes.put(type.ordinal(), sum);

            totalSize = totalSize - prev + sum;
            modelManager.addItem(type, model);
            updateTypeSize(type);
            notifyUiRefresh();
        }

        /**
         * Only the chat caches are reset; typeSizes was zeroed per type in scanSelectedTypes.
         */
        @Override
        public void onScanStarted() {
            Arrays.fill(wechatSizes, 0L);
            Arrays.fill(qqSizes, 0L);
        }

        /**
         * Each engine type that finishes goes through updateSelection on its own.
         */
        @Override
        public void onTypeScanned(CleanType type) {
            DcMainProcessor.this.updateSelection(type);
        }

        /**
         * Saves the final running sizes for the requested file-system types, in the fixed order of
         * allTypes; nothing is saved when none of them was requested. Two passes are used so the
         * arrays can be sized exactly.
         */
        @Override
        public void onAllScanned() {
            CleanType[] allTypes = new CleanType[]{
                    CleanType.APP_DATA,
                    CleanType.INSTALLED_APP,
                    CleanType.LARGE_FILE,
                    CleanType.VIDEO,
                    CleanType.APK,
                    CleanType.APP_RESET
            };

            int selected = 0;
            for (CleanType type : allTypes) {
                if (selectedTypes.contains(type)) {
                    selected++;
                }
            }

            if (selected == 0) {
                Log.i(TAG, "onAllFinished: not contain these scan type");
                return;
            }

            CleanType[] filteredTypes = new CleanType[selected];
            long[] filteredSizes = new long[selected];
            int index = 0;

            for (CleanType type : allTypes) {
                if (selectedTypes.contains(type)) {
                    filteredTypes[index] = type;
                    filteredSizes[index] = typeSizes.get(type.ordinal());
                    index++;
                }
            }

            modelManager.saveSizes(filteredTypes, filteredSizes);
        }
    }


    /**
     * Listener for image scan lifecycle events.
     */
    private class ImageScanCallback implements ImageScanListener {
        @Override
        public void onStartScan() {
        }

        /**
         * Each finished image sub-scan refreshes only the IMAGE size; selection is updated once
         * the whole image scan finishes.
         */
        @Override
        public void onTypedScanFinished(int scanType) {
            updateTypeSize(CleanType.IMAGE);
        }

        @Override
        public void onScanFinished() {
            DcMainProcessor.this.updateSelection(CleanType.IMAGE);
            DcMainProcessor.this.notifyUiRefresh();
        }
    }

}
