/*
 * Builds a selector with a pressed state from two filled ShapeDrawables that share one
 * RoundRectShape with the same radius on every corner.
 */
package app.util2;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public final class RoundRectDrawables {
    public static final RoundRectDrawables INSTANCE = new RoundRectDrawables();
    private static final int[] PRESSED_STATE = {16842919};
    private static final int[] EMPTY_STATE = new int[0];

    private RoundRectDrawables() {
    }

    public static final Drawable createRoundRectSelector(float radius, int normalColor, int pressColor) {
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // filling them all with radius gives uniform corners.
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable normal = INSTANCE.createRoundRectDrawable(shape, normalColor);
        ShapeDrawable pressed = INSTANCE.createRoundRectDrawable(shape, pressColor);
        StateListDrawable sd = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches any
        // state, so the pressed entry must be added first.
        sd.addState(PRESSED_STATE, pressed);
        sd.addState(EMPTY_STATE, normal);
        return sd;
    }

    private final ShapeDrawable createRoundRectDrawable(RoundRectShape shape, int color) {
        ShapeDrawable drawable = new ShapeDrawable(shape);
        Paint paint = drawable.getPaint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return drawable;
    }
}
