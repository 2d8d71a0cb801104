/*
 * Holds the flat adapter list plus group and child lists for an expandable list, and maps a group
 * or one of its children back to the group's index so a toggle can be passed to the subclass's
 * collapseGroup or expandGroup.
 */
package com.miui.optimizecenter.common;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseHeaderAdapter;
import adapter.GroupItem;
import app.listview.AdapterDataProvider;

public abstract class BaseExpandableAdapter extends BaseHeaderAdapter implements AdapterDataProvider {
    /**
     * Returned as is by getAdapterData; subclasses fill and reorder it.
     */
    public List adapterData = new ArrayList();
    public List groupData = new ArrayList();
    public List childData = new ArrayList();

    public abstract void collapseGroup(int groupPosition);

    public abstract void expandGroup(int groupPosition);

    @Override
    public List getAdapterData() {
        return adapterData;
    }

    /**
     * Returns null only when groupData has been set to null; a position outside the list throws
     * from List.get, and each element must be an ExpandableGroup.
     */
    public ExpandableGroup getGroupData(int groupPosition) {
        List list = groupData;
        if (list == null) {
            return null;
        }
        return (ExpandableGroup) list.get(groupPosition);
    }

    /**
     * A GroupItem is matched directly in groupData; any other non-null item is treated as a child,
     * so the first group whose children contain it wins, and -1 means no group holds it.
     */
    public int getGroupItemPosition(Object item) {
        if (item instanceof GroupItem) {
            return groupData.indexOf(item);
        }
        if (item == null) {
            return -1;
        }
        for (int i = 0; i < groupData.size(); i++) {
            if (((ExpandableGroup) groupData.get(i)).getChilds().contains(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * expanded is the current state: true collapses the group, false expands it. A group not in the list
     * is ignored.
     */
    public void updateExpandState(ExpandableGroup group, boolean expanded) {
        int groupItemPosition;
        // A position of -1 means the group is not in groupData, so nothing is toggled.
        if (group == null || (groupItemPosition = getGroupItemPosition(group)) == -1) {
            return;
        }
        if (expanded) {
            collapseGroup(groupItemPosition);
        } else {
            expandGroup(groupItemPosition);
        }
    }
}
