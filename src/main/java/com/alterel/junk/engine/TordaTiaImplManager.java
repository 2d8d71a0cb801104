/*
 * Holds the static implementations the junk engine needs and hands them to
 * JunkUtils.initTordaTiaContext once. The log, cloud-config and utils adapters are created on
 * first request and then reused; the other fields are returned as stored and may be null. It also
 * reads APK scan target-folder parameters from the local path database, and it creates SD-card
 * cache path DAOs.
 */
package com.alterel.junk.engine;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.alterel.util.DbUtils;
import com.drarivik.cleaner.update.SharedHolder;
import com.tordatia.junk.intro.IDaoFactory;
import com.tordatia.junk.intro.IJunkCloudConfig;
import com.tordatia.junk.intro.IJunkUtils;
import com.tordatia.junk.intro.IKInfocClientAssist;
import com.tordatia.junk.intro.ILog;
import com.tordatia.junk.intro.IRootStateMonitor;
import com.tordatia.junk.intro.ISDCardCachePathDAO;
import com.tordatia.junk.intro.IServiceConfigManager;
import com.tordatia.junk.intro.ISuExec;
import com.tordatia.junk.intro.IWhiteInfoManager;
import com.tordatia.junk.intro.IWhiteList;
import com.tordatia.junk.scan.ApkScanTask;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.util.lib.KcmutilSoLoader;
import com.ixvatra.security.update.UpdateCodec;
import com.ixvatra.security.update.UpdateConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TordaTiaImplManager
{
	private static final String TAG = "TordaTiaImplManager";

	private static IWhiteList whiteList;
	private static ISuExec suExec;
	private static ILog log;
	private static IJunkCloudConfig junkCloudConfig;
	private static IKInfocClientAssist kInfocClientAssist;
	private static IServiceConfigManager serviceConfigManager;
	private static IJunkUtils junkUtils;
	private static IDaoFactory daoFactory;
	private static IWhiteInfoManager whiteInfoManager;
	/**
	 * Set to true by the first initEngine call and never cleared, so later calls skip the engine
	 * setup.
	 */
	private static AtomicBoolean initialized = new AtomicBoolean(false);

	public static IWhiteList getWhiteList()
	{
		return whiteList;
	}

	public static ISuExec getSuExec()
	{
		return suExec;
	}

	public static ILog getLog()
	{
		if(log==null){
			log = new LogAdapter();
		}
		
		return log;
	}

	public static IJunkCloudConfig getJunkCloudConfig()
	{
		if(junkCloudConfig==null){
			junkCloudConfig = new CloudConfigAdapter();
		}
		
		return junkCloudConfig;
	}

	public static IKInfocClientAssist getKInfocClientAssist()
	{
		return kInfocClientAssist;
	}

	public static IServiceConfigManager getServiceConfigManager()
	{
		return serviceConfigManager;
	}

	public static IJunkUtils getJunkUtils()
	{
		if(junkUtils==null){
			junkUtils = new JunkUtilsAdapter();
		}
		
		return junkUtils;
	}

	public static IDaoFactory getDaoFactory()
	{
		return daoFactory;
	}

	public static IWhiteInfoManager getWhiteInfoManager()
	{
		return whiteInfoManager;
	}
	
	public static void initEngine()
	{
		//---------------------- make sure 'init engine' is run once ----------------------
		if(!initialized.getAndSet(true))
		{
			// Calling the getters here makes sure the three lazy adapters exist before the engine
			// receives them; the other arguments go in as stored, possibly null.
			JunkUtils.initTordaTiaContext(getJunkUtils(), 
											getLog(), 
											getKInfocClientAssist(), 
											getServiceConfigManager(),
											getJunkCloudConfig(), 
											getSuExec(),
											getDaoFactory());
		}
	}

	public static IRootStateMonitor getRootStateMonitor()
	{
		return null;
	}
	
	// Loads the target folder params from the local path list database.
	static List loadTargetFolderParams(){
		List tmpList = new ArrayList();
		String dbpath = UpdateConstants.getOtherDbPath();
		SharedHolder shared_source = new LocalPathListSource(dbpath);
        
		DbUtils db=null;
        // The database is acquired only when KcmutilSoLoader.doLoad succeeds; otherwise db stays
        // null and an empty list is returned.
        if(KcmutilSoLoader.doLoad())
		{
		    db = shared_source.acquire();
		}
		// Only a holder that handed out a database gets it back.
		if(db == null)
		{
		    // With the holder cleared, the finally block below skips release.
		    shared_source = null;
		}
        try
        {
            if(db == null)
                return tmpList;
        	int iType,iPlugin,iFlag;
        	String iFullPath;
        	DbUtils.DbCursor cursor;
        	
        	StringBuilder builder=new StringBuilder();
        	// The column order fixes the indexes read below: 0 is type, 1 is path, 2 is level and
        	// 3 is flag.
        	builder.append(" SELECT ");
        	builder.append("type").append(", ");
        	builder.append("path").append(", ");
        	builder.append("level").append(", ");
        	builder.append("flag");
        	builder.append(" FROM ").append("localpathlist");
        	String strsql = builder.toString().trim();
         
            cursor = db.rawQuery(strsql);
            if(cursor == null)
                return tmpList;
            // Only a return of 1 counts as a row, so an empty table closes the cursor and yields
            // an empty list.
            if(cursor.moveToFirst() != 1)
            {
                cursor.close();
                return tmpList;
            }
            try
            {
                do
                {
                    iType = cursor.getInt(0);
                    iFullPath = cursor.getString(1);
                    iPlugin = cursor.getInt(2);
                    iFlag = cursor.getInt(3);
                    // Rows with a null or empty path are skipped; the stored path is decoded with
                    // UpdateCodec and turned into text with the platform default charset.
                    if(iFullPath != null && !TextUtils.isEmpty(iFullPath))
                    {
                        ApkScanTask.TargetFolderParam _param = new ApkScanTask.TargetFolderParam(iType,new String(UpdateCodec.decode(iFullPath)),iPlugin,iFlag);
                        tmpList.add(_param);
                    }
                    if(cursor.moveToNext() != 1)
                      break;
                } while(true);
              }catch(Exception e){
              	// A failure on any row ends the loop, but rows already added are kept and
              	// returned.
              	e.printStackTrace();
              } finally {
                if(cursor != null)
                  cursor.close();
              }
        }catch(IllegalArgumentException illegalargumentexception)
        {
            illegalargumentexception.printStackTrace();
        }catch(RuntimeException runtimeexception)
        {
            // A RuntimeException is swallowed only when its cause has exactly SQLiteException's
            // canonical name, so a subclass such as SQLiteDatabaseCorruptException, or an
            // exception with no cause, is rethrown after the finally block has run.
            Throwable throwable = runtimeexception.getCause();
            if(throwable == null)
                throw runtimeexception;
            java.lang.Class class1 = SQLiteException.class;
            if(!class1.getCanonicalName().equals(throwable.getClass().getCanonicalName()))
            {
                throw runtimeexception;
            } else
            {
                throwable.printStackTrace();
            }
        } finally {
            if(shared_source != null)
            {
                // Releasing in finally returns the database even when the query throws.
                shared_source.release(db);
            }
        }       
        return tmpList;	
	}
		
	private static class LocalPathListSource extends SharedHolder{
		public LocalPathListSource(String file){
			super(file);
		}
	}

    public static ISDCardCachePathDAO createSdCardCachePathDAO(Context context) {
        return new SdCardCachePathDAO(context);
    }
}
