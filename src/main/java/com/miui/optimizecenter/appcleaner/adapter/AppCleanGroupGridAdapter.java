/*
 * Binds a two-level list of media files to grid rows. Each group is an f taken from mData and
 * shown by a header view, and its items are laid out mColumnCount to a row, so one list child
 * stands for a whole row of cells. getChildrenCount turns a group's item count into a row count.
 * getChildMainView builds or reuses a row and hands each cell a flat item index through
 * bindPicData, which also starts the thumbnail request. Checkbox changes are written into the
 * bound models, and onClick turns header and cell taps into ActionListener calls using positions
 * stored in the view holders.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.e.a.b.d_2;

import com.miui.alterel.R;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.appcleaner.task.VideoDurationObtainTask;
import com.miui.optimizecenter.common.u;
import com.miui.optimizecenter.selmevio.appdata.StateButton;
import com.miui.optimizecenter.g.c.e;
import com.miui.optimizecenter.g.c.f;
import com.miui.optimizecenter.m.C;
import com.miui.optimizecenter.widget.ShapeImageView;

import d.t.a.a_2;

import java.util.ArrayList;
import java.util.List;

public class AppCleanGroupGridAdapter extends u.a_2 implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, VideoDurationObtainTask.VideoTaskExecStatusListener {

    private static final int COLUMN_COUNT = 4;
    /**
     * Columns per row. getChildrenCount divides by it and getChildMainView inflates this many
     * cells, so it must stay positive. After setColumnCount changes it, recycled rows with a
     * different cell count are inflated again.
     */
    private int mColumnCount = COLUMN_COUNT;
    private ActionListener mActionListener;
    private d_2 mOptions;
    private d_2 mOptionsNoCacheDisk;
    /**
     * Each child of this object, at a group position, is cast to f and holds that group's items;
     * null means there are no groups.
     */
    private f mData;

    public void setData(f data) {
        mData = data;
    }

    public void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
    }

    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }


    public AppCleanGroupGridAdapter(Context context, f data) {
        super();
        d_2.a_2 builder = new d_2.a_2();
        // Used for videos in bindPicData. It differs from mOptionsNoCacheDisk in the second flag
        // (true here, false there) and in giving the video placeholder drawable to both resource
        // setters.
        builder.a(true).b(true).c(true).b(R.drawable.wechat_pic_default_video).a(R.drawable.wechat_pic_default_video);
        mOptions = builder.a();

        builder = new d_2.a_2();
        builder.a(true).b(false).b(R.drawable.wechat_pic_default_image).a(R.drawable.wechat_pic_default_image).c(true);
        mOptionsNoCacheDisk = builder.a();
        mData = data;
    }

    private class RowViewHolder {
        View root;
        /**
         * One ColumnViewHolder per cell, left to right; its size is the column count the row was
         * built with.
         */
        List<ColumnViewHolder> images = new ArrayList<>();
        View bottomLine;

        public RowViewHolder(View root) {
            this.root = root;
            bottomLine = root.findViewById(R.id.bottom_line);
        }
    }

    private class ColumnViewHolder {
        View root;
        ShapeImageView image;
        CheckBox checkStatus;
        TextView size;

        //for item data
        int groupPosition;
        int position;

        public ColumnViewHolder(View root) {
            this.root = root;
            size = (TextView) root.findViewById(R.id.size);
            image = (ShapeImageView) root.findViewById(com.miui.maml.R.id.image);
            checkStatus = (CheckBox) root.findViewById(R.id.status);
        }
    }

    private class HeaderViewHolder {
        TextView filterName;
        TextView size;
        ImageView filterIndicator;
        CheckBox status;
        View filterPanel;
        //for position
        int position;

        public HeaderViewHolder(View view) {
            filterName = (TextView) view.findViewById(R.id.filter_name);
            size = (TextView) view.findViewById(R.id.size);
            filterIndicator = (ImageView) view.findViewById(R.id.filter_indicator);
            status = (CheckBox) view.findViewById(R.id.status);
            filterPanel = view.findViewById(R.id.filter_panel);
        }
    }

    private void bindPicData(Context context, MediaFileModel mediaFileModel, ColumnViewHolder holder, int groupPosition, int childPosition) {
        // A null model leaves the cell INVISIBLE rather than GONE, so in a short last row the
        // remaining cells keep their equal width.
        if (mediaFileModel == null) {
            holder.root.setVisibility(View.INVISIBLE);
        } else {
            holder.groupPosition = groupPosition;
            holder.position = childPosition;
            holder.root.setVisibility(View.VISIBLE);
            holder.size.setText(a_2.b(context, mediaFileModel.getSize()));
            // The listener is removed while the stored state is applied. Otherwise reusing a cell
            // would call onCheckedChanged with the old tag and overwrite the previous item's
            // selection.
            holder.checkStatus.setOnCheckedChangeListener(null);
            holder.checkStatus.setChecked(mediaFileModel.isChecked());
            holder.checkStatus.setOnCheckedChangeListener(this);
            // The model gets its group index and is tied to the checkbox, which is how
            // onCheckedChanged finds the model to update.
            mediaFileModel.setGroupPos(groupPosition);
            holder.checkStatus.setTag(mediaFileModel);
            // File types 2 and 5 take the video path, with a VIDEO_FILE-schemed URI and mOptions;
            // every other type uses a FILE URI and mOptionsNoCacheDisk.
            boolean isVideo = (mediaFileModel.getFileType() == 2 || mediaFileModel.getFileType() == 5) ? true : false;

            // The image view's tag remembers the path last requested for it. A recycled cell bound
            // again to the same path skips the request; only a missing or different tag starts a
            // new one.
            Object obj = holder.image.getTag();
            if (obj == null || !(obj instanceof String) || !obj.equals(mediaFileModel.getPath())) {
                com.miui.optimizecenter.m.u.b(
                        isVideo ? c.e.a.b.d.d_2.a_2.VIDEO_FILE.c(mediaFileModel.getPath()) :
                                c.e.a.b.d.d_2.a_2.FILE.c(mediaFileModel.getPath()),
                        holder.image, isVideo ? mOptions : mOptionsNoCacheDisk);
                holder.image.setTag(mediaFileModel.getPath());
            }
        }
    }

    public View getChildMainView(LayoutInflater layoutInflater, int groupPosition, int childPosition, boolean paramBoolean, View convertView, ViewGroup parent) {
        RowViewHolder holder;
        // A row is inflated afresh when there is none to reuse, or when the reused one was built
        // for a different column count and its cell list would not match mColumnCount.
        if (convertView == null || (((ViewGroup) convertView.findViewById(R.id.images)).getChildCount() != mColumnCount)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_wechat_pic_row_item_layout, parent, false);
            // The row root's tag is a RowViewHolder, which neither onClick branch matches, so taps
            // on the row itself report nothing.
            convertView.setOnClickListener(this);
            holder = new RowViewHolder(convertView);

            ViewGroup imageLayout = (ViewGroup) convertView.findViewById(R.id.images);
            for (int i = 0; i < mColumnCount; i++) {
                View grayView = layoutInflater.inflate(R.layout.op_wechat_pic_column_item_layout, imageLayout, false);
                // Zero width with weight 1 splits the row evenly. Every cell but the last gets an
                // end margin, so 4 columns get 3 gaps and the last cell ends flush with the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                if (i != mColumnCount - 1) {
                    params.setMarginEnd((int) parent.getContext().getResources().getDimensionPixelSize(R.dimen.appcleaner_g_grid_item_me));
                }
                grayView.setLayoutParams(params);
                imageLayout.addView(grayView);
                ColumnViewHolder columnViewHolder = new ColumnViewHolder(grayView);
                holder.images.add(columnViewHolder);
                grayView.setOnClickListener(this);
                // This tag is what onClick uses to recognise a cell and read its group and item
                // positions.
                grayView.setTag(columnViewHolder);
            }
            convertView.setTag(holder);
        } else {
            C.a(convertView, R.dimen.appcleaner_g_grid_item_column_ms_me);
        }
        holder = (RowViewHolder) convertView.getTag();
        f data = getGroupData(groupPosition);

        for (int i = 0; i < holder.images.size(); i++) {
            // Child positions index rows, so cells map to flat item indexes. With 4 columns, row 2
            // covers items 8 to 11, and i = 1 binds item 9.
            int itemPosition = childPosition * holder.images.size() + i;
            bindPicData(parent.getContext(), (MediaFileModel) data.getChildAt(itemPosition), holder.images.get(i), groupPosition, itemPosition);
        }

        // Only a group's last row shows the bottom line; the others use GONE so the line takes no
        // space.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        if (getGroupData(groupPosition) == null) return 0;
        int dataCount = getGroupData(groupPosition).getChildCount();
        // Ceiling division of items by columns. With 10 items in 4 columns, 10 / 4 gives 2 full
        // rows plus 1 for the remainder of 2, so 3 rows; 8 items give exactly 2.
        return dataCount / mColumnCount + (dataCount % mColumnCount == 0 ? 0 : 1);
    }

    public int getGroupCount() {
        return mData == null ? 0 : mData.getChildCount();
    }

    public f getGroupData(int groupPosition) {
        return mData == null ? null : (f) mData.getChildAt(groupPosition);
    }

    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    @Override
    public View getGroupView(LayoutInflater layoutInflater, int groupPosition, boolean paramBoolean, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appcleaner_g_head_item_layout, parent, false);
            convertView.setTag(new HeaderViewHolder(convertView));
            convertView.setOnClickListener(this);
        } else {
            C.a(convertView, R.dimen.appcleaner_clean_group_item_title_ps_pe);
        }
        holder = (HeaderViewHolder) convertView.getTag();
        f data = getGroupData(groupPosition);
        // The group at groupPosition must exist here, since its size and description are read
        // without a null check.
        holder.size.setText(a_2.b(convertView.getContext(), data.getSize()));
        holder.filterName.setText(data.getGroupDesc());
        holder.status.setTag(data);
        // The box shows checked only for the CHECKED state. The listener is attached at this
        // point, so on a rebind this setChecked can call onCheckedChanged with the group tag.
        holder.status.setChecked(data.getChildCheckState() == StateButton.b_2.CHECKED);
        holder.status.setOnCheckedChangeListener(this);
        holder.position = groupPosition;
        holder.filterIndicator.setImageResource(
                paramBoolean ? R.drawable.main_indicator_up : R.drawable.main_indicator_down);
        return convertView;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag decides the level. A MediaFileModel tag comes from a grid cell and updates that
        // single item, while an f tag comes from a group header.
        if (buttonView.getTag() instanceof MediaFileModel) {
            MediaFileModel data = (MediaFileModel) buttonView.getTag();
            if (data == null) return;
            data.setIsChecked(isChecked);
            if (mActionListener != null) {
                mActionListener.onSelectedItemChanged();
            }
        } else if (buttonView.getTag() instanceof f) {
            f data = (f) buttonView.getTag();
            if (data == null) return;
            StateButton.b_2 state = data.getChildCheckState();
            // Checking always selects every child. Unchecking clears them only when the group is
            // not in MIDDLE state, so a MIDDLE group's header being bound to unchecked does not
            // wipe its selection.
            if (isChecked || state != StateButton.b_2.MIDDLE) {
                for (e child : data.getChilds()) {
                    child.setIsChecked(isChecked);
                }
                if (mActionListener != null) {
                    mActionListener.onSelectedItemChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) tag;
            if (mActionListener != null) {
                mActionListener.onHeaderClicked(view, headerViewHolder.position);
            }
        } else if (tag instanceof ColumnViewHolder) {
            // A cell view whose id is check_click_area forwards the tap to its checkbox, which
            // goes on to onCheckedChanged. Any other cell tap is reported as an item click with
            // the stored group and flat item index.
            if (view.getId() == R.id.check_click_area) {
                ((ColumnViewHolder) tag).checkStatus.performClick();
            } else {
                if (mActionListener != null) {
                    ColumnViewHolder columnViewHolder = (ColumnViewHolder) tag;
                    mActionListener.onItemClicked(view, columnViewHolder.groupPosition, columnViewHolder.position);
                }
            }
        }
    }

    @Override
    public void notifyVideoTaskFinished() {
        notifyDataSetChanged();
    }
}
