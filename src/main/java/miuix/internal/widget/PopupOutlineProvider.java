/*
 * Supplies the popup's shadow outline: the alpha comes from the popupWindowShadowAlpha theme
 * attribute (default 0), and the shape is copied from the view's background.
 */
package miuix.internal.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.resource.NotificationConfig;
import app.theme.util.ThemeUtils;

class PopupOutlineProvider extends ViewOutlineProvider {
    final ListPopup owner;

    PopupOutlineProvider(final ListPopup listPopup) {
        this.owner = listPopup;
    }

    @Override
    public void getOutline(final View view, final Outline outline) {
        // A view with no size yet gets no outline values at all.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        outline.setAlpha(ThemeUtils.getFloatAttr(view.getContext(), NotificationConfig.popupWindowShadowAlpha, 0.0f));
        if (view.getBackground() != null) {
            view.getBackground().getOutline(outline);
        }
    }
}
