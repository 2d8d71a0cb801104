/*
 * A generic expandable node in the clean tree: a CleanModel that owns a list of children and
 * derives its total size, selected count and selected size from them. It also keeps a stored size
 * that is set separately. create picks the node class from the CleanType, so an APP_DATA group is
 * always an AppDataRoot. Copies get their own list but share the child objects.
 */
package com.miui.optimizecenter.selmevio.tree;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.CleanType;
import com.miui.optimizecenter.widget.recyclerview.model.ExpandableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CleanGroup extends CleanModel implements ExpandableItem {
    public boolean expanded;
    /**
     * Protected so that AppDataRoot can append to the list directly, without its own addChild
     * override regrouping the items.
     */
    protected List<CleanModel> children = new ArrayList<>();
    /**
     * Set only through setStoredSize or the copy constructor. getSize ignores it and sums the
     * children instead.
     */
    public long storedSize;
    private CleanType type;

    public CleanGroup() {
    }

    /**
     * For example, create(APP_DATA, root) copies an AppDataRoot. create(APP_DATA, plainGroup)
     * returns an empty AppDataRoot and drops the plain group's contents. create(VIDEO, null)
     * returns a new empty group.
     */
    public static CleanGroup create(CleanType type, CleanGroup group) {
        switch (type) {
            case APP_DATA:
                if (group instanceof AppDataRoot) {
                    return new AppDataRoot((AppDataRoot) group);
                }
                return new AppDataRoot(type);
            default:
                if (group != null) {
                    return new CleanGroup(group);
                }
                return new CleanGroup(type);
        }
    }

    public CleanGroup(CleanType type) {
        this.type = type;
    }

    /**
     * The children field is already initialized before this body runs, so each child is re-added
     * into a fresh list through addChild.
     */
    public CleanGroup(CleanGroup group) {
        this.type = group.getType();
        for (CleanModel item : group.getChilds()) {
            addChild(item);
        }
        setStoredSize(group.getStoredSize());
    }

    public void addChild(CleanModel child) {
        children.add(child);
    }

    public void removeChild(CleanModel child) {
        children.remove(child);
    }

    public CleanModel getChild(int position) {
        // A position past the end returns null; a negative position throws from ArrayList.
        return position < children.size() ? children.get(position) : null;
    }

    public CleanType getType() {
        return type;
    }

    public long getStoredSize() {
        return storedSize;
    }

    public void setStoredSize(long size) {
        storedSize = size;
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Returns the live list, so any change a caller makes to it changes this group.
     */
    public List<CleanModel> getChilds() {
        return children;
    }

    /**
     * Counts direct children only.
     */
    public int getSelectCount() {
        int selectCount = 0;
        for (CleanModel item : children) {
            if (item.isChecked()) {
                selectCount++;
            }
        }
        return selectCount;
    }

    public long getSelectSize() {
        long size = 0;
        for (CleanModel item : children) {
            if (item.isChecked()) {
                size += item.getSize();
            }
        }
        return size;
    }

    @Override
    public long getSize() {
        // Nested groups sum their own children, so the total covers the whole subtree.
        long size = 0;
        for (CleanModel item : children) {
            size += item.getSize();
        }
        return size;
    }

    public boolean isEmpty() {
        return children.isEmpty();
    }

    @Override
    public void setExpand(boolean expand) {
        expanded = expand;
    }

    public void sortChild(Comparator comparator) {
        // Sorts the live list in place with a raw Comparator, so the comparator must accept every
        // child type.
        Collections.sort(children, comparator);
    }

    public Set<String> getPackageNames() {
        // Duplicate names collapse into one entry, and a child with a null package name adds null.
        Set<String> packageNames = new HashSet<>();
        for (CleanModel item : children) {
            packageNames.add(item.getPackageName());
        }
        return packageNames;
    }

    /**
     * ignoreSet must not be null. For example, children A (10) and B (20) with ignoreSet {"A"}
     * give 20.
     */
    public long getSizeExcluding(Set<String> ignoreSet) {
        long size = 0;
        for (CleanModel cleanModel : children) {
            if (!ignoreSet.contains(cleanModel.getPackageName())) {
                size += cleanModel.getSize();
            }
        }
        return size;
    }
}
