/*
 * Holds a single static integer id constant in an uninstantiable abstract holder.
 */
package uiresources;

public abstract class StyleIds {
    public static final int resourceId = 2131887120;
}
