/*
 * A card drawable that fills an inset rounded rectangle in its own color beneath the state-driven
 * overlay that CardStateDrawable draws. Settings arrive either through inflate or by copying a
 * CardDrawableState. Both paths set the inset padding and corner style on the base class and then
 * call saveToState, so state2 mirrors the current values. getConstantState hands out state2, so
 * every clone made through newDrawable is rebuilt as a CardDrawable by loadFromState.
 */
package com.miui.support.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import supportres.SupportStyleables;

public class CardDrawable extends CardStateDrawable {
    public static final class CardDrawableState extends CardState {
        int color;
        int insetBottom;
        int insetLeft;
        int insetRight;
        int insetTop;
        int cornerRadius3;
        int cornerMode;
        boolean useOutline = true;

        public CardDrawableState() {
        }

        /**
         * Copy constructor: the base fields are copied first, then the card fields; newDrawable
         * uses it so a clone never shares a state object with its source.
         */
        CardDrawableState(CardDrawableState state) {
            super(state);
            this.color = state.color;
            this.insetLeft = state.insetLeft;
            this.insetRight = state.insetRight;
            this.insetTop = state.insetTop;
            this.insetBottom = state.insetBottom;
            this.cornerRadius3 = state.cornerRadius3;
            this.cornerMode = state.cornerMode;
            this.useOutline = state.useOutline;
        }

        public int getChangingConfigurations() {
            return 0;
        }

        public Drawable newDrawable(Resources resources) {
            return new CardDrawable(new CardDrawableState(this), resources);
        }

        public Drawable newDrawable() {
            return new CardDrawable(new CardDrawableState(this), null);
        }
    }

    /**
     * Card radius; setCornerStyle also copies it into the base radius and the radii array used for
     * drawing.
     */
    private int cornerRadius2;
    private int color;
    private int insetBottom;
    private int insetLeft;
    private int insetRight;
    private int insetTop;
    private final Paint paint2;
    private final Rect padding;
    /**
     * Snapshot returned by getConstantState, kept in sync by saveToState.
     */
    private CardDrawableState state2;
    private boolean useOutline;

    public CardDrawable() {
        this.paint2 = new Paint();
        this.padding = new Rect();
        this.useOutline = true;
        this.state2 = new CardDrawableState();
    }

    /**
     * super copies the base fields from state, loadFromState applies the card fields, and
     * saveToState then writes both into state2.
     */
    public CardDrawable(CardDrawableState state, Resources resources) {
        super(state, resources);
        this.paint2 = new Paint();
        this.padding = new Rect();
        this.useOutline = true;
        this.state2 = new CardDrawableState(state);
        loadFromState(state);
        saveToState();
    }

    private void saveToState() {
        this.state2.color = this.color;
        this.state2.cornerRadius3 = this.cornerRadius2;
        this.state2.insetLeft = this.insetLeft;
        this.state2.insetTop = this.insetTop;
        this.state2.insetRight = this.insetRight;
        this.state2.insetBottom = this.insetBottom;
        this.state2.cornerMode = this.cornerMode;
        this.state2.useOutline = this.useOutline;
        // Base fields are copied too, so a clone made from state2 restores the overlay color and
        // alphas as well.
        saveBaseState();
    }

    private void loadFromState(CardDrawableState state) {
        this.paint2.setStyle(Paint.Style.FILL);
        this.color = state.color;
        this.insetLeft = state.insetLeft;
        this.insetRight = state.insetRight;
        this.insetTop = state.insetTop;
        this.insetBottom = state.insetBottom;
        this.cornerRadius2 = state.cornerRadius3;
        this.cornerMode = state.cornerMode;
        this.useOutline = state.useOutline;
        // Insets are recorded twice: here for getPadding, and through setPadding for the base
        // class's contentBounds.
        this.padding.set(this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        setPadding(this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        this.paint2.setColor(this.color);
        // Also sets the base cornerMode, which the base CardState does not keep; the mode is taken
        // from the card state instead.
        setCornerStyle(this.cornerRadius2, this.cornerMode);
    }

    private void saveBaseState() {
        this.state2.backgroundColor = this.backgroundColor;
        this.state2.cornerRadius = this.cornerRadius;
        this.state2.normalAlpha = this.normalAlpha;
        this.state2.pressedAlpha = this.pressedAlpha;
        this.state2.hoveredAlpha = this.hoveredAlpha;
        this.state2.focusedAlpha = this.focusedAlpha;
        this.state2.activatedAlpha = this.activatedAlpha;
        this.state2.checkedAlpha = this.checkedAlpha;
        this.state2.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
    }

    public void draw(Canvas canvas) {
        if (isVisible()) {
            // The fill uses the same contentBounds and radii as the overlay; super.draw then
            // paints the state overlay over it.
            this.path.reset();
            this.path.addRoundRect(this.contentBounds, this.cornerRadii, Path.Direction.CW);
            canvas.drawPath(this.path, this.paint2);
        }
        super.draw(canvas);
    }

    public ConstantState getConstantState() {
        return this.state2;
    }

    public int getOpacity() {
        return 0;
    }

    public void getOutline(Outline outline) {
        if (this.useOutline) {
            if (Build.VERSION.SDK_INT >= 30) {
                // The path is rebuilt in draw, so on API 30 and later the outline follows the last
                // drawn shape, insets and corner mode included.
                outline.setPath(this.path);
            } else {
                // Before API 30 the outline rounds all four corners of the full bounds by
                // cornerRadius2.
                outline.setRoundRect(getBounds(), (float) this.cornerRadius2);
            }
        } else {
            super.getOutline(outline);
        }
    }

    public boolean getPadding(Rect padding) {
        // Reports the insets and returns true, telling the caller the drawable has padding.
        padding.set(this.padding);
        return true;
    }

    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        super.inflate(resources, parser, attributeSet, theme);
        // Without a theme, attributes are resolved from resources alone.
        TypedArray a = theme != null ? theme.obtainStyledAttributes(attributeSet, SupportStyleables.cardDrawable, 0, 0) : resources.obtainAttributes(attributeSet, SupportStyleables.cardDrawable);
        this.paint2.setStyle(Paint.Style.FILL);
        this.color = a.getColor(SupportStyleables.cardDrawableColor, 0xFF000000);
        this.insetLeft = a.getDimensionPixelSize(SupportStyleables.cardDrawableInsetLeft, 0);
        this.insetRight = a.getDimensionPixelSize(SupportStyleables.cardDrawableInsetRight, 0);
        this.insetTop = a.getDimensionPixelSize(SupportStyleables.cardDrawableInsetTop, 0);
        this.insetBottom = a.getDimensionPixelSize(SupportStyleables.cardDrawableInsetBottom, 0);
        this.cornerRadius2 = a.getDimensionPixelSize(SupportStyleables.cardDrawableCornerRadius, 0);
        this.cornerMode = a.getInteger(SupportStyleables.cardDrawableCornerMode, 0);
        this.useOutline = a.getBoolean(SupportStyleables.cardDrawableUseOutline, true);
        this.padding.set(this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        setPadding(this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        this.paint2.setColor(this.color);
        // Padding and corner style are applied before saveToState so that state2 records the final
        // values.
        setCornerStyle(this.cornerRadius2, this.cornerMode);
        saveToState();
        a.recycle();
    }
}
