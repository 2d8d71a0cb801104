/*
 * Lays out groups of similar images as a RecyclerView sequence: a header row per group, then that
 * group's image rows, then an optional progress footer at the end. Each row holder holds one
 * column view per child of its row layout. A row's images come from
 * SimilarImageGroupModel.getItemRowChildren, and unused columns are hidden. Positions are resolved
 * by walking the groups every time: getGroupPos and isGroup find headers,
 * getItemPositionHolderFromPos finds image rows, and the footer sits at group count plus total row
 * count. Check and tap events carry a PositionHolder tag and reach ActionListener as a group index
 * and a child index within that group.
 */
package com.miui.optimizecenter.similarimage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import app.util.ImageLoadUtils2;
import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.similarimage.SimilarImageLoadOptions;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageGroupModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SimilarImageGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final int TYPE_GROUP = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_FOOTER = 3;

    private ImageGroupSet mImageGroupSet;
    /**
     * Images per full row; child indexes are computed as row times this plus column, which assumes
     * every earlier row in a group holds this many images.
     */
    private int mMaxRowItemCount;

    private ActionListener mActionListener;

    /**
     * Whether a progress footer row ends the list; change it only through showFooter or hideFooter
     * so that the adapter is notified.
     */
    private boolean hasFooter = true;

    public SimilarImageGroupAdapter(ImageGroupSet imageGroupSet) {
        this(imageGroupSet, true);
    }

    public SimilarImageGroupAdapter(ImageGroupSet imageGroupSet, boolean hasFooter) {
        mImageGroupSet = imageGroupSet;
        this.hasFooter = hasFooter;
        mMaxRowItemCount = Application.getInstance().getResources().getInteger(R.integer.similar_image_max_row_count);
    }

    /**
     * The date is formatted in the device's local time zone.
     */
    private String getFormatDate(long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        String relDate = simpleDateFormat.format(new Date(date));
        return relDate;
    }

    @Nullable
    private ImageGroupModel getGroupModelFromPos(int pos) {
        int index = getGroupPos(pos);
        if (index == -1) {
            return null;
        }
        ImageGroupModel groupModel = mImageGroupSet.getGroup(index);
        return groupModel;
    }

    /**
     * Returns the index of the group whose header is at pos, or -1. Headers start at 0, and each
     * SimilarImageGroupModel moves the next header by its row count plus one, so groups of 2 and 1
     * rows have headers at 0 and 3. A group of any other type does not advance the count.
     */
    private int getGroupPos(int pos) {
        int position = 0;
        for (int i = 0; i < mImageGroupSet.getGroupCount(); i++) {
            if (pos == position) {
                return i;
            }

            ImageGroupModel group = mImageGroupSet.getGroup(i);
            if (!(group instanceof SimilarImageGroupModel)) {
                continue;
            }

            position += ((SimilarImageGroupModel) group).getGroupRowCount() + 1;
        }
        return -1;
    }

    /**
     * Finds the image row containing pos. With headers at 0 and 3 (groups of 2 and 1 rows), pos 4
     * lies strictly between 3 and the next header at 5, which gives group 1 and row 4 - 3 - 1 = 0.
     * Header and footer positions return null. childPosition is -1 here because only the group and
     * the row are known.
     */
    private PositionHolder getItemPositionHolderFromPos(int pos) {
        int position = 0;
        for (int i = 0; i < mImageGroupSet.getGroupCount(); i++) {
            ImageGroupModel group = mImageGroupSet.getGroup(i);
            if (!(group instanceof SimilarImageGroupModel)) {
                continue;
            }

            // 下一个分组标题所在的位置
            int index = ((SimilarImageGroupModel) group).getGroupRowCount() + position + 1;
            if (pos > position && pos < index) {
                return new PositionHolder(i, pos - position - 1, -1);
            }

            position = index;
        }
        return null;
    }

    /**
     * Sums rows of SimilarImageGroupModel groups only; groups of other types add no rows.
     */
    private int getTotalRowCount(ImageGroupSet groupSet) {
        int total = 0;
        for (int i = 0; i < groupSet.getGroupCount(); i++) {
            ImageGroupModel group = groupSet.getGroup(i);
            if (group instanceof SimilarImageGroupModel) {
                total += ((SimilarImageGroupModel) group).getGroupRowCount();
            }
        }
        return total;
    }

    /**
     * Same walk as getGroupPos, but it returns only whether pos is a header.
     */
    private boolean isGroup(int pos) {
        int position = 0;
        for (int i = 0; i < mImageGroupSet.getGroupCount(); i++) {
            if (pos == position) {
                return true;
            }

            ImageGroupModel group = mImageGroupSet.getGroup(i);
            if (!(group instanceof SimilarImageGroupModel)) {
                continue;
            }

            position += ((SimilarImageGroupModel) group).getGroupRowCount() + 1;
        }
        return false;
    }

    /**
     * INVISIBLE keeps the empty column's space in the row, and clearing the bitmap stops a
     * recycled view from showing an earlier image.
     */
    private void onBindEmptyColumnViewHolder(ItemColumnViewHolder holder) {
        holder.image.setImageBitmap(null);
        holder.container.setVisibility(View.INVISIBLE);
    }

    private void onBindGroupViewHolder(GroupViewHolder holder, int position) {
        ImageGroupModel group = getGroupModelFromPos(position);
        // For a missing or empty group nothing is bound, so a recycled header keeps whatever text
        // it had.
        if (group == null || group.getChildCount() <= 0) {
            return;
        }
        ImageModel image = group.getChildAt(0);
        if (image == null) {
            return;
        }

        // The header date is taken from the group's first image.
        holder.titleTextView.setText(getFormatDate((image).getLastModified()));
    }

    private void onBindItemColumnViewHolder(ItemColumnViewHolder holder, ImageModel imageModel, PositionHolder h) {
        holder.container.setVisibility(View.VISIBLE);
        ImageLoadUtils2.loadImage(ImageDownloader.Scheme.FILE.wrap(imageModel.getPath()), holder.image, SimilarImageLoadOptions.sOptions);
        // The best mark shows only on child index 0, the first image of its group.
        holder.bestMark.setVisibility(h.childPosition != 0 ? View.GONE : View.VISIBLE);
        // The same PositionHolder on the image and the checkbox is how onClick and
        // onCheckedChanged know which image was touched.
        holder.image.setTag(h);
        holder.image.setOnClickListener(this);
        holder.check.setTag(h);
        // The listener is detached around setChecked, so restoring state on a recycled row does
        // not reach ActionListener as a user toggle.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(imageModel.isChecked());
        holder.check.setOnCheckedChangeListener(this);
    }

    private void onBindItemViewHolder(ItemRowViewHolder holder, int position) {
        List<ImageModel> list;
        int i;
        PositionHolder itemPositionHolderFromPos = getItemPositionHolderFromPos(position);
        if (itemPositionHolderFromPos == null) {
            return;
        }
        int groupPosition = itemPositionHolderFromPos.groupPosition;
        int rowPosition = itemPositionHolderFromPos.rowPosition;
        if (groupPosition >= mImageGroupSet.getGroupCount()) {
            return;
        }
        ImageGroupModel group = mImageGroupSet.getGroup(groupPosition);

        if (group instanceof SimilarImageGroupModel) {
            list = ((SimilarImageGroupModel) group).getItemRowChildren(rowPosition);
        } else {
            list = null;
        }
        if (list == null || list.size() == 0) {
            return;
        }
        // The row must have at least as many column views as list entries, or images.get(column)
        // throws.
        for (int column = 0; column < list.size(); column++) {
            ImageModel imageModel = list.get(column);
            // Child index within the group: with 4 images per row, row 1 column 2 is child 4 * 1 +
            // 2 = 6.
            onBindItemColumnViewHolder(holder.images.get(column), imageModel, new PositionHolder(groupPosition, rowPosition, (mMaxRowItemCount * rowPosition) + column));
        }
        // Columns beyond this row's images are blanked, as happens in a group's last, partly
        // filled row.
        for (i = list.size(); i < holder.images.size(); i++) {
            onBindEmptyColumnViewHolder(holder.images.get(i));
        }
    }

    @Override
    public int getItemCount() {
        // Every group counts one header whatever its type, plus image rows and the footer: groups
        // of 2 and 1 rows give 3 + 2 + 1 = 6.
        return (getTotalRowCount(this.mImageGroupSet) + this.mImageGroupSet.getGroupCount()) + (this.hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int pos) {
        // The footer index equals the count without the footer, so the footer is always the last
        // row; 3 is TYPE_FOOTER.
        if (this.hasFooter && pos == (getTotalRowCount(this.mImageGroupSet) + this.mImageGroupSet.getGroupCount())) {
            return 3;
        }
        return isGroup(pos) ? TYPE_GROUP : TYPE_ITEM;
    }

    /**
     * Notifies a removal at the footer index; call it only while the footer is shown, or the
     * notice names a row that does not exist.
     */
    public void hideFooter() {
        this.hasFooter = false;
        notifyItemRemoved(this.mImageGroupSet.getGroupCount() + getTotalRowCount(this.mImageGroupSet));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding, so only the header and image row types are handled.
        switch (getItemViewType(position)) {
            case 1:
                onBindGroupViewHolder((GroupViewHolder) holder, position);
                break;
            case 2:
                onBindItemViewHolder((ItemRowViewHolder) holder, position);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.mActionListener != null) {
            // The tag is the PositionHolder set in onBindItemColumnViewHolder, so it carries the
            // child index rather than the row-level -1.
            PositionHolder positionHolder = (PositionHolder) buttonView.getTag();
            this.mActionListener.onCheckStatusChanged(buttonView, isChecked, positionHolder.groupPosition, positionHolder.childPosition);
        }
    }

    @Override
    public void onClick(View v) {
        if (this.mActionListener != null) {
            PositionHolder positionHolder = (PositionHolder) v.getTag();
            this.mActionListener.onItemClicked(v, positionHolder.groupPosition, positionHolder.childPosition);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate, itemView;
        View view;
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        // Type 1 is the header, 2 the image row and 3 the footer, matching getItemViewType; any
        // other type returns null.
        if (viewType == 1) {
            itemView = from.inflate(R.layout.op_similar_image_group_header_view, parent, false);
            return new GroupViewHolder(itemView);
        } else if (viewType == 2) {
            inflate = from.inflate(R.layout.op_similar_image_item_view, parent, false);
            return new ItemRowViewHolder(inflate);
        } else if (viewType != 3) {
            return null;
        } else {
            view = from.inflate(R.layout.op_progressbar, parent, false);
            return new FooterViewHolder(view);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    /**
     * Inserts the footer at the index it takes after the current rows; call it only while the
     * footer is hidden.
     */
    public void showFooter() {
        this.hasFooter = true;
        notifyItemInserted(this.mImageGroupSet.getGroupCount() + getTotalRowCount(this.mImageGroupSet));
    }

    public interface ActionListener {
        void onCheckStatusChanged(CompoundButton compoundButton, boolean isChecked, int groupPosition, int childPosition);

        void onItemClicked(View view, int groupPosition, int childPosition);
    }

    /**
     * rowPosition is the image row within the group; childPosition is the image index in the
     * group, or -1 for a holder made only to locate a row.
     */
    private class PositionHolder {
        int childPosition;
        int groupPosition;
        int rowPosition;

        public PositionHolder(int groupPosition, int rowPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.rowPosition = rowPosition;
            this.childPosition = childPosition;
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    private static class ItemColumnViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        View container;
        ImageView bestMark;
        ImageView image;

        public ItemColumnViewHolder(@NonNull View itemView) {
            super(itemView);
            this.container = itemView;
            this.image = itemView.findViewById(com.miui.maml.R.id.image);
            this.bestMark = itemView.findViewById(R.id.best_mark);
            this.check = itemView.findViewById(R.id.check);
        }
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleTextView = itemView.findViewById(com.miui.maml.R.id.title);
        }
    }

    private static class ItemRowViewHolder extends RecyclerView.ViewHolder {
        List<ItemColumnViewHolder> images = new ArrayList();

        /**
         * Each direct child of a ViewGroup row becomes one column holder, in layout order; a row
         * view that is not a ViewGroup gets no columns.
         */
        public ItemRowViewHolder(@NonNull View itemView) {
            super(itemView);
            if (!(itemView instanceof ViewGroup)) {
                return;
            }
            ViewGroup group = (ViewGroup) itemView;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = group.getChildAt(i);
                ItemColumnViewHolder viewHolder = new ItemColumnViewHolder(view);
                this.images.add(viewHolder);
            }
        }
    }
}
