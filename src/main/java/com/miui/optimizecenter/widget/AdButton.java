/*
 * A Button that can carry an ad id. While it has one, it posts message 500 with an 800 ms delay
 * when a temporary detach starts, and removes that message when the detach finishes.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

public class AdButton extends Button {

    /**
     * -100 means no ad id. While the id is -100, both detach callbacks leave the handler alone.
     */
    int adId = -100;

    public AdButton(Context context) {
        super(context);
    }

    public AdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Message 500 is posted on temporary detach and cancelled when the view comes back in time
    private Handler handler = new AdButtonResetHandler(this);

    public int getmAdId() {
        return adId;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (adId != -100) {
            handler.removeMessages(500);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (adId != -100) {
            // The 800 ms delay is how long the view has to finish its temporary detach before the
            // message is handled.
            handler.sendEmptyMessageDelayed(500, 800);
        }
    }

    public void setmAdId(int id) {
        adId = id;
    }
}
