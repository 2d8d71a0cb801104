/*
 * Shows a header, expandable groups and their children as one flat RecyclerView list, using the
 * showing, group and child lists kept by ExpandableGroupAdapter. setItems copies the items,
 * initData rebuilds those lists from headers and groups only, and expandAllGroups then splices
 * each group's children in right after it. Rows map to three view types, all using ItemViewHolder,
 * and clicks are routed back to child items through the holder's indices.
 */
package com.miui.optimizecenter.selmevio.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.ExpandableGroupAdapter;
import com.miui.optimizecenter.selmevio.item.BaseItem;
import com.miui.optimizecenter.selmevio.item.ChildItem;
import com.miui.optimizecenter.selmevio.item.GroupItem;
import com.miui.optimizecenter.selmevio.item.HeaderItem;
import com.miui.optimizecenter.util.PaddingUtils;

import java.util.ArrayList;
import java.util.List;

public class SelmeVioAdapter extends ExpandableGroupAdapter<GroupItem, ChildItem> implements View.OnClickListener {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_GROUP = 1;
    private final int TYPE_CHILD = 2;
    private List<BaseItem> items = new ArrayList<>();
    private ItemViewHolder headerHolder;

    public void setItems(List<BaseItem> items) {
        if (items == null) return;
        this.items.clear();
        this.items.addAll(items);
        for (BaseItem baseItem : this.items) {
            // Groups must start collapsed because expandGroup skips expanded ones, and initData
            // rebuilds the showing list without children.
            if (baseItem instanceof GroupItem) {
                ((GroupItem) baseItem).setExpand(false);
            }
        }
        initData();
        expandAllGroups();
        notifyDataSetChanged();
    }

    @Override
    public void clickHead(MotionEvent event, View headView, int groupPos){

    }

    @Override
    public void collapseGroup(int groupPos) {
        GroupItem groupItem = mGroupList.get(groupPos);
        if (groupItem == null) {
            return;
        }
        if (!groupItem.isExpanded()) {
            return;
        }
        // A group without children keeps its expanded flag. Children are removed by equality, and
        // no notify is sent here, so callers must refresh the list.
        if (groupItem.getChildCount() > 0) {
            List<ChildItem> mChildren = groupItem.getChildren();
            groupItem.setExpand(false);
            mShowingData.removeAll(mChildren);
        }
    }


    @Override
    public void expandGroup(int groupPos) {
        GroupItem groupItem = mGroupList.get(groupPos);
        if (groupItem == null) {
            return;
        }
        if (groupItem.isExpanded()) {
            return;
        }
        int pos = getGroupItemShowingPosition(groupItem);
        if (groupItem.getChildCount() > 0) {
            List<ChildItem> mChildren = groupItem.getChildren();
            groupItem.setExpand(true);
            // Children go right after the group row: if pos is 1 in [header, group, next], two
            // children land at 2 and 3 and next moves to 4.
            mShowingData.addAll(pos + 1, mChildren); // 添加子项数据
        }
    }

    @Override
    public void updateShowingData(Object tag){

    }

    @Override
    public int getItemViewType(int position) {
        BaseItem baseItem = (BaseItem) mShowingData.get(position);

        // Anything that is neither a group nor a child, including HeaderItem, gets the header
        // type.
        if (baseItem instanceof GroupItem) {
            return TYPE_GROUP;
        }
        if (baseItem instanceof ChildItem) {
            return TYPE_CHILD;
        }
        return TYPE_HEADER;
    }

    @Override
    public void initData() {
        // An empty list returns before clearing, so the previously built lists stay as they were.
        if (items.isEmpty()) return;
        mShowingData.clear();
        mGroupList.clear();
        mChildList.clear();
        for (int i = 0; i < items.size(); i++) {
            mShowingData.add(items.get(i));
            if (items.get(i) instanceof GroupItem) {
                mGroupList.add((GroupItem) items.get(i));
                // mChildList is filled in the same order as mGroupList, so index i in each refers
                // to the same group.
                mChildList.add(((GroupItem) items.get(i)).getChildren());
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        PaddingUtils.setResourcePaddingAll(viewHolder.itemView, R.dimen.dc_group_item_ps_pe);

        BaseItem item = (BaseItem) mShowingData.get(position);
        viewHolder.setItem(item);
        // The tag lets onClick recover the holder from the clicked view.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnClickListener(this);

        if (item instanceof GroupItem || item instanceof HeaderItem) {
            item.bindView(viewHolder.itemView);
        }else {
            // Every other item is bound as a child, with its group and child indices from the base
            // class.
            item.bindChild(viewHolder.itemView, getGroupItemPosition(item), getChildItemPosition(item));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) return;
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        if (holder.getItem() instanceof HeaderItem) {
            return;
        }
        // Both indices are bounds-checked before getChild; the clicked item comes from the group,
        // not from holder.getItem().
        if(holder.groupIndex >= mGroupList.size()){
            return;
        }
        int childItemCount = mGroupList.get(holder.groupIndex).getChildCount();
        if (holder.childIndex >= childItemCount) {
            return;
        }

        BaseItem item = mGroupList.get(holder.groupIndex).getChild(holder.childIndex);
        if (item != null) {
            item.onItemClick(v);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.item_selmevio_header_view, parent, false);
                TextView perc = headerView.findViewById(R.id.tv_dc_used_percent);
                // The font is loaded from assets each time a header holder is created.
                Typeface typeface = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Mitype-DemiBold.otf");
                perc.setTypeface(typeface);
                // Keeps the most recently created header holder.
                headerHolder = new ItemViewHolder(headerView);
                return headerHolder;
            case TYPE_GROUP:
                View groupView = inflater.inflate(R.layout.dc_group_layout, parent, false);
                return new ItemViewHolder(groupView);
            case TYPE_CHILD:
                View itemView = inflater.inflate(R.layout.dc_item_layout, parent, false);
                return new ItemViewHolder(itemView);
        }

        return new PlaceholderViewHolder(new View(parent.getContext()));
    }

    public void expandAllGroups() {
        // The size is re-read on each pass, so rows inserted by expandGroup are also scanned;
        // indexOf turns the showing row into a group index.
        for (int i = 0; i < mShowingData.size(); i++) {
            if (mShowingData.get(i) instanceof GroupItem) {
                expandGroup(mGroupList.indexOf(mShowingData.get(i)));
            }
        }
    }

    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
