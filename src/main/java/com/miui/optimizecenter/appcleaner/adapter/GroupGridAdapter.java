/*
 * Renders a RecyclerView of file groups: an optional spinner header row, one header row per group,
 * and, for each expanded group, image tiles for its files followed by a bottom-line marker row.
 * setData calls initData, which loads only the group rows into mShowingData and fills mGroupList
 * and mChildList in parallel. expandGroup and collapseGroup splice a group's children plus one
 * marker into mShowingData and post matching insert or remove notifications. Checkbox and click
 * events update the models and are forwarded to mActionListener. updateShowingData removes deleted
 * groups or files. Every index in mShowingData is converted with toAdapterPos before notifying, so
 * rows stay offset by any header.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import ui.CheckState;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import android.content.Context;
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

import app.util2.FastClickUtils;
import app.util2.ImageDisplay;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.common.ExpandableAdapter;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.GenericUselessModel;
import com.miui.optimizecenter.widget.ShapeImageView;

import app.format.SizeFormatter;

import java.util.List;

/**
 * Handles its own row clicks and checkbox changes, so every bound view points its listeners back
 * at this adapter.
 */
public class GroupGridAdapter extends ExpandableAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * View type of the marker row placed after an expanded group's last child; the other types are
     * 13 for the spinner header, 10 for a group header, 11 for a file tile and -1 for a blank row.
     */
    public static final int TYPE_BOTTOM_LINE = 12;

    public BaseGroupModel mModel;
    /**
     * Thumbnail options used for files treated as video, which are cached on disk as well as in
     * memory.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(300))
            .showImageOnLoading(R.drawable.grid_bg)
            .showImageOnFail(R.drawable.grid_bg)
            .build();
    /**
     * Options used for all other files: cached in memory only, with a different placeholder while
     * loading or after a failure.
     */
    private DisplayImageOptions mOptionsNoCacheDisk = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .showImageOnLoading(R.drawable.grid_loading_bg)
            .showImageOnFail(R.drawable.grid_loading_bg)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();

    public GroupGridAdapter(BaseGroupModel model) {
        setData(model);
    }

    @Override
    public int getItemViewType(int position) {
        // The spinner header occupies adapter position 0 whenever mHeaderCount is above zero,
        // ahead of all data rows.
        if (mHeaderCount > 0 && position == 0) {
            return 13;
        }

        int viewType = -1;
        int pos = toDataPos(position);
        if (pos >= 0 && pos < mShowingData.size()) {
            Object bean = mShowingData.get(pos);
            // The BaseGroupModel and GenericUselessModel tests come before the BaseAppUselessModel
            // test. If the order were changed, a row that also matches the broader type would be
            // bound as a file tile.
            if (bean instanceof BaseGroupModel) {
                return 10;
            }
            if (bean instanceof GenericUselessModel) {
                return TYPE_BOTTOM_LINE;
            }
            if (bean instanceof BaseAppUselessModel) {
                return 11;
            }
        }
        // A position outside mShowingData, or an item of an unknown type, yields -1, which
        // onCreateViewHolder turns into an empty blank view.
        return viewType;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 13) {
            // A view can have only one parent, so the single shared header view is detached from
            // any RecyclerView that held it before it is wrapped again.
            ViewGroup parentView = (ViewGroup) mSpinnerHeaderView.getParent();
            if (parentView != null) {
                parentView.removeView(mSpinnerHeaderView);
            }
            mSpinnerHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerView.ViewHolder holder = new SpinnerHeaderHolder(mSpinnerHeaderView);
            // The header view is shared, so its holder must never be recycled and rebound at
            // another position.
            holder.setIsRecyclable(false);
            return holder;
        }
        if (viewType == 10) {
            View view = inflater.inflate(R.layout.layout_useless_group_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_BOTTOM_LINE) {
            View view = inflater.inflate(R.layout.layout_useless_group_bottom_line, parent, false);
            return new BottomLineViewHolder(view);
        } else if (viewType == 11) {
            View view = inflater.inflate(R.layout.layout_useless_group_column, parent, false);
            return new ColumnViewHolder(view);
        } else {
            View view = new View(parent.getContext());
            return new BlankViewHodler(view);
        }
    }

    @Override
    public void clickHead(MotionEvent event, View view, int groupPos) {
        CheckBox checkBox = view.findViewById(R.id.status);
        // A touch that lands on a visible group checkbox toggles the selection instead of
        // expanding. The handler is called directly with the opposite state, so the models are
        // updated even though the checkbox widget is not set here.
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE && eventInView(checkBox, event)) {
            onCheckedChanged(checkBox, !checkBox.isChecked());
            return;
        }
        updateExpandState(groupPos);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        if (type == 13) {
            return;
        }
        int pos = toDataPos(position);
        if (pos < 0 || pos >= mShowingData.size()) {
            return;
        }
        // The tag on the row links its click back to this holder, and the tag on the checkbox
        // links it to the group model for onCheckedChanged.
        if (10 == type) {
            final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(this);
            BaseGroupModel groupModel = (BaseGroupModel) mShowingData.get(pos);
            holder.size.setText(SizeFormatter.formatSize(holder.itemView.getContext(), groupModel.getSize()));
            holder.filterName.setText(groupModel.getGroupDesc());
            // The listener is removed before setChecked, so reflecting the model's state while
            // binding does not fire onCheckedChanged and write back into the models.
            holder.status.setOnCheckedChangeListener(null);
            holder.status.setTag(groupModel);
            // Only a fully checked group shows as checked; a partial (MIDDLE) state shows as
            // unchecked.
            holder.status.setChecked(groupModel.getChildCheckState() == CheckState.CHECKED);
            holder.status.setOnCheckedChangeListener(this);
            holder.model = groupModel;

            holder.filterIndicator.setImageResource(groupModel.isExpand ? R.drawable.ic_useless_group_expanded_indicator : R.drawable.ic_useless_group_collapsed_indicator);
        } else if (11 == type) {
            ColumnViewHolder childHolder = (ColumnViewHolder) viewHolder;
            childHolder.itemView.setOnClickListener(this);
            childHolder.itemView.setTag(childHolder);
            BaseAppUselessModel uselessModel = (BaseAppUselessModel) mShowingData.get(pos);
            childHolder.model = uselessModel;
            // The file is looked up as a child of its group, so the tile can record its group
            // position. If either lookup returns -1, the tile is left with whatever it showed
            // before.
            int groupPos = getGroupItemPosition(uselessModel);
            int childPos = groupPos != -1 ? mChildList.get(groupPos).indexOf(uselessModel) : -1;
            BaseGroupModel group = groupPos != -1 ? (BaseGroupModel) getGroupData(groupPos) : null;
            if (groupPos != -1 && childPos != -1) {
                // Children of a group are expected to be MediaFileModel instances; any other type
                // would fail this cast.
                MediaFileModel file = (MediaFileModel) group.getChildAt(childPos);
                bindPicData(childHolder.itemView.getContext(), file, childHolder, groupPos, childPos);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // With no payload, RecyclerView falls back to the full bind above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // An "update_item" payload refreshes only the checkbox, expand indicator and size,
            // without reloading the thumbnail. Any other payload leaves the row unchanged.
            if ("update_item".equals(payloads.get(0).toString())) {
                int pos = toDataPos(position);
                if (pos < 0 || pos >= mShowingData.size()) {
                    return;
                }
                if (holder instanceof HeaderViewHolder) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    BaseGroupModel model = (BaseGroupModel) mShowingData.get(pos);
                    headerViewHolder.status.setChecked(model.getChildCheckState() == CheckState.CHECKED);
                    headerViewHolder.filterIndicator.setImageResource(model.isExpand ? R.drawable.ic_useless_group_expanded_indicator : R.drawable.ic_useless_group_collapsed_indicator);
                    headerViewHolder.size.setText(SizeFormatter.formatSize(holder.itemView.getContext(), ((BaseGroupModel) model).getSize()));
                } else if (holder instanceof ColumnViewHolder) {
                    ColumnViewHolder childHolder = (ColumnViewHolder) holder;
                    if (childHolder.model != null) {
                        childHolder.checkStatus.setChecked(childHolder.model.isChecked());
                    }
                }
            }
        }
    }

    /**
     * Resets the visible list to the groups alone, with no children shown. mGroupList and
     * mChildList are rebuilt so that the same index refers to a group and its child list. Every
     * child of mModel is cast to BaseGroupModel, so the root must contain only groups. Nothing
     * happens while mModel is null.
     */
    public void initData() {
        if (mModel != null) {
            mShowingData.clear();
            mShowingData.addAll(mModel.getChilds());
            mGroupList.clear();
            for (int i = 0; i < mModel.getChildCount(); i++) {
                mGroupList.add((BaseGroupModel) mModel.getChildAt(i));
            }
            mChildList.clear();
            for (int i = 0; i < mModel.getChildCount(); i++) {
                mChildList.add(((BaseGroupModel) mModel.getChildAt(i)).getChilds());
            }
        }
    }

    /**
     * Holds the views of a group header row and the group it was last bound to, which onClick uses
     * to find the row's position.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView filterName;
        public TextView size;
        public ImageView filterIndicator;
        public CheckBox status;
        public View filterPanel;
        public BaseGroupModel model;

        public HeaderViewHolder(View view) {
            super(view);
            filterName = view.findViewById(R.id.filter_name);
            size = view.findViewById(R.id.size);
            filterIndicator = view.findViewById(R.id.filter_indicator);
            status = view.findViewById(R.id.status);
            filterPanel = view.findViewById(R.id.filter_panel);
        }
    }

    /**
     * Holds a file tile. The model field is the file last bound to it and is read by onClick and
     * by the payload update.
     */
    private class ColumnViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public CheckBox checkStatus;
        public ShapeImageView image;
        public TextView size;
        public BaseAppUselessModel model;

        public ColumnViewHolder(View view) {
            super(view);
            root = view;
            size = view.findViewById(R.id.size);
            image = view.findViewById(R.id.item_img);
            checkStatus = view.findViewById(R.id.status);
        }
    }

    private class BottomLineViewHolder extends RecyclerView.ViewHolder {

        public View bottomLine;

        public BottomLineViewHolder(View view) {
            super(view);
            bottomLine = view.findViewById(R.id.grid_bottom_line);
        }
    }

    private class BlankViewHodler extends RecyclerView.ViewHolder {

        public BlankViewHodler(View view) {
            super(view);
        }
    }

    private static class SpinnerHeaderHolder extends RecyclerView.ViewHolder {

        SpinnerHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Fills a tile from one file. A null file hides the tile but keeps its space in the grid.
     */
    private void bindPicData(
            Context context,
            final MediaFileModel pic,
            final ColumnViewHolder dataViewHolder,
            int groupPos,
            int childPos) {
        if (pic == null) {
            dataViewHolder.root.setVisibility(View.INVISIBLE);
        } else {
            dataViewHolder.root.setVisibility(View.VISIBLE);
            dataViewHolder.size.setText(SizeFormatter.formatSize(context, pic.getSize()));
            dataViewHolder.checkStatus.setOnCheckedChangeListener(null);
            dataViewHolder.checkStatus.setChecked(pic.isChecked());
            // The row's selected state mirrors the checkbox, so the layout can style checked
            // tiles.
            dataViewHolder.itemView.setSelected(pic.isChecked());
            dataViewHolder.checkStatus.setOnCheckedChangeListener(this);
            pic.setGroupPos(groupPos);
            dataViewHolder.checkStatus.setTag(pic);
            // File types 2 and 5 are treated as video, which selects the disk-cached options; both
            // branches load the same file path.
            boolean isVideo = pic.getFileType() == 2 || pic.getFileType() == 5;
            // Skip reloading when the image view already shows this path
            Object tag = dataViewHolder.image.getTag();
            // The path saved in the image view's tag after each load stops a rebind of the same
            // file from restarting the load. When the view is recycled for another file, the paths
            // differ and the image is reloaded.
            if (!(tag instanceof String && tag.equals(pic.getPath()))) {
                ImageDisplay.displaySized(isVideo
                                ? ImageDownloader.Scheme.FILE.wrap(pic.getPath())
                                : ImageDownloader.Scheme.FILE.wrap(pic.getPath()),
                        dataViewHolder.image, isVideo ? mOptions : mOptionsNoCacheDisk, ImageDisplay.thumbnailSize);
                dataViewHolder.image.setTag(pic.getPath());
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox tag tells the two cases apart: a file tag toggles that file, and a group
        // tag applies the state to all of its children.
        if (buttonView.getTag() instanceof MediaFileModel) {
            MediaFileModel pic = (MediaFileModel) buttonView.getTag();
            if (pic != null) {
                pic.setIsChecked(isChecked);
                if (mActionListener != null) {
                    mActionListener.onSelectedItemChanged(pic);
                }
            }
        } else if (buttonView.getTag() instanceof BaseGroupModel) {
            BaseGroupModel parent = (BaseGroupModel) buttonView.getTag();
            if (parent != null) {
                CheckState type = parent.getChildCheckState();
                // Unchecking a group whose children are only partly checked is ignored. Checking
                // always selects every child. For example, clicking a partial group's checkbox,
                // which shows as unchecked, passes true and selects all children.
                if (isChecked || type != CheckState.MIDDLE) {
                    for (BaseAppUselessModel model : parent.getChilds()) {
                        model.setIsChecked(isChecked);
                    }
                    if (mActionListener != null) {
                        mActionListener.onSelectedItemChanged(parent);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof HeaderViewHolder) {
            if (mActionListener != null) {
                HeaderViewHolder dataViewHolder = (HeaderViewHolder) tag;
                // The adapter position is recomputed from the holder's model rather than taken
                // from the holder, since rows shift as groups expand and collapse.
                int adapterGroupItemPos = toAdapterPos(mShowingData.indexOf(dataViewHolder.model));
                mActionListener.onHeaderClicked(view, adapterGroupItemPos);
            }
        } else if (tag instanceof ColumnViewHolder) {
            ColumnViewHolder dataViewHolder = (ColumnViewHolder) tag;
            if (mActionListener != null) {
                int groupItemPosition = getGroupItemPosition(dataViewHolder.model);
                int childItemPosition = getChildItemPosition(dataViewHolder.model);
                int adapterChildItemPos = toAdapterPos(mShowingData.indexOf(dataViewHolder.model));
                // The click is forwarded only if the file is found both in its group and among the
                // shown rows. FastClickUtils drops rapid repeat taps.
                if (groupItemPosition != -1 && childItemPosition != -1 && adapterChildItemPos != -1) {
                    if (!FastClickUtils.isFastClick()) {
                        mActionListener.onItemClicked(view, groupItemPosition, childItemPosition, adapterChildItemPos);
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the group is already expanded, has no children, or is not shown. Otherwise
     * the children are inserted directly below the header and followed by one marker. Example: a
     * header at index 3 with 4 children places the children at 4 to 7 and the marker at 8, then
     * reports 5 rows inserted starting at index 4.
     */
    @Override
    public void expandGroup(int groupPos) {
        BaseAppUselessModel groupModel = mModel.getChildAt(groupPos);
        if (groupModel == null || !(groupModel instanceof BaseGroupModel)) {
            return;
        }
        BaseGroupModel model = (BaseGroupModel) groupModel;
        if (model.isExpand) {
            return;
        }
        int realPos = mShowingData.indexOf(groupModel);
        if (model.getChildCount() <= 0 || realPos < 0) {
            return;
        }
        List<BaseAppUselessModel> childs = model.getChilds();
        model.setExpand(true);
        mShowingData.addAll(realPos + 1, childs);
        // Marker item shown as the bottom line after the group's children
        GenericUselessModel bottomLine = new GenericUselessModel();
        bottomLine.setParent(model);
        mShowingData.add(realPos + 1 + childs.size(), bottomLine);
        // The header is refreshed with a payload so that only its indicator and checkbox update.
        notifyItemChanged(toAdapterPos(realPos), "update_item");
        notifyItemRangeInserted(toAdapterPos(realPos + 1), childs.size() + 1);
    }

    @Override
    public void collapseGroup(int groupPos) {
        BaseAppUselessModel groupModel = mModel.getChildAt(groupPos);
        if (groupModel == null || !(groupModel instanceof BaseGroupModel)) {
            return;
        }
        BaseGroupModel model = (BaseGroupModel) groupModel;
        if (!model.isExpand) {
            return;
        }
        int realPos = mShowingData.indexOf(groupModel);
        if (model.getChildCount() <= 0 || realPos < 0) {
            return;
        }
        List<BaseAppUselessModel> childs = model.getChilds();
        model.setExpand(false);
        // Removes the children and the marker together, since the end index is one past the
        // marker. Example: a header at index 3 with 4 children clears indices 4 to 8 and reports 5
        // rows removed. This assumes the group's child count has not changed since it was
        // expanded.
        mShowingData.subList(realPos + 1, realPos + 2 + childs.size()).clear();
        notifyItemChanged(toAdapterPos(realPos), "update_item");
        notifyItemRangeRemoved(toAdapterPos(realPos + 1), childs.size() + 1);
    }

    public void setData(BaseGroupModel model) {
        // The old row count is taken before initData replaces the list, so the replacement
        // notification can cover the rows that were shown before.
        int dataSize = mShowingData.size();
        mModel = model;
        initData();
        notifyDataSetReplaced(dataSize);
    }

    /**
     * Removes a group or file from the display after it is deleted; an item that is not shown is
     * ignored.
     */
    @Override
    public void updateShowingData(Object item) {
        if (!mShowingData.contains(item)) {
            return;
        }
        if (item instanceof BaseGroupModel) {
            int position = mShowingData.indexOf(item);
            // The group's index is read before it is removed from mGroupList, so the matching
            // entry in mChildList can be removed at the same index.
            int groupPos = mGroupList.indexOf(item);
            mChildList.remove(groupPos);
            mGroupList.remove(item);
            if (((BaseGroupModel) item).isExpand) {
                int end = position + 1;
                // The scan stops at the group's marker row. Example: a header at index 2 with
                // children at 3 to 5 and the marker at 6 gives end 6, so 3 child rows are removed.
                while (end < mShowingData.size() && !(mShowingData.get(end) instanceof GenericUselessModel)) {
                    end++;
                }
                mShowingData.subList(position + 1, end).clear();
                notifyItemRangeRemoved(toAdapterPos(position + 1), end - position - 1);
            }
            mShowingData.remove(item);
            notifyItemRemoved(toAdapterPos(position));
            // After the header is removed, the marker follows the removed rows and is found by its
            // parent. A collapsed group has no marker, so nothing more is removed.
            removeBottomLine((BaseGroupModel) item);
        } else {
            int childPos = mShowingData.indexOf(item);
            // The group is found before the file row is removed, so its header can then be fully
            // rebound to show the new size and check state.
            int groupPos = getGroupItemPosition(item);
            mShowingData.remove(item);
            notifyItemRemoved(toAdapterPos(childPos));
            if (groupPos != -1) {
                BaseGroupModel groupModel = (BaseGroupModel) mGroupList.get(groupPos);
                int labelPos = mShowingData.indexOf(groupModel);
                if (labelPos >= 0) {
                    notifyItemChanged(toAdapterPos(labelPos));
                }
            }
        }
        // Runs after either branch, so the header count stays in step with the shorter list.
        syncHeaderCount();
    }

    /**
     * Removes the first marker row whose parent equals the given group. At most one row is
     * removed, and nothing happens if there is none.
     */
    public void removeBottomLine(BaseGroupModel model) {
        for (int i = 0; i < mShowingData.size(); i++) {
            Object data = mShowingData.get(i);
            if (data instanceof GenericUselessModel && ((GenericUselessModel) data).getParent().equals(model)) {
                mShowingData.remove(data);
                notifyItemRemoved(toAdapterPos(i));
                break;
            }
        }
    }
}
