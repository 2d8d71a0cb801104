/*
 * Creates a platform ExecuteAppFunctionRequest.Builder from both strings, passed in the given
 * order.
 */
package androidx.appfunctions;

public abstract class G_2 {
    public static android.app.appfunctions.ExecuteAppFunctionRequest.Builder a(String str, String str2) {
        return new android.app.appfunctions.ExecuteAppFunctionRequest.Builder(str, str2);
    }
}
