package com.alterel.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Registry for <db,sqlitehelper> map such that all SQLiteOpenHelper for each 
 * cloud database can be retrieved easily when needed. Mainly for sharing the 
 * same SQLiteOpenHelper object for one database.
 * 
 * Although SQLiteOpenHelper always returns very quickly in its constructor,
 * there is only one SQLiteOpenHelper object for each database.
 * 
 * Note that all public methods in this class are guarded by mutex
 * except some methods for simple access.
 */
public class HelperRegistry {
	
	/**
	 * Keyed by database name. Entries are never removed: closing keeps the object, so getHelper
	 * returns the same helper, which reopens on its next open.
	 */
	private HashMap helpers;
	private Constructor helperConstructor;
	
	private Context appContext;
	
	public HelperRegistry(Class clz){
		helpers = new HashMap();
		helperConstructor = null;
		
		try {
			// The helper class needs a public (Context, String) constructor.
			helperConstructor = clz.getConstructor(Context.class, String.class);
		} catch (NoSuchMethodException exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * The first context wins and later calls are ignored. Always returns true.
	 */
	public boolean initialize(Context context) {
		synchronized (this) {
			if (appContext == null) {
				appContext = context.getApplicationContext();
			}
		}
		
		return true;
	}
	
	public Context getContext() {
		return appContext;
	}
	
	/**
	 * A null name returns null. A failed construction prints, returns null and is not cached, so
	 * the next call tries again.
	 */
	public SQLiteOpenHelper getHelper(String dbName) {
		
		synchronized (this) {
			SQLiteOpenHelper helper = null;
			
			// return null if database name is null
			if (dbName != null) {
				helper = (SQLiteOpenHelper)helpers.get(dbName);
				
				if (helper == null) {
					if (appContext == null) {
						throw new IllegalStateException(
								"SQLiteOpenHelperHolder.initialize() needs to be called" +
								"before SQLiteOpenHelperHolder.getSQLiteOpenHelper()");
					}
					
					if (helperConstructor == null) {
						return null;
					}
					
					try {
						helper = (SQLiteOpenHelper)helperConstructor.newInstance(appContext, dbName);
						helpers.put(dbName, helper);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
			
			return helper;
		}
	}
	
	public void closeHelper(String dbName) {
		
		SQLiteOpenHelper helper = null;
		// The helper is closed outside the lock, so a slow close does not block lookups.
		synchronized (this) {
			if (!helpers.containsKey(dbName)) return;
			
			helper = (SQLiteOpenHelper)helpers.get(dbName);
		}
		
		if (helper != null) {
			helper.close();
		}
	}
	
	public void closeAll() {
		synchronized (this) {
			Set mapSet = helpers.entrySet();
			for ( Iterator it = mapSet.iterator(); it.hasNext(); ) {
				  Map.Entry entry = (Map.Entry)it.next();
				  SQLiteOpenHelper helper = (SQLiteOpenHelper) entry.getValue();
				  helper.close();
			}
		}
	}
    public String getAbsolutePath2(String path){
    	return getDatabaseFile(path).getAbsolutePath();
    }
    /**
     * Resolves the name inside the app's database directory; initialize must have run first.
     */
    public File getDatabaseFile(String path){
    	return appContext.getDatabasePath(path);
    }

}
