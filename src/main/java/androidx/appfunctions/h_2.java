package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public abstract class h_2 {
    /**
     * Passes the three strings, in order, to the GenericDocument builder.
     */
    public static GenericDocument.Builder a(String str, String str2, String str3) {
        return new GenericDocument.Builder(str, str2, str3);
    }
}
