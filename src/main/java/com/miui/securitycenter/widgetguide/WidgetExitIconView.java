/*
 * A RelativeLayout that adds only a stored integer type, set through setType; both constructors
 * pass through to the three-argument RelativeLayout constructor.
 */
package com.miui.securitycenter.widgetguide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WidgetExitIconView extends RelativeLayout {
    private int type;

    public WidgetExitIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WidgetExitIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setType(int type) {
        this.type = type;
    }
}
