/*
 * Collects residual directory query results and sorts the successful ones into two path maps. It
 * reports their paths to the statistics logger at most once a day and records each reported
 * dirName in residual_rep so later runs skip it. addUploadedKeys decides which map an entry goes
 * to, and addResults does the sorting. flushIfDue runs only after setLastSyncTime has set a
 * nonzero time, then uploads and calls reset, which clears every collection and closes the
 * database session. The collecting, flushing and reset methods lock the instance, and
 * StatisticsDao locks itself around its shared session.
 */
package com.tordatia.cleancloudhelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tordatia.cleancloud.CleanCloudFactory;
import com.tordatia.cleancloud.IKResidualCloudQuery;
import com.tordatia.cleancloud.StatisticsLogger;
import com.tordatia.cleancloud.core.CloudSyncClock;
import com.tordatia.cleancloud.core.residual.ResidualQueryModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ResidualReportUploader
{
  private static final String PATH_COLUMN = "cm_cleancloud_path_col";
  private static final int MAX_BATCH_SIZE = 30;
  /**
   * uploadPending passes the literal values 0 and 1 for these two types.
   */
  private static final int TYPE_CLOUD = 0;
  private static final int TYPE_LOCAL = 1;
  private static final long ONE_DAY_MILLIS = 86400000L;
  private String language = "en";
  /**
   * Zero means no sync is pending, and flushIfDue then does nothing.
   */
  private long lastSyncTime;
  private StatisticsDao statisticsDao = new StatisticsDao();
  /**
   * Maps a path to its dirName for entries whose dirName was already in uploadedKeys when
   * classified. These go out first, as type 0.
   */
  private HashMap<String, String> pendingCloudPaths = new HashMap<>();
  private HashMap<String, String> pendingLocalPaths = new HashMap<>();
  private int syncType;
  /**
   * Checked only when a result is classified, so keys added later do not move entries already
   * placed in a map.
   */
  private HashSet<String> uploadedKeys = new HashSet<>();
  
  /**
   * Keeps a result only when errorCode is 0, queryResult.type is 1 and resultSource is 1.
   * innerData must then be a ResidualQueryItem or the cast throws. A later result with the same
   * path replaces the stored dirName.
   */
  private void classifyResult(IKResidualCloudQuery.DirQueryData data)
  {
    if ((data.errorCode == 0) && (data.queryResult.type == 1) && (data.resultSource == 1))
    {
      String path = ((ResidualQueryModel.ResidualQueryItem)data.innerData).path;
      if (!this.uploadedKeys.contains(data.dirName)) {
        this.pendingLocalPaths.put(path, data.dirName);
      } else {
        this.pendingCloudPaths.put(path, data.dirName);
      }
    }
  }
  
  private void uploadPending(long now)
  {
    if ((this.pendingLocalPaths.isEmpty()) && (this.pendingCloudPaths.isEmpty())) {
      return;
    }
    long lastUpload = CloudSyncClock.getInstance().getLastUploadTime();
    // upload once a day, or right away if the clock has gone back
    if ((now <= lastUpload) || (now - lastUpload > 86400000L))
    {
      // Cloud entries go first. Local entries are tried only if fewer than 30 cloud entries were
      // reported. For example, 30 cloud reports skip the local map, while 29 allow up to 30 local
      // reports, 59 in all.
      if (uploadBatch(0, now, this.pendingCloudPaths) < 30) {
        uploadBatch(1, now, this.pendingLocalPaths);
      }
    }
  }
  
  /**
   * Reports up to 30 entries whose dirName has no row yet, records those dirNames under type, and
   * returns the count. Reported entries stay in the map.
   */
  private int uploadBatch(int type, long now, HashMap<String, String> paths)
  {
    StatisticsLogger logger = CleanCloudFactory.getStatisticsLogger();
    LinkedList<String> reported = new LinkedList<>();
    Iterator<Map.Entry<String, String>> iterator = paths.entrySet().iterator();
    // Entries that already have a row are skipped without counting, so the loop may walk the whole
    // map to find 30 new ones.
    while ((iterator.hasNext()) && (reported.size() < 30))
    {
      Map.Entry<String, String> entry = iterator.next();
      // isMissing also returns false when the database is unavailable or the query fails, so such
      // entries are not reported.
      if (this.statisticsDao.isMissing(entry.getValue()))
      {
        logger.report("cm_cleancloud_path_col", buildParams(entry.getKey(), type, now));
        reported.add(entry.getValue());
      }
    }
    if (!reported.isEmpty())
    {
      // The clock moves only when something was reported, so a flush that finds every dirName
      // already recorded does not delay the next upload.
      CloudSyncClock.getInstance().setLastUploadTime(now);
      this.statisticsDao.insertMd5s(reported, type);
    }
    return reported.size();
  }
  
  /**
   * A null or empty collection returns before taking the lock.
   */
  public void addResults(Collection<IKResidualCloudQuery.DirQueryData> results)
  {
    if ((results == null) || (results.isEmpty())) {
      return;
    }
    synchronized (this)
    {
      // Classifying under the instance lock keeps it from interleaving with flushIfDue or reset
      // clearing the maps.
      for (IKResidualCloudQuery.DirQueryData data : results) {
        classifyResult(data);
      }
      return;
    }
  }
  
  /**
   * Call this before addResults so that classification sees the keys.
   */
  public void addUploadedKeys(Collection<String> keys)
  {
    if ((keys == null) || (keys.isEmpty())) {
      return;
    }
    synchronized (this)
    {
      this.uploadedKeys.addAll(keys);
      return;
    }
  }
  
  // '^' and '*' are doubled first so that '=' and '&' can be mapped onto them
  String buildParams(String path, int type, long time)
  {
    // For example, path "/a=1&b" with type 0 gives "&mytype=0&uptime2=<time>&path=/a^1*b".
    return "&mytype=" + type + "&uptime2=" + time + "&path=" + path.replace("^", "^^").replace("*", "**").replace('=', '^').replace('&', '*');
  }
  
  public void flushIfDue()
  {
    synchronized (this)
    {
      // With no sync time set, pending paths are kept and nothing is uploaded.
      if (0L == this.lastSyncTime) {
        return;
      }
      uploadPending(System.currentTimeMillis());
      // reset runs even when the once-a-day rule skipped the upload, which drops the pending
      // paths. It also zeroes lastSyncTime, so later calls return early until setLastSyncTime is
      // called again.
      reset();
      return;
    }
  }
  
  public void reset()
  {
    synchronized (this)
    {
      this.lastSyncTime = 0L;
      // Closing the session here is not final, because the next database call reopens it through
      // ensureOpen.
      this.statisticsDao.close();
      this.uploadedKeys.clear();
      this.pendingLocalPaths.clear();
      this.pendingCloudPaths.clear();
      return;
    }
  }
  
  public void setLanguage(String language)
  {
    // A null or empty language leaves the current value, "en" by default.
    if (!TextUtils.isEmpty(language)) {
      this.language = language;
    }
  }
  
  public void setLastSyncTime(long time)
  {
    this.lastSyncTime = time;
  }
  
  public void setSyncType(int type)
  {
    this.syncType = type;
  }
  
  /**
   * Keeps one lazily opened session on cc_statistics.db. Each query or insert acquires the
   * helper's database through openSession and releases it when done, and close closes the database
   * and drops the session.
   */
  static class StatisticsDao
  {
    /**
     * Only one column is selected, because isMissing checks whether a row exists and never reads
     * its value.
     */
    private static final String[] COLUMNS = { "type" };
    DbSession session = null;
    
    public void close()
    {
      synchronized (this)
      {
        if (this.session != null)
        {
          this.session.helper.closeDatabase();
          this.session = null;
        }
        return;
      }
    }
    
    /**
     * If getWritableDatabase throws, the error is printed and session stays null. Callers then get
     * a null session and return false, and the next call tries to open it again.
     */
    private void ensureOpen()
    {
      synchronized (this)
      {
        if (session == null)
        {
          CleanCloudStatisticsDbHelper.isAvailable(CleanCloudFactory.getContext());
          CleanCloudStatisticsDbHelper helper = CleanCloudStatisticsDbHelper.getInstance("cc_statistics.db");
          SQLiteDatabase database = null;
          try
          {
            database = helper.getWritableDatabase();
          }
          catch (SQLiteException e)
          {
            e.printStackTrace();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          if (database != null)
          {
            session = new DbSession();
            session.helper = helper;
            session.database = database;
          }
        }
        return;
      }
    }
    
    public boolean insertMd5s(Collection<String> md5s, int type)
    {
      DbSession dbSession = openSession();
      if (dbSession == null) {
        return false;
      }
      SQLiteDatabase database = dbSession.database;
      SQLiteStatement statement;
      try
      {
        // If compiling fails, the database acquired in openSession is released before returning,
        // so acquire and release stay paired.
        statement = database.compileStatement("replace into residual_rep(querymd5, type) values(?, ?)");
      }
      catch (Exception e)
      {
        e.printStackTrace();
        dbSession.helper.releaseDatabase();
        return false;
      }
      boolean success = false;
      try
      {
        // All rows go in one transaction. setTransactionSuccessful is reached only if every
        // execute succeeds, so any failure lets endTransaction roll back the whole batch and
        // success stays false.
        database.beginTransaction();
        for (String md5 : md5s)
        {
          // The compiled statement is reused for every md5, with both parameters bound again on
          // each pass.
          statement.bindString(1, md5);
          statement.bindLong(2, type);
          statement.execute();
        }
        database.setTransactionSuccessful();
        success = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      catch (Error e)
      {
        e.printStackTrace();
      }
      finally
      {
        try
        {
          database.endTransaction();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        catch (Error e)
        {
          e.printStackTrace();
        }
        // The statement is closed even when endTransaction throws, because that exception is
        // caught just above.
        statement.close();
      }
      dbSession.helper.releaseDatabase();
      return success;
    }
    
    // true if the md5 has no row yet; false on errors or when the database is unavailable
    public boolean isMissing(String md5)
    {
      DbSession dbSession = openSession();
      if (dbSession == null) {
        return false;
      }
      boolean missing;
      Cursor cursor = null;
      try
      {
        cursor = dbSession.database.query("residual_rep", COLUMNS, "querymd5=?", new String[] { md5 }, null, null, null);
        // A null cursor or one with no first row both count as missing.
        missing = (cursor == null) || (!cursor.moveToFirst());
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // On a query error the md5 counts as present, so its entry is not reported.
        missing = false;
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
      dbSession.helper.releaseDatabase();
      return missing;
    }
    
    /**
     * The null check and acquireDatabase happen under the DAO lock, so close cannot clear the
     * session in between. Every non-null result must be matched by a releaseDatabase call.
     */
    private DbSession openSession()
    {
      synchronized (this)
      {
        ensureOpen();
        DbSession dbSession = null;
        if (this.session != null)
        {
          this.session.helper.acquireDatabase();
          dbSession = this.session;
        }
        return dbSession;
      }
    }
    
    private static class DbSession
    {
      public CleanCloudStatisticsDbHelper helper;
      public SQLiteDatabase database;
    }
  }
  
  public static class UploadType
  {
    public static final int TYPE_PATH = 1;
    public static final int TYPE_NAME = 2;
  }
}
