/*
 * Looks up localized strings in SQLite databases that UpdateFileUtils locates by name. Each opened
 * database is kept in a map keyed by its path, and all map and query work happens while holding
 * the lock on TAG. The language comes from the app's language settings: Chinese becomes zh_TW or
 * zh_CN by country, and other codes are mapped onto the supported list or English.
 * getLocalizedString fetches one id, trying zh_CN after zh_TW, and when it falls back to the
 * default it reports through FlagCallback whether the id exists at all. loadEntries reads a whole
 * language into a CacheMap.
 */
package com.alterel.func.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alterel.locale.LocaleConfig;
import com.alterel.preferences.AppPreferences;
import com.alterel.util.DatabaseOpener;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.UpdateFileUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.collection.CacheMap;

public class LocalStringDb {
	private static String TAG = "LocalStringDBUtil";
	private static LocalStringDb INSTANCE = new LocalStringDb();
	
	private static String[] SUPPORTED_LANGUAGES = new String[]{
		"ar","de","el","es","fr","hu","in","it","iw","ja","ko","nb","nl","pl","pt","ru","sk","en","th","tr","uk","vi"
	};
	public static final String[] VALUE_COLUMNS = new String[]{"value"};
	
	/**
	 * Open databases by file path, reused across calls while they are still open.
	 */
	private Map databases = new HashMap(); // cache the databases
	private Object lock = new Object();
	
	private LocalStringDb() {}
	public static LocalStringDb getInstance() {
		return INSTANCE;
	}

	/** 利用系统语言环境获取语言 */
	private static String normalizeLang(String languageCode) {
		// 如果是已知的语言，则直接使用
		for(int i=0;i<SUPPORTED_LANGUAGES.length;i++) {
			// The case-insensitive match returns the canonical lowercase code, so "JA" becomes
			// "ja"; a null or unknown code like "zz" falls through to English.
			if(SUPPORTED_LANGUAGES[i].equalsIgnoreCase(languageCode)){
				return SUPPORTED_LANGUAGES[i];
			}
		}
		
		// 对于非已知语言，统一使用英文本地化
		return "en";

	}

	/** 关闭数据库 */
	public void closeDatabase(String downloadFileName) {
		// The path is resolved through UpdateFileUtils just as the getters do, so the same file
		// name finds the same map entry.
		synchronized (TAG) {
			String path = UpdateFileUtils.getDbPathByName(downloadFileName);
			if (!TextUtils.isEmpty(path)) {
				SQLiteDatabase db = (SQLiteDatabase)databases.get(path);
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	/** 关闭全部数据库，目的是回收内存 */
	public void closeAll() {
		// Closes every cached database but keeps the entries, so later lookups see isOpen false
		// and open and replace them.
		synchronized (TAG) {
			Collection db_list = databases.values();
			for(Iterator iter=db_list.iterator();iter.hasNext();) {
				SQLiteDatabase db = (SQLiteDatabase)iter.next();
				if(db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	/** 返回程序当前选择的语言。<br>
	 * @param context 用于获取程序选择的语言
	 * @return 当前使用的语言，诸如 en 或者 zh_CN */
	private static String currentLang(Context context) {
		LocaleConfig info = AppPreferences.getInstance(context).getLanguageSettings(context);
		String lang = info.getLanguage();
		
		// 繁体中文和简体中文要特殊处理
		if("zh".equals(lang)) {
			// Only TW and CN get a suffix; other Chinese regions keep plain "zh", which is not
			// normalized and is queried as it stands.
			if(info.getCountry().equals("TW")){
				lang += "_TW";
			} else if(info.getCountry().equals("CN")) {
				lang += "_CN";
			}
		} else {
			lang = normalizeLang(lang);
		}
		return lang;
	}
	
	/**
	 * 回调接口，在检查一个资源是否存在的时候，回调本接口
	 */
	
	public interface FlagCallback {
		/**
		 * 回调接口之一
		 * @param b  -- 数据库中是否存在对应的Key
		 */
		abstract void onResult(boolean b);
		
		/**
		 * 默认实现：new 出来传入，然后用 getFlag() 取出结果
		 */
		public static class DefaultFlagCallback implements FlagCallback {
			/**
			 * Stays false unless onResult is called, and getLocalizedString calls it only when it
			 * returns the default.
			 */
			private boolean flag = false;
			@Override
			public void onResult(boolean bool) {
				this.flag = bool;
			}

			public boolean getFlag() {
				return flag;
			}
			
		}
	}
	
	
	/**
	 * 获取当前语言环境下的本地化字符串
	 * @param dbNameWithSuffix 数据库名
	 * @param tableNameWithoutSuffix 表名后缀
	 * @param id 字符串在数据库中的ID
	 * @param defaultValue 在数据库中不存在此key的情况下使用的默认值
	 * @param callback 返回默认值时，回调数据库中是否存在此id
	 * @return 字符串
	 */
	
	public String getLocalizedString(String dbNameWithSuffix, String tableNameWithoutSuffix, int id, String defaultValue, FlagCallback callback){
		// The table name joins the database and table names in lower case: "Strings.db" and "Main"
		// give "strings.db_main".
		String tablename = (dbNameWithSuffix + "_" + tableNameWithoutSuffix).toLowerCase();
		
		SQLiteDatabase database = null;
		
		String lang = currentLang(MoSecurityApplication.getInstance().getApplicationContext());
		
		boolean idExists = false;
		// 要返回的值
		String localizedValue = null;
		
		String dbPath = UpdateFileUtils.getDbPathByName(dbNameWithSuffix);
		synchronized (TAG) {
			// The do/while(false) acts as a block that break can leave once a cached open database
			// is found; the rest of the block handles opening.
			do {
				// 确保数据库是打开的
				database = (SQLiteDatabase)databases.get(dbPath);
				
				try {
					if(database != null && database.isOpen()) {
						break;
					}
					
					// Without a path there is nothing to open, so the default is returned and the
					// id is reported as absent.
					if (TextUtils.isEmpty(dbPath)) {
						if (callback != null) {
							callback.onResult(false);
						}
						return defaultValue;
					}
					
					// If opening leaves database null, the check below returns the default.
					database = DatabaseOpener.openDatabase(dbPath);
					databases.put(dbPath, database);
				} catch(Exception e) {
				}
				
				if(database == null) {
					if (callback != null) {
						callback.onResult(false);
					}
					return defaultValue;
				}
			} while(false);

			Cursor cursor = null;
			try {
				// 先查找用户选择的语言环境的字符串
				cursor = database.query(tablename, VALUE_COLUMNS,
						"id=? AND lang=?", new String[] { String.valueOf(id), lang},
						null, null, null);

				// 在对应语言的列中，存在本id
				if (cursor != null && cursor.getCount() > 0) {
					// Only the first matching row is read; any further rows for the same id and
					// language are ignored.
					if (cursor.moveToFirst()) {
						localizedValue = cursor.getString(cursor.getColumnIndex("value"));
					}

				// 在对应语言的列中，不存在该ID
				} else {
					
					// 查找对应简体中文的字符串
					if (lang.equals("zh_TW")) {
						
						// if necessary, close the previous cursor
						if (cursor != null) {
							// The first cursor is closed before it is replaced, so that the
							// finally block only has the zh_CN cursor left to close.
							cursor.close();
							cursor = null;
						}
						
						// 从简体中文中查找
						cursor = database.query(tablename, VALUE_COLUMNS,
								"id=? AND lang=?", new String[] { String.valueOf(id), "zh_CN"},
								null, null, null);
						
						// 从简体中文中查询到结果
						if (cursor != null && cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								localizedValue = cursor.getString(cursor.getColumnIndex("value"));
							}
						}
					}
				}

			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// 如果没有找到对应语言环境的字符串，检查数据库中是否存在该id
			if (TextUtils.isEmpty(localizedValue)) {
				// The extra existence query runs only when a callback will receive its result.
				if (callback == null) {
					idExists = false;
				} else {
					idExists = hasRow(database, tablename, id);
				}
			}
		}

		// An empty stored value counts as missing, so it also leads to the default.
		if (!TextUtils.isEmpty(localizedValue))
			return localizedValue;

		// 返回默认字符串
		if (callback != null) {
			// Reports whether the id exists in any language, even though none matched the current
			// one (or zh_CN for zh_TW).
			callback.onResult(idExists);
		}
		return defaultValue;
	}
	
	/**
	 * Returns null instead of an empty map whenever nothing was collected, including when the path
	 * is empty or the database can't be opened.
	 */
	public CacheMap loadEntries(String dbNameWithSuffix, String tableNameWithoutSuffix)  {
		String tablename = (dbNameWithSuffix + "_" + tableNameWithoutSuffix).toLowerCase();
		String lang = currentLang(MoSecurityApplication.getInstance().getApplicationContext());

		String path = UpdateFileUtils.getDbPathByName(dbNameWithSuffix);
		CacheMap result = null;
		synchronized (TAG) {
			SQLiteDatabase database = null;
			do {
				database = (SQLiteDatabase)databases.get(path);
				
				try {
					if(database != null && database.isOpen()) {
						break;
					}
					if (!TextUtils.isEmpty(path)) {
						database = DatabaseOpener.openDatabase(path);
						databases.put(path, database);
					} else {
						return null;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				if(database == null) {
					return null;
				}
			} while(false);
			
			Cursor cursor = null;
			try {
				// 先查找用户选择的语言环境的字符串
				cursor = database.query(tablename, new String[]{"id","value"},
						"lang=?", new String[] { lang},
						null, null, null);
				if(cursor != null && cursor.getCount() > 0) {
					result = new CacheMap();
					if (cursor.moveToFirst()) {
						while(!cursor.isAfterLast()) {
							String text = cursor.getString(cursor.getColumnIndex("value"));
							// Entries are keyed by the decimal string of the integer id, so id 42
							// is stored under "42".
							String value_id = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("id"))).toString();
							
							if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(value_id)) {
								LocalizedEntry entry = new LocalizedEntry();
								entry.text = text;
								result.put(value_id, entry);
							}
							cursor.moveToNext();
						}
					}
				}
				
				// 当前语言为繁体中文时，再用简体中文补全
				if (lang.equals("zh_TW")) {
					
					// if necessary, close the previous cursor
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
					
					// 从简体中文中查找
					cursor = database.query(tablename, new String[]{"id","value"},
							"lang=?", new String[] {"zh_CN"},
							null, null, null);
					
					if (cursor != null && cursor.getCount() > 0) {
						// A zh_TW request that has no rows of its own still gets a map built from
						// zh_CN rows alone.
						if(result == null){
							result = new CacheMap();
						}
						if (cursor.moveToFirst()) {
							while(!cursor.isAfterLast()) {
								String text = cursor.getString(cursor.getColumnIndex("value"));
								String value_id = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("id"))).toString();
								if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(value_id)) {
									// For an id that appears in both languages, the zh_TW text is
									// kept and the zh_CN text becomes fallbackText. An id found
									// only in zh_CN gets the zh_CN text as its text. For example,
									// id 7 present in both yields text from zh_TW and fallbackText
									// from zh_CN.
									LocalizedEntry entry = (LocalizedEntry) result.get(value_id);
									if(null==entry){
										entry = new LocalizedEntry();
										entry.text=text;
										result.put(value_id, entry);
									} else {
										entry.fallbackText=text;
									}
								}
								cursor.moveToNext();
							}
						}
					}
				}

			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result!=null && result.size()>0 ? result : null; 
	}
	
	
	/**
	 * Checks whether the table has a row with this id in any language, selecting only _id; a query
	 * error counts as not found.
	 */
	private boolean hasRow(SQLiteDatabase database, String tablename, int id) {
		assert database != null;
		assert !TextUtils.isEmpty(tablename);
		
		boolean found = false;
		
		Cursor cursor = null;
		try {

			// 查找任意语言中是否存在该id
			cursor = database.query(tablename, new String[] { "_id"}, "id=?", new String[] {String.valueOf(id)}, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				found = true;
			}

			// 返回是否有对应行
			
		} catch(Exception exception) {
			exception.printStackTrace();
		} finally {

			if(cursor != null){
				cursor.close();
			}
		}
	
		return found;
	}
	
	/**
	 * Settable string holder; DefaultStringHolder keeps the last value set.
	 */
	public static interface StringHolder {
		public void setValue(String value);
		public static class DefaultStringHolder implements StringHolder {
			protected String value;
			
			public DefaultStringHolder(String value) {
				this.value = value;
			}
			
			public void setValue(String value){
				this.value = value;
			}
			
			public String getValue() {
				return this.value;
			}
		}
	}
	
	/** 一条本地String记录 */
	public class LocalizedEntry {
		/** 当前语言的字符 */
		public String text;
		/** 当前语言是zh_TW时，对应的简体中文字符 */
		public String fallbackText;
		
	}
}
