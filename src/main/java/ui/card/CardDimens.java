/*
 * Holds the dimension resource ID CardAdapter reads as its card inset.
 */
package ui.card;

public abstract class CardDimens {

    public static final int cornerRadiusRes;

    static {
        cornerRadiusRes = 2131169341;
    }

}
