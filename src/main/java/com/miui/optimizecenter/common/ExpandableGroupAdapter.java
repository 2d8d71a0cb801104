/*
 * Base adapter for a two-level expandable RecyclerView list. Group items sit in mGroupList, and
 * the children of group i sit in mChildList at the same index i. mShowingData is the flat row list
 * the adapter reports, so the item count and every position come from it. Subclasses supply
 * initData, expandGroup and collapseGroup. The helpers here map between showing rows and group or
 * child indices by equality searches.
 */
package com.miui.optimizecenter.common;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.appcleaner.adapter.ActionListener;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.GroupModel;
import com.miui.optimizecenter.widget.recyclerview.item.ExpandableItem;
import com.miui.optimizecenter.widget.recyclerview.header.OnHeaderAttachListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableGroupAdapter<G extends ExpandableItem, C> extends RecyclerView.Adapter implements OnHeaderAttachListener {
    public static final String PAYLOAD_UPDATE_ITEM = "update_item";
    public static final int TYPE_ITEM_HEAD = 10;
    public static final int TYPE_ITEM_ITEM = 11;
    public ActionListener mActionListener;
    /**
     * Must stay index-aligned with mGroupList, since group lookups return indices into this list.
     */
    public List<List<C>> mChildList = new ArrayList();
    public List<G> mGroupList = new ArrayList();
    public List<Object> mShowingData = new ArrayList();

    public abstract void clickHead(MotionEvent motionEvent, View view, int i);

    public abstract void collapseGroup(int i);

    public abstract void expandGroup(int i);

    public abstract void initData();

    public abstract void updateShowingData(Object obj);

    public void performOnCreateStickyViewHolder(View view, RecyclerView recyclerView) {
    }

    public void collapseAllItem() {
        // Calls collapseGroup on every group index, including groups that are already collapsed.
        for (int i = 0; i < this.mGroupList.size(); i++) {
            collapseGroup(i);
        }
    }

    public boolean eventInView(View view, MotionEvent motionEvent) {
        // Tests the event's x and y, truncated to int, against the view's visible rectangle in
        // global coordinates.
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) motionEvent.getX(), (int) motionEvent.getY());
    }

    @Override
    public List<?> getAdapterData() {
        return this.mShowingData;
    }

    public int getChildItemPosition(Object obj) {
        // Returns -1 when obj belongs to no group. For example, the second child of group 1 gives
        // 1.
        if (getGroupItemPosition(obj) == -1) {
            return -1;
        }
        return this.mChildList.get(getGroupItemPosition(obj)).indexOf(obj);
    }

    public G getGroupData(int i) {
        List<G> list = this.mGroupList;
        if (list == null) {
            return null;
        }
        return list.get(i);
    }

    public int getGroupItemPosition(Object obj) {
        // Groups are matched by equality in mGroupList. Any other object is searched for in each
        // child list in order, so a child present in two groups reports the first.
        if (obj instanceof ExpandableItem) {
            return this.mGroupList.indexOf(obj);
        }
        if (obj != null) {
            for (int i = 0; i < this.mChildList.size(); i++) {
                if (this.mChildList.get(i).contains(obj)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getGroupItemShowingPosition(Object obj) {
        return this.mShowingData.indexOf(obj);
    }

    public int getHeadPos(int i) {
        // Returns -1 for an index outside mChildList, and also for a group that is not currently
        // in mShowingData.
        if (i < 0 || i >= this.mChildList.size()) {
            return -1;
        }
        return this.mShowingData.indexOf(this.mGroupList.get(i));
    }

    @Override
    public int getItemCount() {
        return this.mShowingData.size();
    }

    public int[] getItemPositions(int i) {
        // Gives {group index, child index} for showing row i. For example, the second child of
        // group 0 yields {0, 1}.
        return new int[]{getGroupItemPosition(this.mShowingData.get(i)), getChildItemPosition(this.mShowingData.get(i))};
    }

    public int getPosition(CleanModel cleanModel) {
        return this.mShowingData.indexOf(cleanModel);
    }

    public void setActionListener(ActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    public void updateExpandState(int i) {
        // Out-of-range rows and rows that are not a GroupModel are ignored. The group's isExpand
        // flag picks collapse or expand.
        if (i >= 0 && i < this.mShowingData.size()) {
            Object obj = this.mShowingData.get(i);
            if (obj instanceof GroupModel) {
                GroupModel groupModel = (GroupModel) obj;
                if (groupModel.isExpand) {
                    collapseGroup(getGroupItemPosition(groupModel));
                } else {
                    expandGroup(getGroupItemPosition(groupModel));
                }
            }
        }
    }

    public int getPosition(Object obj) {
        return this.mShowingData.indexOf(obj);
    }

    // z tells whether the group is currently expanded; the state is toggled.
    public void updateExpandState(G group, boolean z) {
        // Null groups and groups missing from mGroupList are ignored.
        if (group != null) {
            int groupItemPosition = getGroupItemPosition(group);
            if (groupItemPosition != -1) {
                if (z) {
                    collapseGroup(groupItemPosition);
                } else {
                    expandGroup(groupItemPosition);
                }
            }
        }
    }
}
