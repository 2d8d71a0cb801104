/*
 * Starts a platform GenericDocument.Builder, passing namespace, id and schema type through
 * unchanged.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public abstract class h_2 {
    public static GenericDocument.Builder a(String namespace, String id, String schemaType) {
        return new GenericDocument.Builder(namespace, id, schemaType);
    }
}
