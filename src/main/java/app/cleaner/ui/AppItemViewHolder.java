/*
 * Binds an AppCacheModel row of the cleaner list: its name, the selected size, a state checkbox
 * and an expand indicator, with visibility and accessibility set from the current CleanState.
 * While the state is scanning or idle, the row shows a scanning view until the model reports a
 * scanned count, and then a finish icon. In any other state it shows the formatted selected size
 * and the checkbox. UselessAppAdapter calls bind for a full refresh and bindPayload with a string
 * key for partial ones, and taps on the row or checkbox go back to the adapter's Listener with the
 * holder's current position.
 */
package app.cleaner.ui;

import app.useless.model.AppCacheModel;

import format.SizeFormatter;

import runtime.Intrinsics;

import cleaner.scan.CleanState;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public final class AppItemViewHolder extends BaseViewHolder {
    private StateCheckBox checkBox;
    private View finishIconView;
    private ImageView indicatorView;
    private TextView nameView;
    public TextView sizeView;
    private View scanningView;

    public AppItemViewHolder(View itemView, UselessAppAdapter.Listener listener) {
        super(itemView);
        Intrinsics.e(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.name);
        Intrinsics.d(findViewById, "itemView.findViewById(R.id.name)");
        this.nameView = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.size);
        Intrinsics.d(findViewById2, "itemView.findViewById(R.id.size)");
        this.sizeView = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.scanning);
        Intrinsics.d(findViewById3, "itemView.findViewById(R.id.scanning)");
        this.scanningView = findViewById3;
        View findViewById4 = itemView.findViewById(R.id.finish_icon);
        Intrinsics.d(findViewById4, "itemView.findViewById(R.id.finish_icon)");
        this.finishIconView = findViewById4;
        View findViewById5 = itemView.findViewById(R.id.check);
        Intrinsics.d(findViewById5, "itemView.findViewById(R.id.check)");
        this.checkBox = (StateCheckBox) findViewById5;
        StateCheckBox stateCheckBox = this.checkBox;
        // Both the checkbox listener and the row click listener look up the position when the
        // event fires, not at construction, because a recycled holder shows different rows over
        // time.
        stateCheckBox.setOnStateChangeListener((view, state) -> onCheckChanged(AppItemViewHolder.this, listener, itemView, view, state));
        View findViewById6 = itemView.findViewById(R.id.indicator);
        Intrinsics.d(findViewById6, "itemView.findViewById(R.id.indicator)");
        this.indicatorView = (ImageView) findViewById6;
        itemView.setOnClickListener(view -> onItemClick(AppItemViewHolder.this, listener, itemView, view));
    }

    private static final void onCheckChanged(AppItemViewHolder appItemViewHolder, UselessAppAdapter.Listener listener, View itemView, View view, StateCheckBox.CheckState state) {
        Intrinsics.e(appItemViewHolder, "this$0");
        Intrinsics.e(itemView, "$itemView");
        Intrinsics.e(state, "state");
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is detached or
        // its position is pending, and the event is then dropped; a null listener drops it too.
        int adapterPosition = appItemViewHolder.getAdapterPosition();
        if (adapterPosition != -1 && listener != null) {
            // Only CHECKED reports true; every other checkbox state reports false.
            listener.onItemCheckChanged(adapterPosition, StateCheckBox.CheckState.CHECKED == state);
            itemView.sendAccessibilityEvent(32768);
        }
    }

    private static final void onItemClick(AppItemViewHolder appItemViewHolder, UselessAppAdapter.Listener listener, View itemView, View view) {
        Intrinsics.e(appItemViewHolder, "this$0");
        Intrinsics.e(itemView, "$itemView");
        int adapterPosition = appItemViewHolder.getAdapterPosition();
        if (adapterPosition != -1 && listener != null) {
            // A row tap is reported through onGroupClicked with the row's position; the listener's
            // onItemClicked is not called from this holder.
            listener.onGroupClicked(adapterPosition);
            itemView.sendAccessibilityEvent(32768);
        }
    }

    private final void updateVisibility(BaseAppUselessModel model, CleanState mScanState) {
        if (model instanceof AppCacheModel) {
            // Scanning and idle share one layout. With nothing scanned yet (count 0), the scanning
            // view shows, the checkbox is hidden and the size text is cleared. Once the count is
            // above 0, only the icons swap, and the checkbox and size are left as they were.
            if (mScanState == CleanState.STATE_SCANNING || mScanState == CleanState.STATE_IDLE) {
                if (((AppCacheModel) model).getScannedCount() == 0) {
                    this.scanningView.setVisibility(0);
                    this.finishIconView.setVisibility(8);
                    this.checkBox.setVisibility(8);
                    this.sizeView.setText(null);
                } else {
                    showFinishIcon();
                }
            } else {
                // After scanning, both status icons are hidden and the size text shows
                // getSelectSize, so it reflects what is selected rather than the total size.
                this.scanningView.setVisibility(8);
                this.finishIconView.setVisibility(8);
                this.sizeView.setVisibility(0);
                this.checkBox.setVisibility(0);
                this.sizeView.setText(SizeFormatter.formatSize(this.itemView.getContext(), ((AppCacheModel) model).getSelectSize()));
            }
            // A model whose size is 0 cannot be selected: the row's accessibility node loses its
            // click action and the checkbox stops taking taps. Any nonzero size restores both.
            if (((AppCacheModel) model).getSize() == 0) {
                this.itemView.setAccessibilityDelegate(new ClickDisabledDelegate());
                this.checkBox.setClickable(false);
            } else {
                this.itemView.setAccessibilityDelegate(new ClickEnabledDelegate());
                this.checkBox.setClickable(true);
            }
            updateExpandIndicator(model, mScanState);
        }
    }

    private final void updateCheckState(BaseAppUselessModel model) {
        if (model instanceof AppCacheModel) {
            // Used for the checkChange payload; it refreshes the checkbox state and the selected
            // size together, so the size text follows the new selection.
            this.checkBox.setState(((AppCacheModel) model).getChildCheckStateMiui12());
            this.sizeView.setText(SizeFormatter.formatSize(this.itemView.getContext(), ((AppCacheModel) model).getSelectSize()));
        }
    }

    private final void updateExpandIndicator(BaseAppUselessModel model, CleanState mScanState) {
        if (model instanceof AppCacheModel) {
            // While scanning or idle, the indicator is made invisible (4) rather than gone, so it
            // keeps its layout space and the row does not shift when it appears.
            if (mScanState == CleanState.STATE_SCANNING || mScanState == CleanState.STATE_IDLE) {
                this.indicatorView.setVisibility(4);
                return;
            }
            // The expanded image is used only when the size is nonzero, the state is not cleaning
            // and isExpand is set. For example, an expanded model during cleaning gets
            // getIndicatorRes(false).
            boolean mShowIndicator = ((AppCacheModel) model).getSize() > 0 && mScanState != CleanState.STATE_CLEANING;
            this.indicatorView.setVisibility(0);
            ImageView imageView = this.indicatorView;
            imageView.setImageResource(getIndicatorRes(mShowIndicator && ((AppCacheModel) model).isExpand));
            // The description is cleared first so a recycled holder does not keep a previous row's
            // text; it stays empty for a zero-size model.
            this.indicatorView.setContentDescription("");
            if (((AppCacheModel) model).getSize() != 0) {
                Resources resources = this.indicatorView.getResources();
                Intrinsics.d(resources, "indicatorImageView.getResources()");
                // On API 30 and later, the expand state is exposed through ExpandStateDelegate's
                // state description, which replaces the delegate set in updateVisibility. Older
                // versions instead get a content description on the indicator, chosen by isExpand.
                if (Build.VERSION.SDK_INT >= 30) {
                    this.itemView.setAccessibilityDelegate(new ExpandStateDelegate(model, resources));
                    return;
                }
                ImageView imageView2 = this.indicatorView;
                imageView2.setContentDescription(((AppCacheModel) model).isExpand ? resources.getString(2131820751) : resources.getString(2131820750));
            }
        }
    }

    private final void showFinishIcon() {
        this.scanningView.setVisibility(8);
        this.finishIconView.setVisibility(0);
    }

    /**
     * updateVisibility runs first and already refreshes the indicator; the call at the end repeats
     * that after the checkbox state and name are set.
     */
    @Override
    public void bind(BaseAppUselessModel model, CleanState mScanState) {
        Intrinsics.e(model, "model");
        Intrinsics.e(mScanState, "mScanState");
        updateVisibility(model, mScanState);
        if (model instanceof AppCacheModel) {
            this.checkBox.setState(((AppCacheModel) model).getChildCheckStateMiui12());
            this.nameView.setText(((AppCacheModel) model).getName());
            // The checkbox gets the app name as its accessibility description only when there is
            // something to clean; a zero-size row keeps whatever description the checkbox already
            // had.
            if (((AppCacheModel) model).getSize() != 0) {
                this.checkBox.setContentDes(this.nameView.getText());
            }
            updateExpandIndicator(model, mScanState);
        }
    }

    @Override
    public void bindPayload(BaseAppUselessModel model, CleanState mScanState, String playLoad) {
        Intrinsics.e(model, "model");
        Intrinsics.e(mScanState, "mScanState");
        Intrinsics.e(playLoad, "playLoad");
        // Switch on a string: each branch matches the payload's hash code and then confirms with
        // equals, so an unknown or colliding payload falls through and changes nothing.
        int hashCode = playLoad.hashCode();
        if (hashCode != -1488583958) {
            if (hashCode != -890485929) {
                if (hashCode == 298974936 && playLoad.equals("checkChange")) {
                    updateCheckState(model);
                }
            } else if (playLoad.equals("scanType")) {
                // scanType only swaps in the finish icon; the size text and checkbox are left as
                // last bound.
                showFinishIcon();
            }
        } else if (playLoad.equals("expandChange")) {
            updateExpandIndicator(model, mScanState);
        }
    }
}
