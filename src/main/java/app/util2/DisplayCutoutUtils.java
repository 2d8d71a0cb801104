/*
 * Copies a display cutout mode onto the given window layout parameters without touching the window
 * itself.
 */
package app.util2;

import android.view.WindowManager;

public abstract class DisplayCutoutUtils {

    /**
     * 设置刘海区域的使用的属性，不同属性当内容在刘海时尺寸及位置将有所不同
     *
     * @param displayCutoutMode 需要的属性值
     */
    public static void setCutoutMode(WindowManager.LayoutParams layoutParams, int displayCutoutMode){
        layoutParams.layoutInDisplayCutoutMode = displayCutoutMode;
    }
}
