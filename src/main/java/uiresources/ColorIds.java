/*
 * Exposes a single fixed integer id as a static constant, never instantiated.
 */
package uiresources;

public abstract class ColorIds {
    public static final int resourceId = 2131100750;
}
