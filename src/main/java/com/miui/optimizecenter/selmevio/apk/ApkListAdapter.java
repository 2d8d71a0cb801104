/*
 * Adapter built on BaseExpandableAdapter that binds group headers and APK child rows. Headers show
 * a title, the total size and a check-all button. Child rows show an icon, name, version, size and
 * a checkbox. Each view carries its model as a tag, so one click handler, one long-click handler
 * and one checked-change handler can tell rows from headers and report to an ItemListener.
 * getCheckedSize adds up checked rows for the activity's cleanup button.
 */
package com.miui.optimizecenter.selmevio.apk;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.enums.ApkStatus;

import com.miui.optimizecenter.manager.models.ApkModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import app.util.AccessibilityUtils;
import com.miui.optimizecenter.widget.recyclerview.adapter.BaseExpandableAdapter;
import com.miui.optimizecenter.widget.recyclerview.holder.BaseViewHolder;
import com.miui.optimizecenter.widget.recyclerview.model.ChildItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import format.SizeFormatter;
import app.optimize.bitmap.FileCategory;
import app.util.ImageLoadUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter data is the flat list of group headers (ListItem) and their ApkModel
 * children. Row clicks, long clicks, checkbox changes and the check-all buttons of groups are all
 * handled here.
 */
public class ApkListAdapter extends BaseExpandableAdapter<BaseGroupModel, BaseAppUselessModel, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * When null, checkbox and check-all changes still update the models but are not reported.
     */
    private ItemListener listener;
    /**
     * Icons are cached in memory only, and one fallback drawable is used both on failure and for
     * an empty uri.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).showImageOnFail(2131231045).showImageForEmptyUri(2131231045).build();


    public ApkListAdapter(Context context, List list) {
        super(context, list);
    }



    /**
     * Header rows (ChildItem) and unknown rows get Integer.MIN_VALUE. An ApkModel gets 0 when it
     * is installed or installed old, and 1 otherwise.
     */
    public int getViewType(int position) {
        Object item = getAdapterData().get(position);
        if (item instanceof ChildItem) {
            return Integer.MIN_VALUE;
        }
        if (item instanceof ApkModel) {
            ApkStatus installStatus = ((ApkModel) item).getApkInfo();
            if (installStatus == ApkStatus.INSTALLED || installStatus == ApkStatus.INSTALLED_OLD) {
                return 0;
            }
            return 1;
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public BaseViewHolder createRealViewHolder(View view, int viewType, boolean isGroup) {
        if (isGroup) {
            return new GroupViewHolder(view, this);
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ItemViewHolder(view);
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(2131558695, parent, false);
    }

    @Override
    public void onBindChildHolder(BaseViewHolder holder, int position, int groupPosition, int childPosition, BaseAppUselessModel item) {
        bindItemView(holder, position, groupPosition, childPosition, item);
    }

    @Override
    public void onBindGroupHolder(BaseViewHolder holder, int position, int groupPosition, BaseGroupModel group) {
        bindGroupView(holder, position, groupPosition, group);
    }

    public void onRefresh() {
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(2131558692, parent, false);
    }

    static class ItemViewHolder extends BaseViewHolder {
        ImageView iconView;
        CheckBox checkBox;
        TextView infoView;
        TextView nameView;
        TextView sizeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(2131362717);
            this.sizeView = itemView.findViewById(2131362714);
            this.infoView = itemView.findViewById(2131362715);
            this.checkBox = itemView.findViewById(2131362028);
            this.iconView = itemView.findViewById(2131362289);
        }
    }

    static class GroupViewHolder extends BaseViewHolder {
        Button checkAllView;
        TextView sizeView;
        TextView titleView;

        public GroupViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            this.titleView = itemView.findViewById(2131362224);
            this.sizeView = itemView.findViewById(2131362567);
            Button button = itemView.findViewById(2131362026);
            this.checkAllView = button;
            button.setOnClickListener(listener);
        }
    }

    /**
     * Adds up the sizes of non-null children. isChecked stays true only if each of them is
     * checked, so an empty group counts as all checked. Example: one checked child and one
     * unchecked child give false, so the button shows the second label and carries true, and a tap
     * then checks both.
     */
    public void bindGroupView(BaseViewHolder holder, int position, int groupPosition, BaseGroupModel model) {
        boolean isChecked = true;
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        groupHolder.itemView.setTag(model);
        List<BaseAppUselessModel> models = model.getChilds();
        int i = 0;
        long totalSize = 0;
        while (i < models.size()) {
            // Each child is cast to ApkModel, so any other model type throws.
            ApkModel uselessModel = (ApkModel) models.get(i);
            if (uselessModel != null) {
                totalSize += uselessModel.getSize();
                if (!uselessModel.isChecked()) {
                    isChecked = false;
                }
            }
            i++;
        }
        Context context = groupHolder.itemView.getContext();
        groupHolder.titleView.setText(model.getGroupDesc());
        groupHolder.checkAllView.setText(isChecked ? 2131820885 : 2131820884);
        // The tag holds the check state that the button applies to all children
        groupHolder.checkAllView.setTag(2131362098, !isChecked);
        // onClick reads both tags: this model and the Boolean state stored just above.
        groupHolder.checkAllView.setTag(model);
        groupHolder.sizeView.setText(SizeFormatter.format(context, totalSize));
    }

    public void bindItemView(BaseViewHolder holder, int position, int groupPosition, int childPosition, BaseAppUselessModel model) {
        ApkModel apkModel = (ApkModel) model;
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.itemView.setTag(apkModel);
        Resources res = itemHolder.itemView.getContext().getResources();
        if (apkModel != null) {
            String version = res.getString(2131821158, String.valueOf(apkModel.getVersionCode()));
            itemHolder.nameView.setText(apkModel.getName());
            itemHolder.infoView.setText(version);
            // Damaged APKs get a fixed drawable. Other icons are loaded asynchronously from a uri
            // built from the APK path.
            if (apkModel.getApkInfo() == ApkStatus.DAMAGED) {
                itemHolder.iconView.setImageResource(2131230975);
            } else {
                ImageLoadUtils2.loadImage(FileCategory.APK_ICON.buildUri(apkModel.getPath()), itemHolder.iconView, imageOptions);
            }
            // The listener is removed before setChecked so that rebinding a recycled holder does
            // not fire onCheckedChanged and overwrite another model's state. It is reattached
            // afterwards.
            itemHolder.checkBox.setOnCheckedChangeListener(null);
            itemHolder.checkBox.setChecked(apkModel.isChecked());
            AccessibilityUtils.setImportantForAccessibility(false, itemHolder.itemView);
            itemHolder.itemView.setActivated(apkModel.isChecked());
            AccessibilityUtils.setImportantForAccessibility(true, itemHolder.itemView);
            itemHolder.checkBox.setContentDescription(apkModel.getName());
            itemHolder.checkBox.setOnCheckedChangeListener(this);
            // onCheckedChanged uses this tag to find the model, so it must match the model bound
            // here.
            itemHolder.checkBox.setTag(apkModel);
            TextView textView = itemHolder.sizeView;
            textView.setText(SizeFormatter.format(textView.getContext(), apkModel.getSize()));
        }
        // Runs even when the model is null.
        com.miui.optimizecenter.util.AccessibilityUtils.bindCheckBox(itemHolder.itemView, itemHolder.checkBox);
    }


    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    public interface ItemListener {
        boolean onItemLongClick(ApkModel apkUselessModel);

        void onItemClick(ApkModel apkUselessModel);

        void onItemChecked(Object item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checkboxes without an ApkModel tag are ignored. The model is updated before the
        // listener is told.
        if (buttonView.getTag() instanceof ApkModel) {
            BaseAppUselessModel apkUselessModel = (ApkModel) buttonView.getTag();
            if (apkUselessModel != null) {
                apkUselessModel.setIsChecked(isChecked);
                ItemListener listener = this.listener;
                if (listener != null) {
                    listener.onItemChecked(apkUselessModel);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ApkModel) {
            ApkModel apkUselessModel = (ApkModel) v.getTag();
            ItemListener listener = this.listener;
            if (listener != null) {
                listener.onItemClick(apkUselessModel);
                return;
            }
            return;
        }
        if (v.getTag() instanceof BaseGroupModel) {
            BaseGroupModel group = (BaseGroupModel) v.getTag();
            // The Boolean tag is set in bindGroupView, which runs before the button can be
            // clicked.
            boolean isChecked = ((Boolean) v.getTag(2131362098)).booleanValue();
            if (group != null) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    ((ApkModel) group.getChildAt(i)).setIsChecked(isChecked);
                }
            }

            ItemListener listener = this.listener;
            if (listener != null) {
                listener.onItemChecked(group);
            }

            AccessibilityUtils.announceStringRes(v, isChecked ? 2131820885 : 2131820884);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof ApkModel) {
            ApkModel apkUselessModel = (ApkModel) v.getTag();
            ItemListener listener = this.listener;
            if (listener != null) {
                return listener.onItemLongClick(apkUselessModel);
            }
            return false;
        }
        return false;
    }

    /**
     * Returns 0 when there is no data. It walks a copy of the flat list and adds only checked
     * BaseAppUselessModel rows, so headers are skipped. Example: checked rows of 1000 and 2500
     * bytes with one unchecked row give 3500.
     */
    public long getCheckedSize() {
        List adapterData = getAdapterData();
        long checkedSize = 0;
        if (adapterData == null) {
            return 0;
        }
        List<Object> rows = new ArrayList<>(adapterData);
        for (Object row : rows) {
            if (row instanceof BaseAppUselessModel) {
                BaseAppUselessModel apkUselessModel = (BaseAppUselessModel) row;
                if (apkUselessModel.isChecked()) {
                    checkedSize += apkUselessModel.getSize();
                }
            }
        }
        return checkedSize;
    }


}
