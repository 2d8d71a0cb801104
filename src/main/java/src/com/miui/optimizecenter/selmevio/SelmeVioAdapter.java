/*
 * Holds the flat list of rows for the cleaning screen and maps each row type to a view holder: 0
 * head, 1 title, 2 action, 3 header. replaceItems swaps the whole list. updateHead, updateItem and
 * onItemScanFinished change rows in place and notify with the "UPLOAD" payload, so holders do a
 * partial rebind. Most in-place work is queued on an AdapterUpdateHelper that is created on attach
 * and cancelled on detach, and group rows get their count and size summed again from the item rows
 * after them.
 */
package com.miui.optimizecenter.selmevio;

import viewholder.ActionViewHolder;
import viewholder.HeaderViewHolder;
import viewholder.HeadViewHolder;
import viewholder.ItemViewHolder;
import viewholder.TitleViewHolder;

import adapter.BaseHeaderAdapter;

import row.DeepCleanRow;

import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.selmevio.bean.SelmeVioGroupBean;
import com.miui.optimizecenter.selmevio.bean.SelmeVioHeadBean;
import com.miui.optimizecenter.selmevio.bean.SelmeVioItemBean;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

public class SelmeVioAdapter extends BaseHeaderAdapter {
    private final PositionListener listener;
    /**
     * Backing list for all positions; findPositions treats the nearest type-1 row above a type-2
     * row as that row's group.
     */
    private final List<DeepCleanRow> items = new ArrayList<>();
    @Nullable
    private AdapterUpdateHelper taskRunner;

    public SelmeVioAdapter(PositionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types get a holder around an empty View, so such rows show nothing rather
        // than throwing.
        switch (viewType) {
            case 0:
                return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(HeadViewHolder.getLayoutId(), parent, false));
            case 1:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(TitleViewHolder.getLayoutId(), parent, false));
            case 2:
                return new ActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(ActionViewHolder.getLayoutId(), parent, false), listener);
            case 3:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(HeaderViewHolder.getLayoutId(), parent, false), null);
            default:
                return new ItemViewHolder(new View(parent.getContext()), null);
        }
    }

    /**
     * Removes only the first item row with this scan type and does nothing when none matches;
     * group totals are not summed again here.
     */
    public void removeItem(SelmeVioType scanType) {
        int removeIndex = -1;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            DeepCleanRow row = items.get(i);
            if (row instanceof SelmeVioItemBean && ((SelmeVioItemBean) row).getScanType() == scanType) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex == -1) {
            return;
        }
        items.remove(removeIndex);
        notifyItemRemoved(removeIndex);
    }

    /**
     * The new rows are copied into the backing list, not kept by reference, and a full data-set
     * change is sent before refreshGroups runs on them.
     */
    public void replaceItems(List<DeepCleanRow> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        this.notifyDataSetChanged();
        Log.d("SelmeVioAdapter", "start");

        refreshGroups();
    }

    private void refreshHead() {
        this.notifyItemChanged(0, "UPLOAD");
    }

    /**
     * The new values are copied into the existing row 0 object, and only when row 0 has type 0;
     * the notify is queued on taskRunner when attached and sent at once otherwise.
     */
    public void updateHead(SelmeVioHeadBean head) {
        if (items.get(0).getType() != 0) {
            return;
        }
        SelmeVioHeadBean oldItem = (SelmeVioHeadBean) this.items.get(0);
        oldItem.setInfo(head);
        if (taskRunner != null) {
            taskRunner.postWhenReady(this::refreshHead);
        } else {
            this.notifyItemChanged(0, "UPLOAD");
        }
    }

    /**
     * Positions are looked up when the queued task runs, not at call time. A report of count 0 and
     * size 0 for an item that had finished resets its scan status before the zeros are stored. The
     * enclosing group is then summed again, even when no item matched.
     */
    public void updateItem(SelmeVioItemBean item) {
        taskRunner.postWhenReady(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, Integer> pair = findPositions(item.getScanType());
                if (pair.second != -1) {
                    SelmeVioItemBean oldItem = (SelmeVioItemBean) items.get(pair.second);
                    if (item.getCount() == 0 && item.getSize() == 0 && oldItem.isScanFinished()) {
                        oldItem.resetScanStatus();
                    }
                    oldItem.setInfo(item.getCount(), item.getSize());
                    notifyItemChanged(pair.second, "UPLOAD");
                }

                updateGroupAt(pair.first);
                refreshGroups();
            }
        });
    }

    /**
     * A group row left last in the list is removed instead of summed, and the task returns without
     * touching groupPos. Tool groups keep their values. Otherwise item rows up to the next group
     * are counted: a group at 3 with items of size 10 and 20 at 4 and 5 and a group at 6 gets
     * count 2, size 30.
     */
    private void updateGroupAt(int groupPos) {
        taskRunner.postWhenReady(new Runnable() {
            @Override
            public void run() {
                if (groupPos == -1 || items.size() == 0) {
                    return;
                }
                if (items.get(items.size() - 1) instanceof SelmeVioGroupBean) {
                    int index = items.size() - 1;
                    items.remove(index);
                    notifyItemRemoved(index);
                    return;
                }
                if (groupPos >= items.size() || !(items.get(groupPos) instanceof SelmeVioGroupBean)) {
                    return;
                }
                SelmeVioGroupBean group = (SelmeVioGroupBean) items.get(groupPos);
                if (group.isToolGroup()) {
                    return;
                }
                long size = 0;
                int count = 0;
                for (int position = groupPos + 1; position < items.size() && !(items.get(position) instanceof SelmeVioGroupBean); position++) {
                    if (items.get(position) instanceof SelmeVioItemBean) {
                        SelmeVioItemBean child = (SelmeVioItemBean) items.get(position);
                        count++;
                        size += child.getSize();
                    }
                }
                group.setGroupInfo(count, size);
                notifyItemChanged(groupPos, "UPLOAD");
            }
        });
    }

    /**
     * Returns (group position, item position) and stops at the first type-2 row with this scan
     * type. With no match, itemPos stays -1 and groupPos is the last type-1 row in the whole list.
     */
    private Pair<Integer, Integer> findPositions(SelmeVioType scanType) {
        int itemPos = -1;
        int groupPos = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 1) {
                groupPos = i;
            }
            if (items.get(i).getType() == 2 && (((SelmeVioItemBean) items.get(i)).getScanType() == scanType)) {
                itemPos = i;
                break;
            }
        }
        return new Pair<>(groupPos, itemPos);
    }

    private int findScanVersion(SelmeVioType type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SelmeVioItemBean && ((SelmeVioItemBean) items.get(i)).getScanType() == type) {
                return ((SelmeVioItemBean) items.get(i)).getScanVersion();
            }
        }
        return -1;
    }

    @Override
    public int getHeaderId(int position) {
        // Item rows get header id 1 for group types and 0 for the rest; any other row, and any
        // position out of range, gets Integer.MIN_VALUE.
        if (items == null || position < 0 || position >= items.size()) {
            return Integer.MIN_VALUE;
        }
        if (items.get(position) instanceof SelmeVioItemBean) {
            SelmeVioItemBean bean = (SelmeVioItemBean) items.get(position);
            if (isGroupType(bean.getScanType())) {
                Log.i("SelmeVioAdapter", "group " + " 1");
                return 1;
            } else {
                Log.i("SelmeVioAdapter", "group " + " 0");
                return 0;
            }
        }
        Log.i("SelmeVioAdapter", "group " + " GROUP_ID_NONE");
        return Integer.MIN_VALUE;
    }

    @Override
    public void resetGroups() {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        taskRunner = new AdapterUpdateHelper(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        taskRunner.cancelPending();
    }

    /**
     * Returns the backing list itself, so changes made through it send no notification.
     */
    public List<DeepCleanRow> getItemList() {
        return items;
    }

    public boolean isGroupType(SelmeVioType type) {
        Log.i("SelmeVioAdapter", "getItemViewGroup" + type.name());
        // IMAGE counts as a group type only on non-global builds; the five chat and social types
        // count on every build.
        return ((!Build.IS_GLOBAL_BUILD && type == SelmeVioType.IMAGE)
                || type == SelmeVioType.WECHAT
                || type == SelmeVioType.WECHAT_CHAT
                || type == SelmeVioType.WHAT_APP
                || type == SelmeVioType.FACEBOOK
                || type == SelmeVioType.QQ);
    }

    public void onItemScanFinished(final SelmeVioType type) {
        Log.d("SelmeVioAdapter", "itemFinish " + type);
        // The version is read before the task is queued and compared when it runs, so a finish is
        // dropped if the row's scan version changed in between.
        int callVersion = findScanVersion(type);
        taskRunner.postWhenReady(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, Integer> pair = findPositions(type);
                if (pair.second != -1) {
                    if (pair.second < items.size() && items.get(pair.second) instanceof SelmeVioItemBean) {
                        SelmeVioItemBean item = (SelmeVioItemBean) items.get(pair.second);
                        if (item.getScanVersion() != callVersion) {
                            Log.d("SelmeVioAdapter", "skip stale itemFinish for type: " + type + ", callVersion=" + callVersion + ", currentVersion=" + item.getScanVersion());
                            return;
                        }
                        item.scanFinish();
                        // An empty non-chat item whose size can be shown is removed. If a group
                        // row is then last, it goes too: group at 7 and item at 8 as the final
                        // rows leaves 7 last, 7 is removed, and positions 7 and 8 are reported as
                        // one range. Otherwise only the item removal is reported and its group is
                        // summed again.
                        if (!SelmeVioType.isChatApp(item.getScanType()) && item.getSize() == 0 && item.canShowSize()) {
                            Log.d("SelmeVioAdapter", "remove scanType = " + item.getScanType() + ", index = " + pair.second);
                            items.remove((int) pair.second);
                            int lastIndex = items.size() - 1;
                            if (items.get(lastIndex) instanceof SelmeVioGroupBean) {
                                items.remove(lastIndex);
                                notifyItemRangeRemoved(lastIndex, 2);
                                return;
                            } else {
                                notifyItemRemoved(pair.second);
                                updateGroupAt(pair.first);
                                return;
                            }
                        } else {
                            notifyItemChanged(pair.second, "UPLOAD");
                        }
                    }
                }
            }
        });
    }

    public void bindItem(ItemViewHolder holder, int pos) {
        holder.bind(items.get(pos));
    }

    public void bindItemPayload(ItemViewHolder holder, int pos, List payloads) {
        // The "UPLOAD" payload used by every in-place update in this adapter goes to
        // holder.update; any other payload falls back to the base class binding.
        if (payloads.contains("UPLOAD")) {
            holder.update(items.get(pos), "UPLOAD");
        } else {
            super.onBindViewHolder(holder, pos, payloads);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPayload((ItemViewHolder) holder, position, payloads);
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }
}
