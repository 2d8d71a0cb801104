/*
 * Drives a RecyclerView of installed-app rows, optionally preceded by one header view passed to
 * setSpinnerHeaderView, so every adapter position is shifted by headerCount (0 or 1) before it
 * indexes the items list. The comparator set through applyComparator or setComparator orders the
 * list and also decides whether the date column shows the install date or the time since last use.
 * Tapping a row flips the model's checked flag, updates the row's checkbox and reports the adapter
 * position to the OnItemClickListener. A partial bind carrying the "payload_type_click" payload
 * refreshes only the check state. Structural changes go through notifyItem calls that add the
 * header offset.
 */
package com.miui.optimizecenter.selmevio.installedapp;

import adapter.BaseHeaderAdapter;

import app.clean.ItemKind;

import android.content.res.Resources;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.optimize.bitmap.FileCategory;

import com.miui.alterel.R;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.InstalledAppModel;

import app.util2.AccessibilityUtils;

import format.SizeFormatter;

import app.sort.LaunchInstallComparator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util2.ImageDisplay;

public class InstalledAppAdapter extends BaseHeaderAdapter implements View.OnClickListener {
    /**
     * Icons are cached in memory but not on disk, and one drawable resource is shown both for an
     * empty URI and for a failed load.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).showImageForEmptyUri(2131231054).showImageOnFail(2131231054).build();
    /**
     * Set only by setSpinnerHeaderView: 1 when a header view is present, 0 otherwise, and every
     * position-to-index mapping subtracts it.
     */
    private int headerCount = 0;
    /**
     * Holds the rows in comparator order; rows are cast to InstalledAppModel when bound and to
     * BaseAppUselessModel for totals. getItems hands out this same list, so changes made through
     * it send no notification.
     */
    private final List items = new ArrayList();
    private OnItemClickListener itemClickListener;
    private View spinnerHeaderView;
    private Comparator comparator;
    /**
     * Derived in applyComparator; true selects formatDate of the install time, false selects
     * formatElapsedTime of the last-used time.
     */
    private boolean sortByInstallTime;

    /**
     * Also built for view types other than 1 around a bare View, in which case none of the
     * looked-up ids exist.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView sizeView;
        TextView dateView;
        CheckBox checkBox;
        ImageView iconView;
        ImageView badgeView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.title);
            this.sizeView = itemView.findViewById(R.id.size);
            this.dateView = itemView.findViewById(R.id.date);
            this.checkBox = itemView.findViewById(R.id.cb_checked);
            this.iconView = itemView.findViewById(R.id.icon);
            this.badgeView = itemView.findViewById(R.id.badge);
        }
    }

    /**
     * Wraps the externally supplied header view and carries no binding of its own.
     */
    private static class EmptyHeaderViewHolder extends RecyclerView.ViewHolder {
        EmptyHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int adapterPosition);
    }

    /**
     * Gives the header row the distinct id Integer.MIN_VALUE and every app row the shared id 0.
     */
    @Override
    public int getHeaderId(int position) {
        if (this.headerCount > 0 && position == 0) {
            return Integer.MIN_VALUE;
        }
        return 0;
    }

    @Override
    public void resetGroups() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The header row needs no binding; app rows map to items[position - headerCount], so with
        // a header, position 3 reads items[2].
        if (this.headerCount <= 0 || position != 0) {
            final AppViewHolder appHolder = (AppViewHolder) holder;
            final InstalledAppModel model = (InstalledAppModel) this.items.get(position - headerCount);
            // A null entry leaves the holder showing whatever it was last bound to.
            if (model != null) {
                final Resources res = appHolder.itemView.getResources();
                String iconUri = FileCategory.PKG_ICON.buildUri(model.getPackageName());
                ImageDisplay.displayWithOptions(iconUri, appHolder.iconView, this.imageOptions);
                appHolder.dateView.setVisibility(View.VISIBLE);
                appHolder.dateView.setText(this.sortByInstallTime
                        ? formatDate(res, model.getInstallTime())
                        : formatElapsedTime(res, model.getLastUsedTime()));
                // Badge and text colours are set on every bind so a reused holder shows no
                // leftover state.
                appHolder.badgeView.setVisibility(View.GONE);
                appHolder.nameView.setTextColor(res.getColor(2131099648));
                appHolder.dateView.setTextColor(res.getColor(2131099849));
                appHolder.nameView.setText(model.getName());
                appHolder.sizeView.setText(SizeFormatter.format(appHolder.itemView.getContext(), model.getSize()));
                appHolder.checkBox.setChecked(model.isChecked());
                appHolder.itemView.setActivated(model.isChecked());
                // onClick reads this tag to learn the state it is flipping, and the model tag to
                // find the row's model, so both must be refreshed on every bind.
                appHolder.itemView.setTag(R.id.payload_checked, Boolean.valueOf(model.isChecked()));
                appHolder.itemView.setTag(model);
                appHolder.itemView.setOnClickListener(this);
                AccessibilityUtils.setCheckableState(appHolder.itemView, appHolder.checkBox);
                // A new delegate is attached on each bind, and it reads the checkbox at query
                // time, so later toggles are reported correctly. The description joins name, date
                // text and size with no separator.
                appHolder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setCheckable(appHolder.checkBox.isEnabled());
                        info.setChecked(appHolder.checkBox.isChecked());
                        info.setClassName(CheckBox.class.getName());
                        info.setContentDescription(model.getName() +
                                (InstalledAppAdapter.this.sortByInstallTime
                                        ? formatDate(res, model.getInstallTime())
                                        : formatElapsedTime(res, model.getLastUsedTime())) +
                                SizeFormatter.format(appHolder.itemView.getContext(), model.getSize()));
                        // State descriptions exist only from API 30, so older devices get just the
                        // checkable and checked flags.
                        if (Build.VERSION.SDK_INT >= 30) {
                            info.setStateDescription(appHolder.checkBox.getStateDescription());
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the first payload is examined: if it reads "payload_type_click", just the check state
     * is refreshed, and any other or empty payload list causes a full rebind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (this.headerCount > 0 && position == 0) {
            return;
        }
        if (payloads.isEmpty() || !payloads.get(0).toString().equals("payload_type_click")) {
            onBindViewHolder(holder, position);
        } else {
            updateCheckedState((AppViewHolder) holder, position);
        }
    }

    private void sortItems() {
        Collections.sort(this.items, this.comparator);
    }

    /**
     * Writes the model's checked flag to the same three places the full bind uses (checkbox,
     * activated state, payload_checked tag), so the next onClick flips from the right value.
     */
    private void updateCheckedState(AppViewHolder holder, int position) {
        int adjustedPosition = position - this.headerCount;
        InstalledAppModel model = (InstalledAppModel) this.items.get(adjustedPosition);
        if (model != null) {
            holder.checkBox.setChecked(model.isChecked());
            holder.itemView.setActivated(model.isChecked());
            holder.itemView.setTag(R.id.payload_checked, Boolean.valueOf(model.isChecked()));
            AccessibilityUtils.setCheckableState(holder.itemView, holder.checkBox);
        }
    }

    /**
     * The pattern comes from a string resource, and any exception thrown while formatting falls
     * back to the unknown-date text, as does a timestamp at or below the cutoff.
     */
    private CharSequence formatDate(Resources res, long timeStamp) {
        // Timestamps up to the start of 2010 are shown as unknown
        if (timeStamp > 1262275200000L) {
            try {
                return DateFormat.format(res.getString(R.string.clean_master_date_format_ymd), timeStamp);
            } catch (Exception e) {
                return res.getString(R.string.app_install_date_unknown);
            }
        }
        return res.getString(R.string.app_install_date_unknown);
    }

    /**
     * Maps a last-used time to a plural string. Negative elapsed time, meaning a future timestamp,
     * also counts as recent. For example, 45 days gives 45/30 = 1 month, and 400 days gives 400/30
     * = 13, then 13/12 = 1 year. Exactly 30 days still takes the day branch.
     */
    private String formatElapsedTime(Resources res, long lastUsedTime) {
        int months;
        int days;
        // -1 is the value that marks an app as never used.
        if (lastUsedTime == -1) {
            return res.getString(R.string.app_usage_never);
        }
        long elapsed = System.currentTimeMillis() - lastUsedTime;
        if (elapsed <= DateUtils.DAY_IN_MILLIS) {
            return res.getString(R.string.app_usage_recently);
        }
        // DAY_IN_MILLIS is a long, so 30 days, 2,592,000,000 ms, does not overflow int.
        if (elapsed <= 30 * DateUtils.DAY_IN_MILLIS) {
            days = (int) (elapsed / DateUtils.DAY_IN_MILLIS);
            return res.getQuantityString(R.plurals.app_usage_day, days, new Object[]{days});
        } else if (elapsed <= 12 * 30 * DateUtils.DAY_IN_MILLIS) {
            months = (int) (((elapsed / DateUtils.DAY_IN_MILLIS) / 30));
            return res.getQuantityString(R.plurals.app_usage_month, months, new Object[]{months});
        } else {
            months = (int) ((((elapsed / DateUtils.DAY_IN_MILLIS) / 30) / 12));
            return res.getQuantityString(R.plurals.app_usage_year, months, new Object[]{months});
        }
    }

    /**
     * Needs applyComparator to run first so sortByInstallTime matches the new order before the
     * rows are rebound.
     */
    public void setComparator(Comparator comparator) {
        applyComparator(comparator);
        sortItems();
        notifyDataRangeChanged();
    }

    /**
     * Copies the given entries into the adapter's own list and sorts them, while null or empty
     * input just clears it. Old rows are reported removed and new ones inserted, both after the
     * header: with a header, 5 old and 3 new rows give remove(1, 5) then insert(1, 3).
     */
    public void setItems(List items) {
        int oldCount = this.items.size();
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            sortItems();
        }
        int newCount = this.items.size();
        if (oldCount > 0) {
            notifyItemRangeRemoved(this.headerCount, oldCount);
        }
        if (newCount > 0) {
            notifyItemRangeInserted(this.headerCount, newCount);
        }
    }

    /**
     * Only stores the comparator and the date mode, without re-sorting; setComparator or
     * resortAndNotify applies the new order.
     */
    public void applyComparator(Comparator comparator) {
        this.comparator = comparator;
        this.sortByInstallTime = comparator instanceof LaunchInstallComparator &&
                ((LaunchInstallComparator) comparator).sortType == ItemKind.INSTALL_TIME;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getItemCount() {
        return this.items.size() + this.headerCount;
    }

    /**
     * 12 marks the header and 1 an app row; onCreateViewHolder branches on these same values.
     */
    public int getItemViewType(int position) {
        if (this.headerCount > 0 && position == 0) {
            return 12;
        }
        return 1;
    }

    /**
     * A reorder is reported as removing and reinserting the same range after the header, so every
     * app row is rebound while the header at position 0 stays in place; an empty list sends
     * nothing.
     */
    public void notifyDataRangeChanged() {
        int count = this.items.size();
        if (count > 0) {
            notifyItemRangeRemoved(this.headerCount, count);
            notifyItemRangeInserted(this.headerCount, count);
        }
    }

    /**
     * The new state is the inverse of the payload_checked tag, not of the checkbox. The listener
     * receives the adapter position, or -1 when the model is no longer in the list, and is called
     * before the checkbox is updated.
     */
    public void onClick(View v) {
        if (v.getTag() instanceof InstalledAppModel) {
            boolean isChecked = ((Boolean) v.getTag(R.id.payload_checked)).booleanValue();
            InstalledAppModel model = (InstalledAppModel) v.getTag();
            model.setIsChecked(!isChecked);
            int pos = this.items.indexOf(model);
            if (pos >= 0) {
                pos += this.headerCount;
            } else {
                pos = -1;
            }
            OnItemClickListener onItemClickListener = this.itemClickListener;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(pos);
            }
            CheckBox cb = v.findViewById(R.id.cb_checked);
            if (cb != null) {
                cb.setChecked(!isChecked);
                // On API 30 and later, the checkbox's new state description is announced to
                // accessibility services.
                if (Build.VERSION.SDK_INT >= 30) {
                    v.announceForAccessibility(cb.getStateDescription());
                }
            }
        }
    }

    /**
     * Type 12 is only reported while headerCount is 1, which happens only after a non-null header
     * view was set, so spinnerHeaderView is non-null here.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 12) {
            // An Android view can have only one parent, so the header view is detached from any
            // earlier parent before it is reused.
            ViewParent parentViewParent = this.spinnerHeaderView.getParent();
            if (parentViewParent != null) {
                ((ViewGroup) parentViewParent).removeView(this.spinnerHeaderView);
            }
            this.spinnerHeaderView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            EmptyHeaderViewHolder holder = new EmptyHeaderViewHolder(this.spinnerHeaderView);
            // Marked not recyclable so the single header view instance is never handed to another
            // position.
            holder.setIsRecyclable(false);
            return holder;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == 1) {
            view = layoutInflater.inflate(2131558722, parent, false);
            view.setOnClickListener(this);
        } else {
            view = new View(parent.getContext());
        }
        return new AppViewHolder(view);
    }

    public List getItems() {
        return this.items;
    }

    /**
     * Passing the current view again does nothing. A null view removes the header row, a first
     * view inserts it, and swapping one view for another reports position 0 as changed.
     */
    public void setSpinnerHeaderView(View spinnerHeaderView) {
        if (this.spinnerHeaderView != spinnerHeaderView) {
            boolean hadHeader = this.headerCount > 0;
            this.spinnerHeaderView = spinnerHeaderView;
            this.headerCount = spinnerHeaderView != null ? 1 : 0;
            boolean hasHeader = this.headerCount > 0;
            if (hadHeader && !hasHeader) {
                notifyItemRemoved(0);
            } else if (!hadHeader && hasHeader) {
                notifyItemInserted(0);
            } else {
                notifyItemChanged(0);
            }
        }
    }

    public int getCheckedCount() {
        int count = 0;
        // Walks every item and counts the checked ones; getCheckedSize below uses the same walk
        // and sums their sizes into a long.
        for (BaseAppUselessModel item : (List<BaseAppUselessModel>) this.items) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public long getCheckedSize() {
        long size = 0;
        for (BaseAppUselessModel item : (List<BaseAppUselessModel>) this.items) {
            if (item.isChecked()) {
                size += item.getSize();
            }
        }
        return size;
    }

    /**
     * Appends without sorting. With a header and 4 items after the add, the insert is reported at
     * 3 + 1 = 4.
     */
    public void addItem(BaseAppUselessModel item) {
        this.items.add(item);
        notifyItemInserted(this.items.size() - 1 + this.headerCount);
    }

    /**
     * Sends no notification, so the RecyclerView sees the item only after a later notify such as
     * resortAndNotify.
     */
    public void addItemSilently(BaseAppUselessModel item) {
        this.items.add(item);
    }

    /**
     * Finds the item with indexOf (equals); an item not in the list is ignored.
     */
    public void removeItem(BaseAppUselessModel item) {
        int pos = this.items.indexOf(item);
        if (pos >= 0) {
            this.items.remove(pos);
            notifyItemRemoved(pos + this.headerCount);
        }
    }

    public void resortAndNotify() {
        sortItems();
        notifyDataRangeChanged();
    }
}
