/*
 * Backs a RecyclerView list of app-data groups: each AppDataPackage header has CleanModel children
 * that can be shown or hidden, and both levels have check boxes. Data given to setData or
 * setDataAndRefresh is split by initData into three lists: the group list, a parallel list of
 * child lists, and the showing list. The showing list holds only headers until expandGroup splices
 * a group's children in after its header. The showing list drives view types, holder creation and
 * binding. Check box toggles and row clicks act on the model objects stored in view tags, refresh
 * the affected rows with the update_item payload and are passed on to the OnItemActionListener.
 * updateShowingData removes rows, and groups left empty, after items are cleaned.
 */
package com.miui.optimizecenter.selmevio.appdata;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.ExpandableGroupAdapter;
import com.miui.optimizecenter.appspecificclean.util.AppCleanUtils;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.selmevio.tree.CleanGroup;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.ui.AnimationFacade;
import com.miui.optimizecenter.util.ImageLoaderHelper;
import com.miui.optimizecenter.util.PaddingUtils;
import com.miui.optimizecenter.widget.recyclerview.data.BaseGroupItem;
import com.miui.optimizecenter.widget.recyclerview.holder.BaseViewHolder;
import d.f.a.b.d_2;
import f.u.a.a_2;

import java.util.List;

import miuix.internal.view.CheckBoxAnimatedStateListDrawable;

public class SelmeVioAdapter extends ExpandableGroupAdapter<AppDataPackage, CleanModel> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Built once in the constructor, using the icon_def drawable resource, and passed with every
     * group icon load to ImageLoaderHelper.displayImage2.
     */
    private d_2 imageOptions;
    /**
     * When false, group rows show a clean-or-keep hint chosen by isAdviseDel; when true, they show
     * usage days parsed from the package's extra content.
     */
    private boolean showExtraContent;
    private OnItemActionListener mActionListener;
    /**
     * Kept so that initData can rebuild the three working lists from it.
     */
    private List<BaseGroupItem<AppDataPackage, CleanModel>> dataSource;

    public SelmeVioAdapter(Context context, List<BaseGroupItem<AppDataPackage, CleanModel>> data) {
        d_2.a_2 builder = new d_2.a_2();
        builder.a(true);
        builder.b(false);
        builder.c(true);
        builder.a(R.drawable.icon_def);
        builder.b(R.drawable.icon_def);
        imageOptions = builder.a();

        setData(data);
    }

    /**
     * Always refreshes the whole list; call setDataAndRefresh with false to rebuild without
     * notifying.
     */
    public void setData(List<BaseGroupItem<AppDataPackage, CleanModel>> data) {
        setDataAndRefresh(data, true);
    }

    /**
     * Handles a touch on the sticky header view. A touch inside its visible check box calls
     * onCheckedChanged directly with the flipped state, so the model is found through that check
     * box's tag. Any other touch on a group header goes to updateExpandState with the group's
     * current expanded flag.
     */
    @Override
    public void clickHead(MotionEvent motionEvent, View headerView, int listPos) {
        CheckBox check = (CheckBox) headerView.findViewById(R.id.check);
        if (null != check && check.getVisibility() == View.VISIBLE && eventInView(check, motionEvent)) {
            boolean toChecked = !check.isChecked();
            onCheckedChanged(check, toChecked);
            return;
        }
        if (this.mShowingData.get(listPos) instanceof AppDataPackage) {
            CleanGroup groupItem = (CleanGroup) mShowingData.get(listPos);
            updateExpandState(groupItem, groupItem.expanded);
        }
    }

    /**
     * Does nothing for a missing group, an already collapsed group or a group with no children.
     * Otherwise the children are taken to sit right after the header: with the header at showing
     * position 3 and 2 children, rows 4 and 5 are removed. The header is then rebound with
     * update_item so its indicator flips.
     */
    @Override
    public void collapseGroup(int listpos) {
        CleanGroup groupData = (CleanGroup) mGroupList.get(listpos);

        if (null == groupData) {
            return;
        }
        if (!groupData.expanded) {
            return;
        }

        int startPos = getGroupItemShowingPosition(groupData);
        List list = groupData.getChilds();
        if (list.size() > 0) {
            List subList = groupData.getChilds();
            groupData.setExpand(false);
            mShowingData.removeAll(subList);
            notifyItemRangeRemoved(startPos + 1, subList.size());
            notifyItemChanged(startPos, "update_item");
        }
    }

    /**
     * Mirrors collapseGroup. The flag is set before notifying, so the header's partial rebind
     * already reads expanded as true. With the header at position 3 and 2 children, the children
     * land at 4 and 5 and notifyItemRangeInserted(4, 2) is sent.
     */
    @Override
    public void expandGroup(int listpos) {
        CleanGroup groupItem = (CleanGroup) mGroupList.get(listpos);
        if (groupItem == null) {
            return;
        }
        if (groupItem.expanded) {
            return;
        }
        int startPos = getGroupItemShowingPosition(groupItem);
        List list = groupItem.getChilds();
        if (list.size() > 0) {
            List subList = groupItem.getChilds();
            groupItem.setExpand(true);
            mShowingData.addAll(startPos + 1, subList);
            notifyItemRangeInserted(startPos + 1, subList.size());
            notifyItemChanged(startPos, "update_item");
        }
    }

    /**
     * Header rows are type 10 and child rows are type 11. An empty showing list, or any other
     * object, yields -1, which onCreateViewHolder turns into an empty placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        if (mShowingData.isEmpty()) {
            return -1;
        }
        Object obj = mShowingData.get(position);
        if (obj instanceof AppDataPackage) {
            return 10;
        } else if (obj instanceof CleanModel) {
            return 11;
        }
        return -1;
    }

    /**
     * Does nothing while dataSource is null. Each group adds one entry to mShowingData, mGroupList
     * and mChildList, so the last two stay index-aligned. No children enter the showing list here.
     */
    @Override
    public void initData() {
        int size;
        if (null != dataSource) {
            this.mShowingData.clear();
            this.mGroupList.clear();
            this.mChildList.clear();
            size = dataSource.size();
            for (int i = 0; i < size; i++) {
                BaseGroupItem<AppDataPackage, CleanModel> dataHead = dataSource.get(i);
                mShowingData.add(dataHead.a());
                mGroupList.add(dataHead.a());
                mChildList.add(dataHead.a().getChilds());
            }
        }
    }

    /**
     * Full bind. Each check box loses its listener before setChecked and gets it back afterwards,
     * so loading the state from the model does not fire onCheckedChanged, which would write back
     * and notify during binding. Tags on the row and on the check box carry the model object that
     * onClick and onCheckedChanged read.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (10 == getItemViewType(position)) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            AppDataPackage itemData = (AppDataPackage) mShowingData.get(position);
            boolean expand = itemData.expanded;
            groupViewHolder.applyMargins();
            groupViewHolder.itemView.setTag(itemData);
            groupViewHolder.itemView.setOnClickListener(this);
            Resources resources = groupViewHolder.itemView.getResources();
            Context context = groupViewHolder.itemView.getContext();
            groupViewHolder.indicator.setContentDescription(expand ? resources.getString(R.string.cd_list_item_expanded) : resources.getString(R.string.cd_list_item_collapse));
            groupViewHolder.checkBox.setOnCheckedChangeListener(null);
            ImageLoaderHelper.displayImage2(d.f.a.b.d.d_2.a_2.PKG_ICON.c(itemData.getPackageName()), groupViewHolder.icon, this.imageOptions);
            groupViewHolder.nameText.setText(itemData.getName());
            groupViewHolder.sizeText.setText(a_2.a(context, itemData.getSize()));
            // The header box is ticked only when the child check state is CHECKED; any other state
            // shows it unticked.
            groupViewHolder.checkBox.setChecked(itemData.getChildCheckState() == StateButton.CheckState.CHECKED);
            groupViewHolder.itemView.setSelected(groupViewHolder.checkBox.isChecked());
            if (!this.showExtraContent) {
                groupViewHolder.statusText.setText(itemData.isAdviseDel() ? R.string.hints_list_item_clean : R.string.hints_list_item_keep);
            } else {
                // Extra content must be an integer string here, or Integer.parseInt throws
                // NumberFormatException.
                groupViewHolder.statusText.setText(AppCleanUtils.formatUsageDays(resources, Integer.parseInt(itemData.getExtraContent())));
            }
            groupViewHolder.checkBox.setTag(itemData);
            groupViewHolder.checkBox.setOnCheckedChangeListener(this);
            if (expand) {
                groupViewHolder.indicator.setImageResource(R.drawable.main_indicator_up);
            } else {
                groupViewHolder.indicator.setImageResource(R.drawable.main_indicator_down);
            }
            AnimationFacade.playPairAnimation(groupViewHolder.itemView, groupViewHolder.checkBox);
        } else if (11 == getItemViewType(position)) {
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            childViewHolder.applyMargins();
            CleanModel data = (CleanModel) mShowingData.get(position);
            Context context = childViewHolder.itemView.getContext();
            childViewHolder.checkBox.setOnCheckedChangeListener(null);
            childViewHolder.title.setText(data.getName());
            childViewHolder.sizeText.setText(a_2.a(context, data.getSize()));
            childViewHolder.checkBox.setChecked(data.isChecked());
            childViewHolder.itemView.setSelected(childViewHolder.checkBox.isChecked());
            childViewHolder.checkBox.setOnCheckedChangeListener(this);
            childViewHolder.checkBox.setTag(data);
            childViewHolder.itemView.setTag(data);
            childViewHolder.itemView.setOnClickListener(this);
            AnimationFacade.playPairAnimation(childViewHolder.itemView, childViewHolder.checkBox);
        }
    }

    /**
     * Acts on the model object found in the check box tag. For a group, its whole visible block is
     * refreshed: an expanded group at position 5 with 3 children gets rows 5 to 8 rebound, while a
     * collapsed group gets only its header. For a child, the refreshed range starts at the
     * position looked up for it and spans b() plus one rows. The listener hears of the change
     * after the rows are notified.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object object = buttonView.getTag();
        if (object instanceof AppDataPackage) {
            AppDataPackage groupItem = (AppDataPackage) object;
            groupItem.setIsChecked(isChecked);
            if (groupItem.expanded) {
                int startPos = getGroupItemShowingPosition(groupItem);
                // Skips the refresh when the group is not in the showing list.
                if (startPos != -1) {
                    int listSize = groupItem.getChilds().size() + 1;
                    notifyItemRangeChanged(startPos, listSize, "update_item");
                }
            } else {
                notifyItemChanged(mShowingData.indexOf(groupItem), "update_item");
            }
            notifyCheckChanged(groupItem, isChecked);

        } else if (object instanceof CleanModel) {
            CleanModel childItem = (CleanModel) object;
            childItem.setIsChecked(isChecked);
            int groupPosition = getGroupItemPosition(childItem);
            int childPosition = getGroupItemShowingPosition(childItem);
            int childCount = this.mGroupList.get(groupPosition).b();
            notifyItemRangeChanged(childPosition, childCount + 1, "update_item");
            notifyCheckChanged(childItem, isChecked);
        }
    }

    /**
     * Only views tagged with a group or child model reach the listener, and clicks are dropped
     * while no listener is set.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof AppDataPackage) {
            AppDataPackage groupItem = (AppDataPackage) tag;
            if (null != mActionListener) {
                mActionListener.onGroupClick(v, groupItem);
            }
        } else if (tag instanceof CleanModel) {
            CleanModel childItem = (CleanModel) tag;
            if (null != mActionListener) {
                mActionListener.onChildClick(v, childItem);
            }
        }
    }

    /**
     * Rows are inflated without attaching them to the parent, because RecyclerView attaches them
     * itself.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 10) {
            viewHolder = new GroupViewHolder(layoutInflater.inflate(R.layout.op_cache_expandable_list_item_group_view, parent, false));
        } else if (viewType == 11) {
            viewHolder = new ChildViewHolder(layoutInflater.inflate(R.layout.op_cache_expandable_list_item_child_view, parent, false));
        } else {
            viewHolder = new PlaceholderViewHolder(new View(parent.getContext()));
        }
        return viewHolder;
    }

    /**
     * Runs when the sticky header view is created. CompoundButton.getButtonDrawable exists only
     * from API 23, so on older devices nothing is attached. Otherwise, an animated check box
     * drawable gets a CacheDrawableCallback built from this adapter and the RecyclerView.
     */
    @Override
    public void performOnCreateStickyViewHolder(View childView, RecyclerView parent) {
        CheckBox stickCheckBox = childView.findViewById(R.id.check);
        if (Build.VERSION.SDK_INT >= 23) {
            Drawable drawable = stickCheckBox.getButtonDrawable();
            if (drawable instanceof CheckBoxAnimatedStateListDrawable) {
                ((CheckBoxAnimatedStateListDrawable) drawable).setCallback(new CacheDrawableCallback(this, parent));
            }
        }
    }

    /**
     * Called after an item has been cleaned. The first pass walks backwards so that removing a row
     * does not shift rows still to be visited, and it drops every header whose group has no
     * children left.
     */
    @Override
    public void updateShowingData(Object listItem) {
        int idx;
        for (idx = mShowingData.size() - 1; idx >= 0; --idx) {
            if (mShowingData.get(idx) instanceof AppDataPackage) {
                AppDataPackage groupItem = (AppDataPackage) mShowingData.get(idx);
                if (groupItem.getChilds().size() == 0) {
                    mShowingData.remove(idx);
                    notifyItemRemoved(idx);
                }
            }
        }
        // An item absent from the showing list, such as a child of a collapsed group, needs no
        // further row changes.
        if (!mShowingData.contains(listItem)) {
            return;
        }
        // A child row is removed, and its nearest header is dropped if that group is now empty.
        // The group's header is then rebound so its size and check state are redrawn.
        if (!(listItem instanceof AppDataPackage)) {
            idx = mShowingData.indexOf(listItem);
            mShowingData.remove(listItem);
            notifyItemRemoved(idx);
            // only the nearest group above the removed child is checked
            for (int i = idx - 1; i >= 0; i--) {
                if (mShowingData.get(i) instanceof AppDataPackage) {
                    AppDataPackage appPackageItem = (AppDataPackage) mShowingData.get(i);
                    if (appPackageItem.getChilds().size() == 0) {
                        mShowingData.remove(appPackageItem);
                        notifyItemRemoved(i);
                    }
                    break;
                }
            }
            int groupPos = getGroupItemPosition(listItem);
            if (groupPos != -1) {
                notifyItemChanged(getGroupItemShowingPosition(mGroupList.get(groupPos)));
            }
        } else {
            idx = mShowingData.indexOf(listItem);
            // The child list is removed at the group's index before the group itself is removed,
            // because that index can no longer be found once mGroupList no longer holds the group.
            mChildList.remove(mGroupList.indexOf(listItem));
            mGroupList.remove(listItem);
            mShowingData.remove(listItem);
            notifyItemRemoved(idx);
        }
    }

    /**
     * Passing false rebuilds the lists without telling the RecyclerView, so the caller must notify
     * it.
     */
    public void setDataAndRefresh(List<BaseGroupItem<AppDataPackage, CleanModel>> data, boolean isRefresh) {
        this.dataSource = data;
        initData();
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.mActionListener = listener;
    }

    private void notifyCheckChanged(Object item, boolean isChecked) {
        if (null != mActionListener) {
            mActionListener.onCheckChanged(item, isChecked);
        }
    }

    /**
     * Partial bind for the update_item payload. It refreshes only the check box, the selected
     * state and the expand indicator, skipping the icon load and the text. An empty payload list
     * falls back to the full bind; payloads without update_item change nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (!payloads.isEmpty()) {
            if (payloads.contains("update_item")) {
                if (10 == getItemViewType(position)) {
                    GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                    AppDataPackage itemData = (AppDataPackage) mShowingData.get(position);
                    boolean expand = itemData.expanded;
                    Resources resources = groupViewHolder.itemView.getResources();
                    groupViewHolder.indicator.setContentDescription(expand ? resources.getString(R.string.cd_list_item_expanded) : resources.getString(R.string.cd_list_item_collapse));
                    groupViewHolder.checkBox.setOnCheckedChangeListener(null);
                    groupViewHolder.checkBox.setChecked(itemData.getChildCheckState() == StateButton.CheckState.CHECKED);
                    groupViewHolder.itemView.setSelected(groupViewHolder.checkBox.isChecked());
                    groupViewHolder.checkBox.setOnCheckedChangeListener(this);
                    if (expand) {
                        groupViewHolder.indicator.setImageResource(R.drawable.main_indicator_up);
                    } else {
                        groupViewHolder.indicator.setImageResource(R.drawable.main_indicator_down);
                    }
                } else if (11 == getItemViewType(position)) {
                    ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                    CleanModel data = (CleanModel) mShowingData.get(position);
                    childViewHolder.checkBox.setOnCheckedChangeListener(null);
                    childViewHolder.checkBox.setChecked(data.isChecked());
                    childViewHolder.itemView.setSelected(data.isChecked());
                    childViewHolder.checkBox.setOnCheckedChangeListener(this);
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Holds a bare View for type -1 rows; neither bind method touches it.
     */
    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row views once per holder, so binding does not search the layout again.
     */
    public static class GroupViewHolder extends BaseViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView statusText;
        public TextView sizeText;
        public CheckBox checkBox;
        public ImageView indicator;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(com.miui.maml.R.id.icon);
            this.nameText = itemView.findViewById(R.id.name);
            this.statusText = itemView.findViewById(R.id.status);
            this.sizeText = itemView.findViewById(R.id.size);
            this.checkBox = itemView.findViewById(R.id.check);
            this.indicator = itemView.findViewById(R.id.indicator);
        }

        /**
         * Called on every full bind; it passes dimension resource pairs to PaddingUtils for the
         * row and for its area_layout child.
         */
        public void applyMargins() {
            PaddingUtils.setResourcePaddingPair(itemView, R.dimen.dc_grid_list_ms_me, R.dimen.dp_px_0);
            PaddingUtils.setResourcePaddingPair(itemView.findViewById(R.id.area_layout), R.dimen.dc_grid_list_checkbox_ms, R.dimen.dc_grid_list_ms_me);
        }
    }

    /**
     * Child rows have no icon or indicator; the title and check box are found by ids from
     * com.miui.maml.R.
     */
    public static class ChildViewHolder extends BaseViewHolder {
        public TextView title;
        public TextView sizeText;
        public CheckBox checkBox;
        public View divider;

        public ChildViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(com.miui.maml.R.id.title);
            this.sizeText = itemView.findViewById(R.id.size);
            this.checkBox = itemView.findViewById(com.miui.maml.R.id.checkbox);
            this.divider = itemView.findViewById(R.id.line);
        }

        /**
         * description: 统一显示布局
         */
        public void applyMargins() {
            PaddingUtils.setResourcePaddingPair(itemView, R.dimen.dc_grid_list_ms_me, R.dimen.dp_px_0);
            PaddingUtils.setResourcePaddingPair(itemView.findViewById(R.id.area_layout), R.dimen.dc_grid_list_checkbox_ms, R.dimen.dc_grid_list_ms_me);
        }
    }

    /**
     * Callbacks from the adapter. onCheckChanged receives either an AppDataPackage or a
     * CleanModel, after the affected rows have been notified.
     */
    public interface OnItemActionListener {
        void onGroupClick(View view, AppDataPackage groupItem);

        void onChildClick(View view, CleanModel childItem);

        void onCheckChanged(Object object, boolean isChecked);
    }
}
