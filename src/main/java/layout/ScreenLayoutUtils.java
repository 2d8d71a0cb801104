/*
 * Sets layout flags on a ScreenParams from the screen's aspect ratio, but only when the current
 * configuration matches the given point and size. Otherwise it clears only bit 0x2000 and leaves
 * the other flags as they were.
 */
package layout;

import screen.ConfigUtils;
import screen.ScreenParams;

import android.content.Context;
import android.graphics.Point;

public abstract class ScreenLayoutUtils {
  private static ScreenParams applyScreenFlags(ScreenParams params, Context context, Point point) {
    if (!ConfigUtils.matchesConfiguration(context.getResources().getConfiguration(), point,
        params.size)) {
      params.flags &= ~0x2000;
      return params;
    } else {
      Point size = params.size;
      int screenWidth = size.x;
      int screenHeight = size.y;
      // The ratio is height over width. A width of 0 gives 0, which leads to flags 0.
      return flagsForRatio(params,
          screenWidth != 0 ? screenHeight * 1.0F / screenWidth : 0.0F);
    }
  }

  public static ScreenParams computeFlags(ScreenParams params, Context context, Point point) {
    return applyScreenFlags(params, context, point);
  }

  // Maps the height/width ratio to a layout flag value.
  private static ScreenParams flagsForRatio(ScreenParams params, float ratio) {
    if (ratio <= 0.0F) {
      params.flags = 0;
    } else if (ratio >= 0.74F && ratio < 0.76f) {
      params.flags = 8195;
    } else if (ratio >= 1.32F && ratio < 1.34f) {
      params.flags = 8194;
    } else if (ratio >= 1.76F && ratio < 1.79f) {
      params.flags = 8193;
    } else {
      // Any other positive ratio, such as 1.0 for a square size, lands here.
      params.flags = 8196;
    }
    return params;
  }
}
