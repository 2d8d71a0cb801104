/*
 * Feeds a RecyclerView with a flat list of header, group and child models, choosing a holder type
 * per row and passing the current CleanState to every bind. Callers replace the whole list and
 * then report what changed, and the adapter turns that into RecyclerView notifications. These
 * often carry string payloads (checkChange, scanType, expandChange, groupCheckExpand,
 * headerDescription), which bindItemWithPayload routes to a holder's bindPayload for a partial
 * update. Positions handed to the Listener come from holders and index the same list. A separate
 * sparse map stores source-to-target position pairs for callers.
 */
package app.cleaner.ui;

import cleaner.scan.CleanState;

import app.useless.model.AppCacheModel;
import app.useless.model.SelectableGroupModel;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.HeaderModel;

import java.util.ArrayList;
import java.util.List;

public class UselessAppAdapter extends RecyclerView.Adapter {
    private Listener listener;
    /**
     * Flat row list: an optional header at 0, then group rows and the child rows inserted after
     * them; it is replaced wholesale by setItems.
     */
    private final List items;
    /**
     * Source-to-target position pairs filled by callers; getMappedPosition returns -1 for a source
     * that was never put.
     */
    private final SparseIntArray mappedPositions;
    /**
     * Passed to every holder bind; starts as IDLE.
     */
    private CleanState scanState;

    public interface Listener {
        void onGroupClicked(int groupPosition);

        void onItemCheckChanged(int groupPosition, boolean isChecked);

        void onItemClicked(int groupPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * Payload variant: RecyclerView passes an empty list for a full bind, and bindItemWithPayload
     * turns that into one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayload((BaseViewHolder) holder, position, payloads);
    }

    private List getItems() {
        return this.items;
    }

    public UselessAppAdapter() {
        mappedPositions = new SparseIntArray();
        scanState = CleanState.STATE_IDLE;
        items = new ArrayList();
        // Stable ids come from getItemId, which lets RecyclerView match rows across
        // notifyDataSetChanged.
        setHasStableIds(true);
    }

    /**
     * Copies the given rows rather than keeping the caller's list, so later changes to that list
     * are not seen until it is passed again; null or empty leaves no rows. Callers must notify
     * RecyclerView afterwards.
     */
    private void setItems(List list) {
        items.clear();
        if (list == null || list.size() == 0) {
            return;
        }
        items.addAll(list);
    }

    /**
     * Changes the header height only when row 0 is a HeaderModel; the payload-free notify ends in
     * bindHeader, which rebuilds the layout params.
     */
    public void setHeaderValue(int value) {
        if (items.size()==0)return;
        if(items.get(0) instanceof HeaderModel) {
            ((HeaderModel)items.get(0)).height=value;
            notifyItemChanged(0);
        }
    }

    /**
     * Walks from parentIndex down to 0 and sends groupCheckExpand to every group row on the way,
     * not just the nearest. For example, parentIndex 5 with groups at 3 and 0 refreshes both.
     */
    private void refreshGroupsUpTo(int parentIndex) {
        for (int index = parentIndex; index > -1; index--) {
            if (getItem(index) instanceof BaseGroupModel) {
                notifyItemsChanged(index, 1, "groupCheckExpand");
            }
        }
    }

    /**
     * One row uses notifyItemChanged and more use notifyItemRangeChanged; both carry the payload.
     */
    public void notifyItemsChanged(int position, int itemCount, Object payload) {
        if (itemCount == 1) {

            notifyItemChanged(position, payload);
        } else {

            notifyItemRangeChanged(position, itemCount, payload);
        }
    }

    /**
     * Row 0 must be castable to BaseAppUselessModel; the headerDescription payload rebinds only
     * the content description.
     */
    public void setHeaderDescription(String description) {
        if (items.isEmpty()) return;
        BaseAppUselessModel appInfo = (BaseAppUselessModel) items.get(0);
        if (appInfo instanceof HeaderModel) {
            HeaderModel changedModel = (HeaderModel) items.get(0);
            changedModel.description =description;
            notifyItemChanged(0, "headerDescription");
        }
    }

    /**
     * Skips null and out-of-range indexes; for example, with 7 rows, index 7 is ignored.
     */
    public void notifyScanTypeChanged(Integer index) {
        if (index == null || index < 0 || index >= getItemCount()) {
            return;
        }
        notifyItemChanged(index, "scanType");
    }

    /**
     * The removed model is read before setItems replaces the list, because afterwards that
     * position holds a different row. When it was a group, the group row stays and removal starts
     * one after it: start 4 with count 3 removes rows 5 to 7. Groups at and above the start are
     * refreshed first.
     */
    public void removeItems(int removeStartPos, int count, List items) {
        BaseAppUselessModel childRemoved = getItem(removeStartPos);
        setItems(items);
        refreshGroupsUpTo(removeStartPos);
        if (count == 1) {

            notifyItemRemoved(childRemoved instanceof BaseGroupModel ? removeStartPos + 1 : removeStartPos);
        } else {

            notifyItemRangeRemoved(childRemoved instanceof BaseGroupModel ? removeStartPos + 1 : removeStartPos, count);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null entry falls back to RecyclerView's default id.
     */
    @Override
    public long getItemId(int position) {
        BaseAppUselessModel item = (BaseAppUselessModel) items.get(position);
        return item == null ? super.getItemId(position) : item.getId();
    }

    @Override
    public int getItemViewType(int position) {
        BaseAppUselessModel model = (BaseAppUselessModel) getItems().get(position);
        return getItemViewTypeFor(model, position);
    }

    /**
     * Checks run in order and the first match wins: a header is -2 at row 0 and -3 elsewhere,
     * SelectableGroupModel is 13, AppCacheModel is 10, and any other model is 12 when its parent
     * is an AppCacheModel, else 11.
     */
    public int getItemViewTypeFor(BaseAppUselessModel model, int position) {
        if (model instanceof HeaderModel) {
            return position == 0 ? -2 : -3;
        }
        if (model instanceof SelectableGroupModel) {
            return 13;
        }
        if (model instanceof AppCacheModel) {
            return 10;
        }
        return model.getParent() instanceof AppCacheModel ? 12 : 11;
    }

    /**
     * Unlike items.get, returns null for negative or too-large positions.
     */
    public BaseAppUselessModel getItem(int position) {
        return (position <= -1 || position >= getItems().size()) ? null : (BaseAppUselessModel) getItems().get(position);
    }

    public int getMappedPosition(int sourcePosition) {
        return mappedPositions.get(sourcePosition, -1);
    }

    /**
     * The new list is already in place when the row at position is checked. A SelectableGroupModel
     * there means the rows themselves are new. Otherwise that row is the expanded parent, so it
     * gets expandChange and the new rows go after it: position 2 with 4 items refreshes row 2 and
     * inserts rows 3 to 6.
     */
    public void insertItems(int position, int itemCount, List items) {
        setItems(items);
        if (getItem(position) instanceof SelectableGroupModel) {

            notifyItemRangeInserted(position, itemCount);
        } else {

            notifyItemsChanged(position, 1, "expandChange");
            notifyItemRangeInserted(position + 1, itemCount);
        }
    }

    /**
     * groupPosition must be within the list, and a null entry returns early. The model's checked
     * flag is set before any range is computed.
     */
    public void setItemChecked(int groupPosition, boolean checked) {
        BaseAppUselessModel model = (BaseAppUselessModel) getItems().get(groupPosition);
        if (model == null) {
            return;
        }
        int itemSize = getItems().size();
        int pos = groupPosition;
        model.setIsChecked(checked);
        // For an AppCacheModel row, every direct child takes the same flag. The refreshed range
        // covers the row, each child and each nested group's child count: 3 children, one of them
        // a group of 2, give 1 + 3 + 2 = 6 rows.
        if (getItemViewType(groupPosition) == 10) {
            int childCount = 1;
            for (BaseAppUselessModel k : ((BaseGroupModel) model).getChilds()) {
                if (k instanceof BaseGroupModel) {
                    childCount += ((BaseGroupModel) k).getChildCount();
                }
                k.setIsChecked(checked);
                childCount++;
            }
            notifyItemsChanged(pos, childCount, "checkChange");
            return;
        }
        // Range starts at the enclosing group, or at the item itself when there is none.
        int startPos = pos;
        if (getItemViewType(pos) != 10) {
            for (int index = pos; index >= 0; index--) {
                if (getItemViewType(index) == 10) {
                    startPos = index;
                    break;
                }
            }
        }
        // Range ends before the next group.
        int endPos = pos;
        // itemSize is reused as the end bound: it drops to the next AppCacheModel row if one
        // follows, else it stays the list size. For example, groups at 0 and 5 with pos 3 refresh
        // rows 0 to 4.
        while (endPos < itemSize) {
            if (getItemViewType(endPos) == 10) {
                itemSize = endPos;
                break;
            }
            endPos++;
        }
        if (itemSize >= startPos) {
            notifyItemsChanged(startPos, itemSize - startPos, "checkChange");
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Header rows need a HeaderViewHolder, which onCreateViewHolder creates for view types -2 and
     * -3.
     */
    public void bindItem(BaseViewHolder holder, int position) {
        if (getItems().get(position) instanceof HeaderModel) {
            ((HeaderViewHolder) holder).bindHeader((HeaderModel) getItems().get(position));
        } else {
            holder.bind((BaseAppUselessModel) getItems().get(position), this.scanState);
        }
    }

    /**
     * groupCheckExpand expands to checkChange plus scanType. When scanType is absent, the
     * superclass call forwards to the two-argument onBindViewHolder, so a full bind follows. That
     * covers empty payloads and also runs after a lone checkChange or expandChange.
     */
    public void bindItemWithPayload(BaseViewHolder holder, int position, List payloads) {
        if (getItems().get(position) instanceof HeaderModel) {
            if (payloads.contains("headerDescription")) {
                ((HeaderViewHolder) holder).bindHeaderDescription((HeaderModel) getItems().get(position));
            } else {
                ((HeaderViewHolder) holder).bindHeader((HeaderModel) getItems().get(position));
            }
            return;
        }
        if (payloads.contains("groupCheckExpand")) {
            holder.bindPayload((BaseAppUselessModel) getItems().get(position), this.scanState, "checkChange");
            holder.bindPayload((BaseAppUselessModel) getItems().get(position), this.scanState, "scanType");
        }
        if (payloads.contains("checkChange")) {
            holder.bindPayload((BaseAppUselessModel) getItems().get(position), this.scanState, "checkChange");
        }
        if (payloads.contains("scanType")) {
            holder.bindPayload((BaseAppUselessModel) getItems().get(position), this.scanState, "scanType");
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Header rows are bare Views sized later by bindHeader; an unknown type gets a plain
     * BaseViewHolder whose binds do nothing.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -2:
            case -3:
                return new HeaderViewHolder(new View(parent.getContext()));
            case 13:
                return new CheckBoxHolder(LayoutInflater.from(parent.getContext()).inflate(2131558711, parent, false), this.listener);
            case 10:
                return new AppItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558708, parent, false), this.listener);
            case 12:
                return new AppItemHolder(LayoutInflater.from(parent.getContext()).inflate(2131558710, parent, false), this.listener);
            case 11:
                return new AppUselessViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558709, parent, false), this.listener);
            default:
                return new BaseViewHolder(new View(parent.getContext()));
        }
    }

    public void setItemsAndRefresh(List items) {
        setItems(items);
        notifyDataSetChanged();
    }

    /**
     * AppItemViewHolder captures the listener when it is created, so a later call here does not
     * reach holders already made.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Holders read scanState only when bound, so every row is rebound.
     */
    public void setScanState(CleanState scanState) {
        this.scanState = scanState;
        notifyDataSetChanged();
    }

    /**
     * Overwrites any earlier target for the same source.
     */
    public void putMapping(int sourcePosition, int targetPosition) {
        mappedPositions.put(sourcePosition, targetPosition);
    }

}
