/*
 * Builds a rounded-rectangle background that fills with one color in the pressed state set and
 * another in every other state. Both entries share one shape and differ only in paint color; the
 * static method reaches the private helper through INSTANCE.
 */
package app.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public final class DrawableFactory {
    public static final DrawableFactory INSTANCE;
    private static final int[] PRESSED_STATE = {16842919};
    private static final int[] EMPTY_STATE = new int[0];

    private DrawableFactory() {
    }

    static {
        INSTANCE = new DrawableFactory();
    }

    public static final Drawable createRoundRectDrawable(float radius, int normalColor, int pressedColor) {
        // Eight values give an x and y radius for each of the four corners, so every corner gets
        // the given radius.
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        DrawableFactory drawableFactory = INSTANCE;
        ShapeDrawable normalDrawable = drawableFactory.createShapeDrawable(roundRectShape, normalColor);
        ShapeDrawable pressedDrawable = drawableFactory.createShapeDrawable(roundRectShape, pressedColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose state set matches, and the empty set
        // matches every state, so the pressed entry must be added first.
        stateListDrawable.addState(PRESSED_STATE, pressedDrawable);
        stateListDrawable.addState(EMPTY_STATE, normalDrawable);
        return stateListDrawable;
    }

    private final ShapeDrawable createShapeDrawable(RoundRectShape roundRectShape, int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }
}
