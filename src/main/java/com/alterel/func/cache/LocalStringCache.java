/*
 * Looks up localized strings in per-module SQLite databases, keeping one open handle per database
 * path in a shared map. Each lookup resolves the current language from AppPreferences and reads
 * the table named by the lower-cased module and key. For Traditional Chinese it falls back to, or
 * merges in, Simplified Chinese rows. getString4 returns one value or the caller's default and
 * reports through a BooleanCallback whether the id exists at all, while getStringMap returns every
 * id for the language. Opening, querying and closing are all serialized on one lock taken on
 * lockName.
 */
package com.alterel.func.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import support.collection.LocalizedEntryMap;

import com.alterel.locale.LocaleConfig;
import com.alterel.preferences.AppPreferences;
import com.alterel.util.DatabaseUtil;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.PathHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocalStringCache 
{
	/**
	 * Single-value callback; StringHolder keeps the last value passed in, starting from the
	 * constructor argument.
	 */
	public static interface StringCallback
    {
    	public void onValueChanged(String result);
    	 
    	public static class StringHolder implements StringCallback
    	{
    		protected String value;
    		
    		public StringHolder(String v)
    		{
    			value = v;
    		}
    		
    		public void onValueChanged(String value) 
    		{
    			this.value = value;
    		}
    		
    		public String getResult()
    		{
    			return value;
    		}
    	}
    }
    
	public static interface BooleanCallback
    {
    	public void onResult(boolean result);
    	
    	/**
    	 * Records the last onResult value, false until a call arrives; getString4 calls it
    	 * synchronously, so the answer is readable once it returns.
    	 */
    	public static class BooleanHolder implements BooleanCallback
    	{
    		private boolean result = false;
    		
    		public boolean getResult()
    		{
    			return result;
    		}
    		
    		public void onResult(boolean result) 
    		{
    			this.result = result;
    		}
    	}
    }
    
	/**
	 * Values for one string id from getStringMap; see the zh_TW merge there for how the two fields
	 * are filled.
	 */
	public class CacheEntry 
    {
		public String zhValue;
		public String defaultValue;
    }
    
	
	/**
	 * A String literal used as the monitor, so every synchronized(lockName) block in the class
	 * shares one lock.
	 */
	private static String lockName = "LocalStringDBUtil";
	private static LocalStringCache instance = new LocalStringCache();
	/**
	 * Languages that matchLanguage passes through; zh is handled separately in getLanguage.
	 */
	private static String[] supportedLanguages = { "ar", "de", "el", "es", "fr", "hu", "in", "it", "iw", "ja", "ko", "nb", "nl", "pl", 
		"pt", "ru", "sk", "en", "th", "tr", "uk", "vi" };
	
	/**
	 * Maps a database path to its SQLiteDatabase; closed handles stay here and are replaced by a
	 * fresh open on the next lookup.
	 */
	private Map databases;
	private Object lock;
	
	public static LocalStringCache getInstance()
	{
		return instance;
	}
	
	public static final String[] columns = {"value"};
	/**
	 * Case-insensitive match that returns the list's spelling, e.g. "DE" gives "de"; anything
	 * unlisted, null included, gives "en".
	 */
	private static String matchLanguage(String language)
	{
		for(String lang : supportedLanguages)
		{
			if(lang.equalsIgnoreCase(language))
			{
				return lang;
			}
		}
		
		return "en";
	}
	
	private LocalStringCache()
	{
		databases = new HashMap();
		lock = new Object();
	}
	
	/**
	 * Closes but keeps the map entry; the next lookup sees the handle is not open and reopens it.
	 * An empty path does nothing.
	 */
	public void closeDatabase(String module)
	{
		synchronized(lockName)
		{
			String path = PathHelper.getDatabasePath(module);
			if(!TextUtils.isEmpty(path))
			{
				SQLiteDatabase database = (SQLiteDatabase)databases.get(path);
				if(database != null && database.isOpen())
				{
					database.close();
				}
			}
		}
	}
	
	public void closeAllDatabases()
	{
		synchronized(lockName)
		{
			for(Iterator i = databases.values().iterator(); i.hasNext();)
			{
				SQLiteDatabase database = (SQLiteDatabase)i.next();
				if(database != null && database.isOpen())
				{
					database.close();
				}
			}
		}
	}
	
	/**
	 * Produces the lang column value: zh with country TW or CN becomes zh_TW or zh_CN, other zh
	 * stays zh, and any other language goes through matchLanguage, e.g. sv becomes en.
	 */
	private static String getLanguage(Context context)
	{
		AppPreferences pref = AppPreferences.getInstance(context);
		LocaleConfig config = pref.getLanguageSettings(context);
		String lang = config.getLanguage();
		if("zh".equals(lang))
		{
			if(config.getCountry().equals("TW"))
			{
				lang += "_TW";
			}
			else if(config.getCountry().equals("CN"))
			{
				lang += "_CN";
			}
		}
		else
		{
			lang = matchLanguage(lang);
		}
		
		return lang;
	}
    
    /**
     * Returns the value for id resid in the current language, or defaultValue. The callback hears
     * only on the default path: false if the database cannot be used or no row with that id is
     * found, true if the id exists but gave no value for this language.
     */
    public String getString4(String module, String key, int resid, String defaultValue, LocalStringCache.BooleanCallback callback)
    {
    	// The table name, e.g. module "Scan" and key "Tips" give "scan_tips".
    	String language = module;
    	language += "_";
    	language += key;
    	language = language.toLowerCase();
        boolean keyAvailable = false;
        String result = null;
    	Cursor cursor = null;
    	
    	Context context = MoSecurityApplication.getInstance().getApplicationContext();
    	String lang = getLanguage(context);
    	
    	String path = PathHelper.getDatabasePath(module);
    	synchronized(lockName)
		{
	    	SQLiteDatabase database = null;
	    	try
	    	{
	    		database = (SQLiteDatabase)databases.get(path);
	    		if(database == null || !database.isOpen())
	    		{
	    			// Reached only when no open handle is cached; an empty path means there is
	    			// nothing to open.
	    			if(TextUtils.isEmpty(path))
	    			{
	    				if(callback != null)
	    				{
	    					callback.onResult(false);
	    				}
	    				return defaultValue;
	    			}
	    			database = DatabaseUtil.openDatabase(path);
	    			databases.put(path, database);
	    		}
	    	}
	    	catch(Exception exception1)
	    	{}
	    	// An open that threw with no earlier handle leaves database null and lands here.
	    	if(database == null)
	    	{
				if(callback != null)
				{
					callback.onResult(false);
				}
	    		return defaultValue;
	    	}
	    	
	    	try
	        {
	            cursor = database.query(language, columns, "id=? AND lang=?", 
	            		new String[] {String.valueOf(resid), lang}, null, null, null);
	            // Only the first matching row is used.
	            if(cursor != null && cursor.getCount() > 0)
	            {
	            	if(cursor.moveToFirst())
	            	{
	            		result = cursor.getString(cursor.getColumnIndex("value"));
	            	}
	            }
	            else if(lang.equals("zh_TW"))
	            {
	            	if(cursor != null)
	            	{
	            		cursor.close();
	            		cursor = null;
	            	}
	            	
	            	// Traditional Chinese with no row of its own falls back to the zh_CN row for
	            	// the same id.
	            	cursor = database.query(language, columns, "id=? AND lang=?", 
		            		new String[] {String.valueOf(resid), "zh_CN"}, null, null, null);
		            if(cursor != null && cursor.getCount() > 0)
		            {
		            	if(cursor.moveToFirst())
		            	{
		            		result = cursor.getString(cursor.getColumnIndex("value"));
		            	}
		            }
	            }
	        }
	        catch(Exception exception)
	        {
	            exception.printStackTrace();
	        }
	        finally
	        {
	            if(cursor != null)
	            {
	                cursor.close();
	            }
	        }
	        
	        // The existence check runs while the lock is still held, so closeDatabase cannot close
	        // the handle in between; it runs only when a callback wants the answer.
	        if(TextUtils.isEmpty(result) && callback != null)
	        {
	    		keyAvailable = hasEntry(database, language, resid);
	        }
		}
        
        if(TextUtils.isEmpty(result))
        {
    		if(callback != null)
    		{
    			callback.onResult(keyAvailable);
    		}
        	return defaultValue;
        }
        else
        {
            return result;
        }
    }
    
    /**
     * Builds an id-to-CacheEntry map for the whole table in the current language, keyed by the id
     * as a decimal string, e.g. id 12 becomes "12"; rows with an empty value are skipped. Returns
     * null when the database is unavailable or nothing was found.
     */
    public LocalizedEntryMap getStringMap(String module, String key)
    {
    	String language = module;
    	language += "_";
    	language += key;
    	language = language.toLowerCase();
    	Cursor cursor = null;
    	
    	Context context = MoSecurityApplication.getInstance().getApplicationContext();
    	String lang = getLanguage(context);
    	
    	LocalizedEntryMap entryMap = null;
    	String path = PathHelper.getDatabasePath(module);
    	synchronized(lockName)
		{
	    	SQLiteDatabase database = null;
	    	try
	    	{
	    		database = (SQLiteDatabase)databases.get(path);
	    		if(database == null || !database.isOpen())
	    		{
	    			if(TextUtils.isEmpty(path))
	    			{
	    				return null;
	    			}
	    			database = DatabaseUtil.openDatabase(path);
	    			databases.put(path, database);
	    		}
	    	}
	    	catch(Exception exception1)
	    	{
	    		exception1.printStackTrace();
	    	}
	    	
	    	if(database == null)
	    	{
	    		return null;
	    	}
	    	
	    	try
	        {
	            cursor = database.query(language, new String[] { "id", "value" }, "lang=?", 
	            		new String[] {lang}, null, null, null);
	            if(cursor != null && cursor.getCount() > 0)
	            {
	            	entryMap = new LocalizedEntryMap();
	            	if(cursor.moveToFirst())
	            	{
	            		while(!cursor.isAfterLast())
	            		{
	                		String value = cursor.getString(cursor.getColumnIndex("value"));
	                		String id = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("id"))).toString();
	                		
	                		if(!TextUtils.isEmpty(value) && !TextUtils.isEmpty(id))
	                		{
	                			CacheEntry entry = new CacheEntry();
	                			entry.defaultValue = value;
	                			entryMap.put(id, entry);
	                		}
	                		
	            			cursor.moveToNext();
	            		}
	            	}
	            }
	            
	    		// For zh_TW, a second pass over zh_CN rows sets zhValue on ids already found and
	    		// adds zh_CN-only ids with the Simplified text as defaultValue.
	    		if(lang.equals("zh_TW"))
	    		{
	            	// Closes the first cursor before the variable is reused, since the finally
	            	// block closes only the last one.
	            	if(cursor != null)
	            	{
	            		cursor.close();
	            		cursor = null;
	            	}
	    			
	            	cursor = database.query(language, new String[] { "id", "value" }, "lang=?", 
		            		new String[] {"zh_CN"}, null, null, null);
		            if(cursor != null && cursor.getCount() > 0)
		            {
		            	if(entryMap == null)
		            	{
		            		entryMap = new LocalizedEntryMap();
		            	}
		            	
		            	if(cursor.moveToFirst())
		            	{
		            		while(!cursor.isAfterLast())
		            		{
		                		String value = cursor.getString(cursor.getColumnIndex("value"));
		                		String id = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("id"))).toString();
		                		if(!TextUtils.isEmpty(value) && !TextUtils.isEmpty(id))
		                		{
		                			CacheEntry entry = (CacheEntry)entryMap.get(id);
		                			if(entry != null)
		                			{
		                				entry.zhValue = value;
		                			}
		                			else
		                			{
		                    			entry = new CacheEntry();
		                    			entry.defaultValue = value;
		                    			entryMap.put(id, entry);
		                			}
		                		}
		                		
		            			cursor.moveToNext();
		            		}
		            	}
		            }
	    		}
	        }
	        catch(Exception exception)
	        {
	            exception.printStackTrace();
	        }
	        finally
	        {
	            if(cursor != null)
	            {
	                cursor.close();
	            }
	        }
		}
        
        // An empty map is returned as null, so callers test for null only.
        if(entryMap != null && entryMap.size() > 0)
        {
        	return entryMap;
        }
        else
        {
        	return null;
        }
    }

    /**
     * True when the table has any row with this id in any language; a failed query counts as
     * false. The asserts take effect only when assertions are enabled.
     */
    private boolean hasEntry(SQLiteDatabase database, String table, int id)
    {
    	assert database != null;
    	assert !TextUtils.isEmpty(table);
    	
        boolean flag = false;
        Cursor cursor = null;
        try
        {
            cursor = database.query(table, new String[] {"_id"}, "id=?", new String[] {String.valueOf(id)}, null, null, null);
            if(cursor != null && cursor.getCount() > 0)
            {
                flag = true;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }

        return flag;
    }
}
