/*
 * Shows a checkable list of installed apps for resetting, each row with an icon, name and
 * formatted size. Callers fill the list with setItems or reorder it with sortBy, and both sort the
 * list with the current comparator before a full refresh. A tap on a row reads the row's model
 * from the view tag, flips its checked flag and tells the optional listener the row's index.
 * getCheckedSize then totals the sizes of the checked models, and all the methods share the one
 * internal list.
 */
package com.miui.optimizecenter.appreset;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.ui.AnimationFacade;
import com.miui.optimizecenter.model.PackageInfoModel;
import com.miui.optimizecenter.util.ImageLoaderHelper;

import app.optimize.bitmap.FileCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import format.SizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppResetAdapter extends RecyclerView.Adapter<AppResetAdapter.AppResetViewHolder> implements View.OnClickListener  {
    /**
     * The adapter's own list; setItems copies references into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<PackageInfoModel> items  = new ArrayList<>();

    private OnItemClickListener listener;
    private DisplayImageOptions displayOptions;
    /**
     * Stays null until sortBy or setComparator runs; a null comparator makes Collections.sort use
     * the elements' natural ordering.
     */
    private Comparator<PackageInfoModel> comparator;

    public AppResetAdapter() {
        // Icon loading options with a default placeholder icon
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Icons are cached in memory only, not on disk.
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        builder.showImageForEmptyUri(R.drawable.icon_def);
        builder.showImageOnFail(R.drawable.icon_def);
        this.displayOptions = builder.build();
    }

    private void sortItems() {
        Collections.sort(this.items, this.comparator);
    }

    public void removeItem(PackageInfoModel packageInfoModel) {
        // indexOf matches by equals, so only the first equal model is removed, and nothing happens
        // if none is found.
        int i = items.indexOf(packageInfoModel);
        if (i >= 0){
            items.remove(i);
            // Only the removed row is notified, so the other rows shift without a full rebind.
            notifyItemRemoved(i);
        }

    }

    public long getCheckedSize() {
        // Starts at zero, so an empty list or a list with nothing checked returns 0.
        long selectSize = 0l;
        for (PackageInfoModel packageInfoModel : items) {
            if (packageInfoModel.isChecked()){
                selectSize = selectSize + packageInfoModel.getSize();
            }
        }
        return selectSize;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof PackageInfoModel){
            PackageInfoModel packageInfoModel = (PackageInfoModel) tag;
            // Only the model's flag changes and no notify call is made here, so the row is redrawn
            // only if the listener triggers it.
            packageInfoModel.setIsChecked(!packageInfoModel.isChecked());
            OnItemClickListener onItemClickListener = this.listener;
            if (onItemClickListener != null){
                // indexOf gives -1 if the tagged model is no longer in the list.
                onItemClickListener.onItemClicked(items.indexOf(packageInfoModel));
            }
        }
    }

    @Override
    public AppResetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_main_view, viewGroup, false);
        if (inflate != null) {
            // Every row routes its taps to this adapter's onClick.
            inflate.setOnClickListener(this);
        }
        return new AppResetViewHolder(inflate);
    }

    public void sortBy(Comparator<PackageInfoModel> comparator) {
        // Setting the comparator before sorting makes later setItems calls keep the same order.
        setComparator(comparator);
        sortItems();
        // A full refresh is needed because sorting can move any row.
        notifyDataSetChanged();
    }

    public void setComparator(Comparator<PackageInfoModel> comparator) {
        this.comparator = comparator;
    }

    public void setItems(List<PackageInfoModel> list) {
        // The list is cleared before addAll, so a failing addAll leaves the adapter empty.
        items.clear();
        items.addAll(list);
        sortItems();
        notifyDataSetChanged();
    }

    public static class AppResetViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView iconView;
        TextView nameView;
        /**
         * Records the adapter position from the last bind.
         */
        int position;
        CheckBox checkBox;
        ImageView subscriptView;
        TextView summaryView;

        public AppResetViewHolder(View view) {
            super(view);
            this.contentView = view.findViewById(R.id.content_view);
            this.nameView = view.findViewById(R.id.name);
            this.summaryView = view.findViewById(R.id.summary);
            // The checkbox and icon ids come from a different resource class than the other views.
            this.checkBox = view.findViewById(com.miui.maml.R.id.checkbox);
            this.iconView = view.findViewById(com.miui.maml.R.id.icon);
            this.subscriptView = view.findViewById(R.id.subscript);
        }
    }
    public interface OnItemClickListener {
        void onItemClicked(int i);
    }

    public void setListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public void setAllChecked(boolean checked) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setIsChecked(checked);
        }
        // Every row's checkbox and selection depend on the flags, so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AppResetViewHolder appResetViewHolder, int i) {
        PackageInfoModel packageInfoModel = (PackageInfoModel) items.get(i);
        if (packageInfoModel != null) {
            Resources resources = appResetViewHolder.itemView.getResources();
            // The icon URI is built from the package name; an empty URI or a failed load shows the
            // default icon from displayOptions.
            ImageLoaderHelper.displayImage2(FileCategory.PKG_ICON.buildUri(packageInfoModel.getPackageName()), appResetViewHolder.iconView, displayOptions);
            appResetViewHolder.summaryView.setVisibility(View.VISIBLE);
            // The size is turned into readable text by SizeFormatter and placed in the summary
            // string resource.
            appResetViewHolder.summaryView.setText(resources.getString(R.string.item_content_app_reset, SizeFormatter.format(appResetViewHolder.itemView.getContext(), packageInfoModel.getSize())));
            // Visibility and colors are set on every bind because holders are reused and may carry
            // state from another row.
            appResetViewHolder.subscriptView.setVisibility(View.GONE);
            appResetViewHolder.nameView.setTextColor(resources.getColor(R.color.ListItemMainViewTextPrimary));
            appResetViewHolder.summaryView.setTextColor(resources.getColor(R.color.ListItemMainViewTextSecondary));
            appResetViewHolder.nameView.setText(packageInfoModel.getAppName());
            appResetViewHolder.position = i;
            appResetViewHolder.checkBox.setChecked(packageInfoModel.isChecked());
            // Selection and the extra tag mirror the checked flag so the row's look matches the
            // checkbox.
            appResetViewHolder.itemView.setSelected(packageInfoModel.isChecked());
            appResetViewHolder.itemView.setTag(R.id.installed_app_list_item_state_check, Boolean.valueOf(packageInfoModel.isChecked()));
            // The item itself is stored as the tag so onClick can toggle it
            appResetViewHolder.itemView.setTag(packageInfoModel);
            appResetViewHolder.itemView.setOnClickListener(this);
            AnimationFacade.playPairAnimation(appResetViewHolder.itemView, appResetViewHolder.checkBox);
        }
    }

    public List<PackageInfoModel> getItems(){
        // Returns the live list, not a copy, so outside edits skip sorting and notify calls.
        return items;
    }


}
