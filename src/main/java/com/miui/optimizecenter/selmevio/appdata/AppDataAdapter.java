/*
 * Backs a RecyclerView that lists per-app groups of removable items, where each group can expand
 * into its child rows, with an optional single header view at position 0. Groups and their visible
 * children share one flat row list (adapterData), while groupData holds only the groups, and every
 * adapter position is a row index shifted by headerCount. Data enters through setData or
 * updateData, and expanding or collapsing inserts or removes a group's children directly after its
 * row. Checkbox changes update the model, notify the listener and refresh rows with the
 * "update_item" payload, which rebinds only check, expand and accessibility state.
 */
package com.miui.optimizecenter.selmevio.appdata;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.optimize.bitmap.FileCategory;

import com.miui.optimizecenter.common.BaseExpandableAdapter;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import ui.CheckState;

import selmevio.model.PackageUselessGroup;

import app.util2.AccessibilityUtils;
import format.SizeFormatter;

import java.util.List;

import app.util2.ImageDisplay;

import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import com.miui.optimizecenter.widget.recyclerview.holder.BaseViewHolder;

public class AppDataAdapter extends BaseExpandableAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Receives check changes, group clicks and child clicks; when it is null, clicks and checks
     * still update the model but no one is told.
     */
    private OnItemActionListener listener;
    /**
     * Is 0 or 1, set only by setSpinnerHeaderView, and offsets every row index into an adapter
     * position: with a header, row index 3 is shown at position 4.
     */
    private int headerCount = 0;
    /**
     * Built once in the constructor and passed to every group icon load.
     */
    private final DisplayImageOptions iconOptions;
    /**
     * The one header view reused for the view-type-12 holder; it is re-parented into the list when
     * that holder is created.
     */
    private View spinnerHeaderView;
    /**
     * The last list handed to updateData; its entries are BaseGroupItem wrappers whose group data
     * is unpacked by initData.
     */
    private List pendingData;


    /**
     * The showing position is captured before the post, so the refresh covers the rows where the
     * group stood at check time. For a group at position 2 with 3 children, positions 2 to 5 are
     * refreshed. A position of -1 skips the row refresh but still informs the listener.
     */
    private void refreshGroup(int groupShowingPosition, PackageUselessGroup group, boolean isChecked) {
        if (groupShowingPosition != -1) {
            notifyItemRangeChanged(groupShowingPosition, group.getChilds().size() + 1, "update_item");
        }
        notifyListener(group, isChecked);
    }

    /**
     * Used for a collapsed group, where only the group row itself needs rebinding; if the group is
     * no longer in the row list, only the listener is told.
     */
    private void refreshGroupItem(PackageUselessGroup group, boolean isChecked) {
        int index = this.adapterData.indexOf(group);
        if (index >= 0) {
            notifyItemChanged(index + this.headerCount, "update_item");
        }
        notifyListener(group, isChecked);
    }

    /**
     * Refreshes the group row and the rows below it, up to its visible child count, because
     * checking one child can change the group's aggregate check state shown on its row.
     */
    private void refreshChildItem(PackageUselessGroup group, BaseAppUselessModel model, boolean isChecked) {
        notifyItemRangeChanged(getGroupItemShowingPosition(group), 1 + group.getVisibleChildCount(), "update_item");
        notifyListener(model, isChecked);
    }

    private void notifyListener(Object o, boolean isChecked) {
        if (listener != null) {
            listener.onItemChecked(o, isChecked);
        }
    }

    /**
     * Here parentPosition indexes groupData, not the adapter. The showing position is read before
     * the children are removed, so the removed range starts just below the group row: a group at
     * position 3 with 2 children removes positions 4 and 5. A group with no children is left with
     * its expanded flag unchanged.
     */
    @Override
    public void collapseGroup(int parentPosition) {
        PackageUselessGroup group = (PackageUselessGroup) groupData.get(parentPosition);
        if (group == null || !group.expanded) {
            return;
        }
        int groupPosition = getGroupItemShowingPosition(group);
        if (group.getChilds().size() > 0) {
            List children = group.getChilds();
            group.setExpand(false);
            adapterData.removeAll(children);
            notifyItemRangeRemoved(groupPosition + 1, children.size());
            // The payload rebind flips the arrow icon and the accessibility state on the group row
            // without reloading its icon.
            notifyItemChanged(groupPosition, "update_item");
        }
    }

    /**
     * parentPos is the raw row index used for the list insert, while groupPosition adds the header
     * offset for the notify. With a header and the group at row index 2, children are inserted
     * from index 3 and announced from position 4. A group with no children stays collapsed.
     */
    @Override
    public void expandGroup(int parentPosition) {
        PackageUselessGroup group = (PackageUselessGroup) groupData.get(parentPosition);
        if (group == null || group.expanded)
            return;
        int groupPosition = getGroupItemShowingPosition(group);
        int parentPos = adapterData.indexOf(group);
        if (group.getChilds().size() > 0) {
            List children = group.getChilds();
            group.setExpand(true);
            adapterData.addAll(parentPos + 1, children);
            notifyItemRangeInserted(groupPosition + 1, children.size());
            notifyItemChanged(groupPosition, "update_item");
        }
    }

    /**
     * Gives the header row its own id and shares 0 across all other rows.
     */
    @Override
    public int getHeaderId(int position) {
        if (this.headerCount > 0 && position == 0)
            return Integer.MIN_VALUE;// (1<<31)

        return 0;
    }

    /**
     * Returns -1 when the object is not a current row, for example a child of a collapsed group.
     */
    public int getGroupItemShowingPosition(Object o) {
        int pos = this.adapterData.indexOf(o);
        if (pos >= 0)
            return pos + this.headerCount;
        return -1;
    }

    @Override
    public int getItemCount() {
        return this.adapterData.size() + this.headerCount;
    }



    /**
     * 12 is the header, 10 a group row and 11 a child row; any position outside the row list, or a
     * row of another class, gets -1, which onCreateViewHolder turns into an empty view.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.headerCount > 0 && position == 0) {
            return 12;
        }

        int curPos = position - this.headerCount;

        if (this.adapterData.isEmpty() || curPos < 0 || curPos >= this.adapterData.size()) {
            return -1;
        }

        Object o = this.adapterData.get(curPos);
        if (o instanceof PackageUselessGroup) {
            return 10;
        } else if (o instanceof BaseAppUselessModel) {
            return 11;
        }

        return -1;
    }

    /**
     * Rebuilds both lists from pendingData with only group rows, so every group starts out showing
     * no children; children enter the row list only through expandGroup. A null pendingData leaves
     * the current rows untouched.
     */
    public void initData() {
        if (this.pendingData == null) {
            return;
        }
        adapterData.clear();
        groupData.clear();
        for (int i = 0; i < this.pendingData.size(); i++) {
            BaseGroupItem group = (BaseGroupItem) this.pendingData.get(i);
            PackageUselessGroup g = (PackageUselessGroup) group.getGroupData();
            adapterData.add(g);
            groupData.add(g);
        }
    }

    @Override
    public void resetGroups() {
    }

    /**
     * Full bind, used on first display and whenever a row is rebound without a payload.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);

        if (type == 12) {
            // this is stick header
            // do nothing
            return;
        }
        final int curPos = position - this.headerCount;

        if (type == 10) {
            // group
            AppItemViewHolder groupHolder = (AppItemViewHolder) holder;
            PackageUselessGroup group = (PackageUselessGroup) this.adapterData.get(curPos);
            // Captured here because the accessibility delegate reads it later, when node info is
            // built; a later expand or collapse only shows up after the row is rebound.
            boolean expanded = group.expanded;
            groupHolder.itemView.setTag(group);
            groupHolder.itemView.setOnClickListener(this);
            Resources resources = groupHolder.itemView.getResources();
            Context context = groupHolder.itemView.getContext();
            // On API 30 and above the expanded or collapsed state is exposed as the row's state
            // description; older releases put it on the expand icon's content description instead.
            if (Build.VERSION.SDK_INT >= 30) {
                groupHolder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        info.setClickable(true);
                        info.setStateDescription(expanded ? resources.getString(R.string.deep_clean_app_state_expanded) : resources.getString(R.string.deep_clean_app_state_collapsed));
                    }
                });
            } else {
                groupHolder.expandIcon.setContentDescription(expanded ? resources.getString(R.string.deep_clean_app_state_expanded) : resources.getString(R.string.deep_clean_app_state_collapsed));

            }

            // The listener is detached before setChecked so restoring a recycled row's state does
            // not fire onCheckedChanged and rewrite the model; it is attached again only after the
            // tag points at this row's group.
            groupHolder.checkBox.setOnCheckedChangeListener(null);
            ImageDisplay.displayWithOptions(FileCategory.PKG_ICON.buildUri(group.getPackageName()), groupHolder.icon, this.iconOptions);
            groupHolder.nameView.setText(group.getName());
            groupHolder.sizeView.setText(SizeFormatter.format(context, group.getSize()));
            // The group checkbox is ticked only when its children's state is fully CHECKED; any
            // other state shows it unticked.
            groupHolder.checkBox.setChecked(group.getChildCheckState() == CheckState.CHECKED);
            groupHolder.itemView.setActivated(groupHolder.checkBox.isChecked());

            groupHolder.adviseView.setText(group.isAdviseDel() ? R.string.deep_clean_useless_advise_clean : R.string.deep_clean_useless_advise_keep);

            groupHolder.checkBox.setTag(group);
            groupHolder.checkBox.setContentDescription(group.getName());
            groupHolder.checkBox.setOnCheckedChangeListener(this);

            if (expanded) {
                groupHolder.expandIcon.setImageResource(R.drawable.miuix_icon_arrow_up_double);
            } else {
                groupHolder.expandIcon.setImageResource(R.drawable.miuix_icon_arrow_down_double);
            }

            AccessibilityUtils.setCheckableState(groupHolder.itemView, groupHolder.checkBox);
        } else if (type == 11) {
            // child
            UselessItemViewHolder childHolder = (UselessItemViewHolder) holder;
            BaseAppUselessModel model = (BaseAppUselessModel) this.adapterData.get(curPos);
            Context context = childHolder.itemView.getContext();
            // Same detach, set and reattach order as for groups, so binding never reports a check
            // change.
            childHolder.checkBox.setOnCheckedChangeListener(null);
            childHolder.nameView.setText(model.getName());
            childHolder.sizeView.setText(SizeFormatter.format(context, model.getSize()));
            childHolder.checkBox.setChecked(model.isChecked());
            childHolder.itemView.setActivated(childHolder.checkBox.isChecked());
            childHolder.checkBox.setOnCheckedChangeListener(this);
            childHolder.checkBox.setTag(model);
            childHolder.checkBox.setContentDescription(model.getName());
            childHolder.itemView.setTag(model);
            Resources resources = childHolder.itemView.getResources();
            if (Build.VERSION.SDK_INT >= 30) {
                childHolder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        info.setClickable(true);
                        // Spoken as the item name followed by its formatted size, and the state
                        // uses the opened or closed strings rather than the checked wording.
                        info.setContentDescription(model.getName() + " " + SizeFormatter.format(context, model.getSize()));
                        info.setStateDescription(model.isChecked() ? resources.getString(R.string.deep_clean_app_state_opened) : resources.getString(R.string.deep_clean_app_state_closed));
                    }
                });
            }
            childHolder.itemView.setOnClickListener(this);
            AccessibilityUtils.setCheckableState(childHolder.itemView, childHolder.checkBox);
        }
    }

    /**
     * Partial bind: an empty payload list falls back to the full bind, a non-empty list without
     * "update_item" does nothing, and "update_item" refreshes only the check, activation, expand
     * arrow and accessibility state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        int type = getItemViewType(position);
        if (type == 12) {
            // this is stick header
            // do nothing
            return;
        }
        final int curPos = position - this.headerCount;

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        Object payload = payloads.contains("update_item") ? "update_item" : null;
        if (payload == null) {
            return;
        }
        if (type == 10) {
            // group
            AppItemViewHolder groupHolder = (AppItemViewHolder) holder;
            PackageUselessGroup group = (PackageUselessGroup) this.adapterData.get(curPos);
            boolean expanded = group.expanded;
            Resources resources = groupHolder.itemView.getResources();
            // A new delegate is installed so it captures the current expanded value instead of the
            // one from the last full bind.
            if (Build.VERSION.SDK_INT >= 30) {
                groupHolder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        info.setClickable(true);
                        info.setStateDescription(expanded ? resources.getString(R.string.deep_clean_app_state_expanded) : resources.getString(R.string.deep_clean_app_state_collapsed));
                    }
                });
            } else {
                groupHolder.expandIcon.setContentDescription(expanded ? resources.getString(R.string.deep_clean_app_state_expanded) : resources.getString(R.string.deep_clean_app_state_collapsed));

            }
            groupHolder.checkBox.setOnCheckedChangeListener(null);
            groupHolder.checkBox.setChecked(group.getChildCheckState() == CheckState.CHECKED);
            groupHolder.itemView.setActivated(groupHolder.checkBox.isChecked());
            groupHolder.checkBox.setContentDescription(group.getName());
            groupHolder.checkBox.setOnCheckedChangeListener(this);
            if (expanded) {
                groupHolder.expandIcon.setImageResource(R.drawable.miuix_icon_arrow_up_double);
            } else {
                groupHolder.expandIcon.setImageResource(R.drawable.miuix_icon_arrow_down_double);
            }
        } else if (type == 11) {
            // child
            UselessItemViewHolder childHolder = (UselessItemViewHolder) holder;
            BaseAppUselessModel model = (BaseAppUselessModel) this.adapterData.get(curPos);
            childHolder.checkBox.setOnCheckedChangeListener(null);
            childHolder.checkBox.setChecked(model.isChecked());
            childHolder.itemView.setActivated(model.isChecked());
            childHolder.checkBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * setData runs before any header is set, so the initial rows are announced from position 0.
     */
    public AppDataAdapter(Context context, List data) {
        // Icons are cached in memory but not on disk, and an empty or failed icon uri shows the
        // same placeholder drawable.
        this.iconOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).showImageForEmptyUri(R.drawable.ic_empty_libra_type).showImageOnFail(R.drawable.ic_empty_libra_type).build();
        setData(data);
    }

    /**
     * The checkbox tag, set during bind, decides whether a group or a child was toggled. The model
     * is updated at once, but the row refresh is posted to the view's message queue so the adapter
     * is not notified from inside the check-change callback.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag();

        if (tag instanceof PackageUselessGroup) {
            PackageUselessGroup group = (PackageUselessGroup) tag;
            group.setIsChecked(isChecked);
            if (group.expanded) {
                // the group is expanded
                int groupItemShowingPosition = getGroupItemShowingPosition(group);
                buttonView.post(()-> refreshGroup(groupItemShowingPosition, group, isChecked));
            } else {
                buttonView.post(()-> refreshGroupItem(group, isChecked));
            }

            return;
        }

        if (tag instanceof BaseAppUselessModel) {
            BaseAppUselessModel flowModel = (BaseAppUselessModel) tag;
            flowModel.setIsChecked(isChecked);

            // Finds the owning group by scanning groupData in order and taking the first group
            // whose children contain the model; when none does, the model keeps its new state but
            // nothing is refreshed or reported.
            PackageUselessGroup group = null;
            for (int i = 0; i < this.groupData.size(); i++) {
                PackageUselessGroup cur = (PackageUselessGroup) this.groupData.get(i);
                if (cur.getChilds().contains(flowModel)) {
                    group = (PackageUselessGroup) this.groupData.get(i);
                    break;
                }
            }

            if (group == null) {
                return;
            }

            PackageUselessGroup foundGroup = group;
            buttonView.post(()-> refreshChildItem(foundGroup, flowModel, isChecked));

            return;
        }
    }

    /**
     * Expansion is not toggled here; group and child taps are only handed to the listener, and the
     * group row also requests accessibility focus back after a tap.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof PackageUselessGroup) {
            PackageUselessGroup group = (PackageUselessGroup) tag;
            if(listener != null) {
                listener.onGroupClick(view, group);
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        } else if (tag instanceof BaseAppUselessModel) {
            BaseAppUselessModel model = (BaseAppUselessModel) tag;
            if(listener != null) {
                listener.onModelClick(view, model);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // A view can have only one parent, so the shared header is detached from any previous
        // parent before a new holder wraps it. The holder is made non-recyclable so the pool never
        // hands that single view to another binding.
        if (viewType == 12) {
            ViewGroup parent1 = (ViewGroup) spinnerHeaderView.getParent();
            if (parent1 != null) {
                parent1.removeView(spinnerHeaderView);
            }

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            spinnerHeaderView.setLayoutParams(layoutParams);

            SpinnerHeaderViewHolder holder = new SpinnerHeaderViewHolder(spinnerHeaderView);
            holder.setIsRecyclable(false);
            return holder;
        } else if (viewType == 10) {
            // group item
            View itemView = inflater.inflate(R.layout.item_list_deep_clean_app, parent, false);
            return new AppItemViewHolder(itemView);
        } else if (viewType == 11) {
            // model item
            View modelView = inflater.inflate(R.layout.item_list_deep_clean_flow, parent, false);
            return new UselessItemViewHolder(modelView);
        }

        return new EmptyViewHolder(new View(parent.getContext()));
    }

    /**
     * Passing the same view again is a no-op. Going from no header to one inserts position 0,
     * dropping the header removes it, and replacing one header with another redraws the whole list
     * because no row count changes.
     */
    public void setSpinnerHeaderView(View headerView) {
        if (spinnerHeaderView == headerView) {
            return;
        }
        int oldHeaderCount = this.headerCount > 0 ? 1 : 0;
        spinnerHeaderView = headerView;
        headerCount = spinnerHeaderView != null ? 1 : 0;
        if (oldHeaderCount != 0 && headerCount == 0) {
            notifyItemRemoved(0);
        } else if (oldHeaderCount == 0 && headerCount == 1) {
            notifyItemInserted(0);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * First drops every group row whose child list is now empty, walking from the end so each
     * removal leaves the indexes of rows not yet visited unchanged. Then removes the given
     * object's row if it is still shown and refreshes whatever is affected.
     */
    public void updateShowingData(Object o) {
        for (int i = this.adapterData.size() - 1; i >= 0; i--) {
            if (this.adapterData.get(i) instanceof PackageUselessGroup &&
                    ((PackageUselessGroup) this.adapterData.get(i)).getChilds().size() == 0) {
                // remove the group which does not have children
                PackageUselessGroup remove = (PackageUselessGroup) this.adapterData.get(i);
                this.groupData.remove(remove);
                this.adapterData.remove(i);
                notifyItemRemoved(this.headerCount + i);
            }
        }

        if (!this.adapterData.contains(o)) {
            return;
        }

        if (o instanceof PackageUselessGroup) {
            // the data is group, so remove it from data list
            int pos = this.adapterData.indexOf(o);
            PackageUselessGroup removedGroup = (PackageUselessGroup) o;
            // Child rows are removed and announced before the group row itself; with a header and
            // the group at row 2 holding 3 visible children, positions 4 to 6 go first and then
            // position 3.
            if (removedGroup.expanded && removedGroup.getChilds().size() > 0) {
                // the group is expanded, so its child rows go with it
                List children = removedGroup.getChilds();
                this.adapterData.removeAll(children);
                notifyItemRangeRemoved(pos + this.headerCount + 1, children.size());
            }
            this.groupData.remove(o);
            this.adapterData.remove(o);
            notifyItemRemoved(pos + this.headerCount);
        } else {
            // the data is child, remove it
            int childIndex = this.adapterData.indexOf(o);
            this.adapterData.remove(o);
            notifyItemRemoved(this.headerCount + childIndex);

            // find the group, and check the children left size
            int gPos = -1;
            // Children sit directly after their group, so the first group row found walking upward
            // from the removed child is its owner. If that group is now empty it is removed too,
            // indexOf then yields -1 and no refresh follows.
            for (int i = childIndex - 1; i >= 0; --i) {
                if (!(this.adapterData.get(i) instanceof PackageUselessGroup)) {
                    continue;
                }
                PackageUselessGroup group = (PackageUselessGroup) this.adapterData.get(i);
                if (group.getChilds().size() == 0) {
                    this.groupData.remove(group);
                    this.adapterData.remove(group);
                    notifyItemRemoved(i + this.headerCount);
                }
                // the removed child has already left its group, so the group is the row above it
                gPos = this.groupData.indexOf(group);
                break;
            }

            // refresh the group that held the removed child
            if (gPos == -1) {
                return;
            }
            Object group = this.groupData.get(gPos);
            int groupItemShowingPosition = getGroupItemShowingPosition(group);
            // Notified without a payload, so the group row gets a full bind and shows its new
            // size.
            notifyItemChanged(groupItemShowingPosition);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Always announces the change to the RecyclerView.
     */
    public void setData(List data) {
        updateData(data, true);
    }

    /**
     * oldSize is read before initData replaces the rows, so the old range can be announced as
     * removed and the new one as inserted, both starting after the header. Passing false updates
     * the lists without telling the RecyclerView, leaving that to the caller.
     */
    public void updateData(List data, boolean isUpdateUi) {
        int oldSize = this.adapterData.size();
        this.pendingData = data;
        initData();
        int newSize = this.adapterData.size();
        if (isUpdateUi) {
            if(oldSize > 0) {
                notifyItemRangeRemoved(headerCount, oldSize);
            }
            if(newSize > 0) {
                notifyItemRangeInserted(headerCount, newSize);
            }
        }
    }


    private static class SpinnerHeaderViewHolder extends RecyclerView.ViewHolder {

        SpinnerHeaderViewHolder(View spinnerHeaderView) {
            super(spinnerHeaderView);

        }
    }

    /**
     * Holds the views of a group row, looked up once when the row is inflated.
     */
    public static class AppItemViewHolder extends BaseViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView adviseView;
        public TextView sizeView;
        public CheckBox checkBox;
        public ImageView expandIcon;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.nameView = itemView.findViewById(R.id.app_name);
            this.adviseView = itemView.findViewById(R.id.advise_text);
            this.sizeView = itemView.findViewById(R.id.size);
            this.checkBox = itemView.findViewById(R.id.checkbox);
            this.expandIcon = itemView.findViewById(R.id.expand_icon);
        }
    }

    /**
     * Holds the views of a child row, looked up once when the row is inflated.
     */
    public static class UselessItemViewHolder extends BaseViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public CheckBox checkBox;
        public View container;

        public UselessItemViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            this.sizeView = itemView.findViewById(R.id.size);
            this.checkBox = itemView.findViewById(2131362044);
            this.container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Wraps a blank view for any view type outside 10 to 12, so an unknown row still gets a
     * holder.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the owner of the list. onItemChecked receives either a PackageUselessGroup or
     * a BaseAppUselessModel, and it runs after the posted row refresh rather than inside the
     * checkbox callback.
     */
    public interface OnItemActionListener {
        void onItemChecked(Object data, boolean isChecked);

        void onModelClick(View view, BaseAppUselessModel data);

        void onGroupClick(View view, PackageUselessGroup data);
    }
}
