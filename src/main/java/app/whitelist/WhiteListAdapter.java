/*
 * Binds the whitelist screen's grouped RecyclerView: each group (WhiteListGroupKey) gets a title
 * row, and each entry (WhiteListItemMapper) gets an item row. Each row type is inflated from its
 * own layout and wrapped in a matching holder type. The overridden bind callbacks cast their
 * generic arguments to these types and forward to the typed bind methods. Full binds hand the
 * shared EventHandler to each view and bind the data, while payload binds only resync the checked
 * state or the header button text. refreshItemState is the entry point after a selection change
 * and issues payload updates for the affected rows.
 */
package app.whitelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.whitelist.WhiteListHeaderView;
import com.miui.optimizecenter.whitelist.WhiteListItemView;
import com.miui.optimizecenter.whitelist.WhiteListItemMapper;

import java.util.List;

import listadapter.BaseListAdapter;
import listmodel.ChildContainer;
import listmodel.ListItem;
import viewholder.RecyclerViewHolder;

public class WhiteListAdapter extends BaseListAdapter {
    private EventHandler eventHandler;
    /**
     * One shared marker object is sent as the notifyItemChanged payload, so the change arrives as
     * a payload update rather than a plain change notification.
     */
    private final Object changePayload = new Object();

    public WhiteListAdapter(Context ctx, List items, EventHandler eventHandler) {
        super(ctx, items);
        this.eventHandler = eventHandler;
    }

    public void refreshItemState(WhiteListGroupKey group, boolean isExclusion) {
        if (group == null || items.isEmpty()) {
            return;
        }

        // In the non-exclusion case, finds the first ListItem whose group is this same object
        // (reference equality) and refreshes that one row only.
        if (!isExclusion) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    if (listItem.getGroup() == group) {
                        notifyItemChanged(i, changePayload);
                        return;
                    }
                }
            }
        } else {
            // In the exclusion case, refreshes every item row whose type equals the group's type;
            // there is no early return, so several rows can update at once.
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof WhiteListItemMapper) {
                    WhiteListItemMapper item2 = (WhiteListItemMapper) item;
                    if (group.getType() == item2.getType()) {
                        notifyItemChanged(i, changePayload);
                    }
                }
            }
        }
    }

    public void bindItemView(RecyclerViewHolder holder, int groupIndex, int globalIndex,
                             int localIndex, WhiteListItemMapper item) {
        // The cast assumes the holder came from createViewHolder with isHeader false; a header
        // holder here would throw ClassCastException.
        WhiteListItemView view = (WhiteListItemView) ((WhiteListAdapter.ItemViewHolder) holder).itemView;
        view.setEventHandler(eventHandler);
        view.bind(item);
    }

    public void bindItemViewPayload(RecyclerViewHolder holder, int groupIndex, int globalIndex,
                                    int localIndex, WhiteListItemMapper item, List<Object> payloads) {
        WhiteListItemView view = (WhiteListItemView) ((WhiteListAdapter.ItemViewHolder) holder).itemView;
        // The payload path does not set the event handler again; it relies on the one set during
        // the full bind.
        view.syncChecked(item);
    }

    public void bindHeaderView(RecyclerViewHolder holder, int groupIndex, int position, WhiteListGroupKey group) {
        WhiteListHeaderView view = (WhiteListHeaderView) ((WhiteListAdapter.HeaderViewHolder) holder).itemView;
        view.setEventHandler(eventHandler);
        view.bind(group);
    }

    public void bindHeaderViewPayload(RecyclerViewHolder holder, int groupIndex, int position,
                                      WhiteListGroupKey group, List<Object> payloads) {
        WhiteListHeaderView view = (WhiteListHeaderView) ((WhiteListAdapter.HeaderViewHolder) holder).itemView;
        view.updateButtonText(group);
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view, int viewType, boolean isHeader) {
        if (isHeader) {
            return new WhiteListAdapter.HeaderViewHolder(view);
        }
        return new WhiteListAdapter.ItemViewHolder(view);
    }

    @Override
    public View createHeaderView(ViewGroup ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx.getContext());
        // attachToRoot is false: the parent is passed only for layout params, because RecyclerView
        // attaches the view itself.
        return inflater.inflate(R.layout.white_list_groups_title, ctx, false);
    }

    @Override
    public View createItemView(ViewGroup ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx.getContext());
        return inflater.inflate(R.layout.white_list_groups_item, ctx, false);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int groupIndex, int globalIndex,
                         int localIndex, Object item) {
        // Every non-header row is treated as a WhiteListItemMapper; any other item type fails on
        // this cast.
        bindItemView(holder, groupIndex, globalIndex, localIndex, (WhiteListItemMapper) item);
    }

    @Override
    public void bindItemWithPayloads(RecyclerViewHolder holder, int groupIndex, int globalIndex,
                                     int localIndex, Object item, List payloads) {
        bindItemViewPayload(holder, groupIndex, globalIndex, localIndex,
                (WhiteListItemMapper) item, payloads);
    }

    @Override
    public void bindHeader(RecyclerViewHolder holder, int groupIndex, int group, ChildContainer container) {
        // The container is cast to WhiteListGroupKey, so header rows must carry that type.
        bindHeaderView(holder, groupIndex, group, (WhiteListGroupKey) container);
    }

    @Override
    public void bindHeaderWithPayloads(RecyclerViewHolder holder, int groupIndex, int group,
                                       ChildContainer container, List payloads) {
        bindHeaderViewPayload(holder, groupIndex, group, (WhiteListGroupKey) container, payloads);
    }

    public class HeaderViewHolder extends RecyclerViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
