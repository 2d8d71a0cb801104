/*
 * Turns a map of video lists, keyed by section title, into a sectioned list with pinned headers.
 * updateData copies the map and builds the header order: the camera title first, then the download
 * title, each only when the map holds that key, so lists under any other key are kept but never
 * shown. Each row shows the name, size, date taken and a thumbnail loaded asynchronously. The
 * row's section and position are stored in tags on the row and its checkbox, so the click and
 * check handlers can look the model up again. Clicks open a ListItemMenu, and check changes update
 * the model and send event 2020 to the handler.
 */
package com.miui.optimizecenter.selmevio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.common.ListItemMenu;
import com.miui.optimizecenter.common.PinnedBaseAdapter;
import com.miui.optimizecenter.event.NotifyListUpdateEvent;
import com.miui.optimizecenter.manager.uselessmodel.VideoModel;
import com.miui.optimizecenter.similarimage.ImageLoaderUtils;
import com.miui.optimizecenter.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.text.ExtraTextUtils;

public class VideoListAdapter extends PinnedBaseAdapter implements View.OnClickListener, View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds copies of the caller's map entries, but the lists are the caller's own objects, so
     * check changes made here on models are visible to the caller.
     */
    private Map<String, List<VideoModel>> mMapData = new HashMap<String, List<VideoModel>>();
    /**
     * Section order: index i here is section i in every other method of the adapter.
     */
    private List<String> mHeaders = new ArrayList<String>();
    private EventHandler mEventHandler;

    public VideoListAdapter(Context context, EventHandler handler) {
        mEventHandler = handler;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void updateData(Map<String, List<VideoModel>> data) {
        // Both are cleared first, so a call with an empty map leaves zero sections.
        mMapData.clear();
        mHeaders.clear();
        mMapData.putAll(data);
        // Keys are matched against localized strings, so the caller must build its keys from the
        // same resources or the section never appears.
        if (data.containsKey(mContext.getString(R.string.hints_video_camera))) {
            mHeaders.add(mContext.getString(R.string.hints_video_camera));
        }
        if (data.containsKey(mContext.getString(R.string.hints_video_download))) {
            mHeaders.add(mContext.getString(R.string.hints_video_download));
        }
    }

    @Override
    public Object getItem(int section, int position) {
        // Always null; the handlers look models up in mMapData by section and position instead.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return mHeaders.size();
    }

    @Override
    public int getCountForSection(int section) {
        // A header is added only when its key is in mMapData, and both are rebuilt together, so
        // this lookup always finds a list.
        return mMapData.get(mHeaders.get(section)).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewItemHolder viewItemHolder = null;
        VideoModel model = mMapData.get(mHeaders.get(section)).get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.op_installed_apps_list_item_main_view, null);
            viewItemHolder = new ViewItemHolder();
            viewItemHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewItemHolder.sizeView = (TextView) convertView.findViewById(R.id.content);
            viewItemHolder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            viewItemHolder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewItemHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            // INVISIBLE hides the subscript but keeps its layout space.
            convertView.findViewById(R.id.subscript).setVisibility(View.INVISIBLE);
            convertView.setTag(viewItemHolder);
            // Listeners are attached once per new view; they find the current row through the
            // holder, which is updated on every bind below.
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
        } else {
            viewItemHolder = (ViewItemHolder) convertView.getTag();
        }
        // Detached before fillData calls setChecked; otherwise that call would reach
        // onCheckedChanged while the tag still points at the recycled row's previous model,
        // changing that model's check.
        viewItemHolder.check.setOnCheckedChangeListener(null);
        viewItemHolder.position = position;
        viewItemHolder.section = section;
        fillData(model, viewItemHolder);
        CheckBoxTag checkBoxTag;
        // One tag is created per checkbox and then reused; only its section and position are
        // overwritten.
        if (viewItemHolder.check.getTag() == null) {
            checkBoxTag = new CheckBoxTag();
            viewItemHolder.check.setTag(checkBoxTag);
        } else {
            checkBoxTag = (CheckBoxTag) viewItemHolder.check.getTag();
        }
        checkBoxTag.section = section;
        checkBoxTag.position = position;
        // Reattached only after the tag holds the new section and position.
        viewItemHolder.check.setOnCheckedChangeListener(this);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        String title = mHeaders.get(section);
        ViewHeaderHolder headerHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.op_installed_apps_list_header_view, parent, false);
            headerHolder = new ViewHeaderHolder();
            headerHolder.titleView = (TextView) convertView.findViewById(R.id.header_title);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (ViewHeaderHolder) convertView.getTag();
        }
        headerHolder.titleView.setText(title);
        return convertView;
    }

    private void setVideoImage(final ImageView view, final String filePath) {
        // The path must not be null; an empty path keeps the placeholder icon set by fillData.
        if (view == null || filePath.isEmpty()) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The tag is set before the load starts, so a later bind of this view overwrites it and a
        // late result for the old file is dropped.
        view.setTag(filePath);
        ImageLoaderUtils.loadImageThumbnail(filePath, new ImageLoaderUtils.LoadCallBack() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUri) {
                // The view may have been recycled for another file meanwhile
                if (view.getTag().equals(imageUri)) {
                    // A null bitmap leaves the placeholder icon in place.
                    if (bitmap != null)
                        view.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void fillData(VideoModel model, ViewItemHolder holder) {
        holder.sizeView.setText(ExtraTextUtils.formatFileSize(mContext, model.getSize()));
        holder.nameView.setText(model.getName());
        holder.check.setChecked(model.isChecked());
        // The placeholder is set first so a recycled view does not show the previous file's
        // thumbnail while the new one loads.
        holder.iconView.setImageResource(R.drawable.ic_pick_video);
        setVideoImage(holder.iconView, model.getPath());

        // The date taken is formatted to day precision.
        holder.summaryView.setText(DateTimeUtils.formatDataTime(model.getDataTaken(), DateTimeUtils.DATE_FORMAT_DAY));
    }

    @Override
    public void onClick(View v) {
        // Section and position come from the tag set at bind time; any exception during the lookup
        // or menu is caught and ignored, so the click then does nothing.
        ViewItemHolder hoder = (ViewItemHolder) v.getTag();
        if (hoder != null) {
            try {
                VideoModel model = mMapData.get(mHeaders.get(hoder.section)).get(hoder.position);
                if (model != null) {
                    ListItemMenu cm = new ListItemMenu(mContext, mEventHandler);
                    cm.ShowMenu(model);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ViewItemHolder hoder = (ViewItemHolder) v.getTag();
        if (hoder != null) {
            try {
                VideoModel model = mMapData.get(mHeaders.get(hoder.section)).get(hoder.position);
                if (model != null) {
                    ListItemMenu cm = new ListItemMenu(mContext, mEventHandler);
                    cm.ShowLongMenu(model);
                }
            } catch (Exception e) {
            }
        }
        // Always consumes the long click, even when no menu is shown, so no plain click follows
        // it.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkButton, boolean isChecked) {
        CheckBoxTag tag = (CheckBoxTag) checkButton.getTag();

        if (tag != null) {
            try {
                // The section and position are read from the CheckBoxTag, because this callback
                // receives only the checkbox, not the row.
                VideoModel model = mMapData.get(mHeaders.get(tag.section)).get(tag.position);
                if (model != null) {
                    // Updates the model, then sends event 2020 with a NotifyListUpdateEvent to the
                    // handler.
                    model.setCheck(isChecked);
                    mEventHandler.sendEventMessage(2020,
                            NotifyListUpdateEvent.create(true));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Holds the row's views plus the section and position last bound, which the click handlers
     * read.
     */
    private static class ViewItemHolder {
        CheckBox check;
        ImageView iconView;
        TextView nameView;
        int position;
        int section;
        TextView sizeView;
        TextView summaryView;
    }

    private static class ViewHeaderHolder {
        TextView titleView;
    }

    /**
     * Stored on the checkbox itself so onCheckedChanged can find the row's model.
     */
    private static class CheckBoxTag {
        int position;
        int section;
    }
}
