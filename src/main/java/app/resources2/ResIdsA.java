/*
 * Two fixed integer id constants; secondId is exactly firstId plus one.
 */
package app.resources2;

public abstract class ResIdsA {
    public static final int firstId = 2131034132;
    public static final int secondId = 2131034133;
}
