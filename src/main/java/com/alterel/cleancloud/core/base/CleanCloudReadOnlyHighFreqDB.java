package com.alterel.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alterel.cleancloud.CleanCloud;

/**
 * High-frequency read-only database, usually for cloud database
 *
 */
public class CleanCloudReadOnlyHighFreqDB extends CleanCloudHighFreqDB {
	private Context context;
	private CleanCloud cloud;
	private String dbName;
	
    public CleanCloudReadOnlyHighFreqDB(Context context, CleanCloud cloud, String dbName) {
        super(false);
        this.context = context;
        this.cloud = cloud;
        this.dbName = dbName;
        // The registry must be initialized before getHelper, or the first lookup of a new name
        // throws IllegalStateException. Only the first application context passed is kept.
        ReadOnlyDbOpenHelper.initialize(context);
    }

    public CleanCloud getCloud() {
    	return cloud;
    }
    
    @Override
    public DatabaseProvider getHelper(String dbName) {
        return ReadOnlyDbOpenHelper.getHelper(dbName);
    }

    /**
     * Name and file path are the same string here, so helpers are registered and looked up by the
     * full file path.
     */
    @Override
    public String getPrimaryPath() {
        return getPrimaryFilePath();
    }

    @Override
    public String getPrimaryFilePath() {
    	String path = DbPathHelper.getDbPath(cloud, context, dbName);
        return path;
    }

    /**
     * Helper for read-only databases; it creates no tables.
     */
    public static class ReadOnlyDbOpenHelper extends CleanCloudDbOpenHelper {
    	
        /**
         * Fixed at 1. A file stored with a higher version goes through migrate, which changes
         * nothing here.
         */
        private static final int VERSION = 1;
        
        private static final HelperRegistry REGISTRY = 
                new HelperRegistry(ReadOnlyDbOpenHelper.class);
        
        /**
         * Create a helper object to create, open, and/or manage a database.
         * This method always returns very quickly.  The database is not actually
         * created or opened until one of {@link #getWritableDatabase} or
         * {@link #getReadableDatabase} is called.
         *
         * @param context to use to open or create the database
         * @param dbName of the database file
         */
		public ReadOnlyDbOpenHelper(Context context, String dbName) {
			super(context, dbName, VERSION);
		}

		/**
		 * Empty on purpose: the tables arrive with the file itself.
		 */
		@Override
        public void onCreate(SQLiteDatabase db) {
        }

        public static boolean initialize(Context context) {
            return REGISTRY.initialize(context.getApplicationContext());
        }

        public static ReadOnlyDbOpenHelper getHelper(String dbName) {
            return (ReadOnlyDbOpenHelper) REGISTRY.getHelper(dbName);
        }
    }
}
