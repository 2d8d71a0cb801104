/*
 * Backs a two-level expandable list of downloaded files, in which the root group model holds group
 * models and each group holds file models. Group rows show the group's start date, total size, a
 * state button and an expand arrow. Child rows show name, size, a checkbox and a file icon. Check
 * changes are written straight into the models and then reported to the action listener, while row
 * clicks are forwarded with their positions. Each view holder is stored as its row's tag, and each
 * check control's tag holds the model it edits, so callbacks find their target without another
 * lookup.
 */
package com.miui.optimizecenter.selmevio.wechat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.cache.StateButton;
import com.miui.optimizecenter.common.ApkIconHelper;
import com.miui.optimizecenter.common.MultiExpandableListView;
import com.miui.optimizecenter.selmevio.wechat.models.MediaFileModel;
import com.miui.optimizecenter.selmevio.wechat.models.MediaGroupModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import miui.text.ExtraTextUtils;

public class WeChatDownLoadFileAdapter extends MultiExpandableListView.MultiExpandableListAdapter implements CompoundButton.OnCheckedChangeListener,
                                                                                     StateButton.OnStateChangeListener,
                                                                                     View.OnClickListener {

    /**
     * Root of the tree whose children are the groups; when it is null every count is zero and the
     * list stays empty.
     */
    BaseGroupModel      mData;
    /**
     * The full pattern is used for groups from another year, and the short month-day pattern for
     * the current year.
     */
    private SimpleDateFormat    mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat    mSimpleDateFormatShort = new SimpleDateFormat("MM-dd");
    /**
     * Receives clicks and selection changes; every callback checks it for null first, so it may be
     * left unset.
     */
    private ActionListener mActionListener;
    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    public WeChatDownLoadFileAdapter(BaseGroupModel mData){
        this.mData = mData;
    }

    /**
     * Compares the year of the given time with the current year in the default time zone. A time
     * in the current year renders as month-day only, and any other year renders with the year
     * first.
     */
    private String formDate(long time){
        // 与当前同一年时不显示年份
        Date currentTime = new Date(System.currentTimeMillis());
        Date formatTate = new Date(time);
        if(currentTime.getYear() == formatTate.getYear()){
            return mSimpleDateFormatShort.format(new Date(time));
        }else{
            return mSimpleDateFormat.format(new Date(time));
        }
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.getChildCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        BaseGroupModel model = getGroupData(groupPosition);
        return model == null ? 0 : model.getChildCount();
    }

    /**
     * Each child of the root is cast to a group, so the root may hold only group models.
     */
    public BaseGroupModel getGroupData(int groupPosition){
        return mData == null ? null : (BaseGroupModel)mData.getChildAt(groupPosition);
    }

    @Override
    public View getGroupView(LayoutInflater inflater, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Views and listeners are set up only when a row is first inflated; later binds of a
        // recycled row only refresh its content through the stored holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.op_wechat_download_items_header_layout, parent, false);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder();
            headerViewHolder.cardLine = convertView.findViewById(R.id.card_line);
            headerViewHolder.timeTextView = ((TextView) convertView.findViewById(R.id.name));
            headerViewHolder.sizeTextView = ((TextView) convertView.findViewById(R.id.size));
            headerViewHolder.cheskStatusButton = (StateButton) convertView.findViewById(R.id.check_status);
            headerViewHolder.cheskStatusButton.setOnStateChangeListener(this);
            headerViewHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
            convertView.setTag(headerViewHolder);
            convertView.setOnClickListener(this);
        }

        HeaderViewHolder headerViewHolder = (HeaderViewHolder) convertView.getTag();
        // Group entries must be MediaGroupModel instances, or this cast fails.
        MediaGroupModel picGroupModel = (MediaGroupModel) getGroupData(groupPosition);
        headerViewHolder.timeTextView.setText(formDate(picGroupModel.getmStartDate()));
        headerViewHolder.sizeTextView.setText(ExtraTextUtils.formatFileSize(convertView.getContext(), picGroupModel.getSize()));
        // The tag is rebound on every call so that onStateChanged updates the group now shown, not
        // the one the recycled view held before.
        headerViewHolder.cheskStatusButton.setTag(picGroupModel);
        headerViewHolder.cheskStatusButton.setState(picGroupModel.getChildCheckState());
        headerViewHolder.indicator.setImageResource(
                isExpanded ? miui.R.drawable.expander_open_light : miui.R.drawable.expander_close_light);
        // Stored on every bind so that onClick reports the current position of a recycled header.
        headerViewHolder.position = groupPosition;
        return convertView;
    }

    @Override
    public View getChildMainView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.op_wechat_download_item_layout, null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.name = ((TextView) convertView.findViewById(R.id.name));
            itemViewHolder.size = (TextView) convertView.findViewById(R.id.size);
            itemViewHolder.checkStatus = (CheckBox) convertView.findViewById(R.id.check_status);
            itemViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            itemViewHolder.line = convertView.findViewById(R.id.line);
            itemViewHolder.cardLine = convertView.findViewById(R.id.card_line);
            convertView.setTag(itemViewHolder);
            convertView.setOnClickListener(this);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        // Children are read as base models here, but onCheckedChanged casts the checkbox tag to
        // MediaFileModel, so file rows must hold that type.
        BaseAppUselessModel pickModel = getGroupData(groupPosition).getChildAt(childPosition);
        itemViewHolder.name.setText(pickModel.getName());
        itemViewHolder.checkStatus.setTag(pickModel);
        // The listener is removed before setChecked and restored after it, so setting a recycled
        // row's box does not fire onCheckedChanged, rewrite the newly bound model or notify the
        // listener.
        itemViewHolder.checkStatus.setOnCheckedChangeListener(null);
        itemViewHolder.checkStatus.setChecked(pickModel.isChecked());
        itemViewHolder.checkStatus.setOnCheckedChangeListener(this);
        itemViewHolder.groupPosition = groupPosition;
        itemViewHolder.position = childPosition;
        itemViewHolder.size.setText(ExtraTextUtils.formatFileSize(itemViewHolder.size.getContext(), pickModel.getSize()));
        ApkIconHelper.getInstance(getContext()).loadFileIcon(itemViewHolder.icon, pickModel.getPath(), true);
        // The divider is hidden above the first child and the card edge is shown only under the
        // last one; with three children, only child 2 gets the card edge.
        itemViewHolder.line.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
        itemViewHolder.cardLine.setVisibility(childPosition == getChildrenCount(groupPosition) - 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Header and child rows share this handler, and the holder type in the tag tells them
        // apart.
        Object holder = v.getTag();
        if (holder instanceof HeaderViewHolder) {
            if (mActionListener != null) {
                mActionListener.onHeaderClicked(v, ((HeaderViewHolder) holder).position);
            }
        } else if (holder instanceof ItemViewHolder) {
            if (mActionListener != null) {
                mActionListener.onItemClicked(v, ((ItemViewHolder) holder).groupPosition, ((ItemViewHolder) holder).position);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A box with no model in its tag is ignored.
        MediaFileModel picModel = (MediaFileModel) buttonView.getTag();
        if (picModel != null) {
            picModel.setIsChecked(isChecked);
            if (mActionListener != null) {
                mActionListener.onSelectedItemChanged();
            }
        }
    }

    @Override
    public void onStateChanged(View v, StateButton.State state) {
        // Only CHECKED and UNCHECK write the group's checked flag and notify the listener; any
        // other state leaves the model unchanged.
        MediaGroupModel picGroupModel = (MediaGroupModel) v.getTag();
        if (picGroupModel != null) {
            if (state == StateButton.State.CHECKED) {
                picGroupModel.setIsChecked(true);
                if (mActionListener != null) {
                    mActionListener.onSelectedItemChanged();
                }
            } else if (state == StateButton.State.UNCHECK) {
                picGroupModel.setIsChecked(false);
                if (mActionListener != null) {
                    mActionListener.onSelectedItemChanged();
                }
            }
        }
    }

    /**
     * Cached views of a header row, plus the group position it was last bound to.
     */
    private class HeaderViewHolder {
        public TextView timeTextView;
        public TextView sizeTextView;
        public StateButton cheskStatusButton;
        public ImageView indicator;
        public View cardLine;
        public int position;
    }


    /**
     * Cached views of a file row, plus the group and child positions it was last bound to, which
     * onClick reports.
     */
    private class ItemViewHolder {
        public TextView name;
        public TextView size;
        public CheckBox checkStatus;
        public ImageView icon;
        public View line;
        public View cardLine;
        public int position;
        public int groupPosition;

    }
}
