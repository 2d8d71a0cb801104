/*
 * Binds a group row: a title, selected-size text, a check box whose state comes from the group's
 * children, and an expand arrow, laid out one way during idle or scanning and another way
 * afterwards. Check-box changes and row taps go to the adapter's listener by adapter position. A
 * full bind runs bindScanState, which itself calls bindExpandState, then sets check state and
 * title and runs bindExpandState again; bindPayload refreshes one aspect only. The row's
 * accessibility delegate depends on the group's size, the API level and the expand flag, and the
 * last one installed wins.
 */
package app.useless.adapter;

import app.clean.ScanState;

import app.useless.model.AppGroupModel;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.format.SizeFormatter;

import java.util.Objects;

public final class GroupViewHolder extends ScanViewHolder {
    private TextView titleView;

    public TextView sizeView;

    private View scanView;

    private View resultView;

    private StateCheckBox checkBox;


    private ImageView expandIcon;

    public GroupViewHolder(View itemView, ScanResultAdapter.OnItemActionListener listener) {
        super(itemView);

        titleView = itemView.findViewById(R.id.photo_title);
        sizeView = itemView.findViewById(R.id.size_str);
        scanView = itemView.findViewById(R.id.scan_layout);
        resultView = itemView.findViewById(R.id.result_layout);
        checkBox = itemView.findViewById(R.id.cb);
        // Reports the new state by adapter position, then re-sends the accessibility-focused event
        // from the whole row.
        checkBox.setOnStateChangeListener((checkBox, state) -> {
            int pos = getAdapterPosition();
            if (pos != -1 && listener != null) {
                listener.onItemCheckChanged(pos, state == StateCheckBox.CheckState.CHECKED);
                itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        });
        ImageView expandIv = itemView.findViewById(R.id.expand_holder_iv);
        expandIcon = expandIv;
        // A tap anywhere on the row counts as a group click; at -1 (NO_POSITION) the holder is
        // unbound and the tap is ignored.
        itemView.setOnClickListener(v -> {
            int pos = getAdapterPosition();
            if (pos != -1 && listener != null) {
                listener.onGroupClicked(pos);
                itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        });
    }

    private void bindScanState(BaseAppUselessModel object, ScanState scanState) {
        if (object instanceof AppGroupModel) {
            // Idle and scanning share one layout: a group with nothing selected shows the scan
            // layout with no check box and empty size text, while a group with a selection
            // switches to the result layout and leaves check box and size views as they were.
            if (scanState == ScanState.STATE_SCANNING || scanState == ScanState.STATE_IDLE) {
                if (((AppGroupModel) object).getSelectCount() == 0) {
                    this.scanView.setVisibility(View.VISIBLE);
                    this.resultView.setVisibility(View.GONE);
                    this.checkBox.setVisibility(View.GONE);
                    this.sizeView.setText(null);
                } else {
                    showResultState();
                }
            } else {
                // After scanning, both state layouts are hidden and the size text shows the
                // formatted selected size beside a visible check box.
                this.scanView.setVisibility(View.GONE);
                this.resultView.setVisibility(View.GONE);
                this.sizeView.setVisibility(View.VISIBLE);
                this.checkBox.setVisibility(View.VISIBLE);
                this.sizeView.setText(SizeFormatter.formatSelectedSize(this.itemView.getContext(), ((AppGroupModel) object).getSelectSize()));
            }
            // An empty group (size 0) advertises no click action and its check box stops taking
            // clicks; any other group advertises a click and re-enables the box, since a recycled
            // holder may carry the previous group's setting.
            if (((AppGroupModel) object).getSize() == 0) {
                this.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                        accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        accessibilityNodeInfo.setClickable(false);
                    }
                });
                this.checkBox.setClickable(false);
            } else {
                this.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                        accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                        accessibilityNodeInfo.setClickable(true);
                    }
                });
                this.checkBox.setClickable(true);
            }
            // For a non-empty group on API 30 and above this installs another delegate that
            // replaces the one just set.
            bindExpandState(object, scanState);
        }
    }

    /**
     * Handles checkChange: only check state and selected-size text change; visibility stays as the
     * last full bind left it.
     */
    private void bindCheckState(BaseAppUselessModel object) {
        if (object instanceof AppGroupModel) {
            this.checkBox.setState(((AppGroupModel) object).getChildCheckStateMiui12());
            this.sizeView.setText(SizeFormatter.formatSelectedSize(this.itemView.getContext(), ((AppGroupModel) object).getSelectSize()));
        }
    }

    private void bindExpandState(BaseAppUselessModel object, ScanState scanState) {
        if (object instanceof AppGroupModel) {
            // No arrow during idle or scanning; INVISIBLE rather than GONE keeps its space in the
            // row.
            if (scanState == ScanState.STATE_SCANNING || scanState == ScanState.STATE_IDLE) {
                this.expandIcon.setVisibility(View.INVISIBLE);
                return;
            }
            final AppGroupModel appGroupModel = (AppGroupModel) object;
            // The arrow points up only when the group is expandable and marked expanded; for
            // example size 0 with isExpand true still gets getExpandIconRes(false), the down
            // arrow, as does any group while cleaning.
            boolean expandable = appGroupModel.getSize() > 0 && scanState != ScanState.STATE_CLEANING;
            this.expandIcon.setVisibility(View.VISIBLE);
            this.expandIcon.setImageResource(getExpandIconRes(expandable && appGroupModel.isExpand));
            // Cleared first so a recycled holder keeps no old description when the group is empty
            // or when the state goes into the node instead.
            this.expandIcon.setContentDescription("");
            if (appGroupModel.getSize() != 0) {
                final Resources resources = this.expandIcon.getResources();
                // From API 30 the expand state is published as the row's state description; older
                // versions put the same string on the arrow's content description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    this.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                            super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                            accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                            accessibilityNodeInfo.setClickable(true);
                            String string = appGroupModel.isExpand ? resources.getString(R.string.expand) : resources.getString(R.string.collapse);
                            Objects.requireNonNull(string);
                            accessibilityNodeInfo.setStateDescription(string);
                        }
                    });
                } else {
                    this.expandIcon.setContentDescription(appGroupModel.isExpand ? resources.getString(R.string.expand) : resources.getString(R.string.collapse));
                }
            }
        }
    }

    private void showResultState() {
        this.scanView.setVisibility(View.GONE);
        this.resultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(BaseAppUselessModel model, ScanState scanState) {
        bindScanState(model, scanState);
        if (!(model instanceof AppGroupModel)) {
            return;
        }
        this.checkBox.setState(((AppGroupModel) model).getChildCheckStateMiui12());
        this.titleView.setText(((AppGroupModel) model).getTitle());
        // Empty groups skip this and keep whatever description the box already had.
        if (((AppGroupModel) model).getSize() != 0) {
            this.checkBox.setContentDes(this.titleView.getText());
        }
        bindExpandState(model, scanState);
    }

    @Override
    public void bindPayload(BaseAppUselessModel model, ScanState scanState, String payload) {
        // scanType only swaps the scan layout for the result layout without touching check box or
        // size; any other payload string does nothing.
        switch (payload) {
            case "checkChange":
                bindCheckState(model);
                return;
            case "scanType":
                showResultState();
                return;
            case "expandChange":
                bindExpandState(model, scanState);
                return;
        }
    }
}
