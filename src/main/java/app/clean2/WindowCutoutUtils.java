/*
 * Writes the given display-cutout mode straight into the window layout params.
 */
package app.clean2;

import android.view.WindowManager;

public abstract class WindowCutoutUtils {
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
