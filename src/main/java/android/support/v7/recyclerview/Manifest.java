/*
 * Declares one permission name as a string constant, nested in a permission class.
 */
package android.support.v7.recyclerview;

public final class Manifest
{

    public Manifest()
    {
    }

    public static final class permission
    {

        public static final String Clean_Master = "com.miui.alterel.permission.Clean_Master";
    }
}
