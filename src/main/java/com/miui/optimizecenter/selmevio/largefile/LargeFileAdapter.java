/*
 * Feeds a RecyclerView with a flat list of file rows taken from an ExpandableItem. The rows may be
 * preceded by one header view that the caller supplies. When a header is set it sits at position 0
 * with view type 12, so every adapter position for a row is shifted by headerCount before it is
 * used as a child index. Toggling a row's checkbox writes the model, tells the ItemActionListener
 * and posts a payload change, which the payload bind turns into a refresh of the check state only.
 * Clicks and long clicks reach the listener through the model stored in the view tag.
 */
package com.miui.optimizecenter.selmevio.largefile;

import scanresult.ExpandableItem;

import adapter.BaseHeaderAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.TextModel;

import java.util.List;

import app.util2.FastClickUtils;
import com.miui.optimizecenter.util.AccessibilityUtils;
import icon.AppIconLoader;
import format.SizeFormatter;

public class LargeFileAdapter extends BaseHeaderAdapter {
    /**
     * Source of the rows, read by child index; getItemCount and notifyDataRangeChanged count a
     * null list as zero children.
     */
    private ExpandableItem dataList;
    private ItemActionListener listener;
    private View spinnerHeaderView;
    /**
     * Kept at 1 exactly when spinnerHeaderView is non-null, and used everywhere as the offset
     * between adapter positions and child indices.
     */
    private int headerCount = 0;

    // The header position is tagged with Integer.MIN_VALUE, file rows with 0.
    @Override
    public int getHeaderId(int position) {
        if (headerCount > 0 && position == 0) {
            return Integer.MIN_VALUE;
        }
        return 0;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public void resetGroups() {
    }

    public LargeFileAdapter(ExpandableItem data) {
        this.dataList = data;
    }

    /**
     * Swaps the header and reports a single change at position 0. Passing the view already set,
     * including null when none is set, returns with no notification. Going from a header to null
     * removes position 0, going from none to a view inserts it, and replacing one view with
     * another reports a change at 0.
     */
    public void setSpinnerHeaderView(View header) {
        if (this.spinnerHeaderView == header) {
            return;
        }
        boolean hadHeader = headerCount > 0;
        this.spinnerHeaderView = header;
        headerCount = header != null ? 1 : 0;
        if (hadHeader && headerCount == 0) {
            notifyItemRemoved(0);
        } else if (!hadHeader && headerCount == 1) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * Forces every row to rebind by reporting the whole child range as removed and then
     * reinserted, starting after the header. With a header and 5 children it removes and inserts
     * positions 1 to 5; with no children it posts nothing.
     */
    public void notifyDataRangeChanged() {
        int size = this.dataList == null ? 0 : this.dataList.getChildCount();
        if (size > 0) {
            notifyItemRangeRemoved(headerCount, size);
            notifyItemRangeInserted(headerCount, size);
        }
    }

    @Override
    public int getItemCount() {
        return (this.dataList == null ? 0 : this.dataList.getChildCount()) + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 12 marks the header at position 0; every row uses type 0, which onCreateViewHolder
        // turns into a FileViewHolder.
        if (headerCount <= 0 || position != 0) {
            return 0;
        }
        return 12;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 12) {
            // The header view is reused, so detach it from any previous parent first.
            ViewGroup oldParent = (ViewGroup) spinnerHeaderView.getParent();
            if (oldParent != null) {
                oldParent.removeView(spinnerHeaderView);
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, replacing whatever layout
            // params the supplied view carried with RecyclerView ones.
            spinnerHeaderView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            HeaderViewHolder holder = new HeaderViewHolder(spinnerHeaderView);
            // Keeps this holder out of the recycled pool, so the one shared header view is not
            // offered for reuse at another position.
            holder.setIsRecyclable(false);
            return holder;
        }
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deep_clean_large_file_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (headerCount > 0 && position == 0) {
            return;
        }
        // Maps adapter position to child index: with a header, position 3 binds child 2; without
        // one, position 3 binds child 3.
        int p = position - headerCount;
        FileViewHolder fileviewHolder = (FileViewHolder) holder;
        fileviewHolder.bind(p);
    }

    // A non-empty payload only refreshes the check state of the row.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (headerCount > 0 && position == 0) {
            return;
        }
        int p = position - headerCount;
        FileViewHolder fileviewHolder = (FileViewHolder) holder;
        // An empty payload list means a full bind, which goes through the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        BaseAppUselessModel model = dataList.getChildAt(p);
        if (model != null) {
            // The listener is removed while the box is set from the model, because CompoundButton
            // fires it on a programmatic change, and that would write the model again, call
            // onSelectionChanged and post another payload change.
            fileviewHolder.checkBox.setOnCheckedChangeListener(null);
            fileviewHolder.checkBox.setChecked(model.isChecked());
            fileviewHolder.itemView.setSelected(model.isChecked());
            fileviewHolder.checkBox.setOnCheckedChangeListener(fileviewHolder);
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receiver for row taps, long presses and changes to a row's checked state; when none is set,
     * these events are dropped.
     */
    public interface ItemActionListener {
        void onItemClick(View view, BaseAppUselessModel model);

        boolean onItemLongClick(View view, BaseAppUselessModel model);

        void onSelectionChanged();
    }

    /**
     * Row for one file model: a TextModel shows its text as the path line, another model its
     * path. The model is stored as the tag of both the checkbox and the item view so the callbacks
     * can get it back.
     */
    class FileViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {
        public CheckBox checkBox;
        public ImageView icon;
        public TextView nameView;
        public TextView pathView;
        public TextView sizeView;

        public FileViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.icon);
            this.nameView = view.findViewById(R.id.name);
            this.sizeView = view.findViewById(R.id.size);
            this.checkBox = view.findViewById(R.id.check_file);
            this.pathView = view.findViewById(R.id.path);
        }

        /**
         * Fills a row from child p; a null child leaves the holder as it was. A model with an
         * empty package name gets its icon from its path. Any other model gets its icon from its
         * package name and a path line built from app name and package name.
         */
        protected void bind(int p) {
            BaseAppUselessModel fileModel = dataList.getChildAt(p);
            if (fileModel != null) {
                Context cx = this.itemView.getContext();
                // Detached before setChecked so that rebinding a recycled holder to a new model
                // does not report a check change for that model.
                this.checkBox.setOnCheckedChangeListener(null);
                if (TextUtils.isEmpty(fileModel.getPackageName())) {
                    this.icon.setImageDrawable(AppIconLoader.loadIcon(this.icon.getContext(), fileModel.getPath()));
                    this.pathView.setText(cx.getString(R.string.file_path_format, fileModel instanceof TextModel ? ((TextModel) fileModel).getText() : fileModel.getPath()));
                } else {
                    this.icon.setImageDrawable(AppIconLoader.loadIcon(this.icon.getContext(), fileModel.getPackageName()));
                    this.pathView.setText(cx.getString(R.string.file_path_format, fileModel.getAppName(), fileModel.getPackageName()));
                }
                this.nameView.setText(fileModel.getName());
                this.sizeView.setText(SizeFormatter.format(cx, fileModel.getSize()));
                this.checkBox.setTag(fileModel);
                this.checkBox.setChecked(fileModel.isChecked());
                this.checkBox.setOnCheckedChangeListener(this);
                this.itemView.setSelected(fileModel.isChecked());
                this.itemView.setTag(fileModel);
                this.itemView.setOnClickListener(this);
                this.itemView.setOnLongClickListener(this);
                AccessibilityUtils.bindCheckBox(itemView, checkBox);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() instanceof BaseAppUselessModel) {
                BaseAppUselessModel model = (BaseAppUselessModel) buttonView.getTag();
                if (model != null) {
                    model.setIsChecked(isChecked);
                    if (LargeFileAdapter.this.listener != null) {
                        LargeFileAdapter.this.listener.onSelectionChanged();
                    }
                    // Finds the row with indexOf in the child list and posts a change carrying the
                    // new checked value as payload, so the three-argument onBindViewHolder
                    // refreshes only the checkbox and selected state. A model no longer in the
                    // list (index -1) posts nothing.
                    int index = LargeFileAdapter.this.dataList.getChilds().indexOf(model);
                    if (index != -1) {
                        LargeFileAdapter.this.notifyItemChanged(LargeFileAdapter.this.headerCount + index, Boolean.valueOf(isChecked));
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof BaseAppUselessModel) {
                BaseAppUselessModel item = (BaseAppUselessModel) v.getTag();
                // Taps are dropped when no listener is set or while FastClickUtils.isFastClick()
                // returns true.
                if (LargeFileAdapter.this.listener != null && !FastClickUtils.isFastClick()) {
                    LargeFileAdapter.this.listener.onItemClick(v, item);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getTag() instanceof BaseAppUselessModel) {
                BaseAppUselessModel item = (BaseAppUselessModel) v.getTag();
                if (LargeFileAdapter.this.listener != null) {
                    return LargeFileAdapter.this.listener.onItemLongClick(v, item);
                }
            }
            // Returning false leaves the long press unconsumed when the tag is not a model or no
            // listener is set.
            return false;
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }
}
