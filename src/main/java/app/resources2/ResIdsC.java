/*
 * Holds one fixed integer id constant, iconId, and nothing else.
 */
package app.resources2;

public abstract class ResIdsC {
    public static final int iconId = 2131427369;
}
