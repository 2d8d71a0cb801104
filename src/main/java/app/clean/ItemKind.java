/*
 * Lists three item kinds, each holding a label resource id set at construction.
 */
package app.clean;

public enum ItemKind {
    LUNCH_TIME(2131427381),
    APP_SIZE(2131427382),
    INSTALL_TIME(2131427380);
    private int labelRes;
    ItemKind(int labelRes)
    {
        this.labelRes = labelRes;
    }
}
