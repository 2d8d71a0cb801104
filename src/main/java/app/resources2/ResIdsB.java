/*
 * Holds one fixed integer id constant, titleId, and nothing else.
 */
package app.resources2;

public abstract class ResIdsB {
    public static final int titleId = 2131362432;
}
