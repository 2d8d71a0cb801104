/*
 * A three-state checkbox image that can be unchecked, partly checked (MIDDLE) or checked, with one
 * drawable and one accessibility description per state. The drawable set is chosen once after
 * inflation, from a light-style XML attribute and the MIUI UI version code. Clicks toggle the
 * state and then notify one optional listener. Callers can also push a state in directly,
 * including from group models through setState.
 */
package com.miui.optimizecenter.selmevio.appdata;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.miui.alterel.R;
import com.miui.optimizecenter.util.AndroidUtils;

public class StateButton extends ImageView implements View.OnClickListener {
    private int checkedResId;
    /**
     * Read from the first StateButton styleable attribute. When true, the light drawables win over
     * every version check, and onMeasure keeps its normal size.
     */
    private boolean lightStyle;
    private int middleResId;
    private StateChangeListener stateListener;
    /**
     * When true, onFinishInflate returns before it picks drawables or registers the click
     * listener.
     */
    private boolean styleApplied;
    private CheckState state;
    private int uncheckedResId;

    public enum CheckState {
        UNCHECK,
        MIDDLE,
        CHECKED
    }

    public interface StateChangeListener {
        void onStateChanged(View view, CheckState checkState);
    }

    public StateButton(Context context) {
        this(context, null);
    }

    /**
     * Redraws only when the state changes, unless force is set. All shown callers pass false.
     */
    private void applyState(CheckState checkState, boolean force) {
        if (this.state != checkState || force) {
            this.state = checkState;
            switch (checkState) {
                case CHECKED:
                    setImageResource(this.checkedResId);
                    setContentDescription(getResources().getString(R.string.cd_check_box_checked));
                    return;
                case MIDDLE:
                    setImageResource(this.middleResId);
                    setContentDescription(getResources().getString(R.string.cd_check_box_middle));
                    return;
                case UNCHECK:
                    setImageResource(this.uncheckedResId);
                    setContentDescription(getResources().getString(R.string.cd_check_box_unchecked));
                    return;
                default:
                    return;
            }
        }
    }

    public CheckState getState() {
        return this.state;
    }

    @Override
    public void onClick(View view) {
        // MIDDLE and UNCHECK both go to CHECKED, and only CHECKED goes back to UNCHECK, so a click
        // never produces MIDDLE.
        if (this.state == CheckState.UNCHECK) {
            applyState(CheckState.CHECKED, false);
        } else if (this.state == CheckState.CHECKED) {
            applyState(CheckState.UNCHECK, false);
        } else {
            applyState(CheckState.CHECKED, false);
        }
        // The listener receives the new state, after the image has already changed.
        if (this.stateListener != null) {
            this.stateListener.onStateChanged(this, this.state);
        }
    }

    /**
     * Only the layout inflater calls this, so a button built in code never picks drawables or
     * handles its own clicks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.styleApplied) {
            return;
        }
        // Example: version 10 without light style takes the MIUI 11 set, version 8 takes the v10
        // set, and version 5 falls through to the icon_state set.
        int miuiUiVersionCode = AndroidUtils.getMiuiUiVersionCode();
        if (this.lightStyle) {
            this.uncheckedResId = R.drawable.main_btn_checkbox_off_normal_light;
            this.checkedResId = R.drawable.main_btn_checkbox_on_normal_light;
            this.middleResId = R.drawable.main_btn_checkbox_on_disabled_light;
        } else if (miuiUiVersionCode >= 9) {
            this.uncheckedResId = R.drawable.checkbox_off_miui_11;
            this.checkedResId = R.drawable.checkbox_all_miui11;
            this.middleResId = R.drawable.checkbox_part_miui11;
        } else if (miuiUiVersionCode >= 8) {
            this.uncheckedResId = R.drawable.btn_checkbox_off_normal_light_v10;
            this.checkedResId = R.drawable.btn_checkbox_on_normal_light_v10;
            this.middleResId = R.drawable.btn_checkbox_on_disabled_light_v10;
        } else if (miuiUiVersionCode >= 6) {
            this.uncheckedResId = R.drawable.btn_checkbox_off_normal_light;
            this.checkedResId = R.drawable.btn_checkbox_on_normal_light;
            this.middleResId = R.drawable.btn_checkbox_on_disabled_light;
        } else {
            this.uncheckedResId = R.drawable.icon_state_uncheck;
            this.checkedResId = R.drawable.icon_state_checked;
            this.middleResId = R.drawable.icon_state_middle;
        }
        // The constructor applied UNCHECK while every resource id was still 0, so this line sets
        // the real unchecked image. A later setState(UNCHECK) would not redraw, because the state
        // has not changed.
        setImageResource(this.uncheckedResId);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Below version 9 with the default style, the measured size is forced to a square of
        // state_button_w_h_before_11, whatever the parent's specs are.
        if (AndroidUtils.getMiuiUiVersionCode() < 9 && !this.lightStyle) {
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.state_button_w_h_before_11);
            setMeasuredDimension(dimensionPixelSize, dimensionPixelSize);
        }
    }

    public void setOnStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateListener = stateChangeListener;
    }

    public void setState(CheckState checkState) {
        applyState(checkState, false);
    }

    /**
     * The group models' check state (ui.CheckState) has the same three values.
     */
    public void setState(ui.CheckState checkState) {
        // Maps by enum name, so a name missing from this enum makes valueOf throw
        // IllegalArgumentException.
        setState(CheckState.valueOf(checkState.name()));
    }

    public StateButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StateButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.StateButton);
        // Defaults to false when the attribute is absent.
        this.lightStyle = obtainStyledAttributes.getBoolean(0, false);
        obtainStyledAttributes.recycle();
        // Sets the state to UNCHECK before any drawables are chosen, so getState returns UNCHECK
        // until something else changes it.
        applyState(CheckState.UNCHECK, false);
    }
}
