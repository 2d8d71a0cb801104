/*
 * Paints a rounded card background. In one uiMode branch it fills the card with a color resource;
 * otherwise it draws a radial gradient from bgColor clipped to the rounded rectangle, calls
 * invalidate() and advances angle, so each frame draws the next gradient position. The uiMode
 * value is captured once, in the constructor.
 */
package com.miui.securitycenter.widgetguide;

import appres.AppColors;
import appres.AppDimens;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class WidgetExitBgView extends RelativeLayout {
    private int angle;
    private final float baseX;
    private final float baseY;
    private int bgColor;
    private float centerX;
    private float centerY;
    private int cornerRadius;
    private int nightMode;
    private final Paint paint;
    private final int radius;
    private PorterDuffXfermode xfermode;

    public WidgetExitBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.baseX = -240.0f;
        this.baseY = -400.0f;
        this.radius = 1200;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.cornerRadius = getResources().getDimensionPixelSize(AppDimens.widgetExitCornerRadius);
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Read only here; onConfigurationChanged only calls super, so this keeps the mode present
        // when the view was created.
        this.nightMode = context.getResources().getConfiguration().uiMode & 48;
        // ViewGroups skip onDraw by default; clearing this flag makes onDraw run.
        setWillNotDraw(false);
    }

    public WidgetExitBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onConfigurationChanged(@Nullable Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.nightMode == 32) {
            this.paint.setColor(getResources().getColor(AppColors.widgetExitNightBg));
            RectF rect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
            int corner = this.cornerRadius;
            canvas.drawRoundRect(rect, corner, corner, this.paint);
            return;
        }
        this.paint.setColor(-1);
        RectF rect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        // The offscreen layer holds just the rounded rectangle, so the SRC_IN circle keeps only
        // pixels inside that shape instead of blending with whatever lies under the view.
        int save = canvas.saveLayer(rect, null, 31);
        int corner = this.cornerRadius;
        canvas.drawRoundRect(rect, corner, corner, this.paint);
        // The gradient centre moves along an ellipse; the view redraws itself every frame.
        float degrees = (this.angle * 0.05f) % 360;
        double radians = (degrees * 3.141592653589793d) / 180;
        this.centerX = this.baseX + ((float) (Math.cos(radians) * 300));
        this.centerY = this.baseY + ((float) (Math.sin(radians) * 100));
        this.paint.setXfermode(this.xfermode);
        this.paint.setShader(new RadialGradient(this.centerX, this.centerY, this.radius, this.bgColor, -1, Shader.TileMode.MIRROR));
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.paint);
        // Reset so that the next frame's rounded-rect fill is neither shaded nor clipped.
        this.paint.setXfermode(null);
        this.paint.setShader(null);
        canvas.restoreToCount(save);
        invalidate();
        this.angle += 10;
    }

    /**
     * Read on the next gradient frame; the other branch ignores it, and until this is called the
     * gradient starts from color 0.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
