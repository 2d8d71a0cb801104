/*
 * Binds a ScanCategory group row whose look follows the adapter's scan state. While scanning or
 * idle, a category still at state 0 shows the scanning view with no check box or size, and any
 * other category shows the finish icon. In every other state the check box and the selected size
 * are shown instead. The expand arrow is hidden while scanning or idle, and otherwise points up
 * only when the category is expanded, non-empty and not being cleaned.
 */
package com.miui.optimizecenter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.alterel.R;
import com.miui.optimizecenter.cleanup.ScanState;
import com.miui.optimizecenter.scan.cache.ScanCategory;
import com.miui.optimizecenter.model.CleanModel;

import f.u.a.a_2;

public class GroupViewHolder extends BaseViewHolder {

    public TextView nameView;
    public TextView sizeView;
    public View scanningView;
    public View finishIcon;
    public StateCheckBox checkBox;
    public ImageView indicatorView;

    /**
     * A row click goes to onGroupClicked rather than onItemClicked; the listener is fixed here and
     * may be null.
     */
    public GroupViewHolder(View itemView, final CleanListAdapter.OnItemActionListener listener) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name);
        sizeView = itemView.findViewById(R.id.size);
        scanningView = itemView.findViewById(R.id.scanning);
        finishIcon = itemView.findViewById(R.id.finish_icon);
        checkBox = itemView.findViewById(R.id.check);
        checkBox.setOnStateChangeListener((stateCheckBox, checkState) -> {
            // Events from a holder with no current adapter position are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    listener.onItemChecked(position, checkState == StateCheckBox.CheckState.CHECKED);
                }
            }
        });
        indicatorView = itemView.findViewById(R.id.indicator);
        itemView.setOnClickListener(view -> {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    listener.onGroupClicked(position);
                }
            }
        });
    }

    private void updateVisibility(CleanModel model, ScanState scanState) {
        if (model instanceof ScanCategory) {
            ScanCategory scanCategory = (ScanCategory) model;
            // 扫描时 显示扫描进度
            if (scanState == ScanState.STATE_SCANNING || scanState == ScanState.STATE_IDLE) {
                // State 0 is the only value that keeps the scanning view up; any other value
                // switches to the finish icon through showScanning.
                if (scanCategory.getState() == 0) {
                    scanningView.setVisibility(View.VISIBLE);
                    finishIcon.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                    sizeView.setText(null);
                } else {
                    showScanning();
                }

                updateExpandIndicator(model, scanState);

                // 非扫描时 显示 checkbox
            } else {
                // Every state other than scanning and idle, cleaning included, lands here;
                // sizeView shows the selected size, not the category's total.
                scanningView.setVisibility(View.GONE);
                finishIcon.setVisibility(View.GONE);
                sizeView.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                sizeView.setText(a_2.b(itemView.getContext(), scanCategory.getSelectSize()));

                updateExpandIndicator(model, scanState);
            }
        }

    }

    private void updateExpandIndicator(CleanModel model, ScanState scanState) {
        if (model instanceof ScanCategory) {
            if (scanState == ScanState.STATE_SCANNING || scanState == ScanState.STATE_IDLE) {
                // INVISIBLE keeps the arrow's space in the layout, so the row does not shift when
                // the arrow appears.
                indicatorView.setVisibility(View.INVISIBLE);
            } else {
                ScanCategory scanCategory = (ScanCategory) model;

                // A category of size 0, or any row while cleaning, shows the down arrow even with
                // isExpand set; size 5 with isExpand true outside cleaning shows the up arrow.
                boolean enableExpand = scanCategory.getSize() > 0 && scanState != ScanState.STATE_CLEANING;
                indicatorView.setVisibility(View.VISIBLE);
                boolean expand = enableExpand && scanCategory.isExpand;
                indicatorView.setImageResource(getIndicatorRes(expand));
            }
        }
    }

    @Override
    public void bind(CleanModel model, ScanState scanState) {
        updateVisibility(model, scanState);
        if (model instanceof ScanCategory) {
            ScanCategory scanCategory = (ScanCategory) model;
            // The box takes the state returned by getChildCheckStateMiui12, not an isChecked flag.
            checkBox.setState(scanCategory.getChildCheckStateMiui12());
            nameView.setText(scanCategory.getHeaderResId());
            updateExpandIndicator(model, scanState);
        }
    }

    @Override
    public void bindPartial(CleanModel model, ScanState scanState, String key) {
        // Unknown keys are ignored; "checkChange" refreshes the box and selected size without
        // changing visibility, and "scanType" switches the row to its finish icon.
        switch (key) {
            case "checkChange":
                updateSize(model);
                break;
            case "expandChange":
                updateExpandIndicator(model, scanState);
                break;
            case "scanType":
                showScanning();
                break;
        }
    }

    /**
     * Hides the scanning view and shows the finish icon, leaving the check box and size as they
     * are.
     */
    private void showScanning() {
        scanningView.setVisibility(View.GONE);
        finishIcon.setVisibility(View.VISIBLE);
    }

    private void updateSize(CleanModel model) {
        if (model instanceof ScanCategory) {
            ScanCategory scanCategory = (ScanCategory) model;
            checkBox.setState(scanCategory.getChildCheckStateMiui12());
            sizeView.setText(a_2.b(itemView.getContext(), scanCategory.getSelectSize()));
        }
    }

}
