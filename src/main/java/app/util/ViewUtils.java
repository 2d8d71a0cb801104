/*
 * Applies one visibility value to each non-null view, ignoring a null or empty array, and shows a
 * short toast from a string resource.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public abstract class ViewUtils {
    public static void setVisibility(int i, View... viewArr) {
        if (viewArr != null && viewArr.length != 0) {
            for (View view : viewArr) {
                if (view != null) {
                    view.setVisibility(i);
                }
            }
        }
    }

    public static void showToast(Context context, int i) {
        if (AppStateUtils.isAllowed()) {
            showToastDirect(context, i);
            return;
        }
        // When not allowed, the toast is created with empty text and its text set from the
        // resource afterwards; both paths show it.
        Toast makeText = Toast.makeText(context, "", 0);
        makeText.setText(i);
        makeText.show();
    }

    public static void showToastDirect(Context context, int i) {
        Toast.makeText(context, i, 0).show();
    }
}
