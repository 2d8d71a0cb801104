/*
 * RecyclerView adapter over a flat list of scan-result rows (headers, groups, their children and
 * checkable app items), each mapped to a numeric view type and a matching holder. Callers replace
 * the whole list and then name the range that changed, so rows are notified with string payloads
 * that bindItemPayloads turns into partial holder updates. The current ScanState is kept here and
 * passed to every non-header bind, and the listener reaches holders only when they are created.
 */
package app.useless.adapter;

import app.clean.ScanState;

import app.useless.model.AppGroupModel;
import app.useless.model.AppItemModel;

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

public class ScanResultAdapter extends RecyclerView.Adapter<ScanViewHolder> {
    public interface OnItemActionListener {
        void onItemClicked(int pos);
        void onItemCheckChanged(int pos, boolean checked);
        void onGroupClicked(int pos);
    }
    /**
     * Raw list of BaseAppUselessModel rows indexed by adapter position; it is only changed
     * wholesale through replaceItems.
     */
    private final List items = new ArrayList();

    private OnItemActionListener listener;

    private ScanState scanState = ScanState.STATE_IDLE;

    /**
     * Position-to-type map read by getTypeOverride, which gives -1 for unset positions;
     * getItemViewType does not consult it.
     */
    private final SparseIntArray typeOverrides = new SparseIntArray();

    public ScanResultAdapter() {
        setHasStableIds(true);
    }
    private List getItems() {
        return this.items;
    }

    /**
     * Clears first, so a null or empty list leaves the adapter empty.
     */
    private void replaceItems(List list) {
        this.items.clear();
        if (list == null || list.size() == 0) {
            return;
        }
        this.items.addAll(list);
    }

    /**
     * Walks from pos back to 0 and refreshes every group row found, not only the nearest, with
     * groupCheckExpand.
     */
    private void refreshGroupsBefore(int pos) {
        for (int i = pos; i > -1; i--) {
            Object item = getItem(i);
            if (item instanceof BaseGroupModel) {
                notifyItemsChanged(i, 1, "groupCheckExpand");
            }
        }
    }

    public void notifyScanTypeChanged(Integer position) {
        if (position != null && position >= 0 && position < getItemCount()) {
            notifyItemChanged(position, "scanType");
        }
    }

    public void removeItems(int index, int size, List list) {
        // Read before the list is replaced, so this is the row at index in the old list; if it was
        // a group the removed range starts after it, for example index 4 with size 3 removes
        // positions 5 to 7.
        Object item = getItem(index);
        replaceItems(list);
        refreshGroupsBefore(index);
        if (size == 1) {
            notifyItemRemoved(item instanceof BaseGroupModel ? index + 1 : index);
        } else {
            notifyItemRangeRemoved(item instanceof BaseGroupModel ? index + 1 : index, size);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        BaseAppUselessModel object = (BaseAppUselessModel) this.items.get(position);
        // A null slot falls back to the base implementation, which returns NO_ID.
        return object == null ? super.getItemId(position) : object.getId();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewTypeFor((BaseAppUselessModel) getItems().get(position), position);
    }

    /**
     * First match wins: -2 for a header at position 0, -3 for any later header, 13 for
     * AppItemModel, 10 for AppGroupModel, otherwise 12 when the parent is an AppGroupModel and 11
     * if not; onCreateViewHolder switches on the same codes.
     */
    public int getViewTypeFor(BaseAppUselessModel appUselessModel, int position) {
        if (appUselessModel instanceof HeaderModel) {
            return position == 0 ? -2 : -3;
        } else if (appUselessModel instanceof AppItemModel) {
            return 13;
        } else if (appUselessModel instanceof AppGroupModel) {
            return 10;
        } else {
            return appUselessModel.getParent() instanceof AppGroupModel ?  12 :  11;
        }
    }

    public BaseAppUselessModel getItem(int index) {
        // Out-of-range indices, including -1, give null instead of throwing.
        if (index <= -1 || index >= getItems().size()) {
            return null;
        }
        return (BaseAppUselessModel) getItems().get(index);
    }

    public int getTypeOverride(int position) {
        return this.typeOverrides.get(position, -1);
    }

    public void insertItems(int index, int size, List list) {
        replaceItems(list);
        // Read after the list is replaced: an AppItemModel at index means the new rows start
        // there; otherwise index is the row being expanded, so it is redrawn with expandChange and
        // the rows after it are inserted, for example index 2 and size 3 insert positions 3 to 5.
        Object item = getItem(index);
        if (item instanceof AppItemModel) {
            notifyItemRangeInserted(index, size);
        } else {
            notifyItemsChanged(index, 1, "expandChange");
            notifyItemRangeInserted(index + 1, size);
        }
    }

    public void setItemChecked(int pos, boolean checked) {
        Object item = getItems().get(pos);
        List children;
        if (item == null) {
            return;
        }

        int itemCount = getItems().size();
        ((BaseAppUselessModel) item).setIsChecked(checked);
        // Checking a group sets the flag on it and each direct child, then refreshes a block of
        // count rows: 1 for the group, 1 per child plus a nested group's getChildCount, so two
        // children, one a group of 3, give 1+1+3+1 = 6.
        if (getItemViewType(pos) == 10) {
            children = ((BaseGroupModel) item).getChilds();
            int count = 1;
            for (BaseAppUselessModel child : ((List<BaseAppUselessModel>) children)) {
                if (child instanceof BaseGroupModel) {
                    count += ((BaseGroupModel) child).getChildCount();
                }
                child.setIsChecked(checked);
                count++;
            }
            notifyItemsChanged(pos, count, "checkChange");
            return;
        }
        // refresh from the owning group header up to the next group header
        int start = pos;
        if (getItemViewType(pos) != 10) {
            for (int l = pos; l >= 0; l--) {
                if (getItemViewType(l) == 10) {
                    start = l;
                    break;
                }
            }
        }
        // end is the next group row after pos or the list end; with a group at 3, pos 5 and the
        // next group at 8, rows 3 to 7 are refreshed.
        int end = itemCount;
        for (int l = pos; l < itemCount; l++) {
            if (getItemViewType(l) == 10) {
                end = l;
                break;
            }
        }
        if (end >= start) {
            notifyItemsChanged(start, end - start, "checkChange");
        } else {
            notifyDataSetChanged();
        }
    }

    public void bindItem(ScanViewHolder scanViewHolder, int position) {

        // Headers only get height and description; every other row also receives the current
        // scanState.
        if (getItems().get(position) instanceof HeaderModel) {
            ((HeaderViewHolder) scanViewHolder).bindHeader((HeaderModel) getItems().get(position));
        } else {
            scanViewHolder.bind((BaseAppUselessModel) getItems().get(position), this.scanState);
        }
    }

    public void bindItemPayloads(ScanViewHolder scanViewHolder, int position, List list) {
        if (getItems().get(position) instanceof HeaderModel) {
            if (list.contains("headerDescription")) {
                ((HeaderViewHolder) scanViewHolder).bindHeaderDescription((HeaderModel) getItems().get(position));
            } else {
                ((HeaderViewHolder) scanViewHolder).bindHeader((HeaderModel) getItems().get(position));
            }
        } else {
            // groupCheckExpand becomes a check refresh followed by a switch to the result layout.
            if (list.contains("groupCheckExpand")) {
                scanViewHolder.bindPayload((BaseAppUselessModel) getItems().get(position), this.scanState, "checkChange");
                scanViewHolder.bindPayload((BaseAppUselessModel) getItems().get(position), this.scanState, "scanType");
            }
            if (list.contains("checkChange")) {
                scanViewHolder.bindPayload((BaseAppUselessModel) getItems().get(position), this.scanState, "checkChange");
            }
            // Whenever scanType is absent, including an empty list, the base class calls the full
            // onBindViewHolder, so checkChange and expandChange end in a full bind after any
            // partial one.
            if (list.contains("scanType")) {
                scanViewHolder.bindPayload((BaseAppUselessModel) getItems().get(position), this.scanState, "scanType");
            } else {
                super.onBindViewHolder(scanViewHolder, position, list);
            }
        }
    }

    @Override
    public ScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types get a bare View sized later by bindHeader; unknown types get a plain
        // ScanViewHolder whose bind methods do nothing.
        switch (viewType) {
            case -3:
            case -2:
                return new HeaderViewHolder(new View(parent.getContext()));
            case 10:
                return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_layout,parent,false), listener);
            case 11:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_layout, parent, false),listener);
            case 12:
                return new ScanItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_layout,parent,false),listener);
            case 13:
                return new CheckableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkable_layout, parent, false),listener);
            default:
                return new ScanViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(ScanViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    public void onBindViewHolder(ScanViewHolder viewHolder, int position, List<Object> payloads) {
        bindItemPayloads(viewHolder, position, payloads);
    }

    /**
     * Stores the height of the leading header. Does nothing if the first item is not a
     * header.
     */
    public void setHeaderHeight(int height) {
        if (this.items.size() == 0 || !(this.items.get(0) instanceof HeaderModel)) {
            return;
        }
        HeaderModel headerModel = (HeaderModel) this.items.get(0);
        headerModel.height = height;
        // No payload, so bindItemPayloads rebinds the whole header and applies the new height.
        notifyItemChanged(0);
    }

    public void setItems(List model) {
        replaceItems(model);
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setScanState(ScanState scanState) {
        this.scanState = scanState;
        // Every row is rebound because holders read the scan state only during bind.
        notifyDataSetChanged();
    }

    public void putTypeOverride(int pos, int type) {
        this.typeOverrides.put(pos, type);
    }

    public void notifyItemsChanged(int index, int size, Object payload) {
        if (size == 1) {
            notifyItemChanged(index, payload);
        } else {
            notifyItemRangeChanged(index, size, payload);
        }
    }

    public void setHeaderDescription(String description) {
        if (!items.isEmpty()) {
            Object firstItem = items.get(0);
            if (firstItem instanceof HeaderModel) {
                ((HeaderModel) firstItem).description = description;
                // The headerDescription payload makes bindItemPayloads update only the
                // description, leaving the header's layout params alone.
                notifyItemChanged(0, "headerDescription");
            }
        }
    }
}
