/*
 * Feeds a two-level expandable list in which each group row is one AppDataModel taken from an
 * AppDataModelManager and each child row is one BaseAppUselessModel inside it. Row views are
 * recycled through view holders that remember the list positions they were last bound to. Clicks
 * and check changes read those positions back to find the model, write the checked flag into the
 * model, rebind the list and report to an optional ActionListener. The listener is never required,
 * since every call to it is guarded for null.
 */
package com.miui.optimizecenter.selmevio.appdata;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.MultiExpandableListView;
import com.miui.optimizecenter.selmevio.model.AppDataModel;
import com.miui.optimizecenter.selmevio.model.AppDataModelManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import miui.text.ExtraTextUtils;

public class CacheExpandableListAdater extends
        MultiExpandableListView.MultiExpandableListAdapter implements View.OnClickListener,
        StateButton.OnStateChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Shared source for both levels, read on every count and bind and never copied; a null manager
     * reports zero groups.
     */
    private AppDataModelManager mData;
    /**
     * Optional receiver for clicks and selection changes; it may stay null.
     */
    private ActionListener mActionListener;
    /**
     * App icons are cached in memory only, and the default icon stands in while loading and when
     * loading fails.
     */
    private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
            .showImageOnFail(R.drawable.icon_def)
            .showImageOnLoading(R.drawable.icon_def).build();

    public CacheExpandableListAdater(AppDataModelManager data) {
        this.mData = data;
    }

    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.getCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        AppDataModel appDataModel = mData.get(groupPosition);
        return appDataModel == null ? 0 : appDataModel.getCount();
    }

    /**
     * Returns null when there is no manager, so callers such as the click handlers must check
     * before using the result.
     */
    public AppDataModel getGroupItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    public BaseAppUselessModel getChildItem(int grouPosition, int childPosition) {
        AppDataModel appDataModel = getGroupItem(grouPosition);
        return appDataModel != null ? appDataModel.get(childPosition) : null;
    }

    /**
     * A newly inflated row gets its holder, its click listener and its state listener once; a
     * recycled row only reuses the holder stored in its tag.
     */
    @Override
    public View getGroupView(LayoutInflater inflater, int groupPosition,
            boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.op_cache_expandable_list_item_group_view, parent, false);

            headerViewHolder = new HeaderViewHolder();
            headerViewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.icon);
            headerViewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.name);
            headerViewHolder.statusView = (TextView) convertView
                    .findViewById(R.id.status);
            headerViewHolder.sizeView = (TextView) convertView
                    .findViewById(R.id.size);
            headerViewHolder.stateCheck = (StateButton) convertView
                    .findViewById(R.id.check);
            headerViewHolder.indicatorView = (ImageView) convertView
                    .findViewById(R.id.indicator);

            convertView.setTag(headerViewHolder);
            convertView.setOnClickListener(this);
            headerViewHolder.stateCheck.setOnStateChangeListener(this);
            // The holder is also tagged on the state button, so onStateChanged can find the group
            // position from the button alone.
            headerViewHolder.stateCheck.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        AppDataModel appDataModel = getGroupItem(groupPosition);
        if (appDataModel != null) {
            Resources res = convertView.getResources();
            headerViewHolder.indicatorView
                    .setContentDescription(isExpanded ? res
                            .getString(R.string.cd_list_item_expanded) : res
                            .getString(R.string.cd_list_item_collapse));
            // The state listener is detached while the model's saved state is applied and
            // reattached afterwards, so any callback the button raises during binding reaches no
            // listener.
            headerViewHolder.stateCheck.setOnStateChangeListener(null);
            ImageUtil.display(ImageDownloader.Scheme.PKG_ICON
                    .wrap(appDataModel.getPackageName()),
                    headerViewHolder.iconView, mDisplayImageOptions);
            headerViewHolder.titleView.setText(appDataModel.getName());
            headerViewHolder.sizeView.setText(ExtraTextUtils.formatFileSize(
                    getContext(), appDataModel.getSize()));
            headerViewHolder.stateCheck.setState(appDataModel
                    .getChildCheckState());
            headerViewHolder.statusView
                    .setText(appDataModel.isAdviseDel() ? R.string.hints_list_item_clean
                            : R.string.hints_list_item_keep);
            headerViewHolder.stateCheck.setOnStateChangeListener(this);
            // Recycled views can move to another group, so the position is rewritten on every bind
            // for the click and state handlers to read.
            headerViewHolder.gorupPosition = groupPosition;

            // The expanded arrow shows the close drawable and the collapsed arrow shows the open
            // drawable.
            if (isExpanded) {
                headerViewHolder.indicatorView
                        .setImageResource(miui.R.drawable.expander_close_light);
            } else {
                headerViewHolder.indicatorView
                        .setImageResource(miui.R.drawable.expander_open_light);
            }
        }

        // Lets the row background flip in right-to-left layouts.
        convertView.getBackground().setAutoMirrored(true);
        return convertView;
    }

    @Override
    public View getChildMainView(LayoutInflater inflater, int groupPosition,
            int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.op_cache_expandable_list_item_child_view, parent, false);

            viewHolder = new ItemViewHolder();
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.title);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.size);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);

            convertView.setTag(viewHolder);
            // The checkbox carries the same holder, so onCheckedChanged can locate its child
            // model.
            viewHolder.checkBox.setTag(viewHolder);
            convertView.setOnClickListener(this);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        BaseAppUselessModel model = getChildItem(groupPosition, childPosition);
        if (model != null) {
            // CompoundButton.setChecked calls the checked listener when the value changes, so the
            // listener is removed first. Otherwise binding a recycled row would write the old
            // row's state into this model and trigger another rebind.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.titleView.setText(model.getName());
            viewHolder.sizeView.setText(ExtraTextUtils.formatFileSize(
                    getContext(), model.getSize()));
            viewHolder.checkBox.setChecked(model.isChecked());
            viewHolder.checkBox.setOnCheckedChangeListener(this);
            viewHolder.groupPosition = groupPosition;
            viewHolder.childPosition = childPosition;
        }

        // Only the final child gets the closing background. For example, a group with 3 children
        // gives positions 0 and 1 the middle background and position 2 the last one.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            convertView
                    .setBackgroundResource(R.drawable.list_sec_last_item_background_light);
        } else {
            convertView
                    .setBackgroundResource(R.drawable.list_sec_middle_item_background_light);
        }

        convertView.getBackground().setAutoMirrored(true);
        return convertView;
    }

    /**
     * Group and child rows share this handler, and the holder type in the view's tag tells them
     * apart.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) tag;
            if (mActionListener != null) {
                // The model is looked up again from the stored position at click time, so the
                // listener gets the current data, which may be null.
                mActionListener.onGroupItemClick(v,
                        headerViewHolder.gorupPosition,
                        getGroupItem(headerViewHolder.gorupPosition));
            }
        } else if (tag instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) tag;
            if (mActionListener != null) {
                mActionListener.onItemClick(v, itemViewHolder.groupPosition,
                        itemViewHolder.childPosition, getChildItem(
                                itemViewHolder.groupPosition,
                                itemViewHolder.childPosition));
            }
        }
    }

    @Override
    public void onStateChanged(View v, StateButton.State state) {
        // The partial MIDDLE state maps to neither checked nor unchecked, so it changes no model
        // and sends no notification.
        if (state == StateButton.State.MIDDLE)
            return;

        Object tag = v.getTag();
        if (tag instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) tag;
            AppDataModel appDataModel = getGroupItem(viewHolder.gorupPosition);
            if (appDataModel != null) {
                // Only the group model's flag is set here. The header's state comes from
                // getChildCheckState on the next bind, so any change to the children depends on
                // AppDataModel.setIsChecked.
                appDataModel.setIsChecked(state == StateButton.State.CHECKED);
            }
            // Rebinding updates every visible row, including child checkboxes and the header's
            // combined state, and only then is the listener told the selection changed.
            notifyDataSetChanged();
            notifySelectedContentChanged();
        }
    }

    private void notifySelectedContentChanged() {
        if (mActionListener != null) {
            mActionListener.onSelectItemChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checkboxes tagged with an ItemViewHolder, as set up in getChildMainView, are
        // handled; other buttons are ignored.
        Object tag = buttonView.getTag();
        if (tag instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) tag;

            BaseAppUselessModel model = getChildItem(viewHolder.groupPosition,
                    viewHolder.childPosition);
            if (model != null) {
                // After the child flag changes, the rebind lets the parent header show the new
                // combined state from getChildCheckState.
                model.setIsChecked(isChecked);
            }
            notifyDataSetChanged();
            notifySelectedContentChanged();
        }
    }

    /**
     * Caches the header's sub-views so recycled rows skip findViewById; gorupPosition holds the
     * group the row last showed.
     */
    private class HeaderViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView sizeView;
        public TextView statusView;
        public StateButton stateCheck;
        public ImageView indicatorView;
        public int gorupPosition;
    }

    /**
     * Caches a child row's sub-views plus the group and child indexes it was last bound to.
     */
    private class ItemViewHolder {
        public TextView titleView;
        public TextView sizeView;
        public CheckBox checkBox;
        public int groupPosition;
        public int childPosition;
    }

    /**
     * Callbacks to the screen that hosts the list. onSelectItemChanged fires after each group or
     * child check change, once the list has been told to rebind.
     */
    public interface ActionListener {
        void onGroupItemClick(View view, int groupPosition, AppDataModel appDataModel);

        void onItemClick(View view, int groupPosition, int childPosition, BaseAppUselessModel itemModel);

        void onSelectItemChanged();
    }
}
