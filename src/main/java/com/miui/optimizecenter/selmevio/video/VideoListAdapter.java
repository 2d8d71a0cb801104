/*
 * Binds a grouped list of videos through BaseGroupAdapter. Each BaseGroupModel becomes a header
 * row with a date, an optional description and a select-all or unselect-all action. Each child
 * becomes a VideoViewHolder showing a thumbnail, size, duration and checkbox. The base class's
 * bind hooks are routed to typed methods that cast the items, and this adapter serves as the
 * click, long-click and checked-change listener for video rows and group action buttons, telling
 * them apart by the class of the view's tag. Selection changes go to a VideoActionListener;
 * refreshSelection then recomputes group states and requests a payload refresh tagged
 * payloadSelect, which the payload binders turn into a check-state-only update.
 */
package com.miui.optimizecenter.selmevio.video;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.VideoModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import image.ImageUri.FileCategory;
import app.util2.ImageDisplay;
import accessibility.AccessibilityUtils;
import format.SizeFormatter;
import grouplist.BaseGroupAdapter;
import groupmodel.GroupItem;
import holder.BaseViewHolder;

public class VideoListAdapter extends BaseGroupAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    private VideoActionListener listener;

    public VideoListAdapter(Context cx, List data) {
        super(cx, data);
    }

    /**
     * updateGroupCheckState runs before the payloadSelect notification, so the group labels
     * refreshed by bindGroupHeaderPayload read their state after it has been recomputed.
     */
    public void refreshSelection(VideoListActivityView activityView) {
        updateGroupCheckState();
        activityView.notifyPayloadChanged(this, "payloadSelect");
    }

    public long getCheckedSize() {
        long checkedSize = 0;
        // Iterates a copy of the adapter data and sums getSize of every checked
        // BaseAppUselessModel, skipping entries of other types. Checked videos of sizes 100 and
        // 250 plus an unchecked one give 350.
        Iterator<?> it = new ArrayList<>((Collection<? extends Object>) getAdapterData()).iterator();
        while (it.hasNext()) {
            Object model = it.next();
            if ((model instanceof BaseAppUselessModel) && ((BaseAppUselessModel) model).isChecked()) {
                checkedSize += ((BaseAppUselessModel) model).getSize();
            }
        }
        return checkedSize;
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View createHeaderView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_file_header, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_file_group, parent, false);
    }

    @Override
    public BaseViewHolder createItemHolder(View itemView, int childViewType, boolean isGroupItem) {
        if (isGroupItem) {
            return new GroupViewHolder(itemView);
        }
        return new VideoViewHolder(itemView);
    }

    @Override
    public void bindGroup(BaseViewHolder holder, int pi, int ci, GroupItem singleItem) {
        bindGroupHeader(holder, pi, ci, (BaseGroupModel) singleItem);
    }

    @Override
    public void bindGroupPayload(BaseViewHolder holder, int pi, int ci, GroupItem singleItem, List payloads) {
        bindGroupHeaderPayload(holder, pi, ci, (BaseGroupModel) singleItem, payloads);
    }

    /**
     * bindVideoItem reads only the holder and the model; the three index arguments are passed
     * through in order.
     */
    @Override
    public void bindChild(BaseViewHolder holder, int pi, int ci, int si, Object singleItem) {
        bindVideoItem(holder, pi, ci, si, (BaseAppUselessModel) singleItem);
    }

    @Override
    public void bindChildPayload(BaseViewHolder holder, int pi, int ci, int si, Object singleItem, List payloads) {
        bindVideoItemPayload(holder, pi, ci, si, (BaseAppUselessModel) singleItem, payloads);
    }

    // A group description is shown only on the first group that carries it.
    private boolean isGroupStart(int position) {
        // Position 0, or a missing neighbour, counts as a start. Otherwise two adjacent groups
        // with equal descriptions make the later one a non-start, and TextUtils.equals treats two
        // nulls as equal. Descriptions A, A, B give true, false, true.
        if (position <= 0) {
            return true;
        }
        BaseGroupModel current = (BaseGroupModel) getGroupAt(position);
        BaseGroupModel previous = (BaseGroupModel) getGroupAt(position - 1);
        if (current == null || previous == null) {
            return true;
        } else {
            return !TextUtils.equals(((BaseGroupModel) current).getGroupDesc(), ((BaseGroupModel) previous).getGroupDesc());
        }
    }

    /**
     * Records the new state on the VideoModel taken from the checkbox tag and informs the
     * listener; no adapter notification is posted from here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() instanceof VideoModel) {
            VideoModel model = (VideoModel) buttonView.getTag();
            if (model != null) {
                model.setIsChecked(isChecked);
                if (this.listener != null) {
                    this.listener.onSelectionChanged();
                }
            }
        }
    }

    public void bindVideoItem(BaseViewHolder tmp, int withDateType, int pi, int ci, BaseAppUselessModel model) {
        VideoViewHolder holder = (VideoViewHolder) tmp;
        VideoModel videoModel = (VideoModel) model;
        Context context = holder.itemView.getContext();
        // The listener is removed before the tag and checked state are written, so setting the box
        // from the model during binding does not run onCheckedChanged and report a selection
        // change.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setTag(videoModel);
        if (!TextUtils.isEmpty(videoModel.getName())) {
            holder.thumbnail.setContentDescription(videoModel.getName());
        }
        holder.sizeView.setText(SizeFormatter.formatSize(context, videoModel.getSize()));
        holder.checkBox.setChecked(videoModel.isChecked());
        ImageDisplay.displayImage(FileCategory.VIDEO_FILE.toUri(videoModel.getPath()), holder.thumbnail, ImageDisplay.roundedPlaceholderOptions, ImageDisplay.thumbnailSize);
        holder.durationView.setText(formatDuration(context, videoModel.getDuration()));
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.itemView.setTag(videoModel);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        AccessibilityUtils.bindCheckBox(holder.itemView, holder.checkBox);
    }

    public void bindVideoItemPayload(BaseViewHolder tmp, int withDateType, int pi, int ci, BaseAppUselessModel model, List payloads) {
        // A payloadSelect payload only syncs the checkbox with the model; any other payload, or a
        // null list, goes to the base class handling.
        if (payloads != null && payloads.contains("payloadSelect")) {
            ((VideoViewHolder) tmp).checkBox.setChecked(((VideoModel) model).isChecked());
        } else {
            super.bindChildPayload(tmp, withDateType, pi, ci, model, payloads);
        }
    }

    /**
     * Sets the action label from the group's checked state and stores the model as the action's
     * tag for onClick. The description is shown only on the first of a run of groups sharing it.
     * descView comes from findViewById and may be null if the layout lacks that id, so it is
     * checked.
     */
    public void bindGroupHeader(BaseViewHolder tmp, int withHeader, int pi, BaseGroupModel model) {
        GroupViewHolder holder = (GroupViewHolder) tmp;
        if (model.isChecked()) {
            holder.actionView.setText(R.string.unselect_all);
        } else {
            holder.actionView.setText(R.string.select_all);
        }
        holder.actionView.setOnClickListener(this);
        holder.actionView.setTag(model);
        holder.position = withHeader;
        holder.dateView.setText(model.getDateString());
        String content = model.getGroupDesc();
        // withHeader is the group position passed to isGroupStart.
        boolean showContent = !TextUtils.isEmpty(content) && isGroupStart(withHeader);
        if (holder.descView != null) {
            if (showContent) {
                holder.descView.setText(content);
                holder.descView.setVisibility(View.VISIBLE);
                // Returning here keeps the GONE below from hiding the text just shown.
                return;
            }
            holder.descView.setVisibility(View.GONE);
        }
    }

    public void bindGroupHeaderPayload(BaseViewHolder tmp, int withHeader, int pi, BaseGroupModel model, List payloads) {
        // A payloadSelect payload refreshes only the action label; the date and description keep
        // their last full bind.
        if (payloads != null && payloads.contains("payloadSelect")) {
            GroupViewHolder holder = (GroupViewHolder) tmp;
            if (model.isChecked()) {
                holder.actionView.setText(R.string.unselect_all);
            } else {
                holder.actionView.setText(R.string.select_all);
            }
        } else {
            super.bindGroupPayload(tmp, withHeader, pi, model, payloads);
        }
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            if (v.getTag() instanceof VideoModel) {
                this.listener.onVideoClick(v, (VideoModel) v.getTag());
            } else if (v.getTag() instanceof BaseGroupModel) {
                BaseGroupModel model = (BaseGroupModel) v.getTag();
                this.listener.onGroupClick(v, model);
                // Read after onGroupClick returns: if the model is unchecked at that point, the
                // select-all label is announced; otherwise the unselect-all label is announced.
                boolean checked = !model.isChecked();
                String accText = checked ? v.getResources().getString(R.string.select_all) : v.getResources().getString(R.string.unselect_all);
                v.announceForAccessibility(accText);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof VideoModel) {
            VideoModel item = (VideoModel) v.getTag();
            if (this.listener != null) {
                return this.listener.onVideoLongClick(v, item);
            }
        }
        return false;
    }

    private String formatDuration(Context context, long duration) {
        Resources res = context.getResources();
        // A negative duration renders dashes for both parts, with quantity 0 choosing the plural
        // form.
        if (duration < 0) {
            return res.getQuantityString(R.plurals.mmmm, 0, "--") + res.getQuantityString(R.plurals.ssss, 0, "--");
        }
        // Duration is treated as milliseconds. 125000 gives 125 seconds, so 2 minutes and 5
        // seconds, shown zero-padded as 05. Minutes are not padded or split into hours, so 3725000
        // gives 62 minutes and 05 seconds.
        int minutes = (int) ((duration / 1000) / 60);
        int seconds = (int) ((duration / 1000) % 60);
        return res.getQuantityString(R.plurals.mmmm, minutes, String.valueOf(minutes)) + res.getQuantityString(R.plurals.ssss, seconds, String.format("%02d", new Object[]{Integer.valueOf(seconds)}));
    }

    static class VideoViewHolder extends BaseViewHolder {
        public CheckBox checkBox;
        public ImageView thumbnail;
        public TextView sizeView;
        public TextView durationView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.image);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.check_file);
            this.sizeView = (TextView) itemView.findViewById(R.id.size);
            this.durationView = (TextView) itemView.findViewById(R.id.duration);
        }
    }

    static class GroupViewHolder extends BaseViewHolder {
        public TextView actionView;
        public TextView dateView;
        public TextView descView;
        int position;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.descView = (TextView) itemView.findViewById(R.id.group_desc);
            this.dateView = (TextView) itemView.findViewById(R.id.group_date);
            this.actionView = (TextView) itemView.findViewById(R.id.action);
        }
    }

    /**
     * Receives taps on videos and group actions, long presses on videos, and checkbox changes from
     * video rows.
     */
    public interface VideoActionListener {
        void onGroupClick(View view, BaseGroupModel model);

        void onSelectionChanged();

        boolean onVideoLongClick(View view, VideoModel videoModel);

        void onVideoClick(View view, VideoModel videoModel);
    }
}
