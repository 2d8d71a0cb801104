/*
 * Declares provider-style operations on a Uri that mirror content provider calls. Each method
 * returns a small holder pairing a success flag with its value, cursor, Uri or count, and
 * isRemoteUri gives a boolean for a Uri.
 */
package com.alterel.cleancloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract interface CleanCloudProvider
{
  public abstract boolean isRemoteUri(Uri paramUri);

  public abstract StringResult getType(Uri paramUri);

  public abstract CursorResult queryCursor(Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2);

  public abstract UriResult insert(Uri paramUri, ContentValues paramContentValues);

  public abstract BulkResult bulkInsert(Uri paramUri, ContentValues[] paramArrayOfContentValues);

  public abstract UpdateResult update(Uri paramUri, ContentValues paramContentValues, String paramString, String[] paramArrayOfString);

  /**
   * Unlike queryCursor this returns a count holder, not a cursor, and takes a selection with its
   * arguments.
   */
  public abstract CountResult query(Uri paramUri, String paramString1, String[] paramArrayOfString1);

  public static class StringResult
  {
    public boolean success;
    public String value;
  }

  public static class CursorResult
  {
    public boolean success;
    public Cursor cursor;
  }

  public static class UriResult
  {
    public boolean success;
    public Uri uri;
  }

  public static class CountResult
  {
    public boolean success;
    public int count;
  }

  public static class UpdateResult
  {
    public boolean success;
    public int count;
  }

  public static class BulkResult
  {
    public boolean success;
    public int count;
  }
}
