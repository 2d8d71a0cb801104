/*
 * Declares a ContentProvider-style contract in which each data operation returns a small holder
 * instead of a bare value. An implementation fills the holder's payload (count, uri, cursor or
 * MIME type) and sets success to true. isSupported answers per URI with a plain boolean.
 */
package com.alterel.cleancloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public interface CleanCloudProviderContract {
    BulkInsertResult bulkInsert(Uri uri, ContentValues[] values);

    DeleteResult delete(Uri uri, String selection, String[] selectionArgs);

    TypeResult getType(Uri uri);

    InsertResult insert(Uri uri, ContentValues values);

    boolean isSupported(Uri uri);

    QueryResult query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    UpdateResult update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    /**
     * Each holder's constructor sets success to false, count starts at 0 and object fields at
     * null, so a holder returned untouched reads as a failed operation with no payload.
     */
    class BulkInsertResult {
        public int count;
        public boolean success;

        public BulkInsertResult() {
            super();
            this.success = false;
        }
    }

    class DeleteResult {
        public int count;
        public boolean success;

        public DeleteResult() {
            super();
            this.success = false;
        }
    }

    class InsertResult {
        public boolean success;
        public Uri uri;

        public InsertResult() {
            super();
            this.success = false;
        }
    }

    class QueryResult {
        public Cursor cursor;
        public boolean success;

        public QueryResult() {
            super();
            this.success = false;
        }
    }

    class TypeResult {
        public boolean success;
        public String type;

        public TypeResult() {
            super();
            this.success = false;
        }
    }

    class UpdateResult {
        public int count;
        public boolean success;

        public UpdateResult() {
            super();
            this.success = false;
        }
    }

}
