/*
 * Shows the children of a CleanGroup as a checkable RecyclerView list of large files, each row
 * with an icon, name, source line, size and checkbox. A full bind goes through
 * LargeFileViewHolder.bindItem, while a bind carrying any payload only refreshes the checked
 * state. Toggling a checkbox stores the state in the row's model, calls onDataChanged on the
 * ItemActionListener, then asks for a payload rebind of that row. Clicks and long clicks are
 * passed to the same listener with the row's model.
 */
package com.miui.optimizecenter.selmevio.largefile;

import android.content.Context;
import android.text.TextUtils;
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
import com.miui.optimizecenter.selmevio.tree.CleanGroup;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.LabelModel;
import com.miui.optimizecenter.ui.AnimationFacade;
import com.miui.optimizecenter.util.FileHashUtil;
import com.miui.optimizecenter.util.ImageLoaderHelper;
import com.miui.optimizecenter.util.PaddingUtils;

import d.f.a.b.d_2;

import java.util.List;

public class LargeFilesAdapter extends RecyclerView.Adapter<LargeFilesAdapter.LargeFileViewHolder> {

    private ItemActionListener itemActionListener;
    /**
     * Used for rows whose item has a package name; it differs from iconOptionsRounded only in
     * lacking ImageLoaderHelper.iconProcessor.
     */
    private d_2 iconOptions;
    private d_2 iconOptionsRounded;
    /**
     * Source of all rows; when null the list is empty. Child positions map one to one to adapter
     * positions.
     */
    private CleanGroup items;

    public LargeFilesAdapter(CleanGroup items) {
        d_2.a_2 builder = new d_2.a_2();
        builder.a(true);
        builder.b(false);
        builder.c(true);
        builder.a(R.drawable.icon_def);
        builder.b(R.drawable.icon_def);
        this.iconOptions = builder.a();
        builder = new d_2.a_2();
        builder.a(true);
        builder.b(false);
        builder.c(true);
        builder.a(R.drawable.icon_def);
        builder.b(R.drawable.icon_def);
        builder.a(ImageLoaderHelper.iconProcessor);
        this.iconOptionsRounded = builder.a();
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.getChildCount();
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    @Override
    public LargeFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LargeFileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.op_large_files_list_item_main_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LargeFilesAdapter.LargeFileViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. Any payload, such as the Boolean sent from
        // onCheckedChanged, takes the lighter path that skips icon and text loading.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Partial update: only refresh the checked state
            LabelModel item = (LabelModel) items.getChild(position);
            if (item != null) {
                // The listener is detached while the state is set so that setChecked does not
                // re-enter onCheckedChanged, which would write the model and notify again.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(item.isChecked());
                holder.itemView.setSelected(item.isChecked());
                holder.checkBox.setOnCheckedChangeListener(holder);
            }
        }
    }

    @Override
    public void onBindViewHolder(LargeFilesAdapter.LargeFileViewHolder holder, int position) {
        holder.bindItem(position);
    }

    public interface ItemActionListener {
        void onDataChanged();

        boolean onItemLongClick(View view, CleanModel cleanModel);

        void onItemClick(View view, CleanModel cleanModel);
    }

    class LargeFileViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {

        public ImageView icon;
        public TextView name, statusView, summary;
        public CheckBox checkBox;

        public LargeFileViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(com.miui.maml.R.id.icon);
            name = itemView.findViewById(R.id.name);
            summary = itemView.findViewById(R.id.summary);
            checkBox = itemView.findViewById(R.id.check);
            statusView = itemView.findViewById(R.id.status);
        }

        protected void bindItem(int position) {
            adjustLayout();
            LabelModel item = (LabelModel) items.getChild(position);
            if (item != null) {
                Context context = itemView.getContext();
                // A recycled holder still carries the previous row's listener and tag; without
                // this, setChecked below would write this row's state into the old model.
                checkBox.setOnCheckedChangeListener(null);
                // Items without a package name are plain files, so their icon is looked up by a
                // hash of the file path and drawn with the rounded options; otherwise the app's
                // package icon is used.
                if (TextUtils.isEmpty(item.getPackageName())) {
                    ImageLoaderHelper.displayImage2(d.f.a.b.d.d_2.a_2.DRAWABLE.c(String.valueOf(FileHashUtil.computeHash(item.getPath()))), icon, iconOptionsRounded);
                } else {
                    ImageLoaderHelper.displayImage2(d.f.a.b.d.d_2.a_2.PKG_ICON.c(item.getPackageName()), icon, iconOptions);
                }
                // The source line shows the label for files, and the app name plus package name
                // for app-owned items.
                if (TextUtils.isEmpty(item.getPackageName())) {
                    statusView.setText(context.getString(R.string.hints_selmevio_list_item_from, item.getLabel()));
                } else {
                    statusView.setText(context.getString(R.string.hints_selmevio_list_item_from, item.getAppName(), item.getPackageName()));
                }
                name.setText(item.getName());
                summary.setText(f.u.a.a_2.a(context, item.getSize()));
                // The listeners read these tags back: onCheckedChanged uses the checkbox tag, and
                // the click handlers use the item view tag.
                checkBox.setTag(item);
                checkBox.setChecked(item.isChecked());
                checkBox.setOnCheckedChangeListener(this);
                itemView.setSelected(item.isChecked());
                itemView.setTag(item);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                AnimationFacade.playPairAnimation(itemView, checkBox);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Object tag = buttonView.getTag();
            if (tag instanceof LabelModel) {
                CleanModel item = (LabelModel) buttonView.getTag();
                if (item != null) {
                    item.setIsChecked(isChecked);
                    if (itemActionListener != null) {
                        itemActionListener.onDataChanged();
                    }
                    // The position is found by searching the group's child list for this model,
                    // not from the holder. A result of -1 means the model has left the group, so
                    // no rebind is requested.
                    int index = items.getChilds().indexOf(item);
                    if (index != -1) {
                        // Passing isChecked as the payload sends the rebind down the partial path
                        // in onBindViewHolder.
                        notifyItemChanged(index, isChecked);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof LabelModel) {
                LabelModel item = (LabelModel) v.getTag();
                if (itemActionListener != null) {
                    itemActionListener.onItemClick(v, item);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof LabelModel) {
                LabelModel item = (LabelModel) v.getTag();
                if (itemActionListener != null) {
                    return itemActionListener.onItemLongClick(v, item);
                }
            }
            // The long click is reported as not handled when the tag is not a LabelModel or no
            // listener is set.
            return false;
        }

        public void adjustLayout() {
            PaddingUtils.setResourcePaddingAll(itemView, R.dimen.dc_grid_list_ms_me);
        }
    }
}
