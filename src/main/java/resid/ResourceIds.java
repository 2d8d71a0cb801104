/*
 * Holds three fixed integer resource ids, assigned once in the static initializer.
 */
package resid;

public abstract class ResourceIds {

    public static final int titleId;
    public static final int summaryId;
    public static final int iconId;

    static {
        titleId = 2131362177;
        summaryId = 2131362582;
        iconId = 2131362764;
    }
}
