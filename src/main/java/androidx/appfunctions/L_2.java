/*
 * Calls the platform ExecuteAppFunctionResponse constructor, passing the GenericDocument and
 * Bundle through unchanged and in that order.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;
import android.os.Bundle;

public abstract class L_2 {
    public static android.app.appfunctions.ExecuteAppFunctionResponse a(GenericDocument genericDocument, Bundle bundle) {
        return new android.app.appfunctions.ExecuteAppFunctionResponse(genericDocument, bundle);
    }
}
