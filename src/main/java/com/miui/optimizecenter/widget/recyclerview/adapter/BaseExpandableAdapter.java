/*
 * Flattens a list of groups into the rows a RecyclerView shows and binds each row through subclass
 * hooks. buildShowingData walks the groups in order and adds each group's list item to
 * mShowingData, followed by its children when the group is expanded. Every count, type lookup and
 * bind then reads that flat list. Callers change the groups and then call reload to rebuild, or
 * drop a single row with notifyRemoved. At bind time, a row's group and child indices are
 * recomputed by scanning the rows above it.
 */
package com.miui.optimizecenter.widget.recyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.widget.recyclerview.holder.BaseViewHolder;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;
import com.miui.optimizecenter.widget.recyclerview.model.ChildItem;
import com.miui.optimizecenter.widget.recyclerview.model.ExpandableItem;

import java.util.ArrayList;
import java.util.List;

import app.listview.AdapterDataProvider;

/**
 * Shows a list of groups as one flat list: each group's row (a ChildItem holding the group data)
 * followed, when the group is expanded, by its children. reload() rebuilds the rows from the
 * groups. Subclasses inflate the two row kinds and bind them.
 */
public abstract class BaseExpandableAdapter<G, C, VH extends BaseViewHolder>
        extends RecyclerView.Adapter<VH> implements AdapterDataProvider {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;

    protected final Context mContext;
    /**
     * Kept by reference, so edits to the caller's groups appear only after reload rebuilds the
     * rows.
     */
    protected final List<BaseGroupItem<G, C>> mData;
    /**
     * Holds group rows as ChildItem instances and child rows as raw C values; that difference in
     * class is the only way rows are told apart.
     */
    protected final List<Object> mShowingData = new ArrayList<>();

    public BaseExpandableAdapter(Context context, List<BaseGroupItem<G, C>> data) {
        this.mContext = context;
        this.mData = data;
        buildShowingData();
    }

    private void buildShowingData() {
        mShowingData.clear();
        // A null group list leaves the adapter with no rows.
        if (mData == null) {
            return;
        }
        for (BaseGroupItem<G, C> group : mData) {
            G groupData = group.getGroupData();
            // Copies the group's expanded flag onto its data, so views bound from that data can
            // read the state.
            if (groupData instanceof ExpandableItem) {
                ((ExpandableItem) groupData).setExpand(group.isExpanded());
            }
            mShowingData.add(group.getListItem());
            // A collapsed group, or one whose children are null, contributes only its own row.
            if (group.isExpanded() && group.getChildren() != null) {
                mShowingData.addAll(group.getChildren());
            }
        }
    }

    /** Rebuilds the rows after the groups changed. */
    public void reload() {
        buildShowingData();
        notifyDataSetChanged();
    }

    public int getPosition(Object row) {
        // Compares with equals and returns the first matching row, or -1 when the row is not
        // shown.
        return mShowingData.indexOf(row);
    }

    /** Drops one row whose group child was already removed. */
    public void notifyRemoved(int position) {
        // Only the flat rows change here, not the groups; position must be in range or the list
        // throws.
        mShowingData.remove(position);
        notifyItemRemoved(position);
    }

    public void notifyRangeChanged(int position, int count) {
        notifyItemRangeChanged(position, count);
    }

    public void notifyDataUpdated() {
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterData() {
        // Hands out the live row list, not a copy, so changes to it affect what the adapter shows.
        return mShowingData;
    }

    @Override
    public int getItemCount() {
        return mShowingData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Group rows are the ChildItem entries, so they map to TYPE_GROUP and everything else to
        // TYPE_CHILD.
        return mShowingData.get(position) instanceof ChildItem ? TYPE_GROUP : TYPE_CHILD;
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
        // An empty payload list is turned into null so the full, payload-free bind runs.
        bind(holder, position, payloads == null || payloads.isEmpty() ? null : payloads);
    }

    /** Finds the row's group and its index among the group's children, then binds it. */
    @SuppressWarnings("unchecked")
    private void bind(VH holder, int position, List<Object> payloads) {
        int groupPosition = -1;
        int childPosition = -1;
        // Counts group rows up to and including position; for rows [G, c, c, G, c] and position 4
        // this gives group 1 and child 0, while a group row itself ends with child -1. The scan
        // costs time proportional to position.
        for (int i = 0; i <= position; i++) {
            if (mShowingData.get(i) instanceof ChildItem) {
                groupPosition++;
                childPosition = -1;
            } else {
                childPosition++;
            }
        }
        Object row = mShowingData.get(position);
        if (row instanceof ChildItem) {
            G group = ((ChildItem<G>) row).getData();
            if (payloads == null) {
                onBindGroupHolder(holder, position, groupPosition, group);
            } else {
                onBindGroupHolder(holder, position, groupPosition, group, payloads);
            }
        } else {
            C child = (C) row;
            if (payloads == null) {
                onBindChildHolder(holder, position, groupPosition, childPosition, child);
            } else {
                onBindChildHolder(holder, position, groupPosition, childPosition, child, payloads);
            }
        }
    }

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent);

    public abstract VH createRealViewHolder(View view, int viewType, boolean isGroup);

    public abstract void onBindGroupHolder(VH holder, int position, int groupPosition, G item);

    /**
     * By default a payload bind falls back to the full bind; subclasses override it to apply
     * partial updates.
     */
    public void onBindGroupHolder(VH holder, int position, int groupPosition, G item, List<Object> payloads) {
        onBindGroupHolder(holder, position, groupPosition, item);
    }

    public abstract void onBindChildHolder(VH holder, int position, int groupPosition, int childPosition, C item);

    /**
     * Likewise for child rows, a payload bind does a full child bind unless overridden.
     */
    public void onBindChildHolder(VH holder, int position, int groupPosition, int childPosition, C item, List<Object> payloads) {
        onBindChildHolder(holder, position, groupPosition, childPosition, item);
    }
}
