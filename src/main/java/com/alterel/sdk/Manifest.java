/*
 * Holds the Clean_Master permission name string as a constant.
 */
package com.alterel.sdk;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String Clean_Master = "com.miui.alterel.permission.Clean_Master";
    }
}
