/*
 * A checked text view that takes an optional check-mark drawable from the CheckedTextView style
 * attributes and attaches the animation library's normal effect style to itself. The one- and
 * two-argument constructors pass through to the three-argument one, so this setup runs once per
 * instance.
 */
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import miuix.animation.AnimationFactory;
import miuix.animation.EffectStyle;

import resources.values.Styleable;

public class CheckMarkTextView extends AppCompatCheckedTextView {
    public CheckMarkTextView(Context context) {
        this(context, null);
    }

    public CheckMarkTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CheckMarkTextView(Context context, AttributeSet attributeSet, int i6) {
        super(context, attributeSet, i6);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Styleable.CheckedTextView, i6, 0);

        int resourceId = typedArray.getResourceId(Styleable.CheckedTextView_checkMarkCompat, 0);
        // A missing attribute yields resource id 0, which keeps the inherited check mark.
        if (resourceId != 0) {
            setCheckMarkDrawable(resourceId);
        }

        typedArray.recycle();

        // The effect style is built from an empty view array and only then attached to this view.
        EffectStyle controller = AnimationFactory.of(new View[]{}).style();
        controller.setEffect(EffectStyle.Effect.NORMAL);
        controller.attach(this);
    }
}
