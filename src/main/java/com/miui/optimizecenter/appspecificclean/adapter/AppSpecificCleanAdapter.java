/*
 * Drives a cleanup list that shows, above the entries, a summary header and a select-all row,
 * followed by app groups that can expand to show their data items. Adapter positions 0 and 1 are
 * those two fixed rows, so every list position is shifted by two before it reaches mShowingData or
 * the base class. Group and child rows bind their check boxes to the AppDataPackage or CleanModel
 * they show. Check changes and clicks update those models, then go to the registered
 * OnItemActionListener. Expand and collapse edit mShowingData in place and send range
 * notifications that add the same offset of two.
 */
package com.miui.optimizecenter.appspecificclean.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.alterel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.optimize.bitmap.FileCategory;
import com.miui.optimizecenter.appspecificclean.util.AppCleanUtils;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.appdata.StateButton;
import com.miui.optimizecenter.selmevio.sort.ItemSizeComparator;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.ui.AnimationFacade;
import com.miui.optimizecenter.util.FileSizeUtils;
import com.miui.optimizecenter.util.ImageLoaderHelper;
import com.miui.optimizecenter.widget.recyclerview.adapter.BaseExpandableAdapter;
import com.miui.optimizecenter.widget.recyclerview.holder.BaseViewHolder;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;
import com.miui.optimizecenter.widget.recyclerview.model.ChildItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSpecificCleanAdapter extends BaseExpandableAdapter<AppDataPackage, CleanModel, BaseViewHolder> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Drawable and colours that highlightSelectAll applies to the active step of the header.
     */
    private final int blueOvalRes = R.drawable.ic_oval_blue;
    private final int mainColorRes = R.color.video_clean_main_color;
    private final int whiteColorRes = R.color.white;
    private DisplayImageOptions imageOptions;
    private OnItemActionListener listener;
    /**
     * The same list instance is handed to the base class in the constructor, so sorting it also
     * reorders the base class's copy.
     */
    private List<BaseGroupItem<AppDataPackage, CleanModel>> items = new ArrayList<>();
    /**
     * Selects which header step is highlighted in onBindViewHolder: 0, 1 or 2. Other values leave
     * the header unstyled.
     */
    private int selectMode;
    /**
     * Added to the summed selection size shown in the header, so the header can count bytes that
     * no group in items holds.
     */
    private long extraSize;
    /**
     * When true, group status text shows usage days from the package's extra content instead of
     * the clean or keep hint.
     */
    private boolean showExtraInfo;
    /**
     * List rows use the view types 1 and 2, so the fixed rows take 3 and 4 to stay apart from
     * them. typeChild holds 2, the same value getItemViewType returns for rows that are not a
     * ChildItem.
     */
    private final int typeHead;
    private final int typeChild;
    private final int typeSelectAll;
    private ItemSizeComparator itemComparator;

    public AppSpecificCleanAdapter(Context context,
                                   List<BaseGroupItem<AppDataPackage, CleanModel>> allData) {
        super(context, allData);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        builder.showImageOnLoading(R.drawable.icon_def);
        builder.showImageOnFail(R.drawable.icon_def);
        imageOptions = builder.build();
        typeHead = 3;
        typeChild = 2;
        typeSelectAll = 4;
        itemComparator = new ItemSizeComparator();
        // The sort runs before the list is stored, so groups are ordered by ItemSizeComparator
        // from the first bind on.
        Collections.sort(allData, itemComparator);
        items = allData;
        // Starts on mode 2, the last header step, where item1 and item2 are already replaced by
        // their finish icons.
        selectMode = 2;
        showExtraInfo = false;
        extraSize = 0;
    }

    public List<BaseGroupItem<AppDataPackage, CleanModel>> getData(){
        return items;
    }

    /**
     * Sorts the incoming list in place, makes it the group source, and copies it into mData before
     * reload. Without the copy, the base class would keep showing the old groups.
     */
    public void updateData(List<BaseGroupItem<AppDataPackage, CleanModel>> items){
        Collections.sort(items, itemComparator);
        this.items = items;
        mData.clear();
        mData.addAll(this.items);
        reload();
    }

    /**
     * Callback that receives clicks and check changes. Every call made through
     * dispatchCheckChanged or onClick is skipped while no listener is set, except the header's
     * finish icons.
     */
    public interface OnItemActionListener {
        void onGroupClick(View v, AppDataPackage group);

        void onChildClick(View v, CleanModel child);

        void onCheckChanged(Object item, boolean checked);

        void onIndicatorClick(int groupPosition);

        void onSelectAllChanged(boolean checked);
    }

    /**
     * groupPosition is set on each bind and indexes items, so clicks resolve to the group
     * currently shown in this holder.
     */
    public static class GroupViewHolder extends BaseViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView statusView;
        public TextView sizeView;
        public CheckBox checkBox;
        public ImageView indicatorView;
        public int groupPosition;

        public GroupViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(com.miui.maml.R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            statusView = itemView.findViewById(R.id.status);
            sizeView = itemView.findViewById(R.id.size);
            checkBox = itemView.findViewById(R.id.check);
            indicatorView = itemView.findViewById(R.id.indicator);
        }
    }

    public static class ChildViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView sizeView;
        public CheckBox checkBox;
        public View dividerView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.miui.maml.R.id.title);
            sizeView = itemView.findViewById(R.id.size);
            checkBox = itemView.findViewById(com.miui.maml.R.id.checkbox);
            dividerView = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Holds the header's three steps (item, finish icon and label each) and the selected-size
     * number and unit views.
     */
    public static class HeadViewHolder extends BaseViewHolder {
        View headView;
        TextView dataSizeView;
        TextView dataUnitView;
        ImageView finish1View;
        ImageView finish2View;
        ImageView finish3View;
        TextView item1View;
        TextView item2View;
        TextView item3View;
        TextView unloadView;
        TextView resetView;
        TextView dataView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.app_specific_head_view);
            dataSizeView = itemView.findViewById(R.id.select_data_size);
            dataUnitView = itemView.findViewById(R.id.select_data_unit);
            finish1View = itemView.findViewById(R.id.finish_1);
            finish2View = itemView.findViewById(R.id.finish_2);
            finish3View = itemView.findViewById(R.id.finish_3);
            item1View = itemView.findViewById(R.id.item_1);
            item2View = itemView.findViewById(R.id.item_2);
            item3View = itemView.findViewById(R.id.item_3);
            unloadView = itemView.findViewById(R.id.app_unload);
            resetView = itemView.findViewById(R.id.app_reset);
            dataView = itemView.findViewById(R.id.app_data);
        }
    }

    public static class SelectAllViewHolder extends BaseViewHolder {
        View selectAllView;
        Button selectAllButton;
        TextView selectAppView;

        public SelectAllViewHolder(View itemView) {
            super(itemView);
            selectAllView = itemView.findViewById(R.id.app_specific_select_all_view);
            selectAllButton = itemView.findViewById(R.id.select_all);
            selectAppView = itemView.findViewById(R.id.select_app);
        }
    }

    /**
     * Gives the same answer as getItemViewType. Example: position 5 reads mShowingData index 3.
     */
    public int getViewTypeForPosition(int position) {
        if (position == 0) {
            return typeHead;
        } else if (position == 1) {
            return typeSelectAll;
        } else {
            // 前两项为header和全选
            if (mShowingData.get(position - 2) instanceof ChildItem) {
                return 1;
            }
            return 2;
        }
    }

    /**
     * Sets only the flag on each group's data and sends no notification, so the caller must
     * refresh the views afterwards.
     */
    public void setAllChecked(boolean checked) {
        for (int i = 0; i< items.size(); i++){
            BaseGroupItem<AppDataPackage, CleanModel> item = items.get(i);
            item.getGroupData().setIsChecked(checked);
        }
    }

    /**
     * Returns groupPosition if children were removed, or -1 if the group was already collapsed or
     * has no children. items.get throws for an index outside the list before the null check is
     * reached.
     */
    public int collapseGroup(int groupPosition) {
        BaseGroupItem<AppDataPackage, CleanModel> item = items.get(groupPosition);
        BaseGroupItem<AppDataPackage, CleanModel> childGroup = item;
        if (null == childGroup) {
            return -1;
        }
        // The group row comes before its children, so its position is unchanged after the children
        // are removed. Example: a group at showing index 3 with 4 children notifies removal of
        // adapter positions 6 to 9.
        if (childGroup.isExpanded()) {
            if (childGroup.hasChildren()) {
                List<CleanModel> childList = childGroup.getChildren();
                // 内部改变Group的状态
                childGroup.setExpanded(!childGroup.isExpanded());
                // 从显示列表中删除所有子元素
                mShowingData.removeAll(childList);
                // 删除的位置需要加上header
                notifyItemRangeRemoved(getPosition(childGroup.getListItem()) + 1 + 2, childList.size());
                return groupPosition;
            }
        }
        return -1;
    }

    /**
     * Does nothing for a group that is already expanded or has no children, which keeps children
     * from being inserted twice.
     */
    public void expandGroup(int groupPosition) {
        BaseGroupItem<AppDataPackage, CleanModel> item = items.get(groupPosition);
        BaseGroupItem<AppDataPackage, CleanModel> childGroup = item;
        if (null == childGroup) {
            return;
        }
        if (childGroup.isExpanded()) {
            return;
        }
        if (childGroup.hasChildren()) {
            List<CleanModel> childList = childGroup.getChildren();
            childGroup.setExpanded(!childGroup.isExpanded());
            // 从指定位置开始添加所有元素
            // The children follow the group's own row, which sits past groupPosition when an
            // earlier group is expanded.
            int groupRow = getPosition(childGroup.getListItem());
            mShowingData.addAll(groupRow + 1, childList);
            // The range starts one past the group's row and adds the two fixed rows. Example: a
            // group at showing index 3 with 4 children fills showing indexes 4 to 7 and adapter
            // positions 6 to 9.
            notifyItemRangeInserted(groupRow + 2 + 1, childList.size());
        }
    }


    /**
     * The icon, name, status and indicator views carry the holder as their tag, so clicking them
     * goes to the expand and collapse branch of onClick. The row itself goes to onGroupClick, and
     * the check box carries the package so onCheckedChanged can update it.
     */
    @Override
    public void onBindGroupHolder(BaseViewHolder holder, int itemPosition, int groupPosition, AppDataPackage groupItem) {
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        boolean isGroupExpanded = items.get(groupPosition).isExpanded();
        groupHolder.groupPosition = groupPosition;
        groupHolder.itemView.setTag(groupHolder);
        groupHolder.itemView.setOnClickListener(this);
        Resources resources = holder.itemView.getResources();
        Context context = holder.itemView.getContext();
        groupHolder.indicatorView.setContentDescription(isGroupExpanded ? resources.getString(R.string.cd_list_item_expanded)
                : resources.getString(R.string.cd_list_item_collapse));
        // The listener is removed before setChecked and reattached afterwards. Otherwise rebinding
        // a recycled row would fire onCheckedChanged and report a change the user never made.
        groupHolder.checkBox.setOnCheckedChangeListener(null);
        groupHolder.iconView.setOnClickListener(this);
        groupHolder.iconView.setTag(groupHolder);
        groupHolder.nameView.setOnClickListener(this);
        groupHolder.nameView.setTag(groupHolder);
        groupHolder.statusView.setOnClickListener(this);
        groupHolder.statusView.setTag(groupHolder);

        ImageLoaderHelper.displayImage2(
                FileCategory.PKG_ICON.buildUri(groupItem.getPackageName()),
                groupHolder.iconView, imageOptions);
        groupHolder.nameView.setText(groupItem.getName());
        groupHolder.sizeView.setText(Formatter.formatFileSize(context, groupItem.getSize()));
        // Only a fully CHECKED child state ticks the box. Any other state shows it unticked.
        groupHolder.checkBox.setChecked(groupItem.getChildCheckState() == StateButton.CheckState.CHECKED);

        groupHolder.itemView.setSelected(groupItem.getChildCheckState() == StateButton.CheckState.CHECKED);

        if (!showExtraInfo) {
            groupHolder.statusView.setText(groupItem.isAdviseDel()
                    ? R.string.hints_list_item_clean
                    : R.string.hints_list_item_keep);
        } else {
            // getExtraContent must hold a decimal integer string in this mode, or Integer.parseInt
            // throws NumberFormatException.
            groupHolder.statusView.setText(AppCleanUtils.formatUsageDays(resources,
                    Integer.parseInt(groupItem.getExtraContent())));
        }

        groupHolder.checkBox.setOnCheckedChangeListener(this);
        groupHolder.checkBox.setTag(groupItem);

        if (isGroupExpanded) {
            groupHolder.indicatorView.setImageResource(R.drawable.main_indicator_up);
        } else {
            groupHolder.indicatorView.setImageResource(R.drawable.main_indicator_down);
        }

        groupHolder.indicatorView.setOnClickListener(this);
        groupHolder.indicatorView.setTag(groupHolder);
        AnimationFacade.playPairAnimation(groupHolder.itemView, groupHolder.checkBox);
    }

    @Override
    public void onBindChildHolder(BaseViewHolder holder, int itemPosition, int groupPosition, int childPosition, CleanModel childItem) {
        ChildViewHolder childHolder = (ChildViewHolder) holder;
        Context context = holder.itemView.getContext();

        // Same order as for groups: no listener during setChecked, so binding does not write back
        // into the model.
        childHolder.checkBox.setOnCheckedChangeListener(null);
        childHolder.titleView.setText(childItem.getName());
        childHolder.sizeView.setText(Formatter.formatFileSize(context, childItem.getSize()));
        childHolder.checkBox.setChecked(childItem.isChecked());
        childHolder.itemView.setSelected(childItem.isChecked());

        childHolder.checkBox.setOnCheckedChangeListener(this);
        childHolder.checkBox.setTag(childItem);
        childHolder.itemView.setTag(childHolder);
        childHolder.itemView.setOnClickListener(this);
        AnimationFacade.playPairAnimation(childHolder.itemView, childHolder.checkBox);
    }

    /**
     * For the select-all button, its tag is set to the button itself so that onClick can tell it
     * apart from the other tagged views.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == typeHead) {
            View view = inflater.inflate(R.layout.app_specific_head, parent, false);
            HeadViewHolder holder = new HeadViewHolder(view);
            return holder;
        } else if (viewType == typeSelectAll) {
            View view = inflater.inflate(R.layout.app_specific_select_all, parent, false);
            Button selectAll;
            if (view != null) {
                selectAll = (Button) view.findViewById(R.id.select_all);
                selectAll.setOnClickListener(this);
                selectAll.setTag(selectAll);
            }
            SelectAllViewHolder holder = new SelectAllViewHolder(view);
            return holder;
        } else {
            // List rows are typed 1 (group) and 2 (child) by getItemViewType.
            return createRealViewHolder(viewType == 1 ? getGroupView(parent) : getChildView(parent), viewType, viewType == 1);
        }
    }

    /**
     * Both branches update the model first, then tell the listener, then refresh. A tag of any
     * other type is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag();

        // 记录选中状态
        if (tag instanceof AppDataPackage) {
            AppDataPackage group = (AppDataPackage) tag;
            group.setIsChecked(isChecked);

            dispatchCheckChanged(group, isChecked);
            notifyDataUpdated();
        } else if (tag instanceof CleanModel) {
            CleanModel child = (CleanModel) tag;
            child.setIsChecked(isChecked);

            dispatchCheckChanged(child, isChecked);
            notifyDataUpdated();
        }
    }

    /**
     * The branch order matters. A GroupViewHolder tag is first checked on views that are neither
     * ImageView nor TextView, which is the row itself, and sends onGroupClick. The same tag on the
     * icon, name, status or indicator falls through to the expand or collapse branch. The
     * select-all button's self tag is recognised before both.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof GroupViewHolder && !(v instanceof ImageView) && !(v instanceof TextView)) {
            GroupViewHolder group = (GroupViewHolder) tag;
            if (null != listener) {
                listener.onGroupClick(v,
                        items.get(group.groupPosition).getGroupData());
            }
        } else if (v.getTag() instanceof Button) {
            if (null != listener) {
                Resources resources = v.getResources();
                Button button = (Button) v;
                // The label is the state. If it reads select_all, the click selects everything and
                // the label becomes cancel_select_all. The reverse click passes false. The label
                // only flips while a listener is set.
                boolean selectAll = button.getText().equals(resources.getString(R.string.select_all));
                button.setText(resources.getString(selectAll ? R.string.cancel_select_all : R.string.select_all));
                notifyDataUpdated();
                listener.onSelectAllChanged(selectAll);
            }
        } else if (tag instanceof ChildViewHolder) {
            ChildViewHolder child = (ChildViewHolder) tag;
            if (null != listener) {
                listener.onChildClick(v,
                        (CleanModel) (child.checkBox.getTag()));
            }
        } else if (tag instanceof GroupViewHolder) {
            GroupViewHolder group = (GroupViewHolder) tag;
            if (null != listener) {
                int groupPosition = group.groupPosition;
                // Switches the group's current state, then refreshes so the indicator image and
                // its content description follow it.
                if (items.get(groupPosition).isExpanded()) {
                    collapseGroup(groupPosition);
                } else {
                    expandGroup(groupPosition);
                }
                notifyDataUpdated();
            }
        } else if (v instanceof ImageView && (v.getTag() instanceof String)) {
            listener.onIndicatorClick(Integer.parseInt((String) v.getTag()));
        }
    }

    /**
     * Sums each group's own selected size. extraSize is not included here and is added only in the
     * header.
     */
    public long getTotalSelectSize() {
        long totalSize = 0;

        for (int i = 0; i < items.size(); i++) {
            totalSize += items.get(i).getGroupData().getSelectSize();
        }
        return totalSize;
    }

    public void setSelectMode(int mode) {
        selectMode = mode;
    }

    public void setExtraSize(long size) {
        extraSize = size;
    }

    /**
     * Counts groups with a positive selected size, so a group that is ticked but whose selected
     * size is zero is not counted.
     */
    public int getSelectedCount() {
        int appCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getGroupData().getSelectSize() > 0) {
                appCount++;
            }
        }
        return appCount;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Marks a step as current: appView gets the blue oval and white text, and ramView gets the
     * main colour at full opacity.
     */
    public void highlightSelectAll(TextView appView, TextView ramView, Resources resource) {
        appView.setBackground(resource.getDrawable(blueOvalRes));
        appView.setTextColor(resource.getColor(whiteColorRes));
        ramView.setTextColor(resource.getColor(mainColorRes));
        ramView.setAlpha(1);
    }

    /**
     * INVISIBLE rather than GONE keeps the text's space, so the icon takes its place without
     * shifting the layout.
     */
    public void swapVisibility(TextView textView, ImageView imageView) {
        textView.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getViewTypeForPosition(position);
        if (type == typeHead) {
            HeadViewHolder head = (HeadViewHolder) holder;
            Resources resources = head.itemView.getResources();
            // The last two characters of the formatted size are taken as the unit. For "1.5GB" the
            // number view gets "1.5" and the unit view "GB". A string shorter than two characters
            // would make substring throw.
            String selectSize = FileSizeUtils.formatSizeGbOrMb(getTotalSelectSize() + extraSize);
            head.dataSizeView.setText(selectSize.substring(0, selectSize.length() - 2));
            head.dataUnitView.setText(selectSize.substring(selectSize.length() - 2));

            head.finish1View.setOnClickListener(this);
            head.finish1View.setTag("1");
            head.finish2View.setOnClickListener(this);
            head.finish2View.setTag("2");
            head.finish3View.setOnClickListener(this);
            head.finish3View.setTag("3");

            // Each later mode highlights its own step and swaps the earlier steps' labels for
            // finish icons: mode 1 swaps item1, and mode 2 swaps item1 and item2.
            switch (selectMode) {
                // 重置
                case 1:
                    highlightSelectAll(head.item2View, head.resetView, resources);
                    swapVisibility(head.item1View, head.finish1View);
                    break;
                // 数据
                case 2:
                    highlightSelectAll(head.item3View, head.dataView, resources);
                    swapVisibility(head.item1View, head.finish1View);
                    swapVisibility(head.item2View, head.finish2View);
                    break;
                // 卸载
                case 0:
                    highlightSelectAll(head.item1View, head.unloadView, resources);
                    break;
            }
            head.itemView.setTag(typeHead);
        } else if (type == typeSelectAll) {
            SelectAllViewHolder selectAll = (SelectAllViewHolder) holder;
            Resources resources = selectAll.itemView.getResources();
            int selectedCount = getSelectedCount();
            // getQuantityString uses the count both to pick the plural form and as the format
            // argument.
            selectAll.selectAppView.setText(resources.getQuantityString(R.plurals.select_app,
                    selectedCount, selectedCount));
            selectAll.itemView.setTag(typeSelectAll);
            selectAll.selectAllButton.setOnClickListener(this);
        } else {
            // The base class indexes its own data, so the two fixed rows are subtracted before
            // delegating.
            super.onBindViewHolder(holder, position - 2);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Every bind goes through the fixed-row check above.
        onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // 加上header和全选两项
        return super.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return typeHead;
        }
        if (position == 1) {
            return typeSelectAll;
        }
        // Rows at position 2 and after map to mShowingData index position - 2. ChildItem rows get
        // type 1, which onCreateViewHolder inflates as the group layout, and all other rows get
        // type 2.
        if (mShowingData.get(position - 2) instanceof ChildItem) {
            return 1;
        }
        return 2;
    }

    /**
     * The boolean alone picks the holder class, and type is not consulted.
     */
    @Override
    public BaseViewHolder createRealViewHolder(View view, int type, boolean isGroupType) {
        return isGroupType ? new GroupViewHolder(view)
                : new ChildViewHolder(view);
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_specific_list_item_group_view,parent, false);
    }

    /**
     * Gives the base class its group view types, which here is only type 1, matching
     * getItemViewType.
     */
    @Override
    public List<?> getAdapterData() {
        List<Integer> groupViewTypeList = new ArrayList<>();
        // 分组的视图类型
        groupViewTypeList.add(1);
        return groupViewTypeList;
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_specific_list_item_child_view,
                        parent, false);
    }

    /**
     * Takes effect at the next bind of each group row, because nothing here triggers a refresh.
     */
    public void setShowExtraInfo(boolean showExtraInfo){
        this.showExtraInfo = showExtraInfo;
    }

    /**
     * Without a listener the change still updates the model and refreshes views, but nobody
     * outside is told.
     */
    private void dispatchCheckChanged(Object model, boolean checked) {
        if (null != listener) {
            listener.onCheckChanged(model, checked);
        }
    }
}
