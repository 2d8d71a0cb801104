/*
 * Flattens a list of image groups into one RecyclerView sequence in which each group shows a title
 * row followed by one grid cell per image, and passes checkbox toggles, title button taps and cell
 * taps to an EventListener. getItemPosition maps any adapter position back to a group index and a
 * child index, with a child index of -1 marking a title. getItemCount, getItemViewType, getItemId
 * and both bind methods all go through that mapping, walking the groups on every call. The data
 * list is held by reference, so whoever changes it must notify the adapter. Each bound holder
 * records its adapter position so the click handlers can resolve it later.
 */
package com.miui.optimizecenter.similarimage.adapter;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.miui.optimizecenter.similarimage.SimilarImageLoadOptions;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;

import format.SizeFormatter;

import java.util.List;

public class GridLayoutAdapter extends RecyclerView.Adapter
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public static final int IMAGE_SHOW_GRID_TYPE_ITEM = 1;
    public static final int IMAGE_SHOW_GRID_TYPE_TITLE = 2;
    public static final int PAYLOAD_TYPE_CHECKBOX = 1;
    /**
     * Groups in display order; the adapter only reads this list and never changes it.
     */
    private List<ImageGroupModel> mData;
    private EventListener mEventListener;
    /**
     * Read only in onCreateViewHolder, where it selects between two cell layouts.
     */
    private int mImageType;

    /**
     * Receives user actions. gPosition is a group index, while onItemClicked gets the adapter
     * position stored in the cell's holder, not a child index within a group.
     */
    public interface EventListener {
        /**
         * ImageModel 项的 checkbox 选择状态发生变化时调用
         */
        void onCheckedChanged(ImageModel item, boolean checked);

        /**
         * 分组标题的选择按钮被点击时调用
         */
        void onGroupClicked(int gPosition);

        /**
         * ImageModel 项被点击时调用
         */
        void onItemClicked(int position);
    }


    public GridLayoutAdapter(List<ImageGroupModel> data, int imageType, EventListener listener) {
        mData = data;
        mEventListener = listener;
        mImageType = imageType;
    }

    private ImageModel getChildItem(int gPosition, int cPosition) {
        return mData.get(gPosition).getChildAt(cPosition);
    }

    private ImageGroupModel getGroupItem(int gPosition) {
        return mData.get(gPosition);
    }

    /**
     * Each group adds one title row plus its children: groups of 3 and 2 images give 2 + 5 = 7
     * rows. A null or empty list yields 0.
     */
    @Override
    public int getItemCount() {
        if (mData == null || mData.size() == 0) {
            return 0;
        }
        int count = mData.size();
        for (ImageGroupModel group : mData) {
            count += group.getChildCount();
        }
        return count;
    }

    @Override
    public long getItemId(int i) {
        // title 返回所在分组的 id, item 返回对应 ImageModel 的 id
        return getItemViewType(i) == IMAGE_SHOW_GRID_TYPE_TITLE ?
                getGroupItem(getItemPosition(i).gPos).getId() : getItemModel(i).getId();
    }

    @Nullable
    public ImageModel getItemModel(int adapterItemPosition) {
        Position position = getItemPosition(adapterItemPosition);
        // title 位置没有对应的 ImageModel
        if (position.cPos == -1) {
            return null;
        }
        return mData.get(position.gPos).getChildAt(position.cPos);
    }

    /**
     * Walks the groups, keeping parentPos at the adapter index of the current group's title, so
     * count is the index of that group's last child. With groups of 3 and 2 children, position 5
     * fails 5 <= 3 in group 0, so parentPos becomes 4. It then passes 5 <= 6 in group 1, giving
     * gPos 1 and cPos 5 - 4 - 1 = 0. Position 4 gives cPos -1, the title. A position past the last
     * child leaves both fields at their default 0.
     */
    public Position getItemPosition(int adapterItemPosition) {
        Position position = new Position();
        int parentPos = 0;
        for (int i = 0; i < mData.size(); i++) {
            int count = mData.get(i).getChildCount() + parentPos;
            if (adapterItemPosition <= count) {
                position.gPos = i;
                position.cPos = adapterItemPosition - parentPos - 1;
                break;
            }
            parentPos = count + 1;
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // 判断当前位置是 title 还是 item
        if (getItemPosition(position).cPos == -1) {
            return IMAGE_SHOW_GRID_TYPE_TITLE;
        }
        return IMAGE_SHOW_GRID_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Position itemPosition = getItemPosition(position);
        // The holder class, not the view type, picks the branch; a cell holder is only created for
        // a cPos other than -1, so getChildItem gets a real child index.
        if (holder instanceof ViewHolder) {
            ImageModel item = getChildItem(itemPosition.gPos, itemPosition.cPos);
            String imagePath = ImageDownloader.Scheme.FILE.wrap(item.getPath());
            ViewHolder viewHolder = (ViewHolder) holder;
            ImageLoadUtils2.loadImage(imagePath, viewHolder.imageView, SimilarImageLoadOptions.sOptions8888);
            viewHolder.sizeTextView.setText(SizeFormatter.format(holder.itemView.getContext(), item.getSize()));
            // The listener is detached while the stored state is applied, so restoring a recycled
            // checkbox does not reach onCheckedChanged and report a toggle the user never made.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(item.isChecked());
            viewHolder.checkBox.setOnCheckedChangeListener(this);
            // onCheckedChanged hands this tag to the EventListener, so it must name this cell's
            // model.
            viewHolder.checkBox.setTag(item);
            viewHolder.position = position;
            // onClick finds the cell holder through this plain tag, because only title buttons
            // carry the image_manage_check_status keyed tag.
            holder.itemView.setTag(holder);
        } else if (holder instanceof TitleViewHolder) {
            ImageGroupModel item = getGroupItem(itemPosition.gPos);
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.dateTextView.setText(DateUtils.formatDateTime(holder.itemView.getContext(), item.getLastModified(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            // The button text follows the group's checked state, choosing one of two strings.
            if (item.isChecked()) {
                viewHolder.selectButton.setText(R.string.selmevio_apk_group_hint_unchecked);
            } else {
                viewHolder.selectButton.setText(R.string.selmevio_apk_group_hint_checked);
            }
            // The keyed tag lets onClick tell a title button apart from a cell view, which uses
            // the plain tag instead.
            viewHolder.selectButton.setTag(R.id.image_manage_check_status, holder);
            viewHolder.selectButton.setOnClickListener(this);
            viewHolder.position = position;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mEventListener != null) {
            mEventListener.onCheckedChanged((ImageModel) buttonView.getTag(), isChecked);
        }
    }


    @Override
    public void onClick(View v) {
        if (mEventListener == null) {
            return;
        }

        // Title buttons are checked first; any other view is resolved through its plain tag, and a
        // view with neither tag is ignored.
        Object holder = v.getTag(R.id.image_manage_check_status);
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // The adapter position stored at bind time is turned into a group index before it is
            // reported.
            Position position = getItemPosition(titleViewHolder.position);
            mEventListener.onGroupClicked(position.gPos);
        } else {
            Object viewTag = v.getTag();
            if (viewTag instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) viewTag;
                // Reports the adapter position of the cell, not its child index within the group.
                mEventListener.onItemClicked(viewHolder.position);
            }
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Titles and cells get different layouts; an unknown type falls through to a cell.
        switch (viewType) {
            case IMAGE_SHOW_GRID_TYPE_TITLE:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.op_similar_image_grid_title, parent, false));
            case IMAGE_SHOW_GRID_TYPE_ITEM:
            default:
                View v;
                // 截图类型使用单独的布局
                if (mImageType == 4) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_similar_screenshot_image_grid_item, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_similar_image_grid_item, parent, false);
                }
                // The click listener is set once per created cell view; binding only refreshes the
                // tag that onClick reads.
                v.setOnClickListener(this);
                return new ViewHolder(v);
        }
    }

    /**
     * Partial rebind for cells. When the first payload is PAYLOAD_TYPE_CHECKBOX, only the checkbox
     * is refreshed and the image is not reloaded. Titles and calls without payloads take the full
     * bind. Only the first payload is read, and it is unboxed as an Integer.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty() || !(holder instanceof ViewHolder)) {
            onBindViewHolder(holder, position);
        } else {
            Position itemPosition = getItemPosition(position);
            ImageModel item = getChildItem(itemPosition.gPos, itemPosition.cPos);
            switch ((Integer) payloads.get(0)) {
                case PAYLOAD_TYPE_CHECKBOX:
                    ViewHolder viewHolder = (ViewHolder) holder;
                    viewHolder.checkBox.setOnCheckedChangeListener(null);
                    viewHolder.checkBox.setChecked(item.isChecked());
                    viewHolder.checkBox.setOnCheckedChangeListener(this);
                    viewHolder.checkBox.setTag(item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Result of getItemPosition; a cPos of -1 means the position is a group title.
     */
    public static class Position {
        public int cPosInAdapter;
        public int gPosInAdapter;
        /**
         * item所在group的index
         */
        public int gPos;
        /**
         * item在group中的index
         */
        public int cPos;

        @Override
        public String toString() {
            return "Position{" +
                    "position=" + cPosInAdapter +
                    ", parentPos=" + gPosInAdapter +
                    ", gPos=" + gPos +
                    ", cPos=" + cPos +
                    '}';
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        public ImageView imageView;
        public CheckBox checkBox;
        public TextView sizeTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.miui.maml.R.id.image);
            checkBox = itemView.findViewById(R.id.check);
            sizeTextView = itemView.findViewById(R.id.tv_size);
        }
    }

    /**
     * Title holder; this adapter fills in only the date view and the select button.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        int position;
        public TextView dateTextView;
        public TextView locationTextView;
        public Button selectButton;
        public View divider;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.tv_date);
            locationTextView = itemView.findViewById(R.id.tv_location);
            divider = itemView.findViewById(R.id.divider);
            selectButton = itemView.findViewById(R.id.btn_select);
        }
    }
}
