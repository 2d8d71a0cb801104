/*
 * Fallback style resource ID used when the theme sets no card style.
 */
package ui.card;

public abstract class CardStyles {
    public static final int defaultStyleRes;

    static {
        defaultStyleRes = 2131886538;
    }
}
