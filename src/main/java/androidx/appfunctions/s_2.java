/*
 * Builds a platform AppFunctionException from the int, the message string and the Bundle, passed
 * through unchanged.
 */
package androidx.appfunctions;

import android.os.Bundle;

public abstract class s_2 {
    public static android.app.appfunctions.AppFunctionException a(int i, String str, Bundle bundle) {
        return new android.app.appfunctions.AppFunctionException(i, str, bundle);
    }
}
