/*
 * Holds a single resource id constant for shared reference.
 */
package app.res;

public abstract class ResourceIds {
    public static final int resId = 2131362757;
}
