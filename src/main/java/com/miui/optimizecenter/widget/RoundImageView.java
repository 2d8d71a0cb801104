/*
 * An ImageView that clips its image to a rounded rectangle. onSizeChanged rebuilds the outline
 * from the new size and cornerRadius. onDraw applies it as a clip around the normal image drawing.
 */
package com.miui.optimizecenter.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.miui.alterel.R;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;
    private RectF rect;
    /**
     * The 24 px default is kept only when the three-argument constructor is called directly. The
     * one- and two-argument constructors replace it with a dimension resource.
     */
    private int cornerRadius = 24;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        Resources r = context.getResources();
        // This runs after the three-argument constructor returns but before any size change, so
        // the path built in onSizeChanged uses this value.
        cornerRadius = r.getDimensionPixelSize(R.dimen.whatsapp_main_detail_item_corner_radius);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip limited to the image's own drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        path.reset();
        // Both the x and y radius are cornerRadius, so each corner is a quarter circle.
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
    }
}
