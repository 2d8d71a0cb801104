/*
 * Opens the statistics SQLite database, which holds residual_rep rows of a 32-character query md5
 * and an integer type. Instances come from a shared DbHelperHolder by database name. isAvailable
 * hands the application context to the holder's initialize, and the uploader calls it before
 * getInstance.
 */
package com.tordatia.cleancloudhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tordatia.cleancloud.core.base.CleanCloudDbOpenHelper;
import com.tordatia.cleancloud.core.base.DbHelperHolder;

public class CleanCloudStatisticsDbHelper extends CleanCloudDbOpenHelper
{
  static final int DB_VERSION = 1;
  static DbHelperHolder<CleanCloudStatisticsDbHelper> HOLDER = new DbHelperHolder<>(CleanCloudStatisticsDbHelper.class);
  
  public CleanCloudStatisticsDbHelper(Context context, String name)
  {
    // Passes version 1 directly, the same value as DB_VERSION.
    super(context, name, 1);
  }
  
  public static CleanCloudStatisticsDbHelper getInstance(String name)
  {
    return HOLDER.getHelper(name);
  }
  
  public static boolean isAvailable(Context context)
  {
    return HOLDER.initialize(context.getApplicationContext());
  }
  
  @Override
  public void onCreate(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE if not exists residual_rep (_id  INTEGER PRIMARY KEY AUTOINCREMENT, querymd5 CHAR(32), type INTEGER DEFAULT 0 );");
    createSchema(database);
  }
  
  @Override
  protected void onCreateTables(SQLiteDatabase database)
  {
    // The unique index on querymd5 makes the uploader's "replace into" overwrite an md5's existing
    // row instead of adding a second one.
    database.execSQL("CREATE UNIQUE INDEX if not exists queryindex on residual_rep(querymd5);");
  }
}
