/*
 * Draws a horizontal storage bar in three stacked layers: a full-width background in the not-trash
 * colour, the used-space bar, and a shorter bar for used space minus rubbish. setSizes turns byte
 * counts into ratios and requests a redraw. onDraw rebuilds the bar rects from those ratios and
 * from the size saved in onSizeChanged.
 */
package com.miui.optimizecenter.selmevio.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.alterel.R;

public class SelmeVioChartView extends View {

    private final int barRadius = getResources().getDimensionPixelSize(R.dimen.dc_header_percent_bar_radius);
    private Paint paint;
    private int notTrashColor, usedColor, totalColor;
    private int viewWidth, viewHeight;
    private int usedWidth, totalWidth;
    private RectF backgroundRect, usedRect, totalRect;
    float usedRatio, usedNotTrashRatio;

    public SelmeVioChartView(Context context) {
        this(context, null);
    }

    public SelmeVioChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelmeVioChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Resources resources = context.getResources();
        notTrashColor = resources.getColor(R.color.color_dc_storage_used_not_trash);
        usedColor = resources.getColor(R.color.color_dc_storage_used);
        totalColor = resources.getColor(R.color.color_dc_storage_total);
        totalRect = new RectF();
        usedRect = new RectF();
        backgroundRect = new RectF();
        paint = new Paint((Paint.ANTI_ALIAS_FLAG));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateRects();

        paint.setColor(notTrashColor);
        canvas.drawRoundRect(backgroundRect, barRadius, barRadius, paint);

        paint.setColor(usedColor);
        // Clips at the exact ratio width: with viewWidth 1000, usedRatio 0.6 and radius 10,
        // usedWidth is 610 and the clip ends at 600. The rect's rounded right end is cut square,
        // while the left end stays rounded.
        canvas.clipRect(0, 0, usedWidth - barRadius, viewHeight);
        canvas.drawRoundRect(usedRect, barRadius, barRadius, paint);

        paint.setColor(totalColor);
        // clipRect intersects with the used clip still in force, so this layer never reaches past
        // the used bar.
        canvas.clipRect(0, 0, totalWidth - barRadius, viewHeight);
        canvas.drawRoundRect(totalRect, barRadius, barRadius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The background depends only on the view size, so it is set here rather than on every
        // draw.
        backgroundRect.set(0, 0, viewWidth, viewHeight);
    }

    /**
     * @param total   总空间
     * @param free    可用空间
     * @param rubbish 垃圾大小
     */
    public void setSizes(long total, long free, long rubbish) {
        // Both are fractions of total; total 100, free 40, rubbish 10 gives usedRatio 0.6 and
        // usedNotTrashRatio 0.5.
        usedRatio = 1 - (float) (free * 1.0 / total);
        usedNotTrashRatio = (float) ((total - free - rubbish) * 1.0 / total);
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    private void updateRects() {
        usedWidth = (int) (viewWidth * usedRatio) + barRadius;
        totalWidth = (int) (viewWidth * usedNotTrashRatio) + barRadius;
        // Capped at viewWidth; near 100% the clip reaches past the rect, so the rounded right end
        // becomes visible.
        totalRect.set(0, 0, Math.min(totalWidth, viewWidth), viewHeight);
        usedRect.set(0, 0, Math.min(usedWidth, viewWidth), viewHeight);
    }

}
