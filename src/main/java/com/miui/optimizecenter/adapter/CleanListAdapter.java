/*
 * Drives one RecyclerView over a flat list of CleanModel rows: PairModel header rows, ScanCategory
 * group rows, their children, shortcut rows and deeper child rows. getViewType picks a holder per
 * row, and both bind methods route each row to its holder's bind or bindPartial along with the
 * shared scanState. Callers replace the whole list through updateItems, removeItems or
 * insertItems, passing the positions and counts needed for the matching insert, remove or change
 * notifications. Check changes go through setItemChecked, which updates the models and refreshes
 * the affected range with a "checkChange" payload.
 */
package com.miui.optimizecenter.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.cleanup.ScanState;
import com.miui.optimizecenter.scan.cache.ScanCategory;
import com.miui.optimizecenter.scan.cache.ShortcutItem;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.GroupModel;
import com.miui.optimizecenter.model.PairModel;

import java.util.ArrayList;
import java.util.List;

public class CleanListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View-type codes; PairModel rows use -2 at position 0 and -3 elsewhere, and any other code
     * gets a blank BaseViewHolder.
     */
    private final int TYPE_HEADER = 10;
    private final int TYPE_APP_CACHE_CHILD= 11;
    private final int TYPE_CHILD = 12;
    private final int TYPE_SHORTCUT = 13;

    /**
     * Child counts keyed by adapter position, written by setChildCount and read by
     * getChildCountAt; nothing here adjusts them when rows are inserted or removed.
     */
    private final SparseIntArray childCounts = new SparseIntArray();
    /**
     * Passed to every bind; changing it through setScanState rebinds all rows.
     */
    private ScanState scanState = ScanState.STATE_IDLE;
    private final List<CleanModel> items = new ArrayList<>();

    private OnItemActionListener listener;

    public CleanListAdapter() {
        // Stable ids come from CleanModel.getId, so ids must be unique across the list for
        // RecyclerView to match rows between updates.
        setHasStableIds(true);
    }

    private List<CleanModel> getItems() {
        return items;
    }

    /**
     * Copies the entries into the adapter's own list; null or empty input leaves it empty. Sends
     * no notification, so each caller must send its own.
     */
    private void setItems(List<CleanModel> items) {
        this.items.clear();
        if (items == null || items.size() == 0) return;
        this.items.addAll(items);
    }

    /**
     * Walks from position back to 0 and sends "groupCheckExpand" to every GroupModel row on the
     * way, not just the nearest; onBindViewHolder turns that payload into a "checkChange" and a
     * "scanType" partial bind.
     */
    private void notifyGroupChanged(int position ) {
        for (int i = position; i > -1; i --) {
            if (getItemAt(i) instanceof GroupModel) {
                notifyPartialChanged(i, 1, "groupCheckExpand");
            }
        }
    }

    /**
     * The value ends up as the header's height in pixels, because the payload-free
     * notifyItemChanged leads to a full bind, and bindHeader uses PairModel.code as the layout
     * height. Nothing happens if row 0 is not a PairModel.
     */
    public void setHeaderProgress(int progress) {
        if (items.size() == 0) return;
        if (items.get(0) instanceof PairModel) {
            ((PairModel) items.get(0)).code = progress;
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        CleanModel model = items.get(position);
        // A null entry falls back to RecyclerView's default id, NO_ID.
        return model == null ? super.getItemId(position) : model.getId();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(getItems().get(position), position);
    }

    public void updateItems(List<CleanModel> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            // Both header codes get a plain View, which bindHeader sizes later.
            case -2:
            case -3:
                holder = new HeaderViewHolder(new View(parent.getContext()));
                break;
            case TYPE_HEADER:
                holder = new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.op_main_item_group_layout_v12, parent, false), listener);
                break;
            case TYPE_APP_CACHE_CHILD:
                holder = new AppCacheChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.op_main_list_item_appcache_child_layout_v12, parent, false), listener);
                break;
            case TYPE_CHILD:
                holder = new ChildItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.op_main_list_item_child_layout_v12, parent, false), listener);
                break;
            case TYPE_SHORTCUT:
                holder = new ShortcutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.op_main_list_item_shortcut, parent, false), listener);
                break;
                default:
                holder = new BaseViewHolder(new View(parent.getContext()));
                break;
        }
        return holder;
    }

    /**
     * first is read before the list is replaced, so the GroupModel test looks at the old row. If
     * it was a group, removal starts just below it: groupPosition 3 with removedCount 2 removes
     * rows 4 and 5. Otherwise removal starts at groupPosition itself.
     */
    public void removeItems(int groupPosition, int removedCount, List<CleanModel> items) {
        CleanModel first = getItemAt(groupPosition);
        setItems(items);

        // Group rows at or above groupPosition in the new list are refreshed before the removal is
        // announced.
        notifyGroupChanged(groupPosition);
        if (removedCount == 1) {
            notifyItemRemoved(first instanceof GroupModel ? groupPosition + 1 : groupPosition);
        } else {
            notifyItemRangeRemoved(first instanceof GroupModel ? groupPosition + 1 : groupPosition, removedCount);
        }

    }

    /**
     * The new list decides the case. If the row at groupPosition is now a ShortcutItem, the new
     * rows start at groupPosition. Otherwise that row is taken as the expanded group: it gets
     * "expandChange" and the rows go in below it, so a group at 5 with addedCount 3 inserts rows 6
     * to 8.
     */
    public void insertItems(int groupPosition, int addedCount, List<CleanModel> items) {
        setItems(items);
        if (getItemAt(groupPosition) instanceof ShortcutItem) {
            notifyItemRangeInserted(groupPosition, addedCount);
            return;
        }
        notifyPartialChanged(groupPosition, 1, "expandChange");
        notifyItemRangeInserted(groupPosition  + 1, addedCount);


    }

    /**
     * A single row uses notifyItemChanged and any other count a range change, both carrying the
     * same payload.
     */
    public void notifyPartialChanged(int position, int count, Object payload) {
        if (count == 1) {
            notifyItemChanged(position, payload);
            return;
        }
        notifyItemRangeChanged(position, count, payload);
    }

    /**
     * -1 means no count was stored for that position.
     */
    public int getChildCountAt(int position) {
        return childCounts.get(position, -1);
    }

    /**
     * Changes only the header's content description through the "headerDescription" payload,
     * leaving its height as it is.
     */
    public void setHeaderDescription(String description) {
        if (items.isEmpty()) return;
        CleanModel model = items.get(0);
        if (model instanceof PairModel) {
            ((PairModel) model).message = description;
            notifyItemChanged(0, "headerDescription");
        }
    }

    public void setChildCount(int groupPosition, int size) {
        childCounts.put(groupPosition, size);
    }

    public void setScanState(ScanState scanState) {
        this.scanState = scanState;
        notifyDataSetChanged();
    }

    /**
     * Holders keep the listener they were given in onCreateViewHolder, so this must be set before
     * the list creates its first holders.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // PairModel rows always get a HeaderViewHolder from onCreateViewHolder, so this cast
        // holds.
        if (getItems().get(position) instanceof PairModel) {
            ((HeaderViewHolder)holder).bindHeader((PairModel) getItems().get(position));
        } else {
            holder.bind(getItems().get(position), scanState);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Header rows without a "headerDescription" payload, including full rebinds with no
        // payload, get the full bindHeader.
        if (getItems().get(position) instanceof PairModel) {
            if (payloads.contains("headerDescription")) {
                ((HeaderViewHolder)holder).updateDescription((PairModel) getItems().get(position));
            } else {
                ((HeaderViewHolder)holder).bindHeader((PairModel) getItems().get(position));
            }
        } else {
            // Each payload key is checked on its own, so one bind can run several partial updates
            // in turn.
            if (payloads.contains("groupCheckExpand")){
                holder.bindPartial(getItems().get(position), scanState, "checkChange");
                holder.bindPartial(getItems().get(position), scanState, "scanType");
            }
            if (payloads.contains("checkChange")) {
                holder.bindPartial(getItems().get(position), scanState, "checkChange");
            }
            // Without a "scanType" payload, RecyclerView's base method calls the full
            // onBindViewHolder, so "checkChange" or "expandChange" alone also ends in a full bind;
            // "expandChange" takes effect only through that bind.
            if (payloads.contains("scanType")) {
                holder.bindPartial(getItems().get(position), scanState, "scanType");
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

    }

    /**
     * Order matters: PairModel and ShortcutItem come first, then ScanCategory groups, then direct
     * children of a ScanCategory. Anything else, such as a child of a group that is not a
     * category, is an app-cache child. item must not be null once past the first three tests.
     */
    public int getViewType(CleanModel item, int position) {
        if (item instanceof PairModel) {
            return position == 0 ? -2 : -3;
        } else if (item instanceof ShortcutItem) {
            return TYPE_SHORTCUT;
        }
        if (item instanceof ScanCategory) return TYPE_HEADER;
        if (item.getParent() instanceof ScanCategory) {
            return TYPE_CHILD;
        }
        return TYPE_APP_CACHE_CHILD;
    }

    /**
     * Returns null instead of throwing for a position outside the list.
     */
    public CleanModel getItemAt(int position) {
        return position > -1 && position < getItems().size() ? getItems().get(position) : null;
    }

    /**
     * Sets the model's flag, then refreshes the rows whose look depends on it. position must be in
     * range, or get throws.
     */
    public void setItemChecked(int position, boolean checked) {
        CleanModel model = getItems().get(position);
        if (model == null) return;
        int totalCount = getItems().size();
        model.setIsChecked(checked);

        // For a group header, each direct child gets the same flag, and the refresh covers the
        // header plus its rows. A header with one plain child and one nested group of 3 children
        // counts 1 + 1 + (3 + 1) = 6 rows.
        if (getItemViewType(position) == TYPE_HEADER) {
            int childCount = 1;
            for (CleanModel child : ((GroupModel)model).getChilds()) {
                if (child instanceof GroupModel) {
                    childCount += ((GroupModel)child).getChildCount();
                }
                child.setIsChecked(checked);
                childCount++;
            }
            notifyPartialChanged(position, childCount, "checkChange");
            return;
        }

        // refresh the range from the owning group header up to the next header
        int start = position;
        int end = totalCount;
        if (getItemViewType(position) != TYPE_HEADER) {
            // With no header above, start stays at position.
            for (int i = position; i >= 0; i--) {
                if (getItemViewType(i) == TYPE_HEADER) {
                    start = i;
                    break;
                }
            }
        }
        // end is the next header, or totalCount if none follows. With headers at 0 and 6 and
        // position 3, start is 0 and end is 6, so rows 0 to 5 are refreshed.
        for (int i = position; i < totalCount; i++) {
            if (getItemViewType(i) == TYPE_HEADER) {
                end = i;
                break;
            }
        }

        if (end >= start) {
            notifyPartialChanged(start, end - start, "checkChange");
        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * Null or out-of-range positions are ignored; otherwise the row gets a "scanType" partial
     * bind, which a GroupViewHolder answers by showing its finish icon.
     */
    public void notifyScanTypeChanged(Integer from) {
        if (from == null || from < 0 || from >= getItemCount()) return;
        notifyItemChanged(from, "scanType");
    }

    /**
     * Positions are adapter positions at the time of the event. Group rows report clicks through
     * onGroupClicked and child rows through onItemClicked; check-box changes from any row arrive
     * through onItemChecked.
     */
    public interface OnItemActionListener {
        void onItemChecked(int adapterPosition, boolean isChecked);
        void onGroupClicked(int adapterPosition);
        void onItemClicked(int adapterPosition);
    }

}
