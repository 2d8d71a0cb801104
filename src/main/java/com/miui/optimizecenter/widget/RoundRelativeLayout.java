/*
 * Clips a RelativeLayout's own drawing to a rounded rectangle. All four corners are rounded by
 * default, or only the top two when roundBottom is false. The clip path is built from the current
 * size in onSizeChanged and applied in onDraw.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.miui.alterel.R;

public class RoundRelativeLayout extends RelativeLayout {
    private Path clipPath;
    private float[] cornerRadii;
    private float[] bottomCornerRadii;
    private boolean roundBottom = true;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float cornerR = context.getResources().getDimension(R.dimen.op_whatsapp_delete_round_corner);
        // The eight values are x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left.
        cornerRadii = new float[] { cornerR, cornerR, cornerR, cornerR, cornerR, cornerR, cornerR, cornerR };
        // Only the last four values, the two bottom corners, are zero, which leaves the bottom
        // edge square.
        bottomCornerRadii = new float[] { cornerR, cornerR, cornerR, cornerR, 0.0f, 0.0f, 0.0f, 0.0f };
        // ViewGroups skip onDraw by default, and the clip here is applied in onDraw.
        this.setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first size change there is no path, so drawing is left unclipped.
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();

        RectF rect = new RectF(0, 0, w, h);
        // The roundBottom flag is read only here, so a later setRoundBottom call takes effect on
        // the next size change.
        clipPath.addRoundRect(rect, roundBottom ? cornerRadii : bottomCornerRadii, Path.Direction.CW);
    }

    public void setRoundBottom(boolean roundBottom) {
        this.roundBottom = roundBottom;
    }
}
