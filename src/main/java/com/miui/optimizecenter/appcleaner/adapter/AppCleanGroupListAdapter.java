/*
 * Binds a two-level list in which each group of mData is an f with a header view and one list row
 * per child. getGroupView fills the header from the group's description, size and check state.
 * getChildMainView fills a child row with name, date, size, checkbox and icon. Both methods store
 * positions in their view holders for onClick. onCheckedChanged writes checkbox changes into the
 * tagged model and notifies the ActionListener, and onClick turns header and row taps into
 * ActionListener calls.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import c.e.a.b.d_2;

import com.miui.alterel.R;
import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.common.u;
import com.miui.optimizecenter.selmevio.appdata.StateButton;
import com.miui.optimizecenter.g.c.e;
import com.miui.optimizecenter.g.c.f;
import com.miui.optimizecenter.m.C;
import com.miui.optimizecenter.m.Q;
import com.miui.optimizecenter.m.n;

import d.t.a.a_2;

public class AppCleanGroupListAdapter extends u.a_2 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    f mData;
    private AppCleanerType mAppCleanType;
    private ActionListener mActionListener;
    private d_2 mDisplayImageOptions;
    private TimeFormat mTimeFormat;

    public void setData(f data) {
        mData = data;
    }

    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    public AppCleanGroupListAdapter(Context context, f data) {
        super();
        d_2.a_2 b = new d_2.a_2();
        // Options for the child icons: the icon_def drawable is given to both resource setters,
        // and the three flags are true, false, true in order.
        b.a(true).b(false).c(true).a(R.drawable.icon_def).b(R.drawable.icon_def);
        mDisplayImageOptions = b.a();

        mTimeFormat = new TimeFormat(context);
        this.mData = data;
    }

    public void setmAppCleanType(AppCleanerType mAppCleanType) {
        this.mAppCleanType = mAppCleanType;
    }

    private class ItemViewHolder {
        TextView name;
        TextView date;
        TextView size;
        ImageView icon;
        CheckBox checkStatus;
        View cbPanel;

        //for item data
        int groupPosition;
        /**
         * Positions of the child the row currently shows; they are refreshed on every bind and
         * read by onClick.
         */
        int position;
    }

    private class HeaderViewHolder {
        TextView name;
        TextView size;
        ImageView indicator;
        CheckBox checkStatusButton;
        //for position
        int position;
    }

    public View getChildMainView(LayoutInflater layoutInflater, int groupPosition, int childPosition, boolean paramBoolean, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.appcleaner_g_list_item_layout, parent, false);
            holder = new ItemViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.cbPanel = convertView.findViewById(R.id.cb_panel);
            // The panel toggles a StateButton placed as the first child of a FrameLayout. CHECKED
            // becomes UNCHECK, and any other state, MIDDLE included, becomes CHECKED. A panel that
            // is not a FrameLayout, or that holds something else first, does nothing.
            holder.cbPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof FrameLayout) {
                        FrameLayout layout = (FrameLayout) view;
                        View child = layout.getChildAt(0);
                        if (child != null && child instanceof StateButton) {
                            StateButton stateButton = (StateButton) child;
                            stateButton.setState(stateButton.getState() == StateButton.b_2.CHECKED
                                    ? StateButton.b_2.UNCHECK
                                    : StateButton.b_2.CHECKED);
                        }
                    }
                }
            });
            holder.checkStatus = (CheckBox) convertView.findViewById(R.id.check_status);
            holder.icon = (ImageView) convertView.findViewById(com.miui.maml.R.id.icon);
            // The holder serves both as the view cache and as the tag onClick uses to recognise a
            // child row.
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
            C.a(convertView, R.dimen.appcleaner_clean_group_item_title_ps_pe);
            holder = (ItemViewHolder) convertView.getTag();
        }
        // The group at groupPosition must exist, since the child is fetched from it directly.
        e data = getGroupData(groupPosition).getChildAt(childPosition);
        holder.name.setText(data.getName());
        holder.date.setText(Q.b(parent.getContext(), data.getLastModify()));
        // The checkbox is tagged with this child, and its listener is detached while the stored
        // state is applied, so recycling a row reports no change for the previous child.
        // onCheckedChanged acts on the tag only when it is an f or a MediaFileModel.
        holder.checkStatus.setTag(data);
        holder.checkStatus.setOnCheckedChangeListener(null);
        holder.checkStatus.setChecked(data.isChecked());
        holder.checkStatus.setOnCheckedChangeListener(this);
        holder.groupPosition = groupPosition;
        holder.position = childPosition;
        holder.size.setText(a_2.b(holder.size.getContext(), data.getSize()));
        // The icon is requested with a DRAWABLE-schemed URI whose key is the string form of n.c
        // applied to the file path.
        com.miui.optimizecenter.m.u.b(
                c.e.a.b.d.d_2.a_2.DRAWABLE.c(String.valueOf(n.c(data.getPath()))), holder.icon, mDisplayImageOptions);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // A group's row count is its child count, and a missing group gives 0.
        f zipData = (f) getGroupData(groupPosition);
        if (zipData == null) return 0;
        return zipData.getChildCount();
    }

    public int getGroupCount() {
        return mData == null ? 0 : mData.getChildCount();
    }

    public f getGroupData(int groupPosition) {
        return mData == null ? null : (f) mData.getChildAt(groupPosition);
    }

    public View getGroupView(LayoutInflater layoutInflater, int groupPosition, boolean paramBoolean, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.appcleaner_g_head_item_layout, parent, false);
            holder = new HeaderViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.filter_name);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.checkStatusButton = (CheckBox) convertView.findViewById(R.id.status);
            // The listener is set only once at inflation, so each bind's setChecked below runs
            // with it attached and may call onCheckedChanged.
            holder.checkStatusButton.setOnCheckedChangeListener(this);
            holder.indicator = (ImageView) convertView.findViewById(R.id.filter_indicator);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
            C.a(convertView, R.dimen.appcleaner_clean_group_item_title_ps_pe);
        }
        holder = (HeaderViewHolder) convertView.getTag();
        f data = (f) getGroupData(groupPosition);
        holder.name.setText(data.getGroupDesc());
        holder.size.setText(a_2.b(convertView.getContext(), data.getSize()));
        holder.checkStatusButton.setTag(data);
        // The box shows checked only for the CHECKED state; any other state, MIDDLE included,
        // shows unchecked.
        holder.checkStatusButton.setChecked(data.getChildCheckState() == StateButton.b_2.CHECKED);

        holder.indicator.setImageResource(paramBoolean ?
                R.drawable.main_indicator_up : R.drawable.main_indicator_down);
        holder.position = groupPosition;

        return convertView;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() instanceof f) {
            f data = (f) buttonView.getTag();
            if (data == null) return;
            StateButton.b_2 state = data.getChildCheckState();
            // Checking a header always applies, while unchecking applies only when the group is
            // not in MIDDLE state, so binding a MIDDLE group's header to unchecked does not clear
            // it. The state is set on the group object itself rather than looped over its children
            // as in the grid adapter.
            if (isChecked || state != StateButton.b_2.MIDDLE) {
                data.setIsChecked(isChecked);
                if (mActionListener != null) {
                    mActionListener.onSelectedItemChanged();
                }
            }
        } else if (buttonView.getTag() instanceof MediaFileModel) {
            MediaFileModel data = (MediaFileModel) buttonView.getTag();
            if (data == null) return;
            data.setIsChecked(isChecked);
            if (mActionListener != null) {
                mActionListener.onSelectedItemChanged();
            }
        }

    }

    public void onClick(View view) {
        Object tag = view.getTag();
        // Header taps report the group index, and child row taps report the group and child index
        // from the holder; other tags are ignored.
        if (tag instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) tag;
            if (mActionListener != null) {
                mActionListener.onHeaderClicked(view, headerViewHolder.position);
            }
        } else if (tag instanceof ItemViewHolder) {
            if (mActionListener != null) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) tag;
                mActionListener.onItemClicked(view, itemViewHolder.groupPosition, itemViewHolder.position);
            }
        }
    }
}
