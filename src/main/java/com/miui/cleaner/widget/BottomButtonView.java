/*
 * Container for two buttons, button1 and button2, which it wires to itself after inflation. It
 * forwards their clicks to a ButtonClickListener as first and second clicks. Clicks that arrive
 * before a listener is set, or from other views, are ignored.
 */
package com.miui.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miui.alterel.R;

public class BottomButtonView extends LinearLayout implements View.OnClickListener{
    private static class ButtonClickListener {
        /**
         * Both default callbacks throw a NullPointerException, so a listener has to override each
         * callback its buttons can trigger.
         */
        public void onFirstClick(View view) {
            throw null;
        }
        
        public void onSecondClick(View view) {
            throw null;
        }
    }

    private Button firstButton;

    private ButtonClickListener listener;
    
    private Button secondButton;

    public BottomButtonView(Context context) {
        super(context);
    }

    public BottomButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks from either button are ignored.
        if (listener == null) {
            return;
        }
        
        switch (view.getId()) {
            case R.id.button1:
                listener.onFirstClick(view);
                break;
            case R.id.button2:
                listener.onSecondClick(view);
                break;
            default:
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstButton = findViewById(R.id.button1);
        secondButton = findViewById(R.id.button2);
        // Both buttons report to this view's onClick, which maps their ids to the two callbacks.
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        // Replaces any earlier listener; passing null turns forwarding off.
        this.listener = listener;
    }
}
