/*
 * Feeds a RecyclerView with one flat row list built from three sections: apps, system apps and
 * app-data groups. Each section is preceded by a title row, and all of them by a summary row.
 * rebuildItems lays out the rows and records where each section starts. onBindViewHolder fills
 * each row by kind and sets this adapter as its click and check listener. Taps flip the checked
 * state of the model objects, tell the listener, and redraw the list so the summary and titles
 * recount. Group rows expand or collapse by splicing their child rows into the list.
 * removeSelected deletes the first checked row, and its title too when that row was the only one
 * left, keeping the start indexes aligned.
 */
package com.miui.optimizecenter.appspecificclean.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.optimize.bitmap.FileCategory;
import com.miui.optimizecenter.appspecificclean.data.SelectPosition;
import com.miui.optimizecenter.appspecificclean.data.SelectSummary;
import com.miui.optimizecenter.appspecificclean.util.AppCleanUtils;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.selmevio.appdata.StateButton;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.ui.AnimationFacade;
import com.miui.optimizecenter.util.FileSizeUtils;
import com.miui.optimizecenter.util.ImageLoaderHelper;
import com.miui.optimizecenter.widget.recyclerview.holder.BaseViewHolder;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;
import com.miui.optimizecenter.widget.recyclerview.model.ChildItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance listens for every row: each clickable view is tagged with its model or its holder,
 * and onClick and onCheckedChanged branch on the type of that tag.
 */
public class AppSpecificCleanSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Groups in display order; each contributes its own row to items, plus its child models while
     * expanded.
     */
    private List<BaseGroupItem<AppDataPackage, CleanModel>> groupList;
    /**
     * Child lists parallel to groupList by index, used to find which group a child belongs to and
     * its index within it.
     */
    private List<List<CleanModel>> childLists;
    private List<ItemState> appList;
    private List<ItemState> systemAppList;
    private OnItemActionListener listener;
    /**
     * Index in items of the first row of each section, just past its title, or -1 while that
     * section is absent.
     */
    public int groupStart;
    public int systemAppStart;
    public int appStart;
    private DisplayImageOptions displayOptions;
    /**
     * Mixed rows: Integer 0 for the summary, Integer 1 for titles, ItemState for app rows,
     * ChildItem for group rows and CleanModel for expanded children.
     */
    private List<Object> items;
    /**
     * Total from the last buildSummary call; the summary row shows it instead of a fresh total
     * while useSelectedSize is true.
     */
    public long selectedSize;
    public boolean useSelectedSize;


    /**
     * Icons are cached in memory only, and the default icon shows while loading and on failure.
     * Groups are collapsed before the flat list is built, since rebuildItems adds group rows but
     * never their children.
     */
    public AppSpecificCleanSelectAdapter(List<ItemState> appList, List<ItemState> systemAppList, List<BaseGroupItem<AppDataPackage, CleanModel>> groupList, Context context) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        builder.showImageOnLoading(R.drawable.icon_def);
        builder.showImageOnFail(R.drawable.icon_def);
        this.displayOptions = builder.build();
        this.items = new ArrayList<>();
        this.appList = new ArrayList<>();
        this.systemAppList = new ArrayList<>();
        this.groupList = new ArrayList<>();
        this.childLists = new ArrayList<>();
        this.groupStart = -1;
        this.appStart = -1;
        this.systemAppStart = -1;
        this.useSelectedSize = false;
        this.clearGroupState(groupList);
        this.appList = appList;
        this.systemAppList = systemAppList;
        this.groupList = groupList;
        this.rebuildItems();
        this.rebuildChildLists();
    }

    public void setCallback(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the section start indexes pointing at the same rows after the row at position is
     * removed; only starts after it shift down by one. removeSelected calls this after shrinking
     * items, so removing the last row fails the bound check, which loses nothing since no start
     * lies past it.
     */
    public void adjustIndexesOnRemove(int position) {
        if (position >= 0 && position < this.items.size()) {
            if (position < this.appStart) {
                --this.appStart;
            }

            if (position < this.systemAppStart) {
                --this.systemAppStart;
            }

            if (position < this.groupStart) {
                --this.groupStart;
            }
        }
    }

    /**
     * Scans rows from the top and returns the first checked ItemState or CleanModel, or null when
     * none is checked. When that row is alone under its title, the title index is recorded so
     * removeSelected drops the title as well.
     */
    public SelectPosition getFirstSelectedPosition() {
        SelectPosition selectPosition = new SelectPosition();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ItemState) {
                if (((ItemState) item).isChecked()) {
                    selectPosition.setPosition(i);
                    if (isLonelyItem(i)) {
                        selectPosition.setTitlePosition(i - 1);
                        selectPosition.setRemoveTitle(true);
                    }
                    return selectPosition;
                }
            } else if (item instanceof CleanModel) {
                if (((CleanModel) item).isChecked()) {
                    selectPosition.setPosition(i);
                    if (isLonelyItem(i)) {
                        selectPosition.setTitlePosition(i - 1);
                        selectPosition.setRemoveTitle(true);
                    }
                    return selectPosition;
                }
            }
        }

        return null;
    }

    public int countSelectedSystemApps() {
        int count = 0;
        for (int i = 0; i < this.systemAppList.size(); ++i) {
            if (this.systemAppList.get(i).isChecked()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Adds up checked rows into twelve totals: overall, default and other, each also split per
     * section. For app and system app rows the amount is getTimestamp, the same value those rows
     * format as a file size, and isExpanded picks default or other. A group counts when it has any
     * selected child, using its selected size, with isDefaultChecked picking the bucket. For
     * example, a checked expanded app of 300 plus a group selecting 200 that is not
     * default-checked give total 500, default 300 and other 200.
     */
    public SelectSummary buildSummary() {
        long total = 0L;
        long otherTotal = 0L;
        long defaultTotal = 0L;
        long groupTotal = 0L;
        long groupDefault = 0L;
        long groupOther = 0L;
        long appTotal = 0L;
        long systemAppTotal = 0L;
        long appDefault = 0L;
        long systemAppDefault = 0L;
        long appOther = 0L;
        long systemAppOther = 0L;
        for (int i = 0; i < this.appList.size(); ++i) {
            if (this.appList.get(i).isChecked()) {
                total += this.appList.get(i).getTimestamp();
                appTotal += this.appList.get(i).getTimestamp();
                if (this.appList.get(i).isExpanded()) {
                    defaultTotal += this.appList.get(i).getTimestamp();
                    appDefault += this.appList.get(i).getTimestamp();
                } else {
                    otherTotal += this.appList.get(i).getTimestamp();
                    appOther += this.appList.get(i).getTimestamp();
                }
            }
        }

        for (int i = 0; i < this.systemAppList.size(); ++i) {
            if (this.systemAppList.get(i).isChecked()) {
                total += this.systemAppList.get(i).getTimestamp();
                systemAppTotal += this.systemAppList.get(i).getTimestamp();
                if (this.systemAppList.get(i).isExpanded()) {
                    defaultTotal += this.systemAppList.get(i).getTimestamp();
                    systemAppDefault += this.systemAppList.get(i).getTimestamp();
                } else {
                    otherTotal += this.systemAppList.get(i).getTimestamp();
                    systemAppOther += this.systemAppList.get(i).getTimestamp();
                }
            }
        }

        for (int i = 0; i < this.groupList.size(); ++i) {
            if (this.groupList.get(i).getGroupData().getSelectCount() > 0) {
                total += this.groupList.get(i).getGroupData().getSelectSize();
                groupTotal += this.groupList.get(i).getGroupData().getSelectSize();
                if (this.groupList.get(i).getGroupData().isDefaultChecked()) {
                    defaultTotal += this.groupList.get(i).getGroupData().getSelectSize();
                    groupDefault += this.groupList.get(i).getGroupData().getSelectSize();
                } else {
                    otherTotal += this.groupList.get(i).getGroupData().getSelectSize();
                    groupOther += this.groupList.get(i).getGroupData().getSelectSize();
                }
            }
        }

        this.selectedSize = total;
        return new SelectSummary(total, defaultTotal, otherTotal, appTotal, appDefault, appOther, systemAppTotal, systemAppDefault, systemAppOther, groupTotal, groupDefault, groupOther);
    }

    public int countSelectedApps() {
        int count = 0;
        for (int i = 0; i < this.appList.size(); ++i) {
            if (this.appList.get(i).isChecked()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Snapshots each group's child list in group order, then rebuilds items, which holds only
     * group rows, never children.
     */
    public void rebuildChildLists() {
        this.childLists.clear();
        for (int i = 0; i < this.groupList.size(); ++i) {
            this.childLists.add(this.groupList.get(i).getGroupData().getChilds());
        }

        this.rebuildItems();
    }

    /**
     * Maps a flat position to the child's index in its group's list, or -1 when that list lacks
     * the row. A groupPosition of -1 or past the end throws inside the try and yields 0 after
     * logging.
     */
    public int getChildPosition(int groupPosition, int position) {
        Object item = this.items.get(position);
        try {
            return this.childLists.get(groupPosition).indexOf(item);
        } catch (IndexOutOfBoundsException ex) {
            Log.e("AppSpecificCleanSelectAdapter", ex.getMessage());
        }
        return 0;
    }

    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.app_specific_list_item_child_view, parent, false);
    }

    /**
     * A ChildItem row is compared with each group's own row using equals. Any other row, or a
     * group row that matched none, is searched for among the child lists. Returns -1 when neither
     * search finds it, as for title and app rows.
     */
    public int getGroupPosition(int position) {
        Object object = this.items.get(position);
        if (object instanceof ChildItem) {
            for (int index = 0; index < this.groupList.size(); ++index) {
                if (this.groupList.get(index).getListItem().equals(object)) {
                    return index;
                }
            }
        }

        for (int index = 0; index < this.childLists.size(); ++index) {
            if (this.childLists.get(index).contains(object)) {
                return index;
            }
        }

        return -1;
    }

    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.app_specific_list_item_group_view, parent, false);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.getItemKind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemKind = this.getItemKind(position);
        if (itemKind == 0) {
            SummaryViewHolder summaryViewHolder = (SummaryViewHolder) viewHolder;
            // The formatted size is split with its last two characters as the unit, so a string
            // like 12.5MB shows 12.5 and MB; the total is recomputed unless the cached one is
            // requested.
            String formatSize = FileSizeUtils.formatSizeGbOrMb(this.useSelectedSize ? this.selectedSize : this.buildSummary().getSelectedSize());
            summaryViewHolder.sizeText.setText(formatSize.substring(0, formatSize.length() - 2));
            summaryViewHolder.unitText.setText(formatSize.substring(formatSize.length() - 2));
            return;
        } else if (itemKind == 1) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            Resources resources = titleViewHolder.itemView.getResources();
            int selectedCount;
            // Titles are told apart by comparing with section starts. With [0, 1, a1, a2, 1, s1,
            // 1, g1, g2] the titles at 1, 4 and 6 fall before appStart 2, between 2 and
            // systemAppStart 5, and after both, so they show app, system app and group counts.
            // With no app section appStart is -1, so the first title falls through to the later
            // branches.
            if (position < this.appStart) {
                selectedCount = this.countSelectedApps();
                titleViewHolder.titleView.setText(resources.getQuantityString(R.plurals.unload_app_selected_app, selectedCount, selectedCount));
                return;
            } else if (position > this.appStart && position < this.systemAppStart) {
                selectedCount = this.countSelectedSystemApps();
                titleViewHolder.titleView.setText(resources.getQuantityString(R.plurals.reset_app_selected_app, selectedCount, selectedCount));
                return;
            } else {
                selectedCount = this.countSelectedGroups();
                titleViewHolder.titleView.setText(resources.getQuantityString(R.plurals.clean_app_data_selected_app, selectedCount, selectedCount));
                return;
            }
        } else {
            // Kinds 2 and 3 differ only in whether another app row follows; both bind the same
            // layout.
            if (itemKind == 3 || itemKind == 2) {
                AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
                ItemState itemState = (ItemState) this.items.get(position);
                if (itemState != null) {
                    Resources res = appViewHolder.itemView.getResources();
                    // The icon is loaded from a package icon URI built from the row's summary
                    // text.
                    ImageLoaderHelper.displayImage(FileCategory.PKG_ICON.buildUri(itemState.getSummary()), appViewHolder.iconView, this.displayOptions);
                    appViewHolder.summaryView.setVisibility(View.VISIBLE);
                    appViewHolder.summaryView.setText(AppCleanUtils.formatUsageDays(res, itemState.getCount()));
                    appViewHolder.subscriptView.setVisibility(View.GONE);
                    appViewHolder.nameView.setTextColor(res.getColor(R.color.ListItemMainViewTextPrimary));
                    appViewHolder.summaryView.setTextColor(res.getColor(R.color.ListItemMainViewTextSecondary));
                    appViewHolder.nameView.setText(itemState.getTitle());
                    appViewHolder.contentText.setText(Formatter.formatFileSize(appViewHolder.itemView.getContext(), itemState.getTimestamp()));
                    appViewHolder.position = position;
                    appViewHolder.checkBox.setChecked(itemState.isChecked());
                    // The row is tagged with its ItemState so onClick can toggle it; the check box
                    // itself gets no listener here.
                    appViewHolder.itemView.setTag(R.id.installed_app_list_item_state_check, itemState.isChecked());
                    appViewHolder.itemView.setTag(itemState);
                    appViewHolder.itemView.setOnClickListener(this);
                    AnimationFacade.playPairAnimation(appViewHolder.itemView, appViewHolder.checkBox);
                    return;
                }
                return;
            } else {
                Object item = this.items.get(position);
                // Remaining rows belong to the group section: a ChildItem is a group row, anything
                // else an expanded child.
                int groupPosition = this.getGroupPosition(position);
                if (item instanceof ChildItem) {
                    this.bindGroupView((GroupViewHolder) viewHolder, groupPosition, position, (AppDataPackage) ((ChildItem) item).getData());
                } else {
                    int childPosition = this.getChildPosition(groupPosition, position);
                    this.bindChildView((ChildViewHolder) viewHolder, groupPosition, childPosition, position, (CleanModel) item);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Each check box is tagged with the model it edits. listener is called with no null check,
        // so setCallback must run before any box is toggled. notifyDataSetChanged rebinds every
        // row so the summary and title counts follow the new state.
        Object tag = button.getTag();
        if (tag instanceof AppDataPackage) {
            ((AppDataPackage) tag).setIsChecked(isChecked);
            this.listener.onSelectionChanged();
            this.notifyDataSetChanged();
        } else if (tag instanceof CleanModel) {
            ((CleanModel) tag).setIsChecked(isChecked);
            this.listener.onSelectionChanged();
            this.notifyDataSetChanged();
        } else if (tag instanceof ChildViewHolder) {
            ((CleanModel) ((ChildViewHolder) tag).checkBox.getTag()).setIsChecked(isChecked);
            this.listener.onSelectionChanged();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Tapping an app row toggles its ItemState. On a group, tapping the row body toggles its check
     * box, while the icon, name, status and indicator views, all ImageView or TextView, expand or
     * collapse it. Box toggles call onCheckedChanged directly with the inverted state rather than
     * setChecked, so the model changes and the following rebind updates the box.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ItemState) {
            ((ItemState) tag).setChecked(!((ItemState) tag).isChecked());
            this.notifyDataSetChanged();
            this.listener.onSelectionChanged();
        } else {
            boolean isGroupHolder = tag instanceof GroupViewHolder;
            if (isGroupHolder && !(view instanceof ImageView) && !(view instanceof TextView)) {
                GroupViewHolder groupViewHolder = (GroupViewHolder) tag;
                if (this.listener != null) {
                    CheckBox checkBox = groupViewHolder.checkBox;
                    onCheckedChanged(checkBox, !checkBox.isChecked());
                    this.listener.onItemClick(view, groupViewHolder.group);
                }
            } else if (tag instanceof ChildViewHolder) {
                ChildViewHolder child = (ChildViewHolder) tag;
                if (this.listener != null) {
                    CheckBox box = child.checkBox;
                    onCheckedChanged(box, !box.isChecked());
                    this.listener.onItemClick(view, (CleanModel) child.checkBox.getTag());
                }
            } else if (isGroupHolder) {
                GroupViewHolder groupViewHolder = (GroupViewHolder) tag;
                if (this.listener != null) {
                    // The direction comes from the AppDataPackage's expanded field, while
                    // expandGroup and collapseGroup each return early unless the group item's own
                    // isExpanded matches.
                    if (groupViewHolder.group.expanded) {
                        this.collapseGroup(groupViewHolder.item);
                    } else {
                        this.expandGroup(groupViewHolder.item);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // View types come from getItemKind: 0 summary, 1 title, 4 and 5 group rows, 6 and 7 child
        // rows; anything else, that is 2 and 3, gets an app row.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.app_specific_data_select_summary, viewGroup, false);
            return new SummaryViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.app_specific_card_title, viewGroup, false);
            return new TitleViewHolder(view);
        } else if (viewType == 4 || viewType == 6 || viewType == 5 || viewType == 7) {
            View view = viewType == 4 || viewType == 5 ? this.getGroupView(viewGroup) : (viewType == 6 || viewType == 7 ? this.getChildView(viewGroup) : null);
            if (viewType == 4 || viewType == 5) {
                return new GroupViewHolder(view);
            } else {
                return new ChildViewHolder(view);
            }
        } else {
            View view = inflater.inflate(R.layout.list_item_main_view, viewGroup, false);
            return new AppViewHolder(view);
        }
    }

    /**
     * Same order as the constructor: collapse the new groups, swap the lists, then rebuild rows
     * and child lists. No change notification is sent here, so the caller has to refresh the view.
     */
    public void refreshData(List<ItemState> appList, List<ItemState> systemAppList, List<BaseGroupItem<AppDataPackage, CleanModel>> groupList, Context context) {
        this.clearGroupState(groupList);
        this.appList = appList;
        this.systemAppList = systemAppList;
        this.groupList = groupList;
        this.rebuildItems();
        this.rebuildChildLists();
    }

    public void clearGroupState(List<BaseGroupItem<AppDataPackage, CleanModel>> groupList) {
        for (int i = 0; i < groupList.size(); ++i) {
            groupList.get(i).setExpanded(false);
        }
    }

    /**
     * Counts groups whose selected size is above zero; this is the number the group section title
     * shows.
     */
    public int countSelectedGroups() {
        int count = 0;
        for (int i = 0; i < this.groupList.size(); ++i) {
            if (this.groupList.get(i).getGroupData().getSelectSize() > 0L) {
                ++count;
            }
        }

        return count;
    }

    /** The group whose own row is this one. */
    private BaseGroupItem<AppDataPackage, CleanModel> groupOf(ChildItem row) {
        for (BaseGroupItem<AppDataPackage, CleanModel> group : this.groupList) {
            if (group.getListItem() == row) {
                return group;
            }
        }
        return null;
    }

    /**
     * Does nothing for null, for an already expanded group, or for one without children. Otherwise
     * it inserts the children right after the group row and refreshes that row so its indicator
     * flips. If the group row sits at 7 with three children, rows 8 to 10 are inserted and later
     * rows move down by three. Section starts need no change because the group section is last and
     * groupStart precedes every group row.
     */
    public void expandGroup(ChildItem childItem) {
        int index;
        if (childItem == null) {
            return;
        } else if (groupOf(childItem).isExpanded()) {
            return;
        } else {
            index = this.indexOfGroup(childItem);
            if (!groupOf(childItem).hasChildren()) {
                return;
            }
            List<CleanModel> childList = groupOf(childItem).getChildren();
            groupOf(childItem).setExpanded(!groupOf(childItem).isExpanded());
            this.items.addAll(index + 1, childList);
            this.notifyItemRangeInserted(index + 1, childList.size());
            this.notifyItemChanged(index);
        }
    }

    /**
     * Rebuilds the flat row list. Integer 0 marks the summary row, Integer 1 a section title, and
     * each non-empty section gets a title followed by its rows. With 2 apps, 1 system app and 2
     * groups the list is [0, 1, a1, a2, 1, s1, 1, g1, g2], giving appStart 2, systemAppStart 5 and
     * groupStart 7. Only group rows are added, never their children, so every group must be
     * collapsed to match. A section that is empty has its start index set to -1.
     */
    public void rebuildItems() {
        this.items.clear();
        this.appStart = -1;
        this.systemAppStart = -1;
        this.groupStart = -1;
        Integer object = 0;
        this.items.add(object);
        if (this.appList.size() != 0) {
            this.items.add(object + 1);
            this.appStart = this.items.size();
            this.items.addAll(this.appList);
        }

        if (this.systemAppList.size() != 0) {
            this.items.add(object + 1);
            this.systemAppStart = this.items.size();
            this.items.addAll(this.systemAppList);
        }

        if (this.groupList.size() != 0) {
            this.items.add(object + 1);
            this.groupStart = this.items.size();
            for (int i = 0; i < this.groupList.size(); ++i) {
                this.items.add(this.groupList.get(i).getListItem());
            }
        }
    }

    // True when the item directly follows a section title and nothing of its section follows it.
    private boolean isLonelyItem(int position) {
        // The row before is a section title when it is the Integer 1.
        boolean afterTitle = position - 1 >= 0 && this.items.get(position - 1) instanceof Integer && ((Integer) this.items.get(position - 1)).intValue() == 1;
        // With [0, 1, a1] the row at 2 has no next row, so hasFollower is false and a1 is lonely.
        // With [0, 1, a1, 1, s1] the next row is a title, which is not an ItemState, so a1 is
        // lonely too.
        boolean hasFollower = position + 1 < this.items.size() && (position + 1 >= this.items.size()
                || (this.items.get(position + 1) instanceof ItemState || !(this.items.get(position) instanceof ItemState))
                && (!(this.items.get(position) instanceof AppDataPackage)
                || this.items.get(position + 1) instanceof CleanModel && this.items.get(position + 1) instanceof AppDataPackage));
        return afterTitle && !hasFollower;
    }

    /**
     * Finds a group row by equals in the flat list; -1 when it is absent.
     */
    public int indexOfGroup(ChildItem group) {
        return this.items.indexOf(group);
    }

    /**
     * Deletes the row at sp's position from whichever lists hold it, then from items, and, when sp
     * asks, the title before it. The row goes first because the title's lower index stays valid
     * afterwards. Trace with [0, 1, a1, 1, s1, s2], appStart 2 and systemAppStart 4: removing a1
     * moves systemAppStart to 3. Adjusting for the title at 1 moves appStart to 1 and
     * systemAppStart to 2, where s1 now sits. The app list is then empty, so appStart becomes -1.
     */
    public void removeSelected(SelectPosition sp) {
        Object item = items.get(sp.getPosition());
        appList.remove(item);
        systemAppList.remove(item);
        groupList.remove(item);
        childLists.remove(item);
        for (BaseGroupItem<AppDataPackage, CleanModel> group : groupList) {
            if (group.hasChildren()) {
                group.getChildren().remove(item);
            }
        }
        items.remove(sp.getPosition());
        notifyItemRemoved(sp.getPosition());
        adjustIndexesOnRemove(sp.getPosition());
        if (sp.isRemoveTitle()) {
            adjustIndexesOnRemove(sp.getTitlePosition());
            items.remove(sp.getTitlePosition());
            notifyItemRemoved(sp.getTitlePosition());
            if (appList.isEmpty()) {
                appStart = -1;
            }
            if (systemAppList.isEmpty()) {
                systemAppStart = -1;
            }
        }
    }

    /**
     * The check box listener is detached before setChecked and reattached after, so binding does
     * not fire onCheckedChanged and loop through notifyDataSetChanged. The box shows checked only
     * for a child check state of CHECKED. Icon, name, status and indicator carry the holder as tag
     * so onClick can expand or collapse; the box carries the AppDataPackage for onCheckedChanged.
     */
    public void bindGroupView(BaseViewHolder holder, int groupPosition, int position, AppDataPackage group) {
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        ChildItem item = (ChildItem) this.items.get(position);
        boolean expanded = groupOf(item).isExpanded();
        groupHolder.item = item;
        groupHolder.group = group;
        groupHolder.groupPosition = groupPosition;
        groupHolder.itemView.setTag(groupHolder);
        groupHolder.itemView.setOnClickListener(this);
        Resources resources = groupHolder.itemView.getResources();
        Context context = groupHolder.itemView.getContext();
        groupHolder.indicatorView.setContentDescription(expanded ? resources.getString(R.string.cd_list_item_expanded) : resources.getString(R.string.cd_list_item_collapse));
        groupHolder.checkBox.setOnCheckedChangeListener(null);
        ImageLoaderHelper.displayImage(FileCategory.PKG_ICON.buildUri(group.getPackageName()), groupHolder.iconView, this.displayOptions);
        groupHolder.iconView.setOnClickListener(this);
        groupHolder.iconView.setTag(groupHolder);
        groupHolder.nameView.setOnClickListener(this);
        groupHolder.nameView.setTag(groupHolder);
        groupHolder.statusView.setOnClickListener(this);
        groupHolder.statusView.setTag(groupHolder);
        groupHolder.nameView.setText(group.getName());
        groupHolder.sizeView.setText(Formatter.formatFileSize(context, group.getSize()));
        groupHolder.checkBox.setChecked(group.getChildCheckState() == StateButton.CheckState.CHECKED);
        // getExtraContent must hold a decimal integer, or parseInt throws NumberFormatException
        // and this bind fails.
        groupHolder.statusView.setText(AppCleanUtils.formatUsageDays(resources, Integer.parseInt(group.getExtraContent())));
        groupHolder.checkBox.setOnCheckedChangeListener(this);
        groupHolder.checkBox.setTag(group);
        if (expanded) {
            groupHolder.indicatorView.setImageResource(R.drawable.main_indicator_up);
        } else {
            groupHolder.indicatorView.setImageResource(R.drawable.main_indicator_down);
        }

        groupHolder.indicatorView.setOnClickListener(this);
        groupHolder.indicatorView.setTag(groupHolder);
        AnimationFacade.playPairAnimation(groupHolder.itemView, groupHolder.checkBox);
    }

    /**
     * Uses the same detach, set and reattach order as bindGroupView. The box is tagged with the
     * CleanModel, and the row with the holder, which onClick resolves back to that box.
     */
    public void bindChildView(BaseViewHolder holder, int groupPosition, int childPosition, int position, CleanModel child) {
        ChildViewHolder childHolder = (ChildViewHolder) holder;
        Context context = childHolder.itemView.getContext();
        childHolder.checkBox.setOnCheckedChangeListener(null);
        childHolder.titleView.setText(child.getName());
        childHolder.sizeView.setText(Formatter.formatFileSize(context, child.getSize()));
        childHolder.checkBox.setChecked(child.isChecked());
        childHolder.checkBox.setOnCheckedChangeListener(this);
        childHolder.checkBox.setTag(child);
        childHolder.itemView.setOnClickListener(this);
        childHolder.itemView.setTag(childHolder);
        AnimationFacade.playPairAnimation(childHolder.itemView, childHolder.checkBox);
    }

    /**
     * Kinds: 0 summary, 1 title, 2 an app row followed by another app row, 3 an app row ending its
     * section or the list. Other rows get 5 or 7 (group or child) when before groupStart or last
     * in the list, else 4 or 6. With [0, 1, a1, a2, 1, s1, 1, g1, g2], a1 is 2, a2 and s1 are 3,
     * g1 is 4, and g2, the last row, is 5.
     */
    public int getItemKind(int position) {
        Object item = this.items.get(position);
        if (item.equals(0)) {
            return 0;
        } else if (item.equals(1)) {
            return 1;
        } else if (item instanceof ItemState) {
            return position + 1 < this.items.size() ? (this.items.get(position + 1) instanceof ItemState ? 2 : 3) : 3;
        } else if (position < this.groupStart || position + 1 >= this.items.size()) {
            return item instanceof ChildItem ? 5 : 7;
        } else {
            return item instanceof ChildItem ? 4 : 6;
        }
    }

    /**
     * Mirrors expandGroup: returns early for null, for a collapsed group or for one without
     * children. removeAll drops every row equal to any child, and the removed range is reported as
     * the child count of rows after the group row, which holds while the children sit directly
     * under it.
     */
    public void collapseGroup(ChildItem childItem) {
        int index;
        if (childItem == null) {
            return;
        } else if (!groupOf(childItem).isExpanded()) {
            return;
        } else {
            index = this.indexOfGroup(childItem);
            if (!groupOf(childItem).hasChildren()) {
                return;
            } else {
                List<CleanModel> childList = groupOf(childItem).getChildren();
                groupOf(childItem).setExpanded(!groupOf(childItem).isExpanded());
                this.items.removeAll(childList);
                this.notifyItemRangeRemoved(index + 1, childList.size());
                this.notifyItemChanged(index);
            }
        }
    }

    /**
     * onItemClick fires after a group or child row body is tapped and its box toggled;
     * onSelectionChanged fires after a checked state changes.
     */
    public interface OnItemActionListener {

        void onItemClick(View view, AppDataPackage group);

        void onItemClick(View view, CleanModel item);

        void onSelectionChanged();
    }

    /**
     * Holds the summary row's views, of which the bind sets only the size number and unit.
     */
    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        View selectView;
        TextView sizeText;
        TextView selectedText;
        TextView unitText;

        public SummaryViewHolder(View itemView) {
            super(itemView);

            this.selectView = itemView.findViewById(R.id.app_specific_data_select_view);
            this.sizeText = itemView.findViewById(R.id.select_data_size);
            this.unitText = itemView.findViewById(R.id.select_data_unit);
            this.selectedText = itemView.findViewById(R.id.data_selected_text);
        }
    }

    /**
     * Binding tags its check box with the CleanModel, which onClick and onCheckedChanged read
     * back.
     */
    public static class ChildViewHolder extends BaseViewHolder {
        public CheckBox checkBox;
        public View lineView;
        public TextView sizeView;
        public TextView titleView;

        public ChildViewHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(com.miui.maml.R.id.title);
            this.sizeView = itemView.findViewById(R.id.size);
            this.checkBox = itemView.findViewById(com.miui.maml.R.id.checkbox);
            this.lineView = itemView.findViewById(R.id.line);
        }
    }

    /**
     * item and group are set on each bind and read by onClick to choose between toggling and
     * expanding.
     */
    public static class GroupViewHolder extends BaseViewHolder {
        public CheckBox checkBox;
        public int groupPosition;
        public AppDataPackage group;
        public ImageView iconView;
        public ChildItem item;
        public TextView nameView;
        public TextView sizeView;
        public TextView statusView;
        public ImageView indicatorView;

        public GroupViewHolder(View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(com.miui.maml.R.id.icon);
            this.nameView = itemView.findViewById(R.id.name);
            this.statusView = itemView.findViewById(R.id.status);
            this.sizeView = itemView.findViewById(R.id.size);
            this.checkBox = itemView.findViewById(R.id.check);
            this.indicatorView = itemView.findViewById(R.id.indicator);
        }
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView contentText;
        TextView nameView;
        TextView summaryView;
        CheckBox checkBox;
        ImageView iconView;
        ImageView subscriptView;
        /**
         * Flat-list position at the last bind.
         */
        int position;

        public AppViewHolder(View itemView) {
            super(itemView);

            this.contentView = itemView.findViewById(R.id.content_view);
            this.nameView = itemView.findViewById(R.id.name);
            this.contentText = itemView.findViewById(com.miui.maml.R.id.content);
            this.summaryView = itemView.findViewById(R.id.summary);
            this.checkBox = itemView.findViewById(com.miui.maml.R.id.checkbox);
            this.iconView = itemView.findViewById(com.miui.maml.R.id.icon);
            this.subscriptView = itemView.findViewById(R.id.subscript);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(com.miui.maml.R.id.title);
        }
    }
}
