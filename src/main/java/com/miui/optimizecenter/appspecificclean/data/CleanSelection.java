/*
 * Keeps the state of one cleaning selection: three maps keyed by package name (selected items,
 * expanded items and groups) and three lists (selected apps, other apps and groups). The lists
 * hold ItemState entries whose summary is compared with package names, so each remove method drops
 * both an entry and the map key equal to its summary or package name. clone gives a copy with new
 * lists and maps that still hold the same element objects. removeGroupItem shrinks a group one
 * child at a time and drops the whole group with its last child.
 */
package com.miui.optimizecenter.appspecificclean.data;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CleanSelection implements Cloneable {
    private Map<String, CleanModel> selectedItems;
    private Map<String, CleanModel> expandedItems;
    private Map<String, BaseGroupItem<AppDataPackage, CleanModel>> groupsByPackage;
    private List<ItemState> selectedApps;
    private List<ItemState> otherApps;
    private List<BaseGroupItem<AppDataPackage, CleanModel>> groups;

    public CleanSelection() {
        this.selectedItems = new HashMap();
        this.expandedItems = new HashMap();
        this.groupsByPackage = new HashMap();
        this.selectedApps = new ArrayList();
        this.otherApps = new ArrayList();
        this.groups = new ArrayList();
    }

    public void setGroups(List<BaseGroupItem<AppDataPackage, CleanModel>> groups) {
        this.groups = groups;
    }

    public void setOtherApps(List<ItemState> otherApps) {
        this.otherApps = otherApps;
    }

    public Map<String, BaseGroupItem<AppDataPackage, CleanModel>> getGroupsByPackage() {
        return this.groupsByPackage;
    }

    @Override
    @NonNull
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies only references, so the lines below replace every container; without
        // them the copy and the original would share lists and maps.
        CleanSelection copy = (CleanSelection)super.clone();
        copy.setSelectedApps(copySelectedApps());
        copy.setOtherApps(copyOtherApps());
        copy.setGroups(copyGroups());
        copy.selectedItems = new HashMap(this.selectedItems);
        copy.expandedItems = new HashMap(this.expandedItems);
        copy.groupsByPackage = new HashMap(this.groupsByPackage);
        return copy;
    }

    /**
     * Returns a new list holding the same ItemState objects, so adding or removing entries in it
     * leaves otherApps unchanged.
     */
    public ArrayList<ItemState> copyOtherApps() {
        ArrayList copy = new ArrayList();
        copy.addAll(this.otherApps);
        copy = (ArrayList<ItemState>)((ArrayList<ItemState>)copy).clone();
        return copy;
    }

    public List<ItemState> getOtherApps() {
        return this.otherApps;
    }

    public Map<String, CleanModel> getExpandedItems() {
        return this.expandedItems;
    }

    public ArrayList<ItemState> copySelectedApps() {
        ArrayList copy = new ArrayList();
        copy.addAll(this.selectedApps);
        copy = (ArrayList<ItemState>)((ArrayList<ItemState>)copy).clone();
        return copy;
    }

    public List<ItemState> getSelectedApps() {
        return this.selectedApps;
    }

    public Map<String, CleanModel> getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Only the three maps are checked; entries left in the lists do not make the selection
     * non-empty.
     */
    public boolean isEmpty() {
        return this.selectedItems.isEmpty() && this.expandedItems.isEmpty() && this.groupsByPackage.isEmpty();
    }

    public ArrayList<BaseGroupItem<AppDataPackage, CleanModel>> copyGroups() {
        ArrayList copy = new ArrayList();
        copy.addAll(this.groups);
        copy = (ArrayList<BaseGroupItem<AppDataPackage, CleanModel>>)((ArrayList<?>)copy).clone();
        return copy;
    }

    public List<BaseGroupItem<AppDataPackage, CleanModel>> getGroups() {
        return this.groups;
    }

    public void setSelectedApps(List<ItemState> selectedApps) {
        this.selectedApps = selectedApps;
    }

    /**
     * Null or empty names are ignored; otherwise the expanded key is removed and at most the first
     * other-app entry whose summary equals the name, while selectedItems and selectedApps stay
     * untouched.
     */
    public void removePackage(String packageName) {
        if (packageName != null && packageName.length() != 0) {
            this.expandedItems.remove(packageName);
            for (int i = 0; i < this.otherApps.size(); ++i) {
                if (((ItemState)this.otherApps.get(i)).getSummary().equals(packageName)) {
                    this.otherApps.remove(i);
                    break;
                }
            }

        }
    }

    /**
     * The key is the item's summary and the list entry is removed by equals, so both go even if
     * the item was only in one of them.
     */
    public void removeSelectedApp(ItemState item) {
        this.selectedItems.remove(item.getSummary());
        this.selectedApps.remove(item);
    }

    public void removeOtherApp(ItemState item) {
        this.expandedItems.remove(item.getSummary());
        this.otherApps.remove(item);
    }

    /**
     * Only the first group whose package name equals the model's is changed, and nothing changes
     * when none matches. For example, a group with 2 children loses the model and keeps 1; a later
     * call for that package then removes the group from both groups and groupsByPackage.
     */
    public void removeGroupItem(CleanModel model) {
        BaseGroupItem<AppDataPackage, CleanModel> emptiedGroup = null;
        Iterator<BaseGroupItem<AppDataPackage, CleanModel>> iterator = this.groups.iterator();

        while(iterator.hasNext()) {
            BaseGroupItem<AppDataPackage, CleanModel> group = iterator.next();
            if (group.getGroupData().getPackageName().equals(model.getPackageName())) {
                if (group.getGroupData().getChildCount() > 1) {
                    group.getGroupData().removeChild(model);
                    break;
                }

                // The last child of a group takes the whole group with it
                emptiedGroup = group;
                break;
            }
        }

        if (emptiedGroup != null) {
            this.groupsByPackage.remove(emptiedGroup.getGroupData().getPackageName());
            this.groups.remove(emptiedGroup);
        }

    }
}
