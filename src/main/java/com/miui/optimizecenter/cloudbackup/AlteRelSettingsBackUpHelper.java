/*
 * Converts the cleanup settings and whitelists into one JSON object and applies such an object
 * back. genSettingObject reads the scan engine from PreferenceStore, the alert switches and flags
 * from Preferences, the alert time and size from ExtraSettings.System, the news flags from the
 * default SharedPreferences, and five whitelists from WhiteListManager, each under a fixed key.
 * restoreSetting reads the same keys and writes to the same stores, so the key constants tie the
 * two directions together. Plain settings are overwritten. Whitelist entries are only added when
 * their path is not already listed, so restoring merges and never removes.
 */
package com.miui.optimizecenter.cloudbackup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.alterel.sdk.R;
import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.common.PreferenceStore;
import com.miui.optimizecenter.enums.EngineSettings;
import com.miui.optimizecenter.enums.GarbageCleanupSize;
import com.miui.optimizecenter.enums.GarbageCleanupTimes;
import com.miui.optimizecenter.whitelist.WhiteListManager;

import miui.provider.ExtraSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlteRelSettingsBackUpHelper {
	
	/**
	 * Top-level keys that genSettingObject writes and restoreSetting reads; renaming one means
	 * objects built earlier no longer restore that setting.
	 */
	private static final String SETTING_KEY_ENGINE				="scanEngine";	
	private static final String SETTING_KEY_ALERT_SWITCH			="cleanAlert";
	private static final String SETTING_KEY_ALERT_TIME			="cleanAlertTime";
	private static final String SETTING_KEY_ALERT_SIZE			="cleanAlertSize";
	private static final String SETTING_KEY_SCAN_MEMORY 			="scanMemory";
	private static final String SETTING_KEY_CLOUD_SCAN 			="cloudScan";
	private static final String SETTING_KEY_AUTO_UPDATE 			="autoUpdate";
	private static final String SETTING_KEY_LOAD_NEWS 			="loadNews";	
	private static final String SETTING_KEY_LOAD_NEWS_WLAN_ONLY 	="loadNewsWlanOnly";
	private static final String SETTING_KEY_WHITE_LIST 			="whiteList";

	/**
	 * Keys inside the whiteList object, each holding one JSON array for one whitelist kind.
	 */
	private static final String WHITE_LIST_TYPE_AD 			="ad";
	private static final String WHITE_LIST_TYPE_APK 			="apk";
	private static final String WHITE_LIST_TYPE_CACHE 		="cache";
	private static final String WHITE_LIST_TYPE_RESIDUAL 	="residual";
	private static final String WHITE_LIST_TYPE_LARGE_FILE 	="largeFile";
	
	/**
	 * Field keys of a single whitelist entry; only cache entries use all five, and large-file
	 * entries carry just the path.
	 */
	private static final String WHITL_LIST_MODEL_KEY_NAME 			="name";
	private static final String WHITL_LIST_MODEL_KEY_PATH 			="path";
	private static final String WHITL_LIST_MODEL_KEY_CACHE_TYPE 		="cacheType";
	private static final String WHITL_LIST_MODEL_KEY_ALERT_INFO 		="alertInfo";
	private static final String WHITL_LIST_MODEL_KEY_DESC			="desc";	
	
	/**
	 * Every value is put inside one try block, so a JSONException anywhere drops the partly built
	 * object and the method returns null, which callers must handle.
	 */
	public static JSONObject genSettingObject(Context context)
	{
		JSONObject settingDataJsonObject = new JSONObject();
		try {
			
			//scan engine			
			Resources res = context.getResources();
			// The fallback comes from the resource-based enum default, so a device that never
			// stored an engine choice still exports a concrete value.
			int defValue = EngineSettings.getDefault(res).getValue(res);
			int engineValue = PreferenceStore.getPreferenceInt("key_scan_engine_val",defValue);			
			settingDataJsonObject.put(SETTING_KEY_ENGINE, engineValue);
			
			//clean alert			
			boolean alertSwitchState = Preferences.getCleanAlertSwitchState(context);
			settingDataJsonObject.put(SETTING_KEY_ALERT_SWITCH, alertSwitchState);
			
			//alert time			
			int cleanAlertTimeDefValue = GarbageCleanupTimes.getDefault(res).getValue(res);
			// Alert time and size live in system-wide ExtraSettings through the content resolver
			// rather than in app preferences, with the resource default when unset.
			int cleanAlertTime = ExtraSettings.System.getInt(context.getContentResolver(),
					"key_garbage_cleanup_time", cleanAlertTimeDefValue);
			settingDataJsonObject.put(SETTING_KEY_ALERT_TIME, cleanAlertTime);
			
			//alert size
			int cleanAlertSizeDefValue = GarbageCleanupSize.getDefault(res).getValue(res);
			int cleanAlertSize = ExtraSettings.System.getInt(context.getContentResolver(),
					"key_garbage_cleanup_size", cleanAlertSizeDefValue);
			settingDataJsonObject.put(SETTING_KEY_ALERT_SIZE, cleanAlertSize);
			
			//scan memory
			boolean isMemoryScanEnable = Preferences.isOptimizerMemoryScanEnable(context);
			settingDataJsonObject.put(SETTING_KEY_SCAN_MEMORY, isMemoryScanEnable);
			
			//cloud scan
			boolean isCloudScanEnable = Preferences.isOptimizerCloudScanEnable(context);
			settingDataJsonObject.put(SETTING_KEY_CLOUD_SCAN, isCloudScanEnable);
			
			//auto update
			boolean isAutoUpdateEnable = Preferences.isAutoUpdateCLeanupDBEnabled(context);
			settingDataJsonObject.put(SETTING_KEY_AUTO_UPDATE, isAutoUpdateEnable);
		
			boolean isLoadFensecenterNews;
			boolean isDownloadInWlanNly;
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
			// Read directly from the default SharedPreferences under resource-string keys,
			// defaulting to true for news and false for the WLAN-only flag.
			isLoadFensecenterNews = spf.getBoolean(context
					.getString(R.string.preference_key_information_setting_close),
					true);		
			
			isDownloadInWlanNly = spf.getBoolean(context.getResources().getString(
					R.string.preference_key_information_setting_wlan),
					false);
			settingDataJsonObject.put(SETTING_KEY_LOAD_NEWS, isLoadFensecenterNews);
			settingDataJsonObject.put(SETTING_KEY_LOAD_NEWS_WLAN_ONLY, isDownloadInWlanNly);		
			
			//white list
			JSONObject wjOjectList = new JSONObject();
			
			// Each list is null-checked, and a null list is written as an empty array, so the
			// exported whitelist object always has all five keys.
			WhiteListManager wm = WhiteListManager.getInstance(context);
			
			JSONArray adlist = new JSONArray();
			if(null != wm.getAdWhiteList())
				for(WhiteListManager.AdWhiteInfo model : wm.getAdWhiteList())
				{
					JSONObject tempJOject = new JSONObject();
					// The ad name and dirPath go under name and path, which the restore side reads
					// back with the same keys.
					tempJOject.put(WHITL_LIST_MODEL_KEY_NAME, model.name);
					tempJOject.put(WHITL_LIST_MODEL_KEY_PATH, model.dirPath);
					adlist.put(tempJOject);
				}
			
			wjOjectList.put(WHITE_LIST_TYPE_AD, adlist);			
			
			JSONArray apklist = new JSONArray();
			if(null != wm.getApkWhiteList())
			for(WhiteListManager.ApkWhiteInfo model : wm.getApkWhiteList())
			{
				JSONObject tempJOject = new JSONObject();
				tempJOject.put(WHITL_LIST_MODEL_KEY_NAME, model.appName);
				tempJOject.put(WHITL_LIST_MODEL_KEY_PATH, model.dirPath);
				apklist.put(tempJOject);
			}
			
			wjOjectList.put(WHITE_LIST_TYPE_APK, apklist);
			
			JSONArray cachelist = new JSONArray();
			if(null != wm.getCacheWhiteList())
			for(WhiteListManager.CacheWhiteInfo model : wm.getCacheWhiteList())
			{
				JSONObject tempJOject = new JSONObject();
				tempJOject.put(WHITL_LIST_MODEL_KEY_NAME, model.pkgName);
				tempJOject.put(WHITL_LIST_MODEL_KEY_PATH, model.dirPath);
				// Cache entries are the only kind that also carry cacheType, alertInfo and desc.
				tempJOject.put(WHITL_LIST_MODEL_KEY_CACHE_TYPE, model.cacheType);
				tempJOject.put(WHITL_LIST_MODEL_KEY_ALERT_INFO, model.alertInfo);
				tempJOject.put(WHITL_LIST_MODEL_KEY_DESC, model.desc);
				cachelist.put(tempJOject);
			}
			
			wjOjectList.put(WHITE_LIST_TYPE_CACHE, cachelist);
			
			JSONArray residuallist = new JSONArray();
			if(null != wm.getResidualWhiteList())
			for(WhiteListManager.ResidualWhiteInfo model : wm.getResidualWhiteList())
			{
				JSONObject tempJOject = new JSONObject();
				tempJOject.put(WHITL_LIST_MODEL_KEY_NAME, model.descName);
				tempJOject.put(WHITL_LIST_MODEL_KEY_PATH, model.dirPath);
				tempJOject.put(WHITL_LIST_MODEL_KEY_ALERT_INFO, model.alertInfo);				
				residuallist.put(tempJOject);
			}
			
			wjOjectList.put(WHITE_LIST_TYPE_RESIDUAL, residuallist);
			
			JSONArray largelist = new JSONArray();
			// The large-file whitelist holds bare path strings, so each is wrapped in an object
			// with only a path field to match the other arrays.
			if(null != wm.getLargeFileWhiteList())
			for(String model : wm.getLargeFileWhiteList())
			{
				JSONObject tempJOject = new JSONObject();				
				tempJOject.put(WHITL_LIST_MODEL_KEY_PATH, model);				
				largelist.put(tempJOject);
			}
			
			wjOjectList.put(WHITE_LIST_TYPE_LARGE_FILE, largelist);
			
			settingDataJsonObject.put(SETTING_KEY_WHITE_LIST, wjOjectList);
					
		} catch (JSONException e) {
			// Reached only on a JSONException; the null return tells the caller nothing was
			// exported.
			e.printStackTrace();
			settingDataJsonObject = null;
		}
		
		return settingDataJsonObject;
	}
	
	/**
	 * A null object is ignored. Int settings use -1 to mean absent, so a missing or non-numeric
	 * value leaves the stored one untouched. Boolean settings fall back to the current value, so a
	 * missing key rewrites the same value.
	 */
	public static void restoreSetting(Context context, JSONObject settingJsonObject)
	{
		if(settingJsonObject == null)
			return;
		
		//scan engine			
			
		int engineValue = settingJsonObject.optInt(SETTING_KEY_ENGINE, -1);
		// For example, an object without scanEngine gives -1 here and the stored engine value
		// stays unchanged.
		if(engineValue != -1)
			PreferenceStore.setPreferenceInt("key_scan_engine_val",engineValue);			
		
		
		//clean alert			
		boolean alertSwitchState = settingJsonObject.optBoolean(SETTING_KEY_ALERT_SWITCH, Preferences.getCleanAlertSwitchState(context));
		// Written unconditionally; when the key is absent the fallback is the current state, so
		// this stores what was already there.
		Preferences.setCleanAlertSwitchState(context,alertSwitchState);	
		
		//alert time			
		int cleanAlertTime = settingJsonObject.optInt(SETTING_KEY_ALERT_TIME, -1);
		// Same -1 rule as the engine: a backup lacking cleanAlertTime leaves the system setting
		// alone.
		if(cleanAlertTime != -1)	
		ExtraSettings.System.putInt(context.getContentResolver(),
				"key_garbage_cleanup_time", cleanAlertTime);	
		
		//alert size
		int cleanAlertSize = settingJsonObject.optInt(SETTING_KEY_ALERT_SIZE, -1);
		if(cleanAlertSize != -1)
		ExtraSettings.System.putInt(context.getContentResolver(),
				"key_garbage_cleanup_size", cleanAlertSize);
		
		//scan memory
		boolean isMemoryScanEnable = settingJsonObject.optBoolean(SETTING_KEY_SCAN_MEMORY, Preferences.isOptimizerMemoryScanEnable(context));
		Preferences.setOptimizerMemoryScanEnable(context, isMemoryScanEnable);
		
		//cloud scan
		boolean isCloudScanEnable = settingJsonObject.optBoolean(SETTING_KEY_CLOUD_SCAN, Preferences.isOptimizerCloudScanEnable(context));
		Preferences.setOptimizerCloudScanEnable(context, isCloudScanEnable);
		
		//auto update
		boolean isAutoUpdateEnable = settingJsonObject.optBoolean(SETTING_KEY_AUTO_UPDATE, Preferences.isAutoUpdateCLeanupDBEnabled(context));
		Preferences.setAutoUpdateCLeanupDBEnabled(context, isAutoUpdateEnable);
	
		
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		// The current stored values are used as fallbacks, so news flags missing from the object
		// keep their present state.
		boolean isLoadFensecenterNews  = settingJsonObject.optBoolean(SETTING_KEY_LOAD_NEWS, 
			spf.getBoolean(context.getString(R.string.preference_key_information_setting_close),
			true));		
		
		boolean isDownloadInWlanNly = settingJsonObject.optBoolean(SETTING_KEY_LOAD_NEWS_WLAN_ONLY, 
				spf.getBoolean(context.getString(R.string.preference_key_information_setting_wlan),
						true));
		
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean(context.getString(R.string.preference_key_information_setting_close),
				isLoadFensecenterNews);
		edit.putBoolean(context.getString(R.string.preference_key_information_setting_wlan),
				isDownloadInWlanNly);
		// commit writes both news flags in one synchronous write before the whitelist work starts.
		edit.commit();
		
		WhiteListManager wm = WhiteListManager.getInstance(context);		
		// Loaded before the membership checks below, which decide for each backed-up entry whether
		// it is inserted.
		wm.loadAllWhiteList();
		
		JSONObject wjOjectList = settingJsonObject.optJSONObject(SETTING_KEY_WHITE_LIST);
		// Settings applied above stay applied; only the whitelist part is skipped when the object
		// has no whiteList entry.
		if(wjOjectList == null)
			return;
		
		JSONArray adlist = wjOjectList.optJSONArray(WHITE_LIST_TYPE_AD);
		if(adlist != null)
		{
			for(int i = 0; i < adlist.length(); i++)
			{
				// Elements that are not JSON objects are skipped, and missing fields come back
				// from optString as empty strings rather than null.
				JSONObject tempJOject = adlist.optJSONObject(i);
				if(tempJOject != null)
				{
					String name = tempJOject.optString(WHITL_LIST_MODEL_KEY_NAME);
					String path = tempJOject.optString(WHITL_LIST_MODEL_KEY_PATH);
					
					// Duplicates are judged by path alone: an entry whose path is already listed
					// is skipped even if its name differs.
					if(!wm.inAdWhiteList(path))
						wm.insertAdToWhiteList(name, path);
				}
			}			
		}
		
		JSONArray apklist = wjOjectList.optJSONArray(WHITE_LIST_TYPE_APK);
		if(apklist != null)
		{
			for(int i = 0; i < apklist.length(); i++)
			{
				JSONObject tempJOject = apklist.optJSONObject(i);
				if(tempJOject != null)
				{
					String name = tempJOject.optString(WHITL_LIST_MODEL_KEY_NAME);
					String path = tempJOject.optString(WHITL_LIST_MODEL_KEY_PATH);				
					
					// The APK insert takes path first and then name, the reverse of the ad insert
					// above.
					if(!wm.inApkWhiteList(path))
						wm.insertApkToWhiteList(path,name);
				}		

			}
		}
		
		JSONArray cachelist = wjOjectList.optJSONArray(WHITE_LIST_TYPE_CACHE);
		if(cachelist != null)
		{
			for(int i = 0; i < cachelist.length(); i++)
			{
				JSONObject tempJOject = cachelist.optJSONObject(i);
				if(tempJOject != null)
				{
					String name = tempJOject.optString(WHITL_LIST_MODEL_KEY_NAME);
					String path = tempJOject.optString(WHITL_LIST_MODEL_KEY_PATH);
					String cacheTypea = tempJOject.optString(WHITL_LIST_MODEL_KEY_CACHE_TYPE);
					String alertInfo = tempJOject.optString(WHITL_LIST_MODEL_KEY_ALERT_INFO);
					String desc = tempJOject.optString(WHITL_LIST_MODEL_KEY_DESC);
					// The cache insert takes cacheType, path, name, alertInfo, desc in that order,
					// unlike the JSON field order.
					if(!wm.inCacheWhiteList(path))
						wm.insertCacheToWhiteList(cacheTypea,path, name, alertInfo,desc);
				}							
			}
		}
		
		JSONArray residuallist = wjOjectList.optJSONArray(WHITE_LIST_TYPE_RESIDUAL);
		if(residuallist != null)
		{
			for(int i = 0; i < residuallist.length(); i++)
			{
				JSONObject tempJOject = residuallist.optJSONObject(i);
				if(tempJOject != null)
				{
					String name = tempJOject.optString(WHITL_LIST_MODEL_KEY_NAME);
					String path = tempJOject.optString(WHITL_LIST_MODEL_KEY_PATH);
					
					String alertInfo = tempJOject.optString(WHITL_LIST_MODEL_KEY_ALERT_INFO);				
					
					// Residual entries restore name, path and alertInfo, matching the three fields
					// genSettingObject writes for them.
					if(!wm.inResidualWhiteList(path))
						wm.insertResidualToWhiteList(name, path,alertInfo);
				}							
			}
		}
		
		JSONArray largefilelist = wjOjectList.optJSONArray(WHITE_LIST_TYPE_LARGE_FILE);
		if(largefilelist != null)
		{
			for(int i = 0; i < largefilelist.length(); i++)
			{
				JSONObject tempJOject = largefilelist.optJSONObject(i);
				if(tempJOject != null)
				{
					String path = tempJOject.optString(WHITL_LIST_MODEL_KEY_PATH);
					
					// Only the path is read, mirroring the single field written for large-file
					// entries.
					if(!wm.inLargeFileWhiteList(path))
						wm.insertLargeFileToWhiteList(path);
				}							
			}
		}
		
		
	}
}
