/*
 * Holds one fixed integer id as a static compile-time constant.
 */
package uiresources;

public abstract class AttrIds {
    public static final int resourceId = 2130969805;
}
