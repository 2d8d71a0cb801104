/*
 * Builds list rows for the children of one SelmeVioModel and turns row taps, long presses and
 * checkbox toggles into calls on an optional ActionListener. getView inflates a row or reuses one,
 * and stores a ViewHolder as the tag of both the row and its checkbox. The click, long-click and
 * check handlers read the holder's position field to look the model up again. A checkbox toggle
 * writes the new state into the model, tells the listener, then calls notifyDataSetChanged so
 * every visible row is rebound from the models.
 */
package com.miui.optimizecenter.selmevio.largefile;

import android.text.TextUtils;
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
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.LargeFileModel;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.FileIconHelper;
import com.miui.optimizecenter.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import miui.text.ExtraTextUtils;

/**
 * Adapter over the children of one SelmeVioModel. Every child must be a LargeFileModel, because
 * each row is read through getLargeItem's cast.
 */
public class LargeFilesListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {
    SelmeVioModel mData;
    private ActionListener mActionListener;
    /**
     * Icons are cached in memory but not on disk, and icon_def shows both while an icon loads and
     * when it fails.
     */
    private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(false).considerExifParams(true)
            .showImageOnFail(R.drawable.icon_def)
            .showImageOnLoading(R.drawable.icon_def)
            .build();

    /**
     * data may be null: getCount then returns 0 and getItem returns null, so the list shows no
     * rows.
     */
    public LargeFilesListAdapter(SelmeVioModel data) {
        mData = data;
    }

    /**
     * The position passed to these callbacks is the adapter position held in the row's ViewHolder
     * at its last bind.
     */
    public interface ActionListener{
        public void onCheckItemChange();
        public void onChildItemClicked(View v, int postion, BaseAppUselessModel model);
        public boolean onChildItemLongClicked(View v, int postion, BaseAppUselessModel model);
    }
    /**
     * May stay unset, because each handler checks for a null listener before calling it.
     */
    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the end, since SelmeVioModel.get does so.
        return mData != null ? mData.get(position) : null;
    }

    public LargeFileModel getLargeItem(int postion) {
        return (LargeFileModel) getItem(postion);
    }

    @Override
    public long getItemId(int position) {
        // A missing model yields id 0 instead of throwing.
        BaseAppUselessModel model = getLargeItem(position);
        return (null == model) ? 0 : model.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Listeners are set only when a row is first inflated, because this adapter handles every
        // row; a reused row only needs rebinding below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_large_files_list_item_main_view, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            holder.checkView = (CheckBox) convertView.findViewById(R.id.check);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LargeFileModel model = getLargeItem(position);
        if (null != model) {
            holder.position = position;
            // The listener is detached before setChecked so that loading this model's state into a
            // recycled box does not fire onCheckedChanged. That call would rewrite the model, call
            // the listener and trigger notifyDataSetChanged during binding.
            holder.checkView.setOnCheckedChangeListener(null);
            // An entry with no package name is a plain file: its icon is a drawable id chosen from
            // the path, and the status shows getFrom(). Otherwise the app's icon and app name are
            // loaded from the package name.
            if(TextUtils.isEmpty(model.getPackageName())){
                ImageUtil.display(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(FileIconHelper.getFileIconDrawableId(model.getPath()))), holder.iconView, mDisplayImageOptions);
                holder.statusView.setText(parent.getContext().getString(R.string.hints_selmevio_list_item_from, model.getFrom()));
            }else {
                ImageUtil.display(ImageDownloader.Scheme.PKG_ICON.wrap(model.getPackageName()), holder.iconView, mDisplayImageOptions);
                holder.statusView.setText(parent.getContext().getString(R.string.hints_selmevio_list_item_from, AndroidUtils.getAppName(parent.getContext(), model.getPackageName()).toString()));
            }
            holder.nameView.setText(model.getName());
            holder.summaryView.setText(ExtraTextUtils.formatFileSize(parent.getContext(), model.getSize()));
            // The checkbox carries the holder too, so onCheckedChanged can find the row's position
            // from the button alone.
            holder.checkView.setTag(holder);
            holder.checkView.setChecked(model.isChecked());
            holder.checkView.setOnCheckedChangeListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The tag check skips any view whose tag is not a holder set by getView.
        if(view.getTag() instanceof ViewHolder){
            ViewHolder viewItemHolder = (ViewHolder) view.getTag();
            if(null!=mActionListener){
                mActionListener.onChildItemClicked(view, viewItemHolder.position, getLargeItem(viewItemHolder.position));
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if(view.getTag() instanceof ViewHolder){
            ViewHolder viewItemHolder = (ViewHolder) view.getTag();
            if(null!=mActionListener){
                // The listener's return value decides whether the long press is consumed; with no
                // listener, false lets it fall through.
                return mActionListener.onChildItemLongClicked(view, viewItemHolder.position, getLargeItem(viewItemHolder.position));
            }
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if(view.getTag() instanceof ViewHolder){
            ViewHolder viewItemHolder = (ViewHolder) view.getTag();
            BaseAppUselessModel model = getLargeItem(viewItemHolder.position);
            if (null != model) {
                model.setIsChecked(isChecked);
                if (null != mActionListener) {
                    mActionListener.onCheckItemChange();
                }
                // Rows are redrawn so that other rows reflect the changed selection.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * position is overwritten on each bind, so a reused row always reports the item it currently
     * shows.
     */
    private class ViewHolder {
        public ImageView iconView;
        public CheckBox checkView;
        public TextView nameView;
        public TextView summaryView;
        public TextView statusView ;
        public int position;
    }
}
