/*
 * Builds a filled rounded-rectangle background that changes color by view state: a
 * StateListDrawable with one solid ShapeDrawable for the STATE_PRESSED set and another for every
 * other state.
 */
package com.miui.optimizecenter.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public class RoundRectDrawables
{
    public static final int[] EMPTY_STATE;
    public static final int[] STATE_PRESSED;
    
    static {
        STATE_PRESSED = new int[] { 16842919 };
        EMPTY_STATE = new int[0];
    }
    
    /**
     * value fills all eight radii, x and y for each corner; color is the normal fill and color2
     * the fill for the STATE_PRESSED set, both drawables sharing one shape.
     */
    public static Drawable createRoundRectDrawable(final float value, final int color, final int color2) {
        final float[] array = new float[8];
        Arrays.fill(array, value);
        final RoundRectShape s = new RoundRectShape(array, null, null);
        final ShapeDrawable solidShape = createSolidShape(s, color);
        final ShapeDrawable solidShape2 = createSolidShape(s, color2);
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose set matches, and the empty set matches any
        // state, so it must be added last or the other entry would never show.
        stateListDrawable.addState(RoundRectDrawables.STATE_PRESSED, (Drawable)solidShape2);
        stateListDrawable.addState(RoundRectDrawables.EMPTY_STATE, (Drawable)solidShape);
        return (Drawable)stateListDrawable;
    }
    
    private static ShapeDrawable createSolidShape(final RoundRectShape roundRectShape, final int color) {
        final ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        final Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }
}
