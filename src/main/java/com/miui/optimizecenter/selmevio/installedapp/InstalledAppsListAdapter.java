/*
 * Binds a SelmeVioModel of installed apps to list rows that show an icon, a name, a formatted
 * size, a last-use summary and a checkbox. getView reuses rows through a ViewItemHolder stored in
 * the row's tag and writes the row's current position into it. The click and check handlers are
 * shared by all rows, so they use that stored position to find the model. A row click flips the
 * model's state, while a checkbox change sets it to the new value.
 */
package com.miui.optimizecenter.selmevio.installedapp;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.selmevio.model.SelmeVioModel;
import com.miui.optimizecenter.manager.models.InstalledAppModel;
import com.miui.optimizecenter.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import miui.text.ExtraTextUtils;

/**
 * Adapter over a SelmeVioModel of installed apps. A row's check state can change by clicking the
 * whole row or its checkbox. Either way the listener is told and the list is redrawn.
 */
public class InstalledAppsListAdapter extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Called from onClick and onCheckedChanged after a check state change, just before
     * notifyDataSetChanged.
     */
    public interface ActionListener {
        void onCheckItemChange();
    }

    private ActionListener mActionListener;
    private static class ViewItemHolder {
        TextView nameView;
        TextView sizeView;
        TextView summaryView;
        ImageView iconView;
        ImageView subScript;
        CheckBox check;
        /**
         * Rewritten on every bind, so a recycled row always points at the item it currently shows.
         */
        int position;
    }

    /**
     * 86,400,000 fits in an int, and because DAY_MILLIS is a long, products such as 30 *
     * DAY_MILLIS are computed in long arithmetic.
     */
    private final static long DAY_MILLIS = 24 * 3600 * 1000;

    SelmeVioModel mData;
    /**
     * Icons are cached in memory only, and the default icon shows while an icon loads and if it
     * fails.
     */
    private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .showImageOnFail(R.drawable.icon_def)
            .showImageOnLoading(R.drawable.icon_def)
            .build();

    public InstalledAppsListAdapter(SelmeVioModel data) {
        this.mData = data;

    }

    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    @Override
    public int getCount() {
        // A null model gives an empty list rather than an exception.
        return mData == null ? 0 : mData.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    public InstalledAppModel getInstalledItem(int position) {
        // The cast assumes every element of mData is an InstalledAppModel, and any other type
        // throws ClassCastException.
        return (InstalledAppModel) getItem(position);
    }

    @Override
    public long getItemId(int position) {
        InstalledAppModel item = getInstalledItem(position);
        // A missing item gets id 0.
        return item == null ? 0 : item.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.op_installed_apps_list_item_main_view, null);
            holder = new ViewItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.content);
            holder.summaryView = (TextView) convertView
                    .findViewById(R.id.summary);
            holder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.subScript = (ImageView) convertView
                    .findViewById(R.id.subscript);
            convertView.setTag(holder);
            // Registered once per new row, and onClick finds the item through the holder in the
            // row's tag.
            convertView.setOnClickListener(this);
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }

        InstalledAppModel model = getInstalledItem(position);
        if (model != null) {

            Resources res = parent.getResources();

            ImageUtil.display(ImageDownloader.Scheme.PKG_ICON.wrap(model
                    .getPackageName()), holder.iconView, mDisplayImageOptions);
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(getUsageString(res, model.getLastUseTime()));
            holder.subScript.setVisibility(View.GONE);

            holder.nameView.setTextColor(res
                    .getColor(R.color.ListItemMainViewTextPrimary));
            holder.summaryView.setTextColor(res
                    .getColor(R.color.ListItemMainViewTextSecondary));

            holder.nameView.setText(model.getName());
            holder.sizeView.setText(ExtraTextUtils.formatFileSize(parent.getContext(), model.getSize()));
            // The listener is detached first so that setting a recycled checkbox does not fire
            // onCheckedChanged and write this state into the model; it is reattached below.
            holder.check.setOnCheckedChangeListener(null);
            holder.position = position;
            holder.check.setChecked(model.isChecked());
            // The checkbox carries the same holder, so onCheckedChanged can read the row position
            // from it.
            holder.check.setTag(holder);

            holder.check.setOnCheckedChangeListener(this);
        }

        return convertView;
    }

    /**
     * A useTime of -1 means never used, and any elapsed time up to one day reads as recent,
     * including a negative one from a future time; longer spans use whole days up to 30, then
     * 30-day months up to 360 days, then 360-day years.
     */
    public String getUsageString(Resources res, long useTime){
        if(useTime == -1) return res.getString(R.string.app_usage_never);
        long time = System.currentTimeMillis() - useTime;
        if(time <= DAY_MILLIS){
            return res.getString(R.string.app_usage_recently);
        }

        if(time <= 30 * DAY_MILLIS) // days
        {
            // Integer division truncates, so 1.5 days elapsed gives 1 day.
            int days = (int) (time / DAY_MILLIS);
            return res.getQuantityString(R.plurals.app_usage_day, days, days);
        }

        if(time <= 360 * DAY_MILLIS) // month
        {
            // For example, 45 days gives 45 / 30 = 1 month, and 359 days gives 11.
            int month = (int) (time / DAY_MILLIS / 30);
            return res.getQuantityString(R.plurals.app_usage_month, month, month);
        }

        //year
        int year = (int) (time / DAY_MILLIS / 30 / 12);
        // The divisions run step by step, so 400 days gives 400 / 30 = 13, then 13 / 12 = 1 year.
        return res.getQuantityString(R.plurals.app_usage_year, year, year);
    }

    @Override
    public void onClick(View v) {
        // Views without a holder tag are ignored.
        if (v.getTag() instanceof ViewItemHolder) {
            ViewItemHolder holder = (ViewItemHolder) v.getTag();
            InstalledAppModel model = getInstalledItem(holder.position);

            if (model != null) {

                model.toogle();
            }
            // Unlike onCheckedChanged, the listener and the redraw run even when no model exists
            // at the stored position.
            if(mActionListener != null)
                mActionListener.onCheckItemChange();
            this.notifyDataSetChanged();
        }
    }

    //checkbox click listener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() instanceof ViewItemHolder) {
            ViewItemHolder holder = (ViewItemHolder) buttonView.getTag();
            InstalledAppModel model = getInstalledItem(holder.position);

            if (model != null) {
                // The checkbox already shows the new state, so storing it keeps model and view in
                // step before the redraw rebinds the rows.
                model.setIsChecked(isChecked);
                if(mActionListener != null)
                mActionListener.onCheckItemChange();
                this.notifyDataSetChanged();
            }
        }
    }

}
