package com.miui.optimizecenter.widget.recyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.widget.recyclerview.holder.BaseViewHolder;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import java.util.List;

/**
 * Shows groups and, under each expanded group, its children as one flat list. Rows are counted
 * from the groups on every call, so children added to a group's live list show after the next
 * notify. Subclasses inflate the two row kinds and bind them by group and child position.
 */
public abstract class ExpandableRecyclerAdapter<G, C, VH extends BaseViewHolder>
        extends RecyclerView.Adapter<VH> {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;

    protected final Context mContext;
    protected final List<BaseGroupItem<G, C>> mGroups;

    public ExpandableRecyclerAdapter(Context context, List<BaseGroupItem<G, C>> groups) {
        this.mContext = context;
        this.mGroups = groups;
    }

    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    public G getGroupData(int groupPosition) {
        return mGroups.get(groupPosition).getGroupData();
    }

    public C getChildData(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getChildren().get(childPosition);
    }

    private int getVisibleChildCount(BaseGroupItem<G, C> group) {
        List<C> children = group.getChildren();
        return group.isExpanded() && children != null ? children.size() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += 1 + getVisibleChildCount(mGroups.get(i));
        }
        return count;
    }

    /**
     * {group, child} of a flat position; child is -1 on a group row.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            int size = 1 + getVisibleChildCount(mGroups.get(i));
            if (position < start + size) {
                return new int[]{i, position - start - 1};
            }
            start += size;
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    /**
     * Does nothing for a position out of range.
     */
    public void expandGroup(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            mGroups.get(groupPosition).setExpanded(true);
        }
    }

    public void collapseGroup(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            mGroups.get(groupPosition).setExpanded(false);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean isGroup = viewType == TYPE_GROUP;
        View view = isGroup ? getGroupView(parent) : getChildView(parent);
        return createRealViewHolder(view, viewType, isGroup);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bind(holder, position, null);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        bind(holder, position, payloads == null || payloads.isEmpty() ? null : payloads);
    }

    private void bind(VH holder, int position, List<Object> payloads) {
        int[] at = locate(position);
        if (at[0] < 0) {
            return;
        }
        if (at[1] < 0) {
            if (payloads == null) {
                onBindGroupHolder(holder, at[0], -1, getGroupData(at[0]));
            } else {
                onBindGroupHolder(holder, at[0], -1, getGroupData(at[0]), payloads);
            }
        } else {
            onBindChildHolder(holder, at[0], at[1], position, getChildData(at[0], at[1]));
        }
    }

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent);

    public abstract VH createRealViewHolder(View view, int viewType, boolean isGroupType);

    public abstract void onBindGroupHolder(VH holder, int groupPosition, int childPosition, G data);

    public void onBindGroupHolder(VH holder, int groupPosition, int childPosition, G data, List<Object> payloads) {
        onBindGroupHolder(holder, groupPosition, childPosition, data);
    }

    public abstract void onBindChildHolder(VH holder, int groupPosition, int childPosition, int flatPosition, C data);
}
