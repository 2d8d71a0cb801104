/*
 * A TextView that draws its text itself on one line, centred on the canvas, in the view's current
 * color and size. It measures itself from the text's width and ascent alone, and becomes a square
 * when the text is empty.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumberTextView extends TextView {
    private TextPaint paint;

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getPaint gives the TextView's own paint, so the color and size set in onDraw are applied
        // to that paint.
        paint = getPaint();

    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());

        String text = getText().toString();
        float width = paint.measureText(text);
        // ascent is negative, so this sum is descent minus the ascent's size. Subtracting half of
        // it moves the baseline down so that the glyphs sit centred vertically.
        float height = paint.descent() + paint.ascent();
        int positionX = (int) (canvas.getWidth() / 2 - width / 2);
        int positionY = (int) (canvas.getHeight() / 2 - height / 2);

        // super.onDraw is not called, so this text is the only thing the view draws.
        canvas.drawText(getText().toString(), positionX, positionY, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height counts only the ascent and the vertical padding. The descent is not included.
        int textHeight = (int) -paint.ascent() + getCompoundPaddingTop() + getCompoundPaddingBottom();
        int textWidth = (int) Math.ceil(paint.measureText(getText().toString())) + getCompoundPaddingStart() + getCompoundPaddingEnd();

        int measuredWidth = Math.max(getSuggestedMinimumWidth(), textWidth);
        int measuredHeight = Math.max(getSuggestedMinimumHeight(), textHeight);

        if (TextUtils.isEmpty(getText())) {
            // With empty text, both sides become the smaller of the two measured sizes.
            measuredWidth = Math.min(measuredWidth, measuredHeight);
            measuredHeight = measuredWidth;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setNumber(Number number) {
        // A null number clears the text instead of showing "null".
        super.setText(number != null ? String.valueOf(number) : null);
        invalidate();
    }

    public void setNumber(String text) {
        super.setText(text);
        invalidate();
    }
}
