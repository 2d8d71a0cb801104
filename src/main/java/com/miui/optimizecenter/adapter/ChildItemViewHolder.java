/*
 * Binds a row whose parent is a ScanCategory: title, size, check box, icon and a one-line summary.
 * A full bind fills all of these and picks the icon from the parent category's type. For CACHE
 * rows it also puts an expand arrow at the end of the title. A "checkChange" partial bind
 * refreshes only the check state and the size. Check-box changes and row clicks reach
 * OnItemActionListener by adapter position.
 */
package com.miui.optimizecenter.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.maml.R;
import com.miui.optimizecenter.cleanoptions.AppStatus;
import com.miui.optimizecenter.cleanup.ScanState;
import com.miui.optimizecenter.cleanup.ScanType;
import com.miui.optimizecenter.scan.cache.ScanCategory;
import com.miui.optimizecenter.model.ApkModel;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.GroupModel;
import com.miui.optimizecenter.model.PackageModel;
import com.miui.optimizecenter.model.UserAppModel;
import com.miui.optimizecenter.util.ImageLoaderHelper;

import d.f.a.b.d.d_2;
import f.u.a.a_2;

public class ChildItemViewHolder extends BaseViewHolder {

    public TextView titleView;
    public TextView sizeView;
    public ImageView iconView;
    public TextView summaryView;
    public StateCheckBox checkBox;

    /**
     * The listener is fixed at construction, so replacing it on the adapter later does not affect
     * this holder; null simply drops events.
     */
    public ChildItemViewHolder(@NonNull View itemView, final CleanListAdapter.OnItemActionListener listener) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.title);
        this.sizeView = itemView.findViewById(com.miui.alterel.R.id.size);
        this.iconView = itemView.findViewById(R.id.icon);
        this.summaryView = itemView.findViewById(com.miui.alterel.R.id.summary);
        this.checkBox = itemView.findViewById(com.miui.alterel.R.id.check);
        checkBox.setOnStateChangeListener((stateCheckBox, checkState) -> {
            // Events from a holder with no current adapter position are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    listener.onItemChecked(position, checkState == StateCheckBox.CheckState.CHECKED);
                }
            }
        });
        itemView.setOnClickListener(view -> {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    listener.onItemClicked(position);
                }
            }
        });

    }

    @Override
    public void bind(CleanModel model, ScanState scanState) {
        titleView.setText(model.getName());
        updateCheck(model);

        Resources res = itemView.getResources();
        // APK rows get an install-status summary; every other row says whether deletion is
        // advised, the clean hint when isAdviseDel is true and the keep hint when false.
        if (model instanceof ApkModel) {
            ApkModel apkModel = (ApkModel) model;
            CharSequence statusText = getStatusText(res, apkModel.getAppInfo());
            // APK rows put the install status in brackets before the version hint, and that hint
            // is filled with the version name.
            summaryView.setText("[" + statusText + "]" + res.getString(com.miui.alterel.R.string.hints_apk_version, apkModel.getVersionName()));
        } else {
            summaryView.setText(model.isAdviseDel() ? com.miui.alterel.R.string.hints_list_item_clean : com.miui.alterel.R.string.hints_list_item_keep);
        }

        // Cleared first because updateIcon adds a drawable only for CACHE rows, so a recycled
        // holder does not keep an arrow left over from an earlier CACHE row.
        this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        updateIcon(model, res);

    }

    @Override
    public void bindPartial(CleanModel item, ScanState scanState, String key) {
        super.bindPartial(item, scanState, key);
        if ("checkChange".equals(key)) {
            updateCheck(item);
        }
    }

    /**
     * Group rows take the state returned by getChildCheckStateMiui12 rather than their own
     * isChecked flag; the size is re-read on every call, so a "checkChange" refresh updates it
     * too.
     */
    private void updateCheck(CleanModel model) {
        if (model instanceof GroupModel) {
            GroupModel groupModel = (GroupModel) model;
            checkBox.setState(groupModel.getChildCheckStateMiui12());

        } else {
            checkBox.setState(model.isChecked() ? StateCheckBox.CheckState.CHECKED : StateCheckBox.CheckState.UNCHECKED);
        }

        this.sizeView.setText(a_2.a(itemView.getContext(), model.getSize()));
    }

    private void updateIcon(CleanModel model, Resources resources) {
        // Rows whose parent is not a ScanCategory return here, keeping whatever icon the recycled
        // view already had and getting no title arrow.
        ScanCategory parent = model.getParent() instanceof ScanCategory ? (ScanCategory) model.getParent() : null;
        if (parent == null) return;
        switch (parent.getType()) {
            // An empty or null package name, or the "pkg_empty_folder" marker, shows the folder
            // drawable; any other name shows that package's icon. AD rows follow the same rule.
            case CACHE:
                if (TextUtils.isEmpty(model.getPackageName())) {
                    ImageLoaderHelper.displayImage2(d_2.a_2.DRAWABLE.c(String.valueOf(com.miui.alterel.R.drawable.file_icon_folder)), iconView, ImageLoaderHelper.defaultIconOptions);
                } else if ("pkg_empty_folder".equals(model.getPackageName())) {
                    ImageLoaderHelper.displayImage2(d_2.a_2.DRAWABLE.c(String.valueOf(com.miui.alterel.R.drawable.file_icon_folder)), iconView, ImageLoaderHelper.defaultIconOptions);
                } else {
                    ImageLoaderHelper.displayImage2(d_2.a_2.PKG_ICON.c(model.getPackageName()), iconView, ImageLoaderHelper.defaultIconOptions);
                }

                break;
            case AD:
                if (TextUtils.isEmpty(model.getPackageName())) {
                    ImageLoaderHelper.displayImage2(d_2.a_2.DRAWABLE.c(String.valueOf(com.miui.alterel.R.drawable.file_icon_folder)), iconView, ImageLoaderHelper.defaultIconOptions);
                } else if ("pkg_empty_folder".equals(model.getPackageName())) {
                    ImageLoaderHelper.displayImage2(d_2.a_2.DRAWABLE.c(String.valueOf(com.miui.alterel.R.drawable.file_icon_folder)), iconView, ImageLoaderHelper.defaultIconOptions);
                } else {
                    ImageLoaderHelper.displayImage2(d_2.a_2.PKG_ICON.c(model.getPackageName()), iconView, ImageLoaderHelper.defaultIconOptions);
                }
                break;
            // Residual rows always show the folder drawable, whatever their package.
            case RESIDUAL:
                ImageLoaderHelper.displayImage2(d_2.a_2.DRAWABLE.c(String.valueOf(com.miui.alterel.R.drawable.file_icon_folder)), iconView, ImageLoaderHelper.defaultIconOptions);
                break;
            // APK rows look up their icon by file path instead of package name.
            case APK:
                ImageLoaderHelper.displayImage2(d_2.a_2.APK_ICON.c(model.getPath()), iconView, ImageLoaderHelper.defaultIconOptions);
                break;
            // Every MEMORY child must be a UserAppModel; any other model throws ClassCastException
            // at this cast.
            case MEMORY:
                // apps of user 999 are shown with the XSpace icon
                if (((UserAppModel) model).getUserId() == 999) {
                    ImageLoaderHelper.displayImage2(d_2.a_2.PKG_ICON_XSPACE.c(model.getPackageName()), iconView, ImageLoaderHelper.defaultIconOptions);
                } else {
                    ImageLoaderHelper.displayImage2(d_2.a_2.PKG_ICON.c(model.getPackageName()), iconView, ImageLoaderHelper.defaultIconOptions);
                }
                break;
            default:
                break;
        }
        // Every CACHE child must be a PackageModel; its end-of-title arrow points up when the
        // package is selected and down otherwise.
        if (parent.getType() == ScanType.CACHE) {
            PackageModel packageModel = (PackageModel) model;
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(getIndicatorRes(packageModel.isSelected())), null);
        }
    }

    /**
     * Maps an APK's install status to its label; null and any unlisted status fall back to the
     * uninstalled label, the same as UNINSTALLED.
     */
    private CharSequence getStatusText(Resources resources, AppStatus appStatus) {
        if (appStatus == null) {
            return resources.getString(com.miui.alterel.R.string.apk_status_uninstalled);
        }
        switch(appStatus) {
            case UNINSTALLED:
                return resources.getString(com.miui.alterel.R.string.apk_status_uninstalled);
            case INSTALLED_OLD:
                return resources.getString(com.miui.alterel.R.string.apk_status_installed_old);
            case INSTALLED:
                return resources.getString(com.miui.alterel.R.string.apk_status_install);
            case DUPLICATE:
                return resources.getString(com.miui.alterel.R.string.apk_status_duplicate);
            case DAMAGED:
                return resources.getString(com.miui.alterel.R.string.apk_status_damage);
            default:
                return resources.getString(com.miui.alterel.R.string.apk_status_uninstalled);
        }
    }
}
