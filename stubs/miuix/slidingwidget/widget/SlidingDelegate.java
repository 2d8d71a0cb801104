package miuix.slidingwidget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.CompoundButton;

/**
 * Stand-in for the maker's sliding-switch engine (miuix.slidingwidget.widget.SlidingDelegate)
 * behind SlidingButton: measures and draws a plain switch (a rounded track, blue when on, grey
 * when off, and a white thumb at the matching end) with the text the button holds beside it, as
 * a checkable button does, turns a tap into a click and tells the perform-checked listener. No
 * spring animation.
 */
class SlidingDelegate {
    private static final int TRACK_ON = 0xFF0D84FF;
    private static final int TRACK_OFF = 0xFFBDBDBD;
    private static final int THUMB = 0xFFFFFFFF;

    private final CompoundButton view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private CompoundButton.OnCheckedChangeListener performListener;
    private int width;
    private int height;
    private int gap;
    private float alpha = 1f;
    float offsetX;

    SlidingDelegate(CompoundButton view) {
        this.view = view;
    }

    void initResources() {
        float density = view.getResources().getDisplayMetrics().density;
        width = (int) (48 * density);
        height = (int) (28 * density);
        gap = (int) (12 * density);
    }

    void initAnimation() {
    }

    void initAttributes(Context context, TypedArray attributes) {
        offsetX = view.isChecked() ? 1f : 0f;
    }

    void handleHoverEvent(MotionEvent event) {
    }

    void updateDrawableState() {
        view.invalidate();
    }

    float getAlpha() {
        return alpha;
    }

    void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    void jumpToCurrentState() {
        offsetX = view.isChecked() ? 1f : 0f;
    }

    void draw(Canvas canvas) {
        int a = (int) (255 * alpha * (view.isEnabled() ? 1f : 0.5f));
        float radius = height / 2f;
        rect.set(0, 0, width, height);
        paint.setColor(view.isChecked() ? TRACK_ON : TRACK_OFF);
        paint.setAlpha(a);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = height * 0.1f;
        float thumbRadius = radius - inset;
        float cx = radius + offsetX * (width - 2 * radius);
        paint.setColor(THUMB);
        paint.setAlpha(a);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
        CharSequence text = view.getText();
        if (text.length() > 0) {
            Paint textPaint = view.getPaint();
            textPaint.setColor(view.getCurrentTextColor());
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, 0, text.length(), width + gap, baseline, textPaint);
        }
    }

    int getMeasuredWidth() {
        CharSequence text = view.getText();
        return text.length() == 0 ? width : width + gap + (int) Math.ceil(view.getPaint().measureText(text, 0, text.length()));
    }

    int getMeasuredHeight() {
        return height;
    }

    void afterMeasure() {
    }

    void handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                view.performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                break;
            default:
                break;
        }
    }

    /** The button's own click has flipped it already; this tells the perform listener. */
    void onPerformClick() {
        if (performListener != null) {
            performListener.onCheckedChanged(view, view.isChecked());
        }
    }

    void setChecked(boolean checked) {
        offsetX = checked ? 1f : 0f;
        view.invalidate();
    }

    void setLayerType(int layerType) {
    }

    void setOnPerformCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        performListener = listener;
    }

    boolean verifyDrawable(Drawable who) {
        return false;
    }
}
