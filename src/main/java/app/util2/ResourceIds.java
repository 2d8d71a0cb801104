/*
 * Returns one fixed resource id, held as a literal, for the theme.
 */
package app.util2;

public abstract class ResourceIds {
    public static int getThemeResId() {
        return 2131821496;
    }
}
