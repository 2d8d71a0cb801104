/*
 * Holds one fixed integer id, distinct from the uiresources attribute id.
 */
package viewresources;

public abstract class AttrIds {
    public static final int resourceId = 2130969713;
}
