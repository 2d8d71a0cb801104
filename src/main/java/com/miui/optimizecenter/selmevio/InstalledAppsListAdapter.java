/*
 * Adapter for a sectioned, pinned list of InstalledAppModel rows, built from a map of section keys
 * to app lists. updateData rebuilds the section order from the keys present in the map. Each row
 * shows the app icon, name, combined size and a checkbox bound to the model's checked flag.
 * Tapping a row toggles its checkbox. A checkbox change writes the new state to the model and
 * sends message 2020, so the activity recomputes the checked total and hands fresh data back
 * through updateData. Section and position are stored in view tags, so a recycled row always
 * resolves to the model it currently shows.
 */
package com.miui.optimizecenter.selmevio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.common.PinnedBaseAdapter;
import com.miui.optimizecenter.manager.uselessmodel.InstalledAppModel;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.text.ExtraTextUtils;

public class InstalledAppsListAdapter extends PinnedBaseAdapter
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public static final String size_key = "size";
    /**
     * The index of a key in mHeaders is the section index. getCountForSection, getItemView and
     * onCheckedChanged all find a section's list through mHeaders.get(section), so keys missing
     * from mHeaders are never shown.
     */
    private Map<String, List<InstalledAppModel>> mMapData = new HashMap<>();

    private List<String> mHeaders = new ArrayList<>();

    private Context mContext;
    private EventHandler mEventHandler;
    private LayoutInflater mInflater;

    public InstalledAppsListAdapter(Context context, EventHandler eventHandler) {
        mEventHandler = eventHandler;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void updateData(Map<String, List<InstalledAppModel>> map) {
        mMapData.clear();
        mHeaders.clear();
        mMapData.putAll(map);
        // Keys are matched against localized strings and always ordered never, fewer, near, then
        // size_key. A map holding only size_key, as the activity sends, yields exactly one
        // section.
        if (map.containsKey(mContext.getString(R.string.hints_installed_app_never))) {
            mHeaders.add(mContext.getString(R.string.hints_installed_app_never));
        }
        if (map.containsKey(mContext.getString(R.string.hints_installed_app_fewer))) {
            mHeaders.add(mContext.getString(R.string.hints_installed_app_fewer));
        }
        if (map.containsKey(mContext.getString(R.string.hints_installed_app_near))) {
            mHeaders.add(mContext.getString(R.string.hints_installed_app_near));
        }
        if (map.containsKey(size_key)) {
            mHeaders.add(size_key);
        }
    }

    @Override
    public Object getItem(int section, int position) {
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
        // updateData only adds headers for keys present in the map, so this lookup finds a list
        // for each section index.
        return mMapData.get(mHeaders.get(section)).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        InstalledAppModel item = mMapData.get(mHeaders.get(section)).get(position);

        ViewItemHolder viewHolder = null;
        // Views are inflated and wired once. A recycled row keeps its holder tag and click
        // listener, so only its data and positions are refreshed.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.op_installed_apps_list_item_main_view, null);
            viewHolder = new ViewItemHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.content);
            viewHolder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            viewHolder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.subScript = (ImageView) convertView.findViewById(R.id.subscript);
            convertView.setTag(viewHolder);
            convertView.setOnClickListener(this);
        } else {
            viewHolder = (ViewItemHolder) convertView.getTag();
        }

        // Detached first so that fillData's setChecked on a recycled row does not fire
        // onCheckedChanged with the old tag. That would change the wrong model's check and send a
        // refresh.
        viewHolder.check.setOnCheckedChangeListener(null);

        viewHolder.section = section;
        viewHolder.position = position;

        fillData(item, viewHolder);
        CheckBoxTag tag2;
        // Each checkbox keeps its own CheckBoxTag object, updated here to the current section and
        // position before the listener is reattached.
        if (viewHolder.check.getTag() == null) {
            tag2 = new CheckBoxTag();
            viewHolder.check.setTag(tag2);
        } else {
            tag2 = (CheckBoxTag) viewHolder.check.getTag();
        }
        tag2.section = section;
        tag2.position = position;
        viewHolder.check.setOnCheckedChangeListener(this);

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        String content = mHeaders.get(section);
        ViewHeaderHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.op_installed_apps_list_header_view, parent, false);
            viewHolder = new ViewHeaderHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.header_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHeaderHolder) convertView.getTag();
        }
        // Compares by reference. The activity passes this same constant as its key, so the size
        // section's header is hidden entirely and the list appears without a title.
        if (content == size_key) {
            viewHolder.titleView.setVisibility(View.GONE);
            convertView.setVisibility(View.GONE);
            convertView.setBackground(null);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(content);
            convertView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.list_item_background_light);
        }

        return convertView;
    }

    private void fillData(InstalledAppModel item, ViewItemHolder holder) {

        ImageUtil.diplay("pkg_icon://".concat(item.getPackageName()), holder.iconView,
                ImageUtil.OPTIONS_NO_CACHE_DISK, R.drawable.icon_def);
        // The summary line ends up hidden, because it is set to GONE again below after the other
        // fields are filled.
        holder.summaryView.setVisibility(View.VISIBLE);
        holder.subScript.setVisibility(View.GONE);
        holder.nameView.setTextColor(mContext.getResources().getColor(R.color.ListItemMainViewTextPrimary));
        holder.summaryView.setTextColor(mContext.getResources().getColor(R.color.ListItemMainViewTextSecondary));
        holder.nameView.setText(AndroidUtils.getAppName(mContext, item.getPackageName()).toString());
        // Same internal-plus-external sum the activity uses for the checked total. getSizeStats is
        // assumed non-null because the activity lists only models that have size stats.
        long size = item.getSizeStats().internalSize + item.getSizeStats().externalSize;
        holder.sizeView.setText(ExtraTextUtils.formatFileSize(mContext, size));
        holder.summaryView.setVisibility(View.GONE);

        holder.check.setChecked(item.isChecked());
    }

    private static class ViewItemHolder {
        public int section;

        public int position;

        public TextView sizeView;
        public TextView nameView;
        public TextView summaryView;
        public CheckBox check;
        public ImageView iconView;
        public ImageView subScript;
    }

    private static class ViewHeaderHolder {
        public TextView titleView;
    }

    @Override
    public void onClick(View v) {
        // The row's tag is its ViewItemHolder. Toggling the checkbox fires onCheckedChanged, so a
        // row tap and a checkbox tap take the same path.
        ViewItemHolder hoder = (ViewItemHolder) v.getTag();
        if (hoder != null) {
            hoder.check.toggle();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Resolves the model through the tag's section and position. Any exception, such as a
        // stale position, is swallowed and the change is dropped.
        CheckBoxTag tag = (CheckBoxTag) buttonView.getTag();

        if (tag != null) {
            try {
                InstalledAppModel model = mMapData.get(mHeaders.get(tag.section)).get(tag.position);
                if (model != null) {
                    model.setCheck(isChecked);
                    // ask the activity to refresh the list
                    mEventHandler.sendEmptyMessage(2020);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Kept on the checkbox's own tag, since onCheckedChanged receives only the checkbox and not
     * the row view that holds ViewItemHolder.
     */
    private static class CheckBoxTag {
        public int section;
        public int position;

    }
}
