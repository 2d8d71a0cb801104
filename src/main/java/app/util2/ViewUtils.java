/*
 * Small view and toast helpers: a batch visibility setter that skips null views, two toast paths,
 * and bind, which routes an object to a click listener or a tag.
 */
package app.util2;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public abstract class ViewUtils {
    public static void setVisibility(int visibility, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void showToastSafe(Context context, int resId) {
        // Non-international builds create the toast with empty text and set the resource
        // afterwards. International builds pass the resource straight to makeText through
        // showToast. Both show for the short duration.
        if (!DeviceBuild.isInternationalBuild()) {
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setText(resId);
            toast.show();
            return;
        }
        showToast(context, resId);
    }

    public static void showToast(Context context, int strId) {
        Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hooks an object to a view: a click listener receives the view's clicks, anything else
     * becomes the view's tag. A null view is ignored.
     */
    public static void bind(View view, Object object) {
        if (view == null) {
            return;
        }
        if (object instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) object);
        } else {
            view.setTag(object);
        }
    }
}
