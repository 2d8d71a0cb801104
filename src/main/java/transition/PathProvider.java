/*
 * Abstract source of an android Path between a start point and an end point.
 */
package transition;

import android.graphics.Path;

public abstract class PathProvider {
    public abstract Path getPath(float startX, float startY, float endX, float endY);
}
