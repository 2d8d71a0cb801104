/*
 * Draws a filled circle with a vertical gradient border and two rings that grow outward from
 * behind it, fading toward a maximum radius. onSizeChanged sets the center, both radii and the
 * ring array, and onDraw depends on them. onDraw moves each ring out one pixel per frame and keeps
 * invalidating while animating or until both rings are back at the circle edge. setState starts
 * that motion and drives the wave and border colors for one second through the setters named by
 * the animator property strings; stopAnimating cancels those colors and lets the rings settle.
 */
package com.miui.optimizecenter.main.widget;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.miui.alterel.R;
import com.miui.optimizecenter.ui.UiUtils;

public class WavingAnimView extends View {
    private static final int CYAN;
    private static final int ORANGE_RED;
    private static final int PALE_YELLOW;
    private static final int SCAN_WAVE_START_COLOR;
    private static final int SKY_BLUE;
    private final Paint borderPaint;
    private AnimatorSet animatorSet;
    private boolean animating;
    private int borderColor;
    private int borderEndColor;
    private float centerX;
    private float centerY;
    private int circleBgColor;
    private float circleRadius;
    private int waveColor;
    private boolean idle;
    private float maxRadius;
    private final Paint waveFillPaint;
    private int waveRadii[];
    private final Paint wavePaint;
    private WaveState state;
    private static final int BLUE = Color.parseColor("#37B1FF");
    private static final int GREEN = Color.parseColor("#3FD268");
    private static final int MINT_GREEN = Color.parseColor("#9DFFB9");
    private static final int AMBER = Color.parseColor("#FFCF72");

    static {
        SCAN_WAVE_START_COLOR = Color.parseColor("#8afba9");
        PALE_YELLOW = Color.parseColor("#FDE5B6");
        SKY_BLUE = Color.parseColor("#53CEFF");
        ORANGE_RED = Color.parseColor("#FF6442");
        CYAN = Color.parseColor("#68E4FF");
    }

    public WavingAnimView(Context context) {
        this(context, null);
    }

    private void initPaints() {
        this.wavePaint.setStyle(Paint.Style.STROKE);
        this.wavePaint.setStrokeWidth(2.0f);
        this.wavePaint.setColor(GREEN);

        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(6.0f);
    }

    // Spreads the two waves between the circle edge and the maximum radius
    private void initWaveRadii() {
        int i;
        for (i = 0; i < 2;) {
            // Ring 0 starts at the circle edge and ring 1 further inside, hidden under the fill,
            // so it surfaces later; e.g. circleRadius 100 and maxRadius 127.5 give radii 100 and
            // (int) 89.0 = 89.
            this.waveRadii[i] = (int) (this.circleRadius - ((((float) i) * (this.maxRadius - this.circleRadius)) * 0.4));
            i++;
        }
        Log.d("wave-test", "init wave radius: " + this.waveRadii[0] + "  " + this.waveRadii[1]);
    }

    private void startAnimating() {
        if (!this.animating) {
            this.animating = true;
            invalidate();
        }
    }

    /**
     * Colors keep whatever value the cancelled set reached; the rings are not reset here, since
     * onDraw lets each finish and return to the circle edge.
     */
    public void stopAnimating() {
        if (this.animating) {
            this.animating = false;
            UiUtils.cancelAnimator(this.animatorSet);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cleared every frame so redrawing continues unless the settle check below sets it again.
        this.idle = false;
        for (int index = 0; index < 2; index++) {
            // The same paint fills the background with circleBgColor below, so the wave color is
            // restored per ring; setColor also resets alpha, hence setAlpha after it.
            this.waveFillPaint.setColor(this.waveColor);
            // Alpha falls linearly with radius: at 100 of 127.5 it is 255 − 200 = 55, and it nears
            // 0 close to maxRadius.
            this.waveFillPaint.setAlpha((int) (255.0f - ((((float) this.waveRadii[index]) / this.maxRadius) * 255.0f)));
            this.wavePaint.setAlpha((int) (255.0f - ((((float) this.waveRadii[index]) / this.maxRadius) * 255.0f)));
            canvas.drawCircle(this.centerX, this.centerY, (float) this.waveRadii[index], this.waveFillPaint);
            canvas.drawCircle(this.centerX, this.centerY, (float) this.waveRadii[index], this.wavePaint);
            if (this.animating) {
                int[] iArr = this.waveRadii;
                iArr[index] = iArr[index] + 1;
            } else if (this.waveRadii[index] != ((int) this.circleRadius)) {
                int[] iArr2 = this.waveRadii;
                iArr2[index] = iArr2[index] + 1;
            }
            if (((float) this.waveRadii[index]) >= this.maxRadius) {
                this.waveRadii[index] = (int) this.circleRadius;
            }
        }
        // Both rings at rest: mark idle and re-spread them so the next start is staggered again.
        if (!this.animating && this.waveRadii[0] == ((int) this.circleRadius) && this.waveRadii[1] == ((int) this.circleRadius)) {
            this.idle = true;
            initWaveRadii();
        }
        // Border and fill are drawn after the rings so they cover every part of a ring inside the
        // circle.
        canvas.drawCircle(this.centerX, this.centerY, this.circleRadius, this.borderPaint);
        this.waveFillPaint.setStyle(Paint.Style.FILL);
        this.waveFillPaint.setColor(this.circleBgColor);
        canvas.drawCircle(this.centerX, this.centerY, this.circleRadius, this.waveFillPaint);
        if (this.animating || !this.idle) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.centerX = ((float) width) / 2.0f;
        this.centerY = ((float) height) / 2.0f;
        // Example for 300×300: radius 150, maxRadius 127.5, circleRadius 100.
        float radius =  Math.min(this.centerX, this.centerY);
        this.maxRadius = 0.85f * radius;
        this.circleRadius = 2 * radius / 3;
        // The ring array is created here, so it is null until the first size change.
        this.waveRadii = new int[2];
        initWaveRadii();
        // The gradient runs from the top to the bottom of the circle; each color setter rebuilds
        // it, since a shader holds fixed colors.
        LinearGradient gradient = new LinearGradient(this.centerX, this.centerY - this.circleRadius, this.centerX, this.centerY + this.circleRadius, this.borderColor, this.borderEndColor, Shader.TileMode.CLAMP);
        this.borderPaint.setShader(gradient);
        this.circleBgColor = getResources().getColor(R.color.waving_anim_view_circle_bg_color);
    }

    /**
     * Called each frame by the "borderColor" animator and also tints the ring stroke; before
     * onSizeChanged the gradient uses zero geometry and is replaced there.
     */
    public void setBorderColor(int color) {
        this.wavePaint.setColor(color);
        this.borderColor = color;
        LinearGradient gradient = new LinearGradient(this.centerX, this.centerY - this.circleRadius, this.centerX, this.centerY + this.circleRadius, this.borderColor, this.borderEndColor, Shader.TileMode.CLAMP);
        this.borderPaint.setShader(gradient);
        invalidate();
    }

    public void setBorderEndColor(int color) {
        this.borderEndColor = color;
        LinearGradient gradient = new LinearGradient(this.centerX, this.centerY - this.circleRadius, this.centerX, this.centerY + this.circleRadius, this.borderColor, this.borderEndColor, Shader.TileMode.CLAMP);
        this.borderPaint.setShader(gradient);
        invalidate();
    }

    public void setWaveColor(int color) {
        this.waveColor = color;
        invalidate();
    }

    public WavingAnimView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Paint flag 1 is anti-aliasing. The starting colors equal the first values of the SCAN
     * animators, so the first switch to SCAN begins without a jump.
     */
    public WavingAnimView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.waveFillPaint = new Paint(1);
        this.wavePaint = new Paint(1);
        this.borderPaint = new Paint(1);
        this.animating = false;
        this.waveColor = SCAN_WAVE_START_COLOR;
        this.borderColor = GREEN;
        this.borderEndColor = MINT_GREEN;
        this.idle = true;
        this.state = WaveState.CLEAN;
        initPaints();
    }

    /**
     * A repeated state does nothing; otherwise ring motion starts and stays on until
     * stopAnimating.
     */
    public void setState(WaveState state) {
        if (this.state != state) {
            startAnimating();
            this.state = state;
            ObjectAnimator waveAnimator;
            ObjectAnimator borderAnimator;
            ObjectAnimator endBorderAnimator;
            // CLEAN goes from the scan end colors to blue and cyan; SCAN goes from green to yellow
            // and orange-red, each over one second.
            if (this.state == WaveState.CLEAN) {
                waveAnimator = ObjectAnimator.ofInt(this, "waveColor", PALE_YELLOW, SKY_BLUE).setDuration(1000L);
                borderAnimator = ObjectAnimator.ofInt(this, "borderColor", ORANGE_RED, BLUE).setDuration(1000L);
                endBorderAnimator = ObjectAnimator.ofInt(this, "borderEndColor", AMBER, CYAN).setDuration(1000L);
            } else {
                waveAnimator = ObjectAnimator.ofInt(this, "waveColor", SCAN_WAVE_START_COLOR, PALE_YELLOW).setDuration(1000L);
                borderAnimator = ObjectAnimator.ofInt(this, "borderColor", GREEN, ORANGE_RED).setDuration(1000L);
                endBorderAnimator = ObjectAnimator.ofInt(this, "borderEndColor", MINT_GREEN, AMBER).setDuration(1000L);
            }
            // ArgbEvaluator blends each channel; plain int interpolation of packed colors would
            // pass through unrelated hues.
            waveAnimator.setEvaluator(new ArgbEvaluator());
            borderAnimator.setEvaluator(new ArgbEvaluator());
            endBorderAnimator.setEvaluator(new ArgbEvaluator());
            // The previous set is cancelled first so two sets never drive the same setters.
            UiUtils.cancelAnimator(this.animatorSet);
            this.animatorSet = new AnimatorSet();
            this.animatorSet.playTogether(waveAnimator, borderAnimator, endBorderAnimator);
            this.animatorSet.start();
        }
    }

    public enum WaveState {
        SCAN,
        CLEAN
    }
}
