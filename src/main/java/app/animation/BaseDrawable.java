package app.animation;

import android.graphics.drawable.Drawable;

/**
 * {@link android.graphics.drawable.Drawable}自定义的基类。
 *
 */
abstract class BaseDrawable extends Drawable {
}
