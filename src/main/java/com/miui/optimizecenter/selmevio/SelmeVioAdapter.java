/*
 * Feeds a card-style RecyclerView from one row list holding a head (view type 0), groups (1), scan
 * items (2) and tools (3), grouped by getGroupId for the card base class. Scan results come in
 * through updateItem and onItemFinished, which post their work through a helper made in
 * onAttachedToRecyclerView, so both need the adapter attached first. Row lookups go by ScanType
 * rather than position, because posted work runs after earlier rows may have been removed. Partial
 * redraws carry the payload "UPLOAD", which bindItemWithPayload sends to the holder's bindPayload.
 */
package com.miui.optimizecenter.selmevio;

import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.selmevio.bean.SelmeVioGroupBean;
import com.miui.optimizecenter.selmevio.bean.SelmeVioHeadBean;
import com.miui.optimizecenter.selmevio.bean.SelmeVioItemBean;

import java.util.ArrayList;
import java.util.List;

import ui.card.CardAdapter;

import holder.BaseHolder;
import holder.GroupHolder;
import holder.HeadHolder;
import holder.ItemHolder;
import holder.ToolHolder;

import miui.os.Build;

import model.ListItemBean;

public class SelmeVioAdapter extends CardAdapter<BaseHolder> {
    /**
     * The only row store; getItemList hands out this same list, so changes made through it bypass
     * the notify calls.
     */
    private final List<ListItemBean> items = new ArrayList<>();
    private final PositionCallback listener;
    /**
     * Created on attach and cancelled on detach; every posted update runs through it.
     */
    private RecyclerAnimationHelper taskRunner;

    public interface PositionCallback {
        void onPositionChanged(int i);
    }

    public SelmeVioAdapter(PositionCallback positionCallback) {
        this.listener = positionCallback;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position, List<Object> payloads) {
        bindItemWithPayload(holder, position, payloads);
    }

    /**
     * Walks rows in order, remembering the last group row seen, and stops at the first item row of
     * the given type. With rows [head, group, itemA, group, itemB], looking up itemB gives (3, 4).
     * If no item matches, the second value is -1 and the first is the last group in the list, or
     * -1 if there are none.
     */
    private Pair<Integer, Integer> findItemIndexes(ScanType scanType) {
        int groupIndex = -1;
        int headIndex = -1;
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).getType() == 1) {
                groupIndex = i;
            }
            // Rows of type 2 must be SelmeVioItemBean, or the cast throws.
            if (this.items.get(i).getType() == 2 && ((SelmeVioItemBean) this.items.get(i)).getScanType() == scanType) {
                headIndex = i;
                break;
            }
        }
        return  new Pair<>(groupIndex, headIndex);
    }

    /**
     * Returns the scan version of the first item row with this type, or -1 when none exists;
     * onItemFinished uses it to tell a stale finish from a current one.
     */
    private int getScanVersionOf(ScanType scanType) {
        for (int i = 0; i < this.items.size(); i++) {
            if ((this.items.get(i) instanceof SelmeVioItemBean) && ((SelmeVioItemBean) this.items.get(i)).getScanType() == scanType) {
                return ((SelmeVioItemBean) this.items.get(i)).getScanVersion();
            }
        }
        return -1;
    }

    /**
     * Runs later, so it re-checks the index against the list. If the last row is a group with
     * nothing after it, that trailing group is removed instead and nothing is recomputed.
     * Otherwise, for a non-tool group, it counts the item rows up to the next group and sums their
     * sizes. Items of size 10 and 30 before the next group give setGroupInfo(2, 40).
     */
    private void refreshGroupInfo(int position) {
        this.taskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (position == -1 || items.size() == 0) {
                    return;
                }
                if (items.get(items.size() - 1) instanceof SelmeVioGroupBean) {
                    int lastIndex = items.size() - 1;
                    items.remove(lastIndex);
                    notifyItemRemoved(lastIndex);
                    return;
                }
                if (position >= items.size() || !(items.get(position) instanceof SelmeVioGroupBean)) {
                    return;
                }
                SelmeVioGroupBean group = (SelmeVioGroupBean) items.get(position);
                if (group.isToolGroup()) {
                    return;
                }
                long totalSize = 0;
                int totalCount = 0;
                for (int i = position + 1; i < items.size() && !(items.get(i) instanceof SelmeVioGroupBean); i++) {
                    if (items.get(i) instanceof SelmeVioItemBean) {
                        SelmeVioItemBean itemBean = (SelmeVioItemBean) items.get(i);
                        totalCount++;
                        totalSize += itemBean.getSize();
                    }
                }
                group.setGroupInfo(totalCount, totalSize);
                notifyItemChanged(position, "UPLOAD");
            }
        });
    }

    /**
     * Removes only the first item row of this type and redraws just that row; group totals are not
     * recomputed here. An unknown type is a no-op.
     */
    public void removeItem(ScanType scanType) {
        int removePos = -1;
        int n = this.items.size();
        for (int i=0; i < n; i++) {
            ListItemBean item = this.items.get(i);
            if ((item instanceof SelmeVioItemBean)) {
                if (((SelmeVioItemBean) item).getScanType() == scanType) {
                    removePos = i;
                    break;
                }
            }
        }
        if (removePos == -1) {
            return;
        }
        this.items.remove(removePos);
        notifyItemRemoved(removePos);
    }

    /**
     * Copies the rows into the adapter's own list, so later changes to the caller's list are not
     * seen.
     */
    public void setData(List<ListItemBean> data) {
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
        Log.d("SelmeVioAdapter", "start");
        refreshGroups();
    }

    public void setHeadInfo(SelmeVioHeadBean selmeVioHeadBean) {
        // Only works when row 0 is a head row; on an empty list get(0) throws, so data must be set
        // first.
        if (this.items.get(0).getType() != 0) {
            return;
        }
        ((SelmeVioHeadBean) this.items.get(0)).setInfo(selmeVioHeadBean);
        notifyItemChanged(0, "UPLOAD");
    }

    /**
     * Copies the new count and size into the existing row for that type instead of replacing the
     * bean, so its scan state and version carry over.
     */
    public void updateItem(SelmeVioItemBean item) {
        this.taskRunner.post(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, Integer> indexes = findItemIndexes(item.getScanType());
                if (indexes.second != -1) {
                    SelmeVioItemBean currentItem = (SelmeVioItemBean) items.get(indexes.second);

                    // An all-zero update reaching a row that already finished resets its scan
                    // state first, so a new scan cycle starts from a clean row.
                    if (item.getCount() == 0 && item.getSize() == 0 && currentItem.isScanFinished()) {
                        currentItem.resetScanStatus();
                    }
                    currentItem.setInfo(item.getCount(), item.getSize());

                    notifyItemChanged(indexes.second, "UPLOAD");
                }
                // Called even when no row matched; the group index is then the last group in the
                // list.
                refreshGroupInfo(indexes.first);
                refreshGroups();
            }
        });
    }

    @Override
    public int getGroupId(int position) {
        if (this.items == null || position < 0 || position >= this.items.size()) {
            return Integer.MIN_VALUE;
        }
        ListItemBean listItemBean = this.items.get(position);
        if (listItemBean instanceof SelmeVioItemBean) {
            if (isGroupType(((SelmeVioItemBean) listItemBean).getScanType())) {
                Log.i("SelmeVioAdapter", "group  1");
                return 1;
            }
            Log.i("SelmeVioAdapter", "group  0");
            return 0;
        }
        Log.i("SelmeVioAdapter", "group  GROUP_ID_NONE");
        return Integer.MIN_VALUE;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return this.items.get(i).getType();
    }

    @Override
    public void onGroupsChanged() {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.taskRunner = new RecyclerAnimationHelper(recyclerView);
    }

    /**
     * Cancelling drops posted updates that have not run yet, so none touch the rows after
     * detaching.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.taskRunner.cancelAll();
    }

    public List<ListItemBean> getItemList() {
        return this.items;
    }

    /**
     * IMAGE only counts as grouped on non-global builds; the other listed types always do.
     */
    public boolean isGroupType(ScanType scanType) {
        Log.i("SelmeVioAdapter", "getItemViewGroup" + scanType.name());
        return (!Build.IS_GLOBAL_BUILD && scanType == ScanType.IMAGE) || scanType == ScanType.WECHAT || scanType == ScanType.WECHAT_CHAT || scanType == ScanType.WHAT_APP || scanType == ScanType.FACEBOOK || scanType == ScanType.QQ;
    }

    public void onItemFinished(final ScanType type) {
        Log.d("SelmeVioAdapter", "itemFinish " + type);
        // The version is read at call time and compared inside the posted task, so a finish for a
        // row that was rescanned in between is skipped.
        final int callVersion = getScanVersionOf(type);
        this.taskRunner.post(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, Integer> itemInfo = findItemIndexes(type);
                if (itemInfo.second != -1 && itemInfo.second < items.size() && (items.get(itemInfo.second) instanceof SelmeVioItemBean)) {
                    SelmeVioItemBean item = (SelmeVioItemBean) items.get(itemInfo.second);
                    if (item.getScanVersion() != callVersion) {
                        Log.d("SelmeVioAdapter", "skip stale itemFinish for type: " + type + ", callVersion=" + callVersion + ", currentVersion=" + item.getScanVersion());
                        return;
                    }
                    item.scanFinish();
                    // Chat-app rows always stay. Other rows are removed when they finish with size
                    // 0 and canShowSize is true. A size-0 row from type VIDEO disappears, while
                    // one with a positive size is only redrawn.
                    if (!ScanType.isChatApp(item.getScanType()) && item.getSize() == 0 && item.canShowSize()) {
                        Log.d("SelmeVioAdapter", "remove scanType = " + item.getScanType() + ", index = " + itemInfo.second);
                        items.remove(itemInfo.second.intValue());
                        // If removing the row leaves a group at the end of the list, that group
                        // goes too and both removals are reported in one range call; otherwise the
                        // row's group totals are recomputed.
                        int groupCheckIndex = items.size() - 1;
                        if (items.get(groupCheckIndex) instanceof SelmeVioGroupBean) {
                            items.remove(groupCheckIndex);
                            notifyItemRangeRemoved(groupCheckIndex, 2);
                        } else {
                            notifyItemRemoved(itemInfo.second);
                            refreshGroupInfo(itemInfo.first);
                        }
                    } else {
                        notifyItemChanged(itemInfo.second.intValue(), "UPLOAD");
                    }
                }
            }
        });
    }

    public void bindItem(BaseHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void bindItemWithPayload(BaseHolder holder, int position, List<Object> payloads) {
        // Any payload list containing "UPLOAD" takes the light bind path; other payloads go to the
        // base class.
        if (payloads.contains("UPLOAD")) {
            holder.bindPayload(items.get(position), "UPLOAD");
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Item holders get the position callback passed to the constructor and tool holders get
        // null. Any unknown view type gets an empty plain View, so a bad type shows a blank row.
        switch (i) {
            case 0:
                return new HeadHolder(LayoutInflater.from(viewGroup.getContext()).inflate(HeadHolder.getLayoutId(), viewGroup, false));
            case 1:
                return new GroupHolder(LayoutInflater.from(viewGroup.getContext()).inflate(GroupHolder.getLayoutId(), viewGroup, false));
            case 2:
                return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ItemHolder.getLayoutId(), viewGroup, false), this.listener);
            case 3:
                return new ToolHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ToolHolder.getLayoutId(), viewGroup, false), null);
            default:
                View view = new View(viewGroup.getContext());
                return new BaseHolder(view, null);
        }
    }
}
