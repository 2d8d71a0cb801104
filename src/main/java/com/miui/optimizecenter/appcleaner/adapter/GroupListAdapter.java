/*
 * Shows a two-level list of cleanable items in a RecyclerView: group headers, their child items, a
 * bottom-line row closing each expanded group, and an optional spinner header in the first
 * position. setData copies the root model's groups into mShowingData, the flat list of visible
 * rows, and into the parallel mGroupList and mChildList. expandGroup and collapseGroup then insert
 * or remove a group's children, plus its bottom line, right after the header. Check boxes and row
 * clicks go through onCheckedChanged and onClick, which update the models and report to
 * mActionListener. updateShowingData takes a deleted group or item out of the rows and refreshes
 * the affected header.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import ui.CheckState;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.common.ExpandableAdapter;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.GenericUselessModel;

import app.util2.DateFormatUtils;
import app.util2.FastClickUtils;

import icon.AppIconLoader;
import app.format.SizeFormatter;

import java.util.Iterator;
import java.util.List;

/**
 * Implements both listener interfaces so one adapter instance serves every row and check box, with
 * view tags telling them apart.
 */
public class GroupListAdapter extends ExpandableAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * View type of the row that closes an expanded group; 10, 11 and 13 mark group headers, child
     * items and the spinner header.
     */
    public static final int TYPE_BOTTOM_LINE = 12;
    /**
     * Root model whose children are the groups; initData casts each child to BaseGroupModel, so
     * any other type there throws ClassCastException.
     */
    private BaseGroupModel mModel;
    /**
     * Image loader options that cache in memory only, honour Exif orientation, and show the same
     * placeholder drawable for an empty URI and for a failed load.
     */
    private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .showImageForEmptyUri(2131231054)
            .showImageOnFail(2131231054)
            .build();


    public GroupListAdapter(BaseGroupModel model) {
        setData(model);
    }

    /**
     * Holder for one child item; model is set on full bind so payload updates and clicks reach the
     * item without searching mShowingData.
     */
    private class ColumnViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView date;
        public TextView size;
        public CheckBox checkStatus;
        public View cbPanel;
        public BaseAppUselessModel model;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(2131362278);
            this.name = itemView.findViewById(2131362447);
            this.date = itemView.findViewById(2131362100);
            this.size = itemView.findViewById(2131362637);
            this.checkStatus = itemView.findViewById(2131362043);
            this.cbPanel = itemView.findViewById(2131362032);
        }
    }

    private class BottomLineViewHolder extends RecyclerView.ViewHolder {
        public View bottomLine;

        public BottomLineViewHolder(View itemView) {
            super(itemView);
            this.bottomLine = itemView.findViewById(2131361987);
        }
    }

    /**
     * Holder for a group header; model is the bound group, used by onClick to find the header's
     * current row.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupModel model;
        public TextView name;
        public TextView size;
        public ImageView indicator;
        public CheckBox checkStatusButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(2131362191);
            this.size = itemView.findViewById(2131362637);
            this.indicator = itemView.findViewById(2131362190);
            this.checkStatusButton = itemView.findViewById(2131362686);
        }
    }

    /**
     * Empty holder for rows whose view type is -1, so an unknown row still gets a view.
     */
    private class BlankViewHodler extends RecyclerView.ViewHolder {
        public BlankViewHodler(View itemView) {
            super(itemView);
        }
    }


    /**
     * Wraps the single shared mSpinnerHeaderView.
     */
    private static class SpinnerHeaderHolder extends RecyclerView.ViewHolder {
        SpinnerHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the spinner header whenever mHeaderCount is positive; every other position is
        // mapped into mShowingData and typed by its model class, with -1 for an out-of-range index
        // or unknown class.
        if (mHeaderCount > 0 && position == 0) {
            return 13;
        }
        int dataPos = toDataPos(position);
        if (dataPos < 0 || dataPos >= mShowingData.size()) {
            return -1;
        }
        Object item = mShowingData.get(dataPos);
        // The tests run in this order, so a row matching more than one class takes the first type
        // that fits.
        if (item instanceof BaseGroupModel) {
            return 10;
        } else if(item instanceof GenericUselessModel) {
            return TYPE_BOTTOM_LINE;
        } else if (item instanceof BaseAppUselessModel) {
            return 11;
        }
        return -1;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 13) {
            // The spinner header is one shared view, and Android refuses to add a view that
            // already has a parent, so it is detached from any earlier parent before being wrapped
            // again.
            ViewParent viewParent = mSpinnerHeaderView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mSpinnerHeaderView);
            }
            // Its layout params are replaced with RecyclerView ones, full width and content
            // height, since params left by a previous parent may be of another type.
            mSpinnerHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerView.ViewHolder holder = new SpinnerHeaderHolder(mSpinnerHeaderView);
            // Marked not recyclable so RecyclerView does not put this holder into its recycled
            // pool.
            holder.setIsRecyclable(false);
            return holder;
        } else if (viewType == 10) {
            View v = inflater.inflate(2131558436, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType ==  TYPE_BOTTOM_LINE) {
            View v = inflater.inflate(2131558442, parent, false);
            return new BottomLineViewHolder(v);
        } else if (viewType == 11) {
            View v = inflater.inflate(2131558438, parent, false);
            return new ColumnViewHolder(v);
        } else {
            View v = new View(parent.getContext());
            return new BlankViewHodler(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos, @NonNull List payloads) {
        // Without a payload the full bind runs; the only payload handled is "update_item", which
        // refreshes check, selection, size and expand state in place without rebinding names,
        // dates or icons.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, pos, payloads);
            return;
        }
        if ("update_item".equals(payloads.get(0).toString())) {
            int dataPos = toDataPos(pos);
            if (dataPos < 0 || dataPos >= this.mShowingData.size()) {
                return;
            }
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                BaseGroupModel model = (BaseGroupModel) this.mShowingData.get(dataPos);
                // The listener is detached around setChecked so restoring the box from the model
                // does not call onCheckedChanged, which would rewrite the children and notify the
                // listener.
                headerHolder.checkStatusButton.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
                // The box shows checked only for CheckState.CHECKED; MIDDLE or any other state
                // shows it unchecked.
                headerHolder.checkStatusButton.setChecked(model.getChildCheckState() == CheckState.CHECKED);
                headerHolder.checkStatusButton.setOnCheckedChangeListener(this);
                headerHolder.itemView.setSelected(model.getChildCheckState() == CheckState.CHECKED);
                headerHolder.indicator.setImageResource(!model.isExpand ? 2131231094 : 2131231095);
                headerHolder.size.setText(SizeFormatter.formatSize(headerHolder.itemView.getContext(), model.getSize()));
                return;
            }
            if (holder instanceof GroupListAdapter.ColumnViewHolder) {
                GroupListAdapter.ColumnViewHolder columnHolder = (GroupListAdapter.ColumnViewHolder) holder;

                // Uses the model kept by the last full bind; a holder that was never fully bound
                // has none and is skipped.
                BaseAppUselessModel model = columnHolder.model;
                if (model != null) {
                    columnHolder.checkStatus.setOnCheckedChangeListener(null);
                    columnHolder.checkStatus.setChecked(model.isChecked());
                    columnHolder.checkStatus.setOnCheckedChangeListener(this);
                    columnHolder.itemView.setSelected(columnHolder.model.isChecked());
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        int type = getItemViewType(pos);
        // The spinner header holder carries no model, so nothing is bound for it.
        if (type == 13) {
            return;
        }
        int dataPos = toDataPos(pos);
        if (dataPos < 0 || dataPos >= this.mShowingData.size()) {
            return;
        }

        if (10 == type) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The holder goes in the row's tag and the group in the box's tag; onClick and
            // onCheckedChanged tell rows apart by these tags.
            headerHolder.itemView.setTag(holder);
            headerHolder.itemView.setOnClickListener(this);
            BaseGroupModel model = (BaseGroupModel) this.mShowingData.get(dataPos);
            headerHolder.name.setText(model.getGroupDesc());
            headerHolder.size.setText(SizeFormatter.formatSize(headerHolder.itemView.getContext(), model.getSize()));
            headerHolder.checkStatusButton.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            headerHolder.checkStatusButton.setTag(model);
            headerHolder.itemView.setSelected(model.getChildCheckState() == CheckState.CHECKED);
            headerHolder.checkStatusButton.setChecked(model.getChildCheckState() == CheckState.CHECKED);
            headerHolder.checkStatusButton.setOnCheckedChangeListener(this);
            // The indicator image follows isExpand, one drawable for collapsed and another for
            // expanded.
            headerHolder.indicator.setImageResource(!model.isExpand ? 2131231094 : 2131231095);
            headerHolder.model = model;
        } else if (11 ==  type) {
            ColumnViewHolder columnHolder = (ColumnViewHolder) holder;
            columnHolder.cbPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof FrameLayout) {
                        ((FrameLayout) view).getChildAt(0);
                    }
                }
            });
            columnHolder.itemView.setTag(columnHolder);
            columnHolder.itemView.setOnClickListener(this);
            BaseAppUselessModel model = (BaseAppUselessModel) this.mShowingData.get(dataPos);
            columnHolder.name.setText(model.getName());
            columnHolder.date.setText(DateFormatUtils.formatYearMonthDay(columnHolder.itemView.getContext(), model.getLastModify()));
            // The box's tag is the item; onCheckedChanged acts on it only when it is a
            // MediaFileModel.
            columnHolder.checkStatus.setTag(model);
            columnHolder.checkStatus.setOnCheckedChangeListener(null);
            columnHolder.checkStatus.setChecked(model.isChecked());
            columnHolder.itemView.setSelected(model.isChecked());
            columnHolder.checkStatus.setOnCheckedChangeListener(this);
            int groupItemPos = getGroupItemPosition((BaseAppUselessModel) this.mShowingData.get(dataPos));
            this.mChildList.get(groupItemPos).indexOf(this.mShowingData.get(dataPos));
            columnHolder.model = model;
            columnHolder.size.setText(SizeFormatter.formatSize(columnHolder.size.getContext(), model.getSize()));
            // The icon is loaded from the item's path only when it has one.
            if (model.getPath() != null) {
                columnHolder.icon.setImageDrawable(AppIconLoader.loadIcon(columnHolder.icon.getContext(), model.getPath()));
            }
        }
    }



    /**
     * Rebuilds the three lists from mModel: mShowingData gets only the groups, none of their
     * children, while mGroupList and mChildList stay index-aligned, entry i of mChildList being
     * the child list of group i. A null mModel leaves all lists untouched.
     */
    public void initData() {
        if (this.mModel != null) {
            this.mShowingData.clear();
            this.mShowingData.addAll(this.mModel.getChilds());
            this.mGroupList.clear();

            int count;
            for(count = 0; count < this.mModel.getChildCount(); ++count) {
                this.mGroupList.add((BaseGroupModel)this.mModel.getChildAt(count));
            }

            this.mChildList.clear();
            for(count = 0; count < this.mModel.getChildCount(); ++count) {
                this.mChildList.add(((BaseGroupModel)this.mModel.getChildAt(count)).getChilds());
            }
        }
    }

    public void setData(BaseGroupModel model) {
        // The row count is read before initData clears mShowingData and is handed to
        // notifyDataSetReplaced along with the new contents.
        int oldHeaderCount = this.mShowingData.size();
        this.mModel = model;
        this.initData();
        this.notifyDataSetReplaced(oldHeaderCount);
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BaseGroupModel groupModel;
        // Item boxes carry a MediaFileModel and header boxes a BaseGroupModel in their tags; any
        // other tag is ignored.
        if (buttonView.getTag() instanceof MediaFileModel) {
            MediaFileModel item = (MediaFileModel) buttonView.getTag();
            if (item != null) {
                item.setIsChecked(isChecked);
                if (this.mActionListener != null) {
                    this.mActionListener.onSelectedItemChanged(item);
                }
            }
        } else if (buttonView.getTag() instanceof BaseGroupModel) {
            groupModel = (BaseGroupModel) buttonView.getTag();
            if (groupModel != null) {
                CheckState groupCheckState = groupModel.getChildCheckState();
                // Unchecking a group in CheckState.MIDDLE is ignored; otherwise every child takes
                // the new state. Example: with 2 of 3 children checked (MIDDLE), isChecked true
                // checks all 3, while isChecked false leaves them as they are.
                if (isChecked || groupCheckState != CheckState.MIDDLE) {
                    Iterator<BaseAppUselessModel> it = groupModel.getChilds().iterator();
                    while (it.hasNext()) {
                        it.next().setIsChecked(isChecked);
                    }
                    if (this.mActionListener != null) {
                        this.mActionListener.onSelectedItemChanged(groupModel);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof HeaderViewHolder) {
            if (this.mActionListener != null) {
                HeaderViewHolder holder = (HeaderViewHolder) tag;
                // The header's adapter position is recomputed from its group, since rows above it
                // may have been inserted or removed since binding.
                int pos = this.toAdapterPos(this.mShowingData.indexOf((BaseGroupModel) holder.model));
                this.mActionListener.onHeaderClicked(view, pos);
            }
        } else if (tag instanceof ColumnViewHolder) {
            ColumnViewHolder holder = (ColumnViewHolder) tag;
            if (this.mActionListener != null) {
                // The click is reported only when group, child and row positions are all found and
                // it is not a fast repeat; the fast-click test runs last.
                int groupPos = this.getGroupItemPosition(holder.model);
                int childPos = this.getChildItemPosition(holder.model);
                int childAdapterPos = this.toAdapterPos(this.mShowingData.indexOf(holder.model));
                if (groupPos != -1 && childPos != -1 && childAdapterPos != -1 && !FastClickUtils.isFastClick()) {
                    this.mActionListener.onItemClicked(view, groupPos, childPos, childAdapterPos);
                }
            }
        }
    }

    /**
     * position indexes mModel's groups, not adapter rows. For an expanded, shown group with
     * children, drops the rows right after its header and refreshes the header so its indicator
     * follows setExpand(false). Example: a header at index 3 with 4 children removes indices 4 to
     * 8, the 4 children and the bottom line, and reports 5 removed rows. The child list must still
     * have the size it had when expandGroup inserted it.
     */
    @Override
    public void collapseGroup(int position) {
        BaseAppUselessModel parent = (BaseAppUselessModel) this.mModel.getChildAt(position);
        if (parent != null && parent instanceof BaseGroupModel) {
            BaseGroupModel model = (BaseGroupModel) parent;
            if (model.isExpand) {
                int parentPos = this.mShowingData.indexOf(parent);
                if (model.getChildCount() > 0 && parentPos >= 0) {
                    List<BaseAppUselessModel> list = model.getChilds();
                    model.setExpand(false);
                    // Removes the children together with the trailing bottom line row
                    this.mShowingData.subList(parentPos + 1, parentPos + 1 + list.size() + 1).clear();
                    this.notifyItemChanged(this.toAdapterPos(parentPos));
                    this.notifyItemRangeRemoved(this.toAdapterPos(parentPos + 1), list.size() + 1);
                }
            }
        }
    }

    /**
     * Inserts the group's children right after its header, then a GenericUselessModel whose parent
     * is the group; that is the bottom-line row removeBottomLine looks for. Example: a header at
     * index 3 with 4 children puts them at 4 to 7 and the line at 8, and reports 5 rows inserted
     * from the adapter position of index 4.
     */
    @Override
    public void expandGroup(int position) {
        BaseAppUselessModel parent = (BaseAppUselessModel) this.mModel.getChildAt(position);
        if (parent != null && parent instanceof BaseGroupModel) {
            BaseGroupModel model = (BaseGroupModel) parent;
            if (!model.isExpand) {
                int parentPos = this.mShowingData.indexOf(parent);
                if (model.getChildCount() > 0 && parentPos >= 0) {
                    List<BaseAppUselessModel> list = model.getChilds();
                    model.setExpand(true);
                    this.mShowingData.addAll(parentPos + 1, list);
                    GenericUselessModel bottomLine = new GenericUselessModel();
                    bottomLine.setParent(model);
                    this.mShowingData.add(parentPos + 1 + list.size(), bottomLine);
                    this.notifyItemChanged(this.toAdapterPos(parentPos));
                    this.notifyItemRangeInserted(this.toAdapterPos(parentPos + 1), list.size() + 1);
                }
            }
        }
    }


    @Override
    public void clickHead(MotionEvent e, View panel, int pos) {
        // A touch inside the visible header check box toggles the group's check state through
        // onCheckedChanged; any other touch on the header toggles expansion for pos.
        CheckBox cb = panel.findViewById(2131362686);
        if (cb != null && cb.getVisibility() == View.VISIBLE) {
            if(this.eventInView(cb, e)) {
                onCheckedChanged(cb, !cb.isChecked());
                return;
            }
        }
        updateExpandState(pos);
    }

    @Override
    public int getItemCount() {
        // Adds one row per header, matching getItemViewType, where row 0 is the spinner header
        // when mHeaderCount is positive.
        return this.mShowingData.size() + this.mHeaderCount;
    }

    /**
     * Removes only the first bottom-line row whose parent equals group; the notified position is
     * i, taken before the row leaves the list. With no matching line nothing changes.
     */
    public void removeBottomLine(BaseGroupModel group) {
        for(int i = 0; i < this.mShowingData.size(); ++i) {
            Object row = this.mShowingData.get(i);
            if (row instanceof GenericUselessModel) {
                GenericUselessModel model = (GenericUselessModel) row;
                if (model.getParent().equals(group)) {
                    this.mShowingData.remove(row);
                    this.notifyItemRemoved(this.toAdapterPos(i));
                    return;
                }
            }
        }

    }

    @Override
    public void updateShowingData(Object item) {
        if (!this.mShowingData.contains(item)) {
            return;
        }
        int groupPos;
        if (item instanceof BaseGroupModel) {
            groupPos = this.mShowingData.indexOf(item);
            // The child list is removed by the group's index in mGroupList, so this must run while
            // the group is still in mGroupList.
            this.mChildList.remove(this.mGroupList.indexOf(item));
            this.mGroupList.remove(item);
            this.mShowingData.remove(item);
            this.notifyItemRemoved(this.toAdapterPos(groupPos));
            // The bottom line is removed after the group row, at whatever index it has by then.
            this.removeBottomLine((BaseGroupModel) item);
        } else {
            groupPos = this.mShowingData.indexOf(item);
            // The owning group is looked up before the row is removed; afterwards its header is
            // refreshed so its size and check state follow the change.
            int groupIndex = this.getGroupItemPosition(item);
            this.mShowingData.remove(item);
            this.notifyItemRemoved(this.toAdapterPos(groupPos));
            if (groupIndex != -1) {
                int index = this.mShowingData.indexOf(this.mGroupList.get(groupIndex));
                if (index >= 0) {
                    this.notifyItemChanged(this.toAdapterPos(index));
                }
            }
        }
        // Runs after either branch.
        this.syncHeaderCount();
    }

}
