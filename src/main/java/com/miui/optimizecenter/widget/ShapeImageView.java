/*
 * An image view drawn inside a rounded rectangle. Its corner radius comes from the cornerRadius
 * style attribute. Each draw clips the canvas to that shape, fills it black, and then lets the
 * superclass draw the image on top. The paint, path and rectangle are built once in the
 * constructor and reused on every draw.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.miui.alterel.R;

public class ShapeImageView extends AppCompatImageView {
    private int cornerRadius;
    private Paint paint;
    private Path path;
    private RectF rect;
    private String tag = "ShapeImageView";

    public ShapeImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView);
        // The dimension is truncated to whole pixels, so 12.7 becomes 12; if the attribute is
        // absent the radius is 0, which gives square corners.
        this.cornerRadius = (int)array.getDimension(R.styleable.ShapeImageView_cornerRadius, 0.0F);
        array.recycle();
        this.initDrawingObjects();
    }

    private void initDrawingObjects() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setDither(true);
        this.paint.setColor(Color.BLACK);
        this.path = new Path();
        this.rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current width and height, so a size change
        // needs no extra handling.
        this.path.reset();
        this.rect.set(0.0F, 0.0F, this.getWidth(), this.getHeight());
        this.path.addRoundRect(this.rect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        canvas.clipPath(this.path);
        canvas.drawRect(this.rect, this.paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
