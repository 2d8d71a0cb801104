/*
 * An edit text that tints its selection handles, cursor and highlight with a styled color and
 * shows an error state through its background drawable level. The constructor reads the handle
 * color and falls back to a default resource color. On API 29 and later, each pre-draw pass
 * recolors the highlight, and it recolors the handles and cursor only when the color differs from
 * the default. setMiuiStyleError switches the background level and registers a one-shot watcher
 * that clears the error on the next edit.
 */
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import miuix.animation.AnimationFactory;
import miuix.animation.EffectStyle;

import resources.values.Colors;
import resources.values.Styleable;
import resources.values.Styles;

public class HandleColorEditText extends AppCompatEditText {
    /**
     * After an error, the first text change resets the background and unregisters this watcher, so
     * the error lasts only until the user edits.
     */
    private class ErrorTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            setMiuiStyleError((CharSequence) null);
            if (HandleColorEditText.this.errorShown) {
                HandleColorEditText.this.errorShown = false;
                HandleColorEditText editText = HandleColorEditText.this;
                editText.removeTextChangedListener(editText.errorWatcher);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
        }

        private ErrorTextWatcher() {
        }
    }

    /**
     * True while the error watcher is registered, which keeps it from being added twice.
     */
    private boolean errorShown;
    private TextWatcher errorWatcher = new ErrorTextWatcher();
    /**
     * This initializer runs after the super constructor returns and before the constructor body
     * reads the styled color.
     */
    private final int defaultHandleColor = getResources().getColor(Colors.miuix_appcompat_handle_and_cursor_color);
    private int handleColor;

    public HandleColorEditText(Context context) {
        this(context, null);
    }

    @Override
    public boolean onPreDraw() {
        boolean onPreDraw = super.onPreDraw();
        // The getters and setters for the handle and cursor drawables exist only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            setHighlightColor(getHandleHighlightColor());
            Drawable textSelectHandleLeft = getTextSelectHandleLeft();
            Drawable textSelectHandleRight = getTextSelectHandleRight();
            Drawable textSelectHandle = getTextSelectHandle();
            Drawable textCursorDrawable = getTextCursorDrawable();
            int i2 = this.handleColor;
            // With the default color the drawables keep their own look. A custom color is applied
            // with SRC_IN, which keeps each drawable's shape and alpha and replaces its color.
            if (i2 != this.defaultHandleColor) {
                for (Drawable colorFilter : new Drawable[]{textSelectHandleLeft, textSelectHandleRight, textSelectHandle, textCursorDrawable}) {
                    colorFilter.setColorFilter(i2, PorterDuff.Mode.SRC_IN);
                }
            }
            setTextSelectHandleLeft(textSelectHandleLeft);
            setTextSelectHandleRight(textSelectHandleRight);
            setTextSelectHandle(textSelectHandle);
            setTextCursorDrawable(textCursorDrawable);
        }
        return onPreDraw;
    }

    public void setMiuiStyleError(CharSequence charSequence) {
        // Null or empty text resets the background to level 0. Any other text selects level 404 on
        // the background drawable.
        if (TextUtils.isEmpty(charSequence)) {
            getBackground().setLevel(0);
        } else {
            getBackground().setLevel(404);
            if (!this.errorShown) {
                this.errorShown = true;
                addTextChangedListener(this.errorWatcher);
            }
        }
    }

    public HandleColorEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 16842862);
    }

    public HandleColorEditText(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleable.EditText, i2, Styles.Widget_EditText_DayNight);
        // If the attribute is absent the default is used, so the pre-draw tint step is skipped.
        this.handleColor = obtainStyledAttributes.getColor(Styleable.EditText_textHandleAndCursorColor, this.defaultHandleColor);
        obtainStyledAttributes.recycle();
        EffectStyle controller = AnimationFactory.of(new View[]{}).style();
        controller.setEffect(EffectStyle.Effect.NORMAL);
        controller.attach(this);
    }

    // Handle color at an alpha of 38 for the text selection highlight.
    private int getHandleHighlightColor() {
        return Color.argb(38, Color.red(this.handleColor), Color.green(this.handleColor), Color.blue(this.handleColor));
    }
}
