/*
 * Switch built on SwitchCompat that behaves like SlidingButton: a SlidingDelegate made in the
 * constructor takes over drawing, sizing, touch, hover, alpha and drawable state. Construction
 * creates the delegate, runs initResources and initAnimation, then passes it the styled attributes
 * before recycling them. Each override keeps the needed superclass call and then forwards,
 * guarding against a null delegate except in onMeasure, because the delegate field is unset while
 * the superclass constructor runs.
 */
package miuix.slidingwidget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import res.sliding.Attrs;
import res.sliding.Styleables;
import res.sliding.Styles;

public class SlidingSwitchCompat extends SwitchCompat {
    private SlidingDelegate delegate;

    public SlidingSwitchCompat(Context context) {
        this(context, null);
    }

    public SlidingSwitchCompat(Context context, AttributeSet attrs) {
        // Falls back to the shared sliding button style attribute, and the lookup below to
        // Widget_SlidingButton_DayNight.
        this(context, attrs, Attrs.slidingButtonStyle);
    }

    public SlidingSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new SlidingDelegate(this);
        delegate.initResources();
        delegate.initAnimation();

        TypedArray ta = context.obtainStyledAttributes(attrs,
                Styleables.SlidingButton, defStyleAttr, Styles.Widget_SlidingButton_DayNight);
        delegate.initAttributes(context, ta);
        // The delegate reads the TypedArray only inside initAttributes; it is recycled immediately
        // after.
        ta.recycle();

        // Consumes hover events once the delegate exists; otherwise returns false so default
        // handling continues.
        setOnHoverListener((v, event) -> {
            // forward the hovering coordinate
            if (delegate != null) {
                delegate.handleHoverEvent(event);
                return true;
            } else {
                return false;
            }
        });
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Guards the window in which super(...) has not yet returned and the delegate is still
        // unset.
        if (delegate != null) {
            delegate.updateDrawableState();
        }
    }

    @Override
    public float getAlpha() {
        // The delegate holds the alpha value used for drawing, so it is returned instead of the
        // View's own alpha.
        if (delegate != null) {
            return delegate.getAlpha();
        }

        return super.getAlpha();
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (delegate != null) {
            delegate.jumpToCurrentState();
        }
    }

    protected void onDraw(Canvas canvas) {
        // The delegate takes over all painting; super.onDraw runs only when no delegate exists.
        if (delegate == null) {
            super.onDraw(canvas);
        } else {
            delegate.draw(canvas);
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured size is fixed by the delegate regardless of the specs; unlike the other
        // overrides this one dereferences the delegate without a check.
        setMeasuredDimension(delegate.getMeasuredWidth(), delegate.getMeasuredHeight());
        delegate.afterMeasure();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch returns false so the event is not consumed; when enabled, true is
        // returned even if the delegate is absent.
        if (!isEnabled()) {
            return false;
        }

        if (delegate != null) {
            delegate.handleTouchEvent(event);
        }

        return true;
    }

    public boolean performClick() {
        // Delegate handling follows the superclass click; the return value is true in every case.
        super.performClick();

        if (delegate != null) {
            delegate.onPerformClick();
        }

        return true;
    }

    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (delegate != null) {
            delegate.setAlpha(alpha);
        }
        invalidate();
    }

    public void setChecked(boolean checked) {
        // Identical values are ignored; only a change reaches super and the delegate.
        if (isChecked() != checked) {
            super.setChecked(checked);

            // Takes the state after super.setChecked, since its listeners may have changed it
            // again, and hands that to the delegate.
            checked = isChecked();

            if (delegate != null) {
                delegate.setChecked(checked);
            }
        }
    }

    public void setLayerType(int layerType, @Nullable android.graphics.Paint paint) {
        super.setLayerType(layerType, paint);
        if (delegate != null) {
            delegate.setLayerType(layerType);
        }
    }

    public void setOnPerformCheckedChangeListener(OnCheckedChangeListener listener) {
        if (delegate != null) {
            delegate.setOnPerformCheckedChangeListener(listener);
        }
    }

    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    /**
     * Returning true tells the framework the view applies alpha itself, which it does through the
     * delegate.
     */
    @Override
    protected boolean onSetAlpha(int alpha) {
        return true;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // True when the superclass or the delegate recognises the drawable, so delegate drawables
        // can trigger redraws.
        if (!super.verifyDrawable(who)) {
            /* if not part of the button's drawable */
            if (delegate == null || !delegate.verifyDrawable(who)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops every button drawable set on the switch, leaving drawing to the delegate.
     */
    @Override
    public void setButtonDrawable(Drawable drawable) {
    }

    /**
     * False allows alpha to be applied without an offscreen buffer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

}
