/*
 * Declares animation controls: finishing, applying skew, translation and scale in one call, and
 * querying whether started or finished.
 */
package miuix.androidbasewidget.widget;

public class AnimationHost {
    public final void finish() {
        throw null;
    }

    public void setTransform(float skew, float translateX, float translateY, float scaleX, float scaleY) {
        throw null;
    }

    public boolean isStarted() {
        throw null;
    }

    public final boolean isFinished() {
        throw null;
    }
}
