/*
 * Holds three integer identifier constants named one to three.
 */
package app.resource;

public abstract class ResourceIdsA {
    public static final int ID_ONE = 2131101314;
    public static final int ID_THREE = 2131101318;
    public static final int ID_TWO = 2131101315;
}
