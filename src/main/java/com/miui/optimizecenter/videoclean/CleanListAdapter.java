/*
 * Drives a RecyclerView whose list keeps a fixed shape: a divider at index 0, a summary row at
 * index 1, app rows from index 2, and a divider at the last index. During a scan, insertApp places
 * each new result at index 2. Afterwards, updateWithDiff rebuilds the list from copies, marks the
 * rows selectable, sorts them by size and lets DiffUtil dispatch the changes. Checkbox toggles
 * write into the model and notify the SelectionListener, and the two payload tokens let size or
 * state be refreshed without a full rebind. The measured heights of the summary and of one app row
 * feed computeContentHeight, which the caller uses to size the bottom divider so it fills the
 * space left over.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.VideoCleanModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cleanup.model.IntPair;
import app.cleanup.model.Settings2;
import app.optimize.bitmap.FileCategory;
import app.util2.ImageDisplay;
import app.util2.ViewUtils;
import format.SizeFormatter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CleanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called after a row's checked flag has already been written into its model, so a listener can
     * re-read getCheckedModels and see the new selection.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        /**
         * Icons are cached in memory but not on disk, and an empty or failed icon URI falls back
         * to the default package icon.
         */
        final DisplayImageOptions displayOptions =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                .showImageForEmptyUri(R.drawable.pkg_icon_default).showImageOnFail(R.drawable.pkg_icon_default).build();
        /**
         * Model last given to bindApp; onCheckedChanged writes the checked flag into it, and it
         * stays null until the first full bind.
         */
        VideoCleanModel item;
        ImageView iconView;
        ProgressBar progressBar;
        CheckBox checkBox;
        ImageView statusIcon;
        TextView sizeText;
        TextView nameText;
        SelectionListener selectionListener;

        AppViewHolder(View view, SelectionListener listener) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            progressBar = view.findViewById(R.id.progress_bar);
            checkBox = view.findViewById(R.id.check_box);
            statusIcon = view.findViewById(R.id.status_image);
            sizeText = view.findViewById(R.id.size);
            nameText = view.findViewById(R.id.name);
            selectionListener = listener;
        }

        /**
         * A null model means the bound position did not hold a VideoCleanModel, and the views are
         * left as they were.
         */
        void bindApp(VideoCleanModel model) {
            if (model != null) {
                item = model;
                ImageDisplay.displayWithOptions(FileCategory.PKG_ICON.buildUri(model.getPackageName()), iconView, displayOptions);
                nameText.setText(model.getAppName());
                bindState(model);
            }
        }

        /**
         * Called alone for size payloads, so only the size text changes and the checkbox and
         * visibility stay untouched.
         */
        void bindSize(VideoCleanModel model) {
            if (model != null) {
                sizeText.setText(SizeFormatter.format(sizeText.getContext(), model.getSize()));
            }
        }

        // State 1: in progress, 2: finished, 3: found and selectable.
        void bindState(VideoCleanModel model) {
            if (model != null) {
                int state = model.getState();
                if (state == 1) {
                    ViewUtils.setVisibility(View.VISIBLE, progressBar);
                    ViewUtils.setVisibility(View.GONE, statusIcon, checkBox, sizeText);
                    return;
                }
                if (state == 2) {
                    ViewUtils.setVisibility(View.VISIBLE, statusIcon);
                    ViewUtils.setVisibility(View.GONE, progressBar, checkBox, sizeText);
                    return;
                }
                // Any state other than 1, 2 or 3 matches no branch and leaves visibility as the
                // recycled view had it.
                if (state == 3) {
                    ViewUtils.setVisibility(View.GONE, progressBar, statusIcon);
                    ViewUtils.setVisibility(View.VISIBLE, checkBox, sizeText);
                    // A row with size 0 is still shown, but its checkbox cannot be toggled.
                    boolean enabled = model.getSize() > 0L;
                    checkBox.setEnabled(enabled);
                    // The listener is detached while the model's own flag is restored; otherwise
                    // setChecked would fire onCheckedChanged, write the same value back and notify
                    // the SelectionListener for a change the user never made.
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(model.isChecked());
                    checkBox.setOnCheckedChangeListener(this);
                    bindSize(model);
                }
            }
        }

        /**
         * Order matters: the model is updated before the listener runs, because the listener
         * counts checked models.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (item != null) {
                item.setIsChecked(isChecked);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }
    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View view) {
            super(view);
        }

        /**
         * The pair's height becomes the divider height. Layout params are reset only when that
         * height differs, so rebinding with an unchanged height requests no new layout.
         */
        public void bindDivider(IntPair item) {
            if (item != null) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (params.height != item.getHeight()) {
                    params.height = item.getHeight();
                    itemView.setLayoutParams(params);
                }
                // The pair's width is the divider's colour (0: none).
                itemView.setBackgroundColor(item.getWidth());
            }
        }
    }

    static class SummaryViewHolder extends RecyclerView.ViewHolder {
        TextView summaryText;

        SummaryViewHolder(View view) {
            super(view);
            summaryText = view.findViewById(R.id.summary);
        }

        /**
         * The enabled flag switches the text. While it is false, the scanning text formats limit
         * and count. Once updateWithDiff sets it to true, the plural text uses count both to pick
         * the quantity and as the argument.
         */
        void bindSummary(Settings2 item) {
            if (item != null) {
                if (item.isEnabled()) {
                    summaryText.setText(summaryText.getResources().getQuantityString(
                        R.plurals.deep_clean_found_files, item.getCount(), item.getCount()));
                    return;
                }

                summaryText.setText(summaryText.getResources().getString(
                    R.string.video_clean_scanning_size, item.getLimit(), item.getCount()));
            }
        }
    }

    /**
     * View types come from position alone (see getItemViewType), not from the class of the item
     * stored there.
     */
    private static final int TYPE_DIVIDER = 1;
    private static final int TYPE_SUMMARY = 2;
    private static final int TYPE_APP_ROW = 3;
    /**
     * Bare Object instances used as identity tokens; payloads.contains relies on Object.equals, so
     * only these exact instances match.
     */
    private final Object checkPayload;
    /**
     * Measured height of the summary row, captured once after its first layout; 0 until then.
     */
    private int headerHeight;
    private SelectionListener listener;
    // Layout: top divider, summary row, app rows, bottom divider.
    private final List items;
    /**
     * Measured height of one app row, captured once after the first row is laid out; 0 until then.
     */
    private int itemHeight;
    private final Object sizePayload;
    /**
     * Top padding applied to the divider at position 0 only; set through updateHeaderState.
     */
    private int topInset;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // findItemOfType returns null when the position holds another class, and each binder
        // ignores null.
        if (holder instanceof DividerViewHolder) {
            ((DividerViewHolder) holder).bindDivider((IntPair) findItemOfType(items, position, IntPair.class));
            if (position == 0) {
                holder.itemView.setPadding(0, topInset, 0, 0);
                return;
            }
            // Holders are recycled, so the bottom divider resets padding that it may have carried
            // when it was bound at position 0.
            holder.itemView.setPadding(0, 0, 0, 0);
        } else if (holder instanceof SummaryViewHolder) {
            ((SummaryViewHolder) holder).bindSummary((Settings2) findItemOfType(items, position, Settings2.class));
        } else if (holder instanceof AppViewHolder) {
            ((AppViewHolder) holder).bindApp((VideoCleanModel) findItemOfType(items, position, VideoCleanModel.class));
        }
    }

    /**
     * All queued payloads are examined, and a check payload wins because its rebind also covers the
     * size. A payload on a non-app holder, or an unknown payload on
     * an app row, rebinds nothing. An empty payload list falls through to a full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (!payloads.isEmpty()) {
            if (holder instanceof AppViewHolder) {
                VideoCleanModel model = (VideoCleanModel) findItemOfType(items, position, VideoCleanModel.class);
                if (payloads.contains(checkPayload)) {
                    ((AppViewHolder) holder).bindState(model);
                    return;
                }
                if (payloads.contains(sizePayload)) {
                    ((AppViewHolder) holder).bindSize(model);
                    return;
                }
                return;
            }
            return;
        }
        // With no payloads, the base class forwards to the two-argument onBindViewHolder for a
        // full bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    public CleanListAdapter(Context context) {
        sizePayload = new Object();
        checkPayload = new Object();
        items = new ArrayList();
        // Seeds the three fixed rows, so positions 0, 1 and last exist before any app row arrives;
        // with three items, getItemViewType yields divider, summary, divider.
        items.add(new IntPair(0));
        items.add(new Settings2());
        items.add(new IntPair(0));
    }

    /**
     * The class must match exactly (getClass() ==), so a subclass of the requested type yields
     * null, as do a null list and an out-of-range position.
     */
    private Object findItemOfType(List list, int position, Class type) {
        if (list != null && position >= 0 && position < list.size()) {
            Object item = list.get(position);
            if (item != null && item.getClass() == type) {
                return item;
            }
        }
        return null;
    }

    private View inflateItemView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Runs from a posted runnable, so the view has usually been laid out and getHeight reflects
     * its measured size.
     */
    private void captureHeaderHeight(View view) {
        headerHeight = view.getHeight();
    }

    private void captureItemHeight(View view) {
        itemHeight = view.getHeight();
    }

    /**
     * Sorts largest first. The sign of the long difference is returned instead of casting it to
     * int, so large differences are not truncated; for example, sizes 5, 20, 10 become 20, 10, 5.
     */
    private void sortBySize(List<VideoCleanModel> models) {
        Collections.sort(models, (a, b) -> {
            long diff = a.getSize() - b.getSize();
            if (diff > 0L) {
                return -1;
            }
            if (diff < 0L) {
                return 1;
            }
            return 0;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is checked first, so with three items position 2 is a divider; with
        // five items, positions 0 and 4 are dividers, 1 is the summary and 2 and 3 are app rows.
        if (position == 0 || position == getItemCount() - 1) {
            return TYPE_DIVIDER;
        }
        if (position == 1) {
            return TYPE_SUMMARY;
        }
        return TYPE_APP_ROW;
    }

    /**
     * Each new row goes directly below the summary and pushes earlier rows down, so during the
     * scan rows appear newest first until updateWithDiff sorts them.
     */
    public void insertApp(VideoCleanModel model) {
        if (model == null) {
            return;
        }
        items.add(2, model);
        notifyItemInserted(2);
    }

    public int computeContentHeight() {
        // The three fixed rows are excluded and the dividers add nothing; for example,
        // headerHeight 200, itemHeight 150 and 7 items give 200 + 150 * 4 = 800.
        return headerHeight + itemHeight * (items.size() - 3);
    }

    public List getCheckedModels() {
        List checked = new ArrayList();
        // Only the span between the summary and the bottom divider is scanned, and a new list is
        // returned on each call.
        for (int i = 2; i < items.size() - 1; i++) {
            Object item = items.get(i);
            if (item instanceof BaseAppUselessModel) {
                BaseAppUselessModel model = (BaseAppUselessModel) item;
                if (model.isChecked()) {
                    checked.add(model);
                }
            }
        }
        return checked;
    }

    /**
     * Sums every app row whether checked or not, and also picks up zero-size rows.
     */
    public long getTotalSize() {
        long total = 0L;
        for (Object item : items) {
            if (item instanceof VideoCleanModel) {
                total += ((VideoCleanModel) item).getSize();
            }
        }
        return total;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than divider or summary inflates an app row.
        if (viewType != TYPE_DIVIDER) {
            if (viewType != TYPE_SUMMARY) {
                View itemView = inflateItemView(parent, R.layout.video_clean_item);
                // The height is captured only while it is still 0, so only the first created row
                // posts a measurement.
                if (itemHeight == 0) {
                    itemView.post(() -> captureItemHeight(itemView));
                }
                return new AppViewHolder(itemView, listener);
            }
            View summaryView = inflateItemView(parent, R.layout.video_clean_summary);
            if (headerHeight == 0) {
                summaryView.post(() -> captureHeaderHeight(summaryView));
            }
            return new SummaryViewHolder(summaryView);
        }
        View dividerView = new View(parent.getContext());
        // A plain View with width MATCH_PARENT (-1) and height 0; bindDivider later sets its real
        // height and colour.
        dividerView.setLayoutParams(new RecyclerView.LayoutParams(-1, 0));
        return new DividerViewHolder(dividerView);
    }

    /**
     * The summary gets a full rebind (no payload), because both of its format arguments may
     * change.
     */
    public void updateSizeInfo(int count, int total) {
        Settings2 summary = (Settings2) findItemOfType(items, 1, Settings2.class);
        if (summary != null) {
            summary.setCount(count);
            summary.setLimit(total);
            notifyItemChanged(1);
        }
    }

    public void updateFooterProgress(int height) {
        int footerIndex = items.size() - 1;
        IntPair footer = (IntPair) findItemOfType(items, footerIndex, IntPair.class);
        // Notifies only when the height really changes, so repeated calls with the same value
        // cause no rebind.
        if (footer != null && footer.getHeight() != height) {
            footer.setHeight(height);
            notifyItemChanged(footerIndex);
        }
    }

    /**
     * Sets the height without notifying, so it shows only when position 0 is next bound; the
     * fragment calls this before the adapter is attached.
     */
    public void updateHeaderValue(int height) {
        IntPair header = (IntPair) findItemOfType(items, 0, IntPair.class);
        if (header != null) {
            header.setHeight(height);
        }
    }

    public void updateHeaderState(int height, int inset) {
        IntPair header = (IntPair) findItemOfType(items, 0, IntPair.class);
        if (header != null) {
            boolean changed = false;
            if (header.getHeight() != height) {
                header.setHeight(height);
                changed = true;
            }
            if (topInset != inset) {
                topInset = inset;
                changed = true;
            }
            // Height and inset changes are folded into a single rebind of position 0.
            if (changed) {
                notifyItemChanged(0);
            }
        }
    }

    public void setListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    public void updateWithDiff() {
        // The old items are snapshotted and every kept item is copied instead of mutated. The
        // snapshot holds the same references, so mutating them in place would make old and new
        // compare equal and no change would be dispatched.
        List oldItems = new ArrayList(items);
        items.clear();

        IntPair topDivider = (IntPair) findItemOfType(oldItems, 0, IntPair.class);
        if (topDivider != null) {
            items.add(topDivider.copy());
        }

        Settings2 summary = (Settings2) findItemOfType(oldItems, 1, Settings2.class);
        if (summary != null) {
            Settings2 summaryCopy = summary.copy();
            summaryCopy.setEnabled(true);
            items.add(summaryCopy);
        }

        // More than three items means at least one app row sits between the summary and the bottom
        // divider.
        if (oldItems.size() > 3) {
            List models = new ArrayList();
            for (int i = 2; i < oldItems.size() - 1; i++) {
                Object item = oldItems.get(i);
                if (item instanceof VideoCleanModel) {
                    VideoCleanModel modelCopy = ((VideoCleanModel) item).copy();
                    // Rows with data start checked and empty rows unchecked; state 3 makes
                    // bindState show the checkbox and size.
                    modelCopy.setIsChecked(modelCopy.getSize() > 0L);
                    modelCopy.setState(3);
                    models.add(modelCopy);
                }
            }
            sortBySize(models);
            items.addAll(models);
        }

        // The bottom divider is read from the old last index, which still holds it because the
        // list is rebuilt only here.
        IntPair bottomDivider = (IntPair) findItemOfType(oldItems, oldItems.size() - 1, IntPair.class);
        if (bottomDivider != null) {
            items.add(bottomDivider.copy());
        }

        DiffUtil.Callback callback = new CleanListDiffCallback(oldItems, items);
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this);
    }

    public void notifySizeChanged() {
        // Each app row gets sizePayload, so only its size text is refreshed.
        for (int i = 2; i < items.size() - 1; i++) {
            notifyItemChanged(i, sizePayload);
        }
    }

    /**
     * The summary gets a full rebind. The matching row is found by identity and gets checkPayload;
     * if no row matches, only the summary refreshes.
     */
    public void notifyCheckChanged(VideoCleanModel model) {
        notifyItemChanged(1);
        for (int i = 2; i < items.size() - 1; i++) {
            if (items.get(i) == model) {
                notifyItemChanged(i, checkPayload);
                return;
            }
        }
    }
}
