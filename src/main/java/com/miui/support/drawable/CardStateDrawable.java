/*
 * A stateful drawable that fills an inset rounded rectangle with backgroundColor, at an alpha
 * chosen by AlphaBlendingStateEffect from the view's states. The framework passes state sets to
 * onStateChange, the effect reports a new alpha through onAlphaChanged, and that alpha goes into
 * the paint and triggers a redraw. Per-state alphas, color, radius and intrinsic size are mirrored
 * into a CardState so newDrawable can rebuild an equal drawable, and applyState pushes the alphas
 * into the effect. Animation of these changes is switched off once, at class load, when
 * DeviceUtils reports a large screen.
 */
package com.miui.support.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import miuix.animation.styles.AlphaBlendingStateEffect;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import supportres.SupportStyleables;

public class CardStateDrawable extends Drawable implements AlphaBlendingStateEffect.AlphaObserver {
    /**
     * Holds every setting a copy needs except cornerMode and padding, which are not saved here.
     */
    static class CardState extends ConstantState {
        int backgroundColor;
        float normalAlpha;
        float pressedAlpha;
        float hoveredAlpha;
        float focusedAlpha;
        float checkedAlpha;
        float activatedAlpha;
        float hoveredCheckedAlpha;
        int cornerRadius;
        int intrinsicWidth;
        int intrinsicHeight;

        CardState() {
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @Override
        public Drawable newDrawable() {
            return new CardStateDrawable(this, null /*resources*/);
        }

        @Override
        public Drawable newDrawable(Resources resources) {
            return new CardStateDrawable(this, resources);
        }

        CardState(CardState state) {
            this.backgroundColor = state.backgroundColor;
            this.cornerRadius = state.cornerRadius;
            this.normalAlpha = state.normalAlpha;
            this.pressedAlpha = state.pressedAlpha;
            this.hoveredAlpha = state.hoveredAlpha;
            this.focusedAlpha = state.focusedAlpha;
            this.activatedAlpha = state.activatedAlpha;
            this.checkedAlpha = state.checkedAlpha;
            this.hoveredCheckedAlpha = state.hoveredCheckedAlpha;
            this.intrinsicWidth = state.intrinsicWidth;
            this.intrinsicHeight = state.intrinsicHeight;
        }
    }

    /**
     * Computed once per process at class load from DeviceUtils, which itself caches its answer.
     */
    private static final boolean animEnabled;
    protected float activatedAlpha;
    protected int backgroundColor;
    protected float checkedAlpha;
    /**
     * Starts at -1, which updateCornerRadii treats like any other unlisted mode and rounds all
     * four corners.
     */
    protected int cornerMode = -1;
    protected int cornerRadius;
    /**
     * Bounds shrunk by padding in onBoundsChange; both this class and CardDrawable fill this area.
     */
    protected final RectF contentBounds = new RectF();
    /**
     * Eight values, an x and a y radius per corner, as Path.addRoundRect expects.
     */
    protected float[] cornerRadii = new float[8];
    protected final Path path = new Path();
    private final Paint paint = new Paint();
    protected float focusedAlpha;
    protected float hoveredAlpha;
    protected float hoveredCheckedAlpha;
    protected float normalAlpha;
    protected float pressedAlpha;
    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private AlphaBlendingStateEffect stateEffect = new AlphaBlendingStateEffect(this);
    private CardState state;

    static {
        animEnabled = !DeviceUtils.isLargeScreen();
    }

    public CardStateDrawable() {
        this.stateEffect.setEnableAnim(animEnabled);
        this.state = new CardState();
        init();
    }

    /**
     * cornerMode and padding are not copied, so the new drawable starts with mode -1 and no
     * padding until its owner sets them.
     */
    CardStateDrawable(CardState state, Resources resources) {
        this.stateEffect.setEnableAnim(animEnabled);
        this.backgroundColor = state.backgroundColor;
        this.cornerRadius = state.cornerRadius;
        this.normalAlpha = state.normalAlpha;
        this.pressedAlpha = state.pressedAlpha;
        this.hoveredAlpha = state.hoveredAlpha;
        this.focusedAlpha = state.focusedAlpha;
        this.activatedAlpha = state.activatedAlpha;
        this.checkedAlpha = state.checkedAlpha;
        this.hoveredCheckedAlpha = state.hoveredCheckedAlpha;
        this.intrinsicWidth = state.intrinsicWidth;
        this.intrinsicHeight = state.intrinsicHeight;
        this.state = new CardState();
        // saveStateFields builds the radii array from the copied radius; applyState then feeds the
        // color and alphas to the effect.
        saveStateFields();
        applyState();
    }

    private void applyState() {
        this.paint.setColor(this.backgroundColor);
        stateEffect.normalAlpha = this.normalAlpha;
        stateEffect.pressedAlpha = this.pressedAlpha;
        stateEffect.hoveredAlpha = this.hoveredAlpha;
        stateEffect.focusedAlpha = this.focusedAlpha;
        stateEffect.checkedAlpha = this.checkedAlpha;
        stateEffect.activatedAlpha = this.activatedAlpha;
        stateEffect.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        this.stateEffect.initStates();
    }

    private void saveStateFields() {
        CardState cardState = this.state;
        cardState.backgroundColor = this.backgroundColor;
        cardState.cornerRadius = this.cornerRadius;
        cardState.normalAlpha = this.normalAlpha;
        cardState.pressedAlpha = this.pressedAlpha;
        cardState.hoveredAlpha = this.hoveredAlpha;
        cardState.activatedAlpha = this.activatedAlpha;
        cardState.checkedAlpha = this.checkedAlpha;
        cardState.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        cardState.focusedAlpha = this.focusedAlpha;
        cardState.intrinsicWidth = this.intrinsicWidth;
        cardState.intrinsicHeight = this.intrinsicHeight;
        updateCornerRadii(this.cornerRadius, this.cornerMode);
    }

    public int getCornerMode() {
        return this.cornerMode;
    }

    protected void init() {
        saveStateFields();
        applyState();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        stateEffect.draw(canvas);
        if (isVisible()) {
            this.path.reset();
            this.path.addRoundRect(this.contentBounds, this.cornerRadii, Path.Direction.CW);
            canvas.drawPath(this.path, this.paint);
        }
    }

    // Mode 3: no rounded corners, 2: top corners only, 4: bottom corners only, otherwise all corners.
    protected void updateCornerRadii(int radius, int cornerMode) {
        // Pairs run top-left, top-right, bottom-right, bottom-left, so mode 2 fills the first four
        // values and mode 4 the last four; with radius 16 and mode 4 the array is
        // {0,0,0,0,16,16,16,16}.
        float r;
        float[] radii;
        if (cornerMode == 3) {
            this.cornerRadii = new float[8];
        } else if (cornerMode == 2) {
            r = radius;
            radii = new float[]{r, r, r, r, 0.0f, 0.0f, 0.0f, 0.0f};
            this.cornerRadii = radii;
        } else if (cornerMode == 4) {
            r = radius;
            radii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, r, r, r, r};
            this.cornerRadii = radii;
        } else {
            r = radius;
            radii = new float[]{r, r, r, r, r, r, r, r};
            this.cornerRadii = radii;
        }
    }

    public void setCornerRadius(int radius) {
        // An equal radius returns without redrawing. Whatever the current cornerMode, all four
        // corners get the new radius, while cornerMode itself is left as is.
        if (this.cornerRadius != radius) {
            this.cornerRadius = radius;
            this.state.cornerRadius = radius;
            float r = radius;
            this.cornerRadii = new float[]{r, r, r, r, r, r, r, r};
            invalidateSelf();
        }
    }

    /**
     * Unlike setCornerRadius, this always rebuilds the radii and invalidates, even for an
     * unchanged value.
     */
    public void setCornerStyle(int radius, int cornerMode) {
        this.cornerRadius = radius;
        this.state.cornerRadius = radius;
        this.cornerMode = cornerMode;
        updateCornerRadii(radius, cornerMode);
        invalidateSelf();
    }

    /**
     * Paint alpha is changed only by onAlphaChanged; this call leaves it as is.
     */
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter filter) {
    }

    public ConstantState getConstantState() {
        return this.state;
    }

    /**
     * Stays -1, the Drawable value for no intrinsic size, unless set by inflate or a copied state.
     */
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    public int getOpacity() {
        return 0;
    }

    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        super.inflate(resources, parser, attributeSet, theme);
        TypedArray a = theme != null ? theme.obtainStyledAttributes(attributeSet, SupportStyleables.cardStateDrawable, 0, 0) : resources.obtainAttributes(attributeSet, SupportStyleables.cardStateDrawable);
        this.backgroundColor = a.getColor(SupportStyleables.cardStateDrawableBackgroundColor, 0xFF000000);
        this.cornerRadius = a.getDimensionPixelSize(SupportStyleables.cardStateDrawableCornerRadius, 0);
        this.normalAlpha = a.getFloat(SupportStyleables.cardStateDrawableNormalAlpha, 0.0f);
        this.pressedAlpha = a.getFloat(SupportStyleables.cardStateDrawablePressedAlpha, 0.0f);
        this.hoveredAlpha = a.getFloat(SupportStyleables.cardStateDrawableHoveredAlpha, 0.0f);
        // Read after hoveredAlpha so that an unset focused alpha falls back to the hovered one.
        this.focusedAlpha = a.getFloat(SupportStyleables.cardStateDrawableFocusedAlpha, this.hoveredAlpha);
        this.activatedAlpha = a.getFloat(SupportStyleables.cardStateDrawableActivatedAlpha, 0.0f);
        this.checkedAlpha = a.getFloat(SupportStyleables.cardStateDrawableCheckedAlpha, 0.0f);
        this.hoveredCheckedAlpha = a.getFloat(SupportStyleables.cardStateDrawableHoveredCheckedAlpha, 0.0f);
        // -1 when the attribute is absent, leaving the drawable without an intrinsic size.
        this.intrinsicWidth = a.getDimensionPixelSize(SupportStyleables.cardStateDrawableIntrinsicWidth, -1);
        this.intrinsicHeight = a.getDimensionPixelSize(SupportStyleables.cardStateDrawableIntrinsicHeight, -1);
        a.recycle();
        // applyState pushes the inflated alphas into the effect; saveStateFields stores them and
        // rebuilds the radii with the current cornerMode.
        applyState();
        saveStateFields();
    }

    public boolean isStateful() {
        // Returning true makes the framework deliver state changes to onStateChange.
        return true;
    }

    public void jumpToCurrentState() {
        this.stateEffect.jumpToCurrentState();
    }

    public Drawable mutate() {
        return this;
    }

    public void onAlphaChanged(float alpha) {
        // Clamps to 0..1 before scaling: 0.5 gives 127 (127.5 truncated), 1.2 gives 255 and -0.1
        // gives 0.
        int a = (int) (Math.min(Math.max(alpha, 0.0f), 1.0f) * 255.0f);
        this.paint.setAlpha(a);
        invalidateSelf();
    }

    protected void onBoundsChange(Rect bounds) {
        // Padding is applied only here, so a setPadding call reaches contentBounds at the next
        // bounds change; bounds (0,0,100,50) with padding 8 on every side give (8,8,92,42).
        this.contentBounds.set(bounds);
        RectF rectF = this.contentBounds;
        rectF.left += this.paddingLeft;
        rectF.top += this.paddingTop;
        rectF.right -= this.paddingRight;
        rectF.bottom -= this.paddingBottom;
    }

    protected boolean onStateChange(int[] state) {
        // A true result from the effect tells the framework the drawable needs redrawing.
        return this.stateEffect.onStateChange(state);
    }
}
