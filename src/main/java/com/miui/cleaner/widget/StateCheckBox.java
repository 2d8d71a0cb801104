/*
 * Shows a three-state selection (unchecked, middle, checked) with an inner CheckBox that has only
 * two looks, so middle is drawn as unchecked. The frame itself takes clicks, changes the state and
 * notifies the listener. The inner box is non-clickable and non-focusable, so touches and focus
 * land on the frame. setState changes the state without notifying the listener.
 */
package com.miui.cleaner.widget;

import compat.CompatUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.miui.alterel.R;

public class StateCheckBox extends FrameLayout implements View.OnClickListener {
    private CheckState state;
    private OnStateChangeListener listener;
    private CheckBox checkBox;


    public StateCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkBox = new CheckBox(context);
        if(CompatUtils.isCustomStyle()) {
            checkBox.setButtonDrawable(R.drawable.checkbox_item_mask_md_mask_96);
        }
        addView(checkBox);
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        checkBox.setFocusableInTouchMode(false);
        setOnClickListener(this);
        // state starts as null, so this first call is never skipped and the box shows unchecked.
        updateState(CheckState.UNCHECKED, false);
    }

    private void updateState(CheckState checkState, boolean force) {
        // A repeated value is ignored unless force is set. checkState must not be null, since the
        // switch below throws NullPointerException on null.
        if (this.state == checkState && !force) return;

        this.state = checkState;
        switch (checkState) {
            case MIDDLE:
            case UNCHECKED:
                checkBox.setChecked(false);
                break;
            case CHECKED:
                checkBox.setChecked(true);
                break;
        }
    }

    public CheckState getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        // Middle moves to checked just as unchecked does, so each click yields a new state that
        // the listener receives.
        if (state == CheckState.UNCHECKED) {
            updateState(CheckState.CHECKED, false);
        } else if (state == CheckState.CHECKED) {
            updateState(CheckState.UNCHECKED, false);
        } else {
            updateState(CheckState.CHECKED, false);
        }
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
    }

    public void setCheckEnable(boolean enable) {
        // A disabled frame no longer delivers clicks to onClick, and the disabled inner box takes
        // on its disabled drawable state.
        setEnabled(enable);
        if (checkBox != null) {
            checkBox.setEnabled(enable);
        }
    }

    public void setContentDes(CharSequence content) {
        if (checkBox != null) {
            checkBox.setContentDescription(content);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void setState(CheckState checkState) {
        updateState(checkState, false);
    }

    public interface OnStateChangeListener {
        void onStateChanged(View view, CheckState checkState);
    }

    public enum CheckState {
        UNCHECKED,
        MIDDLE,
        CHECKED,
    }
}
