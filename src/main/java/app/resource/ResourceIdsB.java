/*
 * Holds four integer identifier constants named one through four.
 */
package app.resource;

public abstract class ResourceIdsB {
    public static final int ID_FOUR = 2131362369;
    public static final int ID_ONE = 2131362175;
    public static final int ID_THREE = 2131362365;
    public static final int ID_TWO = 2131362363;
}
