/*
 * Shows the groups of a NormalScanDataManager as an expandable list, with a fixed header row at
 * group position 0, so each real group sits one position after its index in the manager. Group
 * rows show a name, a formatted size, an expand indicator and a tri-state button. Child rows show
 * an icon, a summary, a size and a button, and children of cache groups can also unfold inline
 * into a LinearLayout of check-box sub-rows that the adapter adds and removes itself. Rows carry
 * holders as tags, and binding records positions in those holders so the shared click and check
 * listeners can find the model again. Check changes write to the model, call notifyDataSetChanged
 * to rebind, then report through the ActionListener.
 */
package com.miui.optimizecenter.main.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.selmevio.appdata.StateButton;
import com.miui.optimizecenter.enums.ApkStatus;
import com.miui.optimizecenter.main.ScanType;
import com.miui.optimizecenter.main.models.NormalScanBaseGroupModel;
import com.miui.optimizecenter.main.models.NormalScanDataManager;
import com.miui.optimizecenter.manager.models.ApkModel;
import com.miui.optimizecenter.manager.models.AppCacheModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.LinkedList;

import miui.text.ExtraTextUtils;

/**
 * Serves as the click listener for group rows, child rows and sub-rows alike, and onClick tells
 * them apart by the type of the row's tag.
 */
public class MainAdapter extends BaseExpandableListAdapter implements  View.OnClickListener {

    /**
     * Sentinel package name that getChildView compares against to show the system-cache drawable
     * instead of a package icon.
     */
    public static final String PKG_SYSTEM_CACHE = "pkg_system_cache";

    /**
     * Sentinel package name that getChildView maps to the folder drawable.
     */
    public static final String PKG_EMPTY_FOLDER = "pkg_empty_folder";


    private NormalScanDataManager mData;

    /**
     * Pool of sub-row views detached from any cache child's sub-layout, shared by every child row.
     * addAppCacheViewItem takes from the head before inflating, and recycleAppCacheViewItem
     * appends to the tail.
     */
    private LinkedList<View> mRecyclerViews = new LinkedList<View>();

    /**
     * Single instance shared by every group and child state button, which finds its target through
     * the button's tag.
     */
    private MyStatusButtonOnCheckChangedListener mStatusButtonOnCheckChangedListener = new MyStatusButtonOnCheckChangedListener();

    /**
     * Single instance shared by every sub-row check box, which finds its target through the box's
     * SubItemViewHolder tag.
     */
    private MyCheckBoxOnCheckChangedListener mCheckBoxOnCheckChangedListener = new MyCheckBoxOnCheckChangedListener();

    private ActionListener mItemClickListener;

    /**
     * Image options for every icon load in getChildView: memory cache only, with the default icon
     * shown while loading and when loading fails.
     */
    private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .showImageOnFail(R.drawable.icon_def)
            .showImageOnLoading(R.drawable.icon_def)
            .build();

    public MainAdapter(NormalScanDataManager data) {
        mData = data;
    }

    public void setActionListener(ActionListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getGroupCount() {
        // Adds one for the header row, so three manager groups give four list groups. With no
        // manager there are zero groups, not even the header.
        return mData != null ? mData.getChildCount() + 1 : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        NormalScanBaseGroupModel childModel = getGroupData(groupPosition);
        // The header and out-of-range positions resolve to a null group and report zero children.
        return childModel != null?childModel.getChildCount() :0;
    }


    // Group 0 is the list header and has no model behind it.
    public NormalScanBaseGroupModel getGroupData(int groupGosition) {
        if(groupGosition == 0) {
            return null;
        }
        // The header check is repeated here so callers get a typed model. Position n maps to
        // manager index n-1 through getGroup.
        return (NormalScanBaseGroupModel)getGroup(groupGosition);
    }

    public BaseAppUselessModel getChildData(int groupPosition, int childPosition) {
        return (BaseAppUselessModel) getChild(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(groupPosition == 0) {
            return null;
        }
        // With three manager groups, position 3 maps to index 2 and position 4 is out of range,
        // giving null.
        return groupPosition - 1 < mData.getChildCount() ? mData.getChildAt(groupPosition-1) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        NormalScanBaseGroupModel mGroupModel = getGroupData(groupPosition);
        // A child position at or past the group's child count gives null rather than indexing the
        // group.
        return mGroupModel != null && childPosition < mGroupModel.getChildCount() ? mGroupModel.getChildAt(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The header has no model, so it reports Long.MAX_VALUE as its id.
        return getGroupData(groupPosition) == null ? Long.MAX_VALUE : getGroupData(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Dereferences the child model directly, so it expects a child to exist at these
        // positions.
        return getChildData(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Nothing is bound on the header, so a recycled header view is returned as it is.
        if(groupPosition == 0) {
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_main_list_item_head, parent,
                        false);
            }
        } else {
            GroupViewHolder groupViewHolder;
            if(convertView == null) {
                // Position 1 inflates a separate "first" layout. getGroupType gives it its own
                // type, so its view is only ever recycled for position 1.
                convertView = LayoutInflater.from(parent.getContext()).inflate(groupPosition == 1?R.layout.op_main_list_item_group_layout_frist :R.layout.op_main_list_item_group_layout, parent,
                        false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.nameTextView = (TextView) convertView.findViewById(R.id.left_text);
                groupViewHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                groupViewHolder.sizeTextView = (TextView) convertView.findViewById(R.id.right_text);
                groupViewHolder.statusButton = (StateButton) convertView.findViewById(R.id.check);
                // The holder is set as tag on both the button and the row, so the state listener
                // and onClick both reach the same positions.
                groupViewHolder.statusButton.setOnStateChangeListener(mStatusButtonOnCheckChangedListener);
                groupViewHolder.statusButton.setTag(groupViewHolder);
                convertView.setTag(groupViewHolder);
                convertView.setOnClickListener(this);
                // Lets the row background flip for right-to-left layouts.
                convertView.findViewById(R.id.main_content).getBackground().setAutoMirrored(true);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            NormalScanBaseGroupModel groupModel = getGroupData(groupPosition);
            if (groupModel != null) {
                Resources res = convertView.getResources();
                groupViewHolder.nameTextView.setText(groupModel.getNameResId());
                groupViewHolder.sizeTextView.setText(ExtraTextUtils.formatFileSize(parent.getContext(), groupModel.getSize()));
                // Picks the expander icon and a matching accessibility description from the
                // current expanded state.
                groupViewHolder.indicator.setImageResource(isExpanded? miui.R.drawable.expander_close_light :miui.R.drawable.expander_open_light);
                groupViewHolder.indicator.setContentDescription(isExpanded ? res.getString(R.string.cd_list_item_expanded) : res.getString(R.string.cd_list_item_collapse));
                groupViewHolder.statusButton.setState(groupModel.getChildCheckState());
                // Records the position this recycled view now shows, so later clicks and state
                // changes target the right group.
                groupViewHolder.groupPosition = groupPosition;
            }
        }
        return convertView;
    }

    @Override
    public int getGroupTypeCount() {
        // Header, first group and all other groups, matching the values 0 to 2 returned by
        // getGroupType.
        return 3;
    }

    @Override
    public int getChildTypeCount() {
        // Children of cache groups use a layout with a sub-layout and an indicator, and all other
        // children share a second layout.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        NormalScanBaseGroupModel groupModel = getGroupData(groupPosition);
        // Must agree with the layout getChildView inflates for the same group. Otherwise a
        // recycled view whose holder has the other layout's fields would be passed back.
        if(groupModel.getNormalScanType() == ScanType.CACHE) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getGroupType(int groupPosition) {
        int type;
        switch(groupPosition) {
            case 0:
            case 1:
                // Position 0 gives type 0, position 1 gives type 1, and position 5 gives type 2.
                type = groupPosition;
                break;
            default:
                type = 2;
        }
        return type;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NormalScanBaseGroupModel groupData = getGroupData(groupPosition);
        ChildItemViewHolder childItemViewHolder;
        if(convertView == null) {
            childItemViewHolder = new ChildItemViewHolder();
            // The layout choice follows the same CACHE test as getChildType.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    groupData.getNormalScanType() == ScanType.CACHE?R.layout.op_main_list_item_child_appcache_group_layout :R.layout.op_main_list_item_child_layout,
                    parent,false);
            childItemViewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            childItemViewHolder.summaryTextView = (TextView) convertView.findViewById(R.id.summary);
            childItemViewHolder.sizeTextView = (TextView) convertView.findViewById(R.id.size);
            childItemViewHolder.statusButton = (StateButton) convertView.findViewById(R.id.check);
            childItemViewHolder.iconImageView = (ImageView)convertView.findViewById(R.id.icon);
            childItemViewHolder.subView = (LinearLayout) convertView.findViewById(R.id.sub);
            // The tag and listener are attached only when the row is created, and later binds only
            // call setState.
            childItemViewHolder.statusButton.setTag(childItemViewHolder);
            childItemViewHolder.statusButton.setOnStateChangeListener(mStatusButtonOnCheckChangedListener);
            childItemViewHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
            convertView.setTag(childItemViewHolder);
            convertView.setOnClickListener(this);
            convertView.findViewById(R.id.main).getBackground().setAutoMirrored(true);
        } else {
            childItemViewHolder = (ChildItemViewHolder) convertView.getTag();
        }

        BaseAppUselessModel model = getChildData(groupPosition, childPosition);
        childItemViewHolder.nameTextView.setText(model.getName());
        childItemViewHolder.sizeTextView.setText(ExtraTextUtils.formatFileSize(parent.getContext(), model.getSize()));
        // A child that is itself a group model shows the combined state of its own children. A
        // plain item maps its checked flag to CHECKED or UNCHECK.
        if (model instanceof BaseGroupModel) {
            childItemViewHolder.statusButton.setState(((BaseGroupModel) model).getChildCheckState());
        } else {
            childItemViewHolder.statusButton.setState(model.isChecked()?StateButton.State.CHECKED:StateButton.State.UNCHECK);
        }
        if (model instanceof ApkModel) {
            ApkModel apkModel = (ApkModel) model;
            final Resources res = convertView.getResources();
            // Builds text such as "[installed-text]" followed by the hints_apk_version string
            // formatted with the APK's version name.
            String modelSummary = new StringBuilder().append("[")
                    .append(getStatusCharSequence(res, apkModel.getApkStatus())).append("]")
                    .append(res.getString(R.string.hints_apk_version, apkModel.getVersionName()))
                    .toString();
            childItemViewHolder.summaryTextView.setText(modelSummary);
        } else {
            // Items that are not APKs show a clean or keep hint depending on isAdviseDel.
            childItemViewHolder.summaryTextView.setText(model.isAdviseDel() ? R.string.hints_list_item_clean : R.string.hints_list_item_keep);
        }
        // Stored so onClick and the state listener can look up this child after recycling.
        childItemViewHolder.groupPosition = groupPosition;
        childItemViewHolder.childPosition = childPosition;
        // The icon source depends on the group type. MEMORY uses the package icon, CACHE and AD
        // choose by package name, APK loads from the file path, and RESIDUAL always shows a
        // folder. Any other type leaves the image view untouched.
        switch (groupData.getNormalScanType()) {
            case MEMORY:
                ImageUtil.display(ImageDownloader.Scheme.PKG_ICON.wrap(model.getPackageName()), childItemViewHolder.iconImageView,mDisplayImageOptions);
                break;
            case CACHE:
            case AD:
                // TextUtils.isEmpty treats null and "" alike, and either one gives the folder
                // drawable.
                if(TextUtils.isEmpty(model.getPackageName())) {
                    // The drawable resource id is turned into a string and wrapped in the loader's
                    // DRAWABLE scheme.
                    ImageUtil.display(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.file_icon_folder)), childItemViewHolder.iconImageView,mDisplayImageOptions);
                } else if(PKG_SYSTEM_CACHE.equals(model.getPackageName())) {
                    ImageUtil.display(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_system_cache)),childItemViewHolder.iconImageView,mDisplayImageOptions);
                } else if(PKG_EMPTY_FOLDER.equals(model.getPackageName())) {
                    ImageUtil.display(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.file_icon_folder)),childItemViewHolder.iconImageView,mDisplayImageOptions);
                } else {
                    ImageUtil.display(ImageDownloader.Scheme.PKG_ICON.wrap(model.getPackageName()), childItemViewHolder.iconImageView,mDisplayImageOptions);
                }

                break;
            case APK:
                ImageUtil.display(ImageDownloader.Scheme.APK_ICON.wrap(model.getPath()), childItemViewHolder.iconImageView,mDisplayImageOptions);
                break;
            case RESIDUAL:
                ImageUtil.display(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.file_icon_folder)), childItemViewHolder.iconImageView,mDisplayImageOptions);
                break;
            default:
                break;
        }
        // Only cache rows have a sub-layout and an indicator. The cast relies on every child of a
        // CACHE group being an AppCacheModel.
        if(groupData.getNormalScanType() == ScanType.CACHE) {
            AppCacheModel appCacheModel = (AppCacheModel) model;
            fillAppCacheSubView(childItemViewHolder.subView,appCacheModel,groupPosition,childPosition);
            childItemViewHolder.indicator.setImageResource(appCacheModel.isExpanded()? miui.R.drawable.expander_close_light :miui.R.drawable.expander_open_light);
        }
        return convertView;
    }

    private CharSequence getStatusCharSequence(Resources res,ApkStatus status) {
        // A missing status shows the same text as UNINSTALLED, and the default branch does the
        // same.
        if(status == null) {
            return res.getString(R.string.apk_status_uninstalled);
        } else {
            switch(status) {
                case DAMAGED:
                    return res.getString(R.string.apk_status_damage);
                case DUPLICATE:
                    return res.getString(R.string.apk_status_duplicate);
                case INSTALLED:
                    return res.getString(R.string.apk_status_install);
                case INSTALLED_OLD:
                    return res.getString(R.string.apk_status_installed_old);
                case UNINSTALLED:
                    return res.getString(R.string.apk_status_uninstalled);
                default:
                    return res.getString(R.string.apk_status_uninstalled);
            }
        }

    }

    /**
     * Expects convertView to carry the SubItemViewHolder attached by addAppCacheViewItem. subGroup
     * is not read here.
     */
    private void bindAppCacheSubView(BaseAppUselessModel model, int groupPosition,
                                     int childPosition, int subPosition, boolean isLastChild,
                                     View convertView,ViewGroup subGroup) {
        SubItemViewHolder subItemViewHolder = (SubItemViewHolder) convertView.getTag();
        subItemViewHolder.nameTextView.setText(model.getName());
        subItemViewHolder.sizeTextView.setText(ExtraTextUtils.formatFileSize(convertView.getContext(), model.getSize()));
        // The listener is detached around setChecked because setChecked fires
        // OnCheckedChangeListener. Without this, rebinding would write the value back into the
        // model and trigger another notifyDataSetChanged.
        subItemViewHolder.statusButton.setOnCheckedChangeListener(null);
        subItemViewHolder.statusButton.setChecked(model.isChecked());
        subItemViewHolder.statusButton.setOnCheckedChangeListener(mCheckBoxOnCheckChangedListener);
        subItemViewHolder.groupPosition = groupPosition;
        subItemViewHolder.childPosition = childPosition;
        subItemViewHolder.subPosition = subPosition;
        // isLastChild here means the last sub-row of this child. If the child is also the group's
        // last child, that sub-row gets the card-end background, for example sub 2 of child 1 in a
        // two-child group. Otherwise it gets the section-end background, and every other sub-row
        // gets the middle background.
        if (isLastChild) {
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                convertView.setBackgroundResource(R.drawable.list_card_last_item_3);
            } else {
                convertView.setBackgroundResource(R.drawable.list_sec_last_item_background_light);
            }
        } else {
            convertView.setBackgroundResource(R.drawable.list_sec_middle_item_background_light);
        }
        // Each setBackgroundResource creates a new drawable, so mirroring is set again after
        // choosing one.
        convertView.getBackground().setAutoMirrored(true);
    }

    private void fillAppCacheSubView(LinearLayout subGroup,AppCacheModel appCacheModel,
                                        int groupPosition,int childPosition) {
        int viewCount = subGroup.getChildCount();
        // An expanded model resizes the sub-layout to its child count and rebinds each row. A
        // collapsed one returns every sub-row to the pool.
        if (appCacheModel.isExpanded) {
            int childCount = appCacheModel.getChildCount();
            // With 5 views and 3 children, 2 views are recycled. With 2 views and 4 children, 2
            // views are added.
            if (childCount <= viewCount) {
                recycleAppCacheViewItem(subGroup, viewCount - childCount);
            } else {
                addAppCacheViewItem(subGroup, childCount - viewCount);
            }
            // The count is re-read after resizing, so the loop covers exactly one view per child.
            viewCount = subGroup.getChildCount();
            for (int i = 0; i < viewCount; i++) {
                bindAppCacheSubView(appCacheModel.getChildAt(i), groupPosition, childPosition, i, (i == viewCount - 1), subGroup.getChildAt(i), subGroup);
            }
        } else {
            recycleAppCacheViewItem(subGroup, viewCount);
        }
    }

    /**
     * childViewCount is read once before the loop, so childViewCount - i is the current last view
     * on each pass. With 5 views and a count of 2, index 4 and then index 3 are moved to the pool.
     */
    private void recycleAppCacheViewItem(LinearLayout subView,int count) {
        int childViewCount = subView.getChildCount();
        for (int i = 1; i <= count; i++) {
            mRecyclerViews.add(subView.getChildAt(childViewCount - i));
            subView.removeViewAt(childViewCount - i);
        }
    }

    /**
     * A pooled view gets a fresh holder and listeners, replacing any tag it had. Its click
     * listener lets sub-row clicks reach onClick.
     */
    private void addAppCacheViewItem(LinearLayout subView,int count) {
        for (int i = 0; i < count; i++) {
            View view = null;
            if (!mRecyclerViews.isEmpty()) {
                view = mRecyclerViews.remove();
            }
            if (view == null) {
                view = LayoutInflater.from(subView.getContext()).inflate(R.layout.op_main_list_item_appcache_child_layout, subView, false);
            }
            view.setOnClickListener(this);
            SubItemViewHolder subItemViewHolder = new SubItemViewHolder();
            subItemViewHolder.nameTextView = (TextView) view.findViewById(R.id.title);
            subItemViewHolder.sizeTextView = (TextView) view.findViewById(R.id.size);
            subItemViewHolder.statusButton = (CheckBox) view.findViewById(R.id.checkbox);
            subItemViewHolder.statusButton.setOnCheckedChangeListener(mCheckBoxOnCheckChangedListener);
            subItemViewHolder.statusButton.setTag(subItemViewHolder);
            view.setTag(subItemViewHolder);
            subView.addView(view);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child is selectable through the list itself. Row clicks arrive through the
        // OnClickListener set on each row view instead.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The tag type tells which kind of row was clicked, and the holder gives the positions
        // recorded at bind time.
        Object tag = v.getTag();
        if (tag instanceof GroupViewHolder) {
            GroupViewHolder gvh = (GroupViewHolder) tag;
            if (mItemClickListener != null) {
                mItemClickListener.onGroupItemClick(v, gvh.groupPosition);
            }
        } else if (tag instanceof ChildItemViewHolder) {
            ChildItemViewHolder childItemViewHolder = (ChildItemViewHolder) tag;
            BaseAppUselessModel  model = (BaseAppUselessModel) getChild(childItemViewHolder.groupPosition,childItemViewHolder.childPosition);
            // Cache children expand or collapse in place by toggling the flag and rebuilding their
            // sub-layout directly, without notifyDataSetChanged. Other children are forwarded to
            // the listener.
            if(model instanceof AppCacheModel) {
                AppCacheModel appCacheModel = (AppCacheModel)model;
                appCacheModel.setIsExpanded(!appCacheModel.isExpanded);
                fillAppCacheSubView(childItemViewHolder.subView,appCacheModel,childItemViewHolder.groupPosition,childItemViewHolder.childPosition);
                childItemViewHolder.indicator.setImageResource(appCacheModel.isExpanded()? miui.R.drawable.expander_close_light :miui.R.drawable.expander_open_light);
            } else if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, childItemViewHolder.groupPosition, childItemViewHolder.childPosition);
            }
        } else if (tag instanceof SubItemViewHolder) {
            SubItemViewHolder subItemViewHolder = (SubItemViewHolder)tag;
            if(mItemClickListener != null) {
                mItemClickListener.onSubItemClicked(v,subItemViewHolder.groupPosition,subItemViewHolder.childPosition,subItemViewHolder.subPosition);
            }
        }
    }

    /**
     * Lets the listener react after any check change, for example to update a selection total.
     */
    private void notifySelectedContentChanged() {
        if(mItemClickListener != null) {
            mItemClickListener.onSelectItemChanged();
        }
    }

    private class MyCheckBoxOnCheckChangedListener implements CompoundButton.OnCheckedChangeListener {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The holder's group and child positions locate the cache model, and subPosition picks
            // which of its children to update.
            SubItemViewHolder subItemViewHolder = (SubItemViewHolder) buttonView.getTag();
            BaseAppUselessModel targetModel = getChildData(subItemViewHolder.groupPosition, subItemViewHolder.childPosition);
            if (targetModel != null && targetModel instanceof AppCacheModel) {
                AppCacheModel appCacheModel = (AppCacheModel) targetModel;
                appCacheModel.getChildAt(subItemViewHolder.subPosition).setIsChecked(isChecked);
                // Rebinds all rows so the parent child's and the group's state buttons are read
                // again from the models.
                MainAdapter.this.notifyDataSetChanged();
                notifySelectedContentChanged();
            }
        }
    }

    private class MyStatusButtonOnCheckChangedListener implements StateButton.OnStateChangeListener {

        @Override
        public void onStateChanged(View v, StateButton.State state) {
            // One listener serves both group and child buttons, and the tag type tells which model
            // is targeted.
            Object tag = v.getTag();
            BaseAppUselessModel targetModel = null;
            if (tag instanceof GroupViewHolder) {
                GroupViewHolder groupViewHolder = (GroupViewHolder) tag;
                // A group model is checked or unchecked as a whole through the same setIsChecked
                // as a child.
                targetModel = getGroupData(groupViewHolder.groupPosition);
            } else if (tag instanceof ChildItemViewHolder) {
                ChildItemViewHolder childItemViewHolder = (ChildItemViewHolder) tag;
                targetModel = getChildData(childItemViewHolder.groupPosition, childItemViewHolder.childPosition);
            }
            if (targetModel != null) {
                // Any state other than CHECKED or UNCHECK leaves the model unchanged but still
                // refreshes and notifies.
                if(state == StateButton.State.CHECKED) {
                    targetModel.setIsChecked(true);
                } else if(state == StateButton.State.UNCHECK) {
                    targetModel.setIsChecked(false);
                }
                MainAdapter.this.notifyDataSetChanged();
                notifySelectedContentChanged();
            }
        }
    }

    /**
     * Tagged on a group row and its state button. groupPosition is refreshed on each bind.
     */
    private class GroupViewHolder {
        public TextView nameTextView;

        public TextView sizeTextView;

        public StateButton statusButton;

        public ImageView indicator;

        public int groupPosition;
    }

    /**
     * Tagged on a child row and its state button. subView and indicator are only found in the
     * cache child layout.
     */
    private class ChildItemViewHolder {
        public TextView nameTextView;

        public TextView sizeTextView;

        public TextView summaryTextView;

        public StateButton statusButton;

        public ImageView iconImageView;

        public LinearLayout subView;

        public ImageView indicator;

        public int groupPosition;

        public int childPosition;
    }

    /**
     * Tagged on a cache sub-row and its check box. subPosition indexes the AppCacheModel's
     * children.
     */
    private class SubItemViewHolder {
        public TextView nameTextView;

        public TextView sizeTextView;

        public CheckBox statusButton;

        public int groupPosition;

        public int childPosition;

        public int subPosition;
    }

    /**
     * Callbacks the hosting screen implements to receive group, child and sub-row clicks and
     * notice of check changes.
     */
    public interface ActionListener {
        void onLongItemCLick(View v,int groupPosition,int childPosition);

        void onItemClick(View v, int groupPosition, int childPosition);

        void onGroupItemClick(View v, int groupPosition);

        void onSubItemClicked(View v,int groupPosition,int childPosition,int subPosition);

        void onSelectItemChanged();
    }
}
