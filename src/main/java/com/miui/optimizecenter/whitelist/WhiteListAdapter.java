/*
 * Drives a two-level RecyclerView list of white-list entries. Group rows hold WhiteListItem data
 * and use the header layout, and child rows hold WhiteListItem2 data and use the item layout. A
 * full bind gives the row view the shared EventHandler and binds the data. A payload bind only
 * refreshes a group's hint or a child's check state, and refreshItem triggers those binds for rows
 * already showing.
 */
package com.miui.optimizecenter.whitelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.widget.recyclerview.adapter.BaseExpandableAdapter;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;
import com.miui.optimizecenter.widget.recyclerview.model.ChildItem;
import com.miui.optimizecenter.widget.recyclerview.holder.BaseViewHolder;

import java.util.List;

public class WhiteListAdapter extends BaseExpandableAdapter<WhiteListItem, WhiteListItem2, BaseViewHolder> {

    /**
     * Handed to every header and item view on each full bind, so the rows report their events
     * through it.
     */
    private EventHandler eventHandler;
    /**
     * Nothing ever synchronizes on this object; its only use is as the change payload that
     * refreshItem passes to notifyItemChanged.
     */
    private final Object lock = new Object();

    public WhiteListAdapter(Context context, List<BaseGroupItem<WhiteListItem, WhiteListItem2>> data, EventHandler eventHandler) {
        super(context, data);
        this.eventHandler = eventHandler;
    }

    /**
     * Full group bind. The cast relies on createRealViewHolder having made a GroupViewHolder from
     * the header layout, so the item view is a WhiteListHeaderView.
     */
    @Override
    public void onBindGroupHolder(BaseViewHolder holder, int position, int groupPosition, WhiteListItem item) {
        WhiteListHeaderView view = (WhiteListHeaderView) ((GroupViewHolder)holder).itemView;
        view.setEventHandler(eventHandler);
        view.bind(item, position);
    }

    /**
     * The base adapter's isGroup flag picks the holder class, and the bind methods depend on that
     * pick when they cast.
     */
    @Override
    public BaseViewHolder createRealViewHolder(View view, int viewType, boolean isGroup) {
        if(isGroup) {
            return new GroupViewHolder(view);
        }else {
            return new ChildViewHolder(view);
        }
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.op_white_list_item_view, parent, false);
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.op_white_list_header_view, parent, false);
    }

    /**
     * Payload bind for a group: only the hint is refreshed, and the event handler is not set
     * again.
     */
    @Override
    public void onBindGroupHolder(BaseViewHolder holder, int position, int groupPosition, WhiteListItem item, List<Object> payloads) {
        WhiteListHeaderView view = (WhiteListHeaderView) ((GroupViewHolder)holder).itemView;
        view.updateHint(item);
    }

    @Override
    public void onBindChildHolder(BaseViewHolder holder, int position, int groupPosition, int childPosition, WhiteListItem2 item) {
        WhiteListItemView view = (WhiteListItemView) ((ChildViewHolder)holder).itemView;
        view.setEventHandler(eventHandler);
        view.bind(item);
    }

    /**
     * Payload bind for a child: only the check state is redrawn from item.
     */
    @Override
    public void onBindChildHolder(BaseViewHolder holder, int position, int groupPosition, int childPosition, WhiteListItem2 item, List<Object> payloads) {
        WhiteListItemView view = (WhiteListItemView) ((ChildViewHolder)holder).itemView;
        view.updateCheckState(item);
    }

    /**
     * With refreshChildren true, every WhiteListItem2 row whose type equals item's type is
     * notified, for example all CACHE rows. Otherwise only the first ChildItem row whose data is
     * this same object, by reference, is notified. A null item or empty data does nothing.
     */
    public void refreshItem(WhiteListItem item, boolean refreshChildren){
        if(item == null || mShowingData.isEmpty()){
            return;
        }
        if(refreshChildren){
            for (int i = 0; i < mShowingData.size(); i++) {
                Object row = mShowingData.get(i);
                if(row instanceof WhiteListItem2 && ((WhiteListItem2)row).getType() == item.getType()){
                    notifyItemChanged(i, lock);
                }
            }
        }else{
            for (int i = 0; i < mShowingData.size(); i++) {
                Object row = mShowingData.get(i);
                if(row instanceof ChildItem && ((ChildItem)row).getData() == item){
                    notifyItemChanged(i, lock);
                    return;
                }
            }
        }
    }

    public class GroupViewHolder extends BaseViewHolder {
        public GroupViewHolder(View view) {
            super(view);
        }
    }

    public class ChildViewHolder extends BaseViewHolder {
        public ChildViewHolder(View view) {
            super(view);
        }
    }
}
