/*
 * Contract for content-provider access addressed by table name: building and looking up URIs,
 * querying, inserting, deleting, applying batches of operations and closing.
 */
package pelmelix.core;

import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public interface ProviderWrapper {

    Uri buildUri(String table);

    int delete(String table, String where, String[] whereArgs);

    long insert(String table, ContentValues values);

    Cursor queryUri(String table);

    ContentProviderResult[] applyBatch(ArrayList operations);

    Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Uri getType(String table);

    Uri getUri(String table);

    void close();
}
