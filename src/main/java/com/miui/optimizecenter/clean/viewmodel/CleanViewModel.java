/*
 * Holds the state of the junk-clean screen: a ScanResult tree of categories, the scan state, the
 * selected size and the flat list of rows shown. initCategories must run first, because it creates
 * result and most methods read result without a null check. Each change to the tree, such as
 * expanding, removing or adding a placeholder, goes through refreshList. refreshList walks the
 * tree depth-first, puts a header row first, and publishes the rows together with a ListUpdate
 * that names the range inserted or removed. finishClean hands statistics and the leftover size to
 * background tasks on TaskExecutor.
 */
package com.miui.optimizecenter.clean.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.r;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.GroupModel;
import com.miui.optimizecenter.model.PackageModel;
import com.miui.optimizecenter.model.PairModel;
import com.miui.optimizecenter.cleanup.ScanState;
import com.miui.optimizecenter.cleanup.ScanType;
import com.miui.optimizecenter.scan.cache.ScanCategory;
import com.miui.optimizecenter.scan.cache.ScanResult;
import com.miui.optimizecenter.scan.cache.ShortcutItem;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class CleanViewModel extends ViewModel {

    /**
     * Root of the category tree; initCategories replaces it, which discards any earlier scan.
     */
    public ScanResult result;
    public int cleanMode;
    private String title;
    /**
     * Returned by getState while no state has been published yet.
     */
    private final ScanState defaultState = ScanState.STATE_IDLE;

    /**
     * Plain flag that is only set and read here; nothing derives it from the tree's selection.
     */
    private boolean allSelected = false;
    private r<Integer> selectedCount = new r<Integer>();
    private r<ScanState> stateLiveData = new r<ScanState>();
    /**
     * Carries both the visible rows and the description of the last change to them.
     */
    private r<ListUpdate> listLiveData = new r<ListUpdate>();
    private r<Long> cleanSizeLiveData = new r<Long>();
    /**
     * List index of a category row whose state updateCategory just changed.
     */
    private r<Integer> changedIndexLiveData = new r<Integer>();

    private ScanType[] categories;
    private int headerResId;

    /**
     * Selected size of the MEMORY category, or 0 when there is no result or no MEMORY category, as
     * happens when initCategories ran with memory unchecked.
     */
    private long getMemorySelectSize() {
        if (result == null) {
            return 0;
        }
        ScanCategory category = result.findCategory(ScanType.MEMORY);
        if (category == null) {
            return 0;
        }
        return category.getSelectSize();
    }


    /**
     * Gives 0 when a() yields null, so callers can do arithmetic before any size is posted.
     */
    private long getCleanSizeValue() {
        return cleanSizeLiveData.a() == null ? 0 : cleanSizeLiveData.a().longValue();
    }

    /**
     * Skips publishing when the same state is already held, so observers don't see a repeated
     * state.
     */
    public void setState(ScanState state) {
        if (stateLiveData.a() != null && stateLiveData.a() == state) {
            return;
        }
        stateLiveData.a(state);
    }

    public void setSelectedCount(int count) {
        selectedCount.a(Integer.valueOf(count));
    }

    public void setHeaderResId(int headerResId) {
        this.headerResId = headerResId;
    }


    /**
     * Collapses only the top-level categories; nested groups keep their flag but stay hidden,
     * because collectVisible does not descend into a collapsed parent.
     */
    public void clearExpand() {
        for (CleanModel clean : result.getChilds()) {
            if (clean instanceof ScanCategory) {
                ((ScanCategory) clean).isExpand = false;
            }
        }
        refreshList(null);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public ScanState getState() {
        // Falls back to STATE_IDLE when no state is held.
        return stateLiveData.a() == null ? defaultState : stateLiveData.a();
    }

    public LiveData<ListUpdate> getListLiveData() {
        return listLiveData;
    }

    public LiveData<Integer> getChangedIndexLiveData() {
        return changedIndexLiveData;
    }

    public LiveData<Integer> getSelectedCount() {
        return selectedCount;
    }

    public String getTitle() {
        return title;
    }

    public int getHeaderResId() {
        return headerResId;
    }

    /**
     * Unlike getMemorySelectSize, this is the whole MEMORY category size, not just the selected
     * part.
     */
    public long getMemorySize() {
        if (result == null) {
            return 0;
        }
        ScanCategory category = result.findCategory(ScanType.MEMORY);
        if (category == null) {
            return 0;
        }
        return category.getSize();
    }


    public ScanType[] getCategories() {
        return categories;
    }

    public LiveData<Long> getCleanSizeLiveData() {
        return cleanSizeLiveData;
    }

    /**
     * Rows last published, header included; before the first refresh it is a fresh empty list.
     */
    public List<CleanModel> getCurrentItems() {
        if (listLiveData.a() == null) {
            return new ArrayList<CleanModel>();
        }
        return listLiveData.a().getItems();
    }

    public LiveData<ScanState> getStateLiveData() {
        return stateLiveData;
    }

    public void updateCleanSize() {
        cleanSizeLiveData.b(Long.valueOf(result.getSelectSize()));
    }

    /**
     * Counts the rows shown under an expanded group, two levels deep: its direct children plus the
     * children of each expanded child group. For example, an expanded group with 3 children, one
     * of them expanded with 4 children, gives 3 + 4 = 7. A collapsed group or a non-group gives 0.
     */
    private int countExpandedChildren(CleanModel clean) {
        int count = 0;
        if (clean instanceof GroupModel) {
            GroupModel parent = (GroupModel) clean;
            if (parent.isExpand) {
                count += parent.getChildCount();
                List<CleanModel> childs = parent.getChilds();
                for (CleanModel child : childs) {
                    if (child instanceof GroupModel) {
                        GroupModel childGroup = (GroupModel) child;
                        if (childGroup.isExpand) {
                            count += childGroup.getChildCount();
                        }
                    }
                }
            }
        }
        return count;
    }

    public void addPlaceholder() {
        // Puts a checked shortcut entry at the top of the result list
        ShortcutItem item = new ShortcutItem();
        item.setIsChecked(true);
        result.addChildAt(item, 0);
        ListUpdate update = new ListUpdate();
        update.markInsert(0, 1);
        refreshList(update);
    }

    /**
     * Sets state 1 on each category row of the given type and publishes that row's list index,
     * counting the header row; it does nothing before the first list is published.
     */
    public void updateCategory(ScanType category) {
        if (listLiveData.a() == null) {
            return;
        }
        ListUpdate lsu = listLiveData.a();
        if (lsu == null || lsu.items == null) {
            return;
        }
        for (int i = 0; i < lsu.items.size(); i++) {
            if (!(lsu.items.get(i) instanceof ScanCategory)) {
                continue;
            }
            ScanCategory cat = (ScanCategory) lsu.items.get(i);
            if (category.equals(cat.getType())) {
                cat.setState(1);
                changedIndexLiveData.b(i);
            }
        }
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The leftover size stored is cleanedSize minus the whole memory size minus the selected
     * non-memory size. For example, cleanedSize 500, memory 100, selected 300 and memory selected
     * 80 give 500 - 100 - (300 - 80) = 180.
     */
    public void finishClean(long cleanedSize) {
        TaskExecutor.getInstance().executeLight(new CleanStatTask(getCleanSizeValue()));
        postCleanTask(cleanedSize - getMemorySize() - (getCleanSizeValue() - getMemorySelectSize()));
    }


    /**
     * MEMORY is added as the last category only when memoryChecked; the array order becomes the
     * order of the categories in result.
     */
    public void initCategories(boolean memoryChecked) {
        if (memoryChecked) {
            categories = new ScanType[]{ScanType.CACHE, ScanType.AD, ScanType.APK,
                    ScanType.RESIDUAL, ScanType.MEMORY};
        } else {
            categories = new ScanType[]{ScanType.CACHE, ScanType.AD, ScanType.APK,
                    ScanType.RESIDUAL};
        }
        result = ScanResult.create(categories);
        refreshList(null);
    }

    /**
     * Ignored when no list exists, pos is past the end, the row is not a group, cleaning is
     * running, or the group has no children.
     */
    public void toggleExpand(int pos) {
        if (listLiveData.a() == null) {
            return;
        }
        if (pos >= getCurrentItems().size()) {
            return;
        }

        if (!(listLiveData.a().items.get(pos) instanceof GroupModel)) {
            return;
        }

        if (getState() == ScanState.STATE_CLEANING) {
            return;
        }
        GroupModel group = (GroupModel) getCurrentItems().get(pos);
        int childCount = group.getChildCount();
        if (childCount == 0) {
            return;
        }
        ListUpdate update = new ListUpdate();
        // The remove count is taken before the flag flips, so it counts the rows shown now.
        if (group.isExpand) {
            update.markRemove(pos, countExpandedChildren(group));
        }
        group.isExpand = !group.isExpand;
        // For a PackageModel, selection follows the new expand state.
        if (group instanceof PackageModel) {
            ((PackageModel) group).setSelected(group.isExpand);
        }
        // The insert count is taken after the flip, so it counts the rows about to appear.
        if (group.isExpand) {
            update.markInsert(pos, countExpandedChildren(group));
        }
        // This sets the index to the group's row. The insert or remove type and the count set
        // above, which includes the rows of expanded nested groups, are kept.
        update.index = pos;
        refreshList(update);
    }

    /**
     * Rebuilds the whole list from the tree on every call. A null info becomes a ListUpdate of
     * type 0, for which neither isInsert nor isRemove is true.
     */
    private void refreshList(ListUpdate info) {
        List<CleanModel> visible = new ArrayList<CleanModel>();
        for (CleanModel child : result.getChilds()) {
            collectVisible(visible, child);
        }
        if (info == null) {
            info = new ListUpdate();
        }
        info.items = buildList(visible);
        listLiveData.b(info);
    }

    private List<CleanModel> buildList(List<CleanModel> itemsVisible) {
        List<CleanModel> items = new ArrayList<CleanModel>();
        items.add(new PairModel(headerResId, title));
        items.addAll(itemsVisible);
        return items;
    }

    /**
     * Pre-order walk: each row is added before its children, and a group's children are added only
     * while it is expanded.
     */
    private void collectVisible(List<CleanModel> list, CleanModel item) {
        list.add(item);
        if (item instanceof GroupModel) {
            GroupModel group = (GroupModel) item;
            if (group.isExpand) {
                for (CleanModel child : group.getChilds()) {
                    collectVisible(list, child);
                }
            }
        }
    }

    /**
     * When the removal leaves a non-category parent empty, that parent's row becomes the target
     * and the count becomes 2, covering the parent and its last child. When the row is not found,
     * the update carries no range.
     */
    public void removeItem(CleanModel item) {
        result.removeModel(item);
        int notifyType = 1;

        GroupModel parent = item.getParent();

        if (!(parent instanceof ScanCategory) && parent != null) {
            if (parent.getChildCount() == 0) {
                item = parent;
                notifyType = 2;
            }
        }
        int index = -1;
        // This searches the list published before this removal, because refreshList has not run
        // yet, so the removed row can still be found.
        for (int i = 0; i < getCurrentItems().size(); i++) {
            if (item == getCurrentItems().get(i)) {
                index = i;
                break;
            }
        }
        ListUpdate update = new ListUpdate();
        if (index != -1) {
            update.markRemove(index, notifyType);
        }
        refreshList(update);
    }

    public void postCleanTask(long cacheSize) {
        TaskExecutor.getInstance().executeLight(new CacheSizeTask(cacheSize));
    }

    /**
     * Records the click and the cleaned size, then the cleaned size as a share of used and of
     * total storage. Each share is skipped when its divisor is 0 or less. For example, 4 cleaned
     * with total 64 and free 16 gives 4 / 48 and 4 / 64.
     */
    static class CleanStatTask implements Runnable {

        final long cleanedSize;

        CleanStatTask(Long cleanedSize) {
            this.cleanedSize = cleanedSize == null ? 0 : cleanedSize.longValue();
        }

        @Override
        public void run() {
            AlteRelStatHelper.Main.HomePageClick.recordClickEvent("clean_click");
            AlteRelStatHelper.Main.HomePageClick.recordCleanSize(cleanedSize);
            StorageUtils.StorageInfo info = StorageUtils.getStorageInfo(Application.getInstance());
            long used = info.total - info.free;
            if(used > 0){
                AlteRelStatHelper.Main.HomePageClick.recordCleanUsedScale(cleanedSize * 1.0 / used);
            }
            if(info.total > 0){
                AlteRelStatHelper.Main.HomePageClick.recordCleanTotalScale(cleanedSize * 1.0 / info.total);
            }
        }
    }

    /**
     * Type 0, the default, describes a full refresh with no insert or remove range.
     */
    public static class ListUpdate {
        // 2 for markInsert, 1 for markRemove
        int type;
        int index;
        int count;
        List<CleanModel> items;

        public void markInsert(int index, int count) {
            this.type = 2;
            this.index = index;
            this.count = count;
        }

        public void markRemove(int index, int count) {
            this.type = 1;
            this.index = index;
            this.count = count;
        }

        public int getIndex() {
            return index;
        }

        public boolean isInsert() {
            return type == 2;
        }

        public boolean isRemove() {
            return type == 1;
        }

        public int getCount() {
            return count;
        }

        /**
         * Never returns null, so callers can iterate without a check.
         */
        public List<CleanModel> getItems() {
            return items == null ? new ArrayList<CleanModel>() : items;
        }
    }


    /**
     * Stores the leftover size, with any negative size clamped to 0.
     */
    static class CacheSizeTask implements Runnable {

        private long size;

        public CacheSizeTask(long size) {
            this.size = size;
        }

        @Override
        public void run() {
            CleanSettings settings = CleanSettings.getInstance(Application.getInstance());
            settings.setGarbageNormalSize(size > 0 ? size : 0);
        }
    }


}
