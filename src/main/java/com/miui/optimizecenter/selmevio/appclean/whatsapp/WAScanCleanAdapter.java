/*
 * Shows the results of a chat-app storage scan as an expandable list of groups, each with its
 * items, on top of ExpandableRecyclerAdapter. The data comes either as a WaScanDataManager, which
 * transformData turns into BaseGroupItem entries, or as a ready-made list. Each row holder records
 * its group and child position when it is bound. The row and its check button are tagged with that
 * holder, so the click and check-state callbacks can find the model they refer to. Check changes
 * are written straight into the group or child models, and the optional ActionListener is told
 * about them.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.alterel.R;
import com.miui.optimizecenter.appcleaner.view.ScanProgressBar;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.selmevio.appdata.StateButton;
import com.miui.optimizecenter.widget.recyclerview.adapter.ExpandableRecyclerAdapter;
import com.miui.optimizecenter.widget.recyclerview.holder.BaseViewHolder;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is both the click listener and the check-state listener for every row it creates, so
 * one onClick and one onStateChanged serve all groups and children.
 */
public class WAScanCleanAdapter
        extends ExpandableRecyclerAdapter<WaScanGroupModel, BaseAppUselessModel, WAScanCleanAdapter.WABaseViewHolder>
        implements View.OnClickListener, StateButton.StateChangeListener {

    /**
     * Optional callback target that may be null. While it is null, clicks are ignored, but check
     * changes are still written to the models.
     */
    private ActionListener mActionListener;

    /**
     * Walks the manager's groups by index and wraps each one with its child list. A group whose
     * children are null gets a fresh empty list. A null group is still added, paired with an empty
     * list, so the result always has exactly getChildCount() entries.
     */
    public static List<BaseGroupItem<WaScanGroupModel, BaseAppUselessModel>> transformData(WaScanDataManager data) {
        List<BaseGroupItem<WaScanGroupModel, BaseAppUselessModel>> result = new ArrayList<>();
        for (long i = 0; i < data.getChildCount(); i++) {
            WaScanGroupModel group = data.getChildAt((int) i);
            List<BaseAppUselessModel> childNodes = new ArrayList<>();
            if (group != null && group.getChilds() != null) {
                childNodes = group.getChilds();
            }
            result.add(new BaseGroupItem<>(group, childNodes, false));
        }
        return result;
    }

    public WAScanCleanAdapter(Context context, WaScanDataManager data) {
        super(context, transformData(data));
    }

    public WAScanCleanAdapter(Context context, List<BaseGroupItem<WaScanGroupModel, BaseAppUselessModel>> groups) {
        super(context, groups);
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.whatsapp_main_group_item_layout, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.whatsapp_main_child_item_layout, parent, false);
    }

    @Override
    public WABaseViewHolder createRealViewHolder(View view, int type, boolean isGroupType) {
        WABaseViewHolder holder;
        if (isGroupType) {
            holder = new GroupHolder(view);
        } else {
            holder = new ChildHolder(view);
        }
        view.setTag(holder);
        holder.check.setTag(holder);
        view.setOnClickListener(this);
        holder.check.setOnStateChangeListener(this);
        return holder;
    }

    /**
     * Full group bind. It first records the group position, with -1 as the child position and the
     * group flag set, so that later clicks resolve to this group. It then switches between a
     * scanning layout and a result layout according to the group's ScanStatus.
     */
    @Override
    public void onBindGroupHolder(WABaseViewHolder holder,
                                  int groupPosition,
                                  int childPosition,
                                  WaScanGroupModel data) {
        if (!(holder instanceof GroupHolder)) {
            return;
        }
        ScanStatus status = data.getStatus();
        GroupHolder groupHolder = (GroupHolder) holder;
        holder.setGroupInfo(groupPosition, -1, true);
        // While the group is INIT or SCANNING, only the title and the running progress bar are
        // shown. Size, check, indicator, arrow and hint stay hidden until another status is bound.
        if (status == ScanStatus.SCANNING || status == ScanStatus.INIT) {
            groupHolder.indicator.setVisibility(View.INVISIBLE);
            groupHolder.check.setVisibility(View.INVISIBLE);
            groupHolder.size.setVisibility(View.INVISIBLE);
            groupHolder.pb_scan.setVisibility(View.VISIBLE);
            groupHolder.pb_scan.setScanning(true);
            groupHolder.arrow.setVisibility(View.GONE);
            groupHolder.titleHint.setVisibility(View.GONE);
        } else {
            groupHolder.indicator.setVisibility(View.VISIBLE);
            groupHolder.check.setVisibility(View.VISIBLE);
            groupHolder.size.setVisibility(View.VISIBLE);
            groupHolder.pb_scan.setVisibility(View.INVISIBLE);
            groupHolder.pb_scan.setScanning(false);
            groupHolder.indicator.setImageResource(getIndicatorResId(data.isExpand));
            // The group check shows the aggregate state of its children. It is disabled only while
            // the group is CLEANING, so it cannot be toggled during deletion.
            groupHolder.check.setState(data.getChildCheckState());
            groupHolder.check.setEnabled(status != ScanStatus.CLEANING);
            // The size shows only the selected part of the group, from getSelectSize, and not the
            // group's full size.
            groupHolder.size.setText(SizeFormatter.format(groupHolder.itemView.getContext(), data.getSelectSize()));
            groupHolder.titleHint.setVisibility(View.VISIBLE);
            groupHolder.titleHint.setText(data.getWaScanType().getConfig().desc());

            // The chat group shows only an arrow instead of size, checkbox and expand indicator
            if (data.getWaScanType() == WhatsAppScanType.CHAT) {
                groupHolder.arrow.setVisibility(View.VISIBLE);
                groupHolder.indicator.setVisibility(View.GONE);
                groupHolder.size.setVisibility(View.INVISIBLE);
                groupHolder.check.setVisibility(View.GONE);
                groupHolder.pb_scan.setVisibility(View.GONE);
            } else {
                groupHolder.arrow.setVisibility(View.GONE);
            }
        }

        groupHolder.title.setText(data.getTitle());
    }

    /**
     * Payload bind. It only swaps the expand indicator icon to match isExpand and leaves the rest
     * of the row as it was last fully bound.
     */
    @Override
    public void onBindGroupHolder(WABaseViewHolder holder,
                                  int groupPosition,
                                  int childPosition,
                                  WaScanGroupModel data,
                                  List<Object> payloads) {
        if (!(holder instanceof GroupHolder)) {
            return;
        }
        GroupHolder groupHolder = (GroupHolder) holder;
        groupHolder.indicator.setImageResource(getIndicatorResId(data.isExpand));
    }

    /**
     * Binds an item row: it records the group and child positions, then shows the item's
     * description, its formatted size and a two-state check taken from isChecked.
     */
    @Override
    public void onBindChildHolder(WABaseViewHolder holder,
                                  int groupPosition,
                                  int childPosition,
                                  int flatPosition,
                                  BaseAppUselessModel data) {
        if (!(holder instanceof ChildHolder)) {
            return;
        }
        ChildHolder childHolder = (ChildHolder) holder;
        childHolder.setGroupInfo(groupPosition, childPosition, false);
        childHolder.title.setText(data.getDesc());
        childHolder.size.setText(SizeFormatter.format(holder.itemView.getContext(), data.getSize()));
        childHolder.check.setState(data.isChecked() ? StateButton.CheckState.CHECKED : StateButton.CheckState.UNCHECK);
    }

    /**
     * Chooses the up icon when the group is expanded and the down icon when it is collapsed.
     */
    public int getIndicatorResId(boolean isExpand) {
        return isExpand ? R.drawable.main_indicator_up : R.drawable.main_indicator_down;
    }

    public ActionListener getmActionListener() {
        return mActionListener;
    }

    public void setmActionListener(ActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null || !(v.getTag() instanceof WABaseViewHolder)) {
            return;
        }
        if (mActionListener == null) {
            return;
        }
        WABaseViewHolder holder = (WABaseViewHolder) v.getTag();
        // The group is looked up with the position stored at bind time. If the list has changed
        // since the last bind, this position can point to a different group.
        WaScanGroupModel model = getGroupData(holder.groupPos);
        // Only finished groups and the chat group react to clicks
        if (model.getStatus() != ScanStatus.SCAN_FINISH && model.getWaScanType() != WhatsAppScanType.CHAT) {
            return;
        }
        if (holder.isGroup) {
            mActionListener.onGroupClick(holder.groupPos, model.getWaScanType());
        } else {
            mActionListener.onChildClick(holder.groupPos, holder.childPos);
        }
    }

    /**
     * Writes the new check state into the model the holder refers to. Any state other than CHECKED
     * is stored as unchecked. After that, the listener, if one is set, is told so it can refresh
     * totals.
     */
    @Override
    public void onStateChanged(View view, StateButton.CheckState state) {
        if (view.getTag() == null || !(view.getTag() instanceof WABaseViewHolder)) {
            return;
        }
        WABaseViewHolder holder = (WABaseViewHolder) view.getTag();
        if (holder.isGroup) {
            getGroupData(holder.groupPos).setIsChecked(state == StateButton.CheckState.CHECKED);
        } else {
            getChildData(holder.groupPos, holder.childPos).setIsChecked(state == StateButton.CheckState.CHECKED);
        }

        if (mActionListener != null) {
            mActionListener.onCheckStatusChange();
        }
    }

    /**
     * Shared holder state. groupPos, childPos and isGroup are only meaningful after setGroupInfo
     * has run in a bind. Both row layouts must contain a StateButton with the id check.
     */
    abstract static class WABaseViewHolder extends BaseViewHolder {
        int groupPos;
        int childPos;
        boolean isGroup;

        StateButton check;

        public WABaseViewHolder(View view) {
            super(view);

            check = view.findViewById(R.id.check);
        }

        /**
         * Called from each bind method. For group rows, childPos is set to -1.
         */
        public void setGroupInfo(int groupPos, int childPos, boolean isGroup) {
            this.groupPos = groupPos;
            this.childPos = childPos;
            this.isGroup = isGroup;
        }
    }


    /**
     * Holds the views of a group row. The title is looked up with the id from com.miui.maml.R,
     * while the other views use the app's own R ids.
     */
    static class GroupHolder extends WABaseViewHolder {

        ImageView arrow;
        TextView title;
        TextView titleHint;
        TextView size;
        ImageView indicator;
        ScanProgressBar pb_scan;


        public GroupHolder(@NonNull View view) {
            super(view);

            title = view.findViewById(com.miui.maml.R.id.title);
            titleHint = view.findViewById(R.id.title_hint);
            size = view.findViewById(R.id.size);
            indicator = view.findViewById(R.id.indicator);
            pb_scan = view.findViewById(R.id.pb_scan);
            arrow = view.findViewById(R.id.arrow_icon);
        }
    }

    /**
     * Holds the views of an item row: only a title and a size, besides the inherited check button.
     */
    static class ChildHolder extends WABaseViewHolder {

        TextView title;
        TextView size;

        public ChildHolder(@NonNull View view) {
            super(view);

            title = view.findViewById(com.miui.maml.R.id.title);
            size = view.findViewById(R.id.size);
        }
    }

    /**
     * Callbacks from the adapter. onGroupClick and onChildClick fire only when the group has
     * finished scanning or is the chat group, while onCheckStatusChange fires on every check
     * toggle.
     */
    public interface ActionListener {
        void onCheckStatusChange();

        void onGroupClick(int position, WhatsAppScanType type);

        void onChildClick(int groupPosition, int childPosition);
    }
}
