package miuix.animation.styles;

import android.graphics.Canvas;

/**
 * Stand-in for the maker's animation library's state-alpha effect
 * (miuix.animation.styles.AlphaBlendingStateEffect): picks the alpha that belongs to the
 * drawable's state (pressed, hovered and checked, hovered, focused, activated, checked, normal)
 * and hands it to the observer at once; no fade animation, and it draws nothing itself.
 */
public class AlphaBlendingStateEffect {
    public float normalAlpha;
    public float pressedAlpha;
    public float hoveredAlpha;
    public float focusedAlpha;
    public float checkedAlpha;
    public float activatedAlpha;
    public float hoveredCheckedAlpha;

    private final AlphaObserver observer;
    private float currentAlpha;

    public AlphaBlendingStateEffect(AlphaObserver observer) {
        this.observer = observer;
    }

    public void setEnableAnim(boolean enable) {
    }

    public void initStates() {
        currentAlpha = normalAlpha;
        observer.onAlphaChanged(currentAlpha);
    }

    public void draw(Canvas canvas) {
    }

    public void jumpToCurrentState() {
        observer.onAlphaChanged(currentAlpha);
    }

    public boolean onStateChange(int[] state) {
        boolean pressed = false, hovered = false, focused = false, activated = false, checked = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) pressed = true;
            else if (s == android.R.attr.state_hovered) hovered = true;
            else if (s == android.R.attr.state_focused) focused = true;
            else if (s == android.R.attr.state_activated) activated = true;
            else if (s == android.R.attr.state_checked) checked = true;
        }
        float alpha;
        if (pressed) alpha = pressedAlpha;
        else if (hovered && checked) alpha = hoveredCheckedAlpha;
        else if (hovered) alpha = hoveredAlpha;
        else if (focused) alpha = focusedAlpha;
        else if (activated) alpha = activatedAlpha;
        else if (checked) alpha = checkedAlpha;
        else alpha = normalAlpha;
        if (alpha == currentAlpha) {
            return false;
        }
        currentAlpha = alpha;
        observer.onAlphaChanged(alpha);
        return true;
    }

    public interface AlphaObserver {
        void onAlphaChanged(float alpha);
    }
}
