/*
 * Stores UI-related settings in one private SharedPreferences file named after the package with
 * "_ui_preferences" appended. Getters and setters map to fixed keys, or to a fixed prefix plus a
 * caller-supplied suffix, and defaults are applied at read time. All access goes through getPrefs,
 * which calls FeatureFlags.ensureReady first. Every write commits one key through
 * PreferenceEditorUtil.commit, and recommend counts live in a single JSON map string rather than
 * separate keys.
 */
package com.alterel.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alterel.util.PreferenceEditorUtil;
import com.ixvatra.security.FeatureFlags;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.util.JsonMapUtil;

import java.util.HashMap;

public final class AppSettings
{
    private String prefsName = null;
    private Context context = null;
    private SharedPreferences prefs = null;
            
    /* User preferences Key */
    private static final String MAIN_TIPS_POP_KEY = "show_main_tips_pop";
    private static final String FESTIVAL_GP_RATE_TIME_KEY = "festival_gp_rate_available_time";
    private static final String FESTIVAL_GP_RATE_ANIMATION_KEY = "festival_gp_rate_animation";
    private static final String NEW_RECOMMEND_FLAG_PREFIX = "NewRecommendFlag";
    private static final String SHARE_BAR_DESC_KEY = "sharebar_show_desc";
    
    /**
     * These six names are exactly the keys of defaultStats, so they are the items
     * incrementRecommendCount can count before anything else is stored.
     */
    public static final String BUCKET_LT_10M = "clean_lt_10m";
    public static final String BUCKET_10M_200M ="clean_10m_200m";
    public static final String BUCKET_200M_1G = "clean_200m_1g";
    public static final String BUCKET_1G_2G ="clean_1g_2g";
    public static final String BUCKET_2G_3G ="clean_2g_3g";
    public static final String BUCKET_GT_3G ="clean_gt_3g";
    
    /* System preferences Key */
    private static final String SYSTEM_STORAGE_WARN_PERCENT_KEY = "per_system_storage_space_warning_percent";
    private static final String INTERNAL_STORAGE_WARN_PERCENT_KEY = "per_internal_storage_space_warning_percent";
    private static final String SDCARD_STORAGE_WARN_PERCENT_KEY = "per_sdcard_storage_space_warning_percent";
    private static final String LAST_STORAGE_WARNING_TIME_KEY = "last_storage_space_warning_time";
    private static final String CHANGE_NAME_DIALOG_KEY = "show_change_name_dialog";
    private static final String GIFTBOX_LAST_CHECK_KEY = "cm_giftbox_last_check";
    
    private static final String GIFTBOX_KMAPI_LAST_CHECK_KEY = "cm_giftbox_kmapi_last_check";
    private static final String GIFTBOX_OPEN_FLAG_KEY = "cm_giftbox_open_flag";
    private static final String GIFTBOX_SHOW_STATE_KEY = "cm_giftbox_show_state";
    private static final String AD_CONTROLLER_PREFIX = "cm_ad_controller_";
    private static final String AD_CONTROLLER_LAST_UPDATE_PREFIX = "cm_ad_controller_last_update_";
    private static final String GIFTBOX_ONSHOW_LAST_UPDATE_KEY = "cm_giftbox_onshow_last_update";
    private static final String GIFTBOX_ONSHOW_APPLIST_KEY = "cm_giftbox_onshow_applist";
    private static final String GIFTBOX_ONSHOW_RECOMMEND_ID_KEY = "cm_giftbox_onshow_recommend_id";
    private static final String KINGMOB_ADVIEW_FLAG_KEY = "cm_kingmob_adview_flag";
    
    /**
     * Default JSON for the share-bar key, with each of the six bucket keys at 0; used only while
     * nothing is stored under SHARE_BAR_DESC_KEY.
     */
    private final String defaultStats = "{\"clean_lt_10m\": 0,"
        + "\"clean_10m_200m\": 0,"
        + "\"clean_200m_1g\": 0,"
        + "\"clean_1g_2g\": 0,"
        + "\"clean_2g_3g\": 0,"
        + "\"clean_gt_3g\": 0"
        + "}";
    
    private static final String GUIDE_ACTIVITY_KEY = "show_guide_activity";
    
    private static AppSettings instance = null;
    /**
     * Keeps the first caller's application context; later calls get the same instance whatever
     * context they pass.
     */
    public static AppSettings getInstance(Context context)
    {   // Singleton
        if (null == instance) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }//end getInstance()

    private AppSettings(Context context)
    {
        this.context = context;
        // The file name comes from the passed context's package, but the SharedPreferences object
        // is opened through MoSecurityApplication's context.
        this.prefsName = new String(context.getPackageName() + "_ui_preferences");
        this.prefs = MoSecurityApplication.getInstance().getApplicationContext()
                .getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }//end AppSettings()

    /**
     * Main_tips_pop_key
     * */
    public boolean isMainTipsPopEnabled()
    {
        // Defaults to true, so the tips pop-up stays enabled until false is saved.
        return getBoolean3(MAIN_TIPS_POP_KEY, true);
    }
    public boolean isChangeNameDialogEnabled()
    {
        return getBoolean3(CHANGE_NAME_DIALOG_KEY, true);    
    }
    public void recordStorageWarningTime()
    {
        saveLong(LAST_STORAGE_WARNING_TIME_KEY, System.currentTimeMillis());
    }

    public long getLastStorageWarningTime()
    {
        // 0 until recordStorageWarningTime stores the current wall-clock time.
        return getLong3(LAST_STORAGE_WARNING_TIME_KEY, 0);
    }
    
    public int getGiftboxOpenFlag() {
        // -1 when nothing has been saved.
        return getInt3(GIFTBOX_OPEN_FLAG_KEY,-1);
    }
    public long getGiftboxLastCheck()
    {
        return getLong3(GIFTBOX_LAST_CHECK_KEY,0) ;
    }
    public long getGiftboxKmapiLastCheck()
    {
        return getLong3(GIFTBOX_KMAPI_LAST_CHECK_KEY,0) ;
    }
    public int getGiftboxShowState() {
        return getInt3(GIFTBOX_SHOW_STATE_KEY,-1);
    }
    public long getGiftboxOnshowLastUpdate(){
        return getLong3(GIFTBOX_ONSHOW_LAST_UPDATE_KEY,0) ;
    }
    public String getGiftboxOnshowAppList(){
        return getString3(GIFTBOX_ONSHOW_APPLIST_KEY,"");
    }
    public String getGiftboxOnshowRecommendId(){
        return getString3(GIFTBOX_ONSHOW_RECOMMEND_ID_KEY,"");
    }
    
    public boolean isKingmobAdviewEnabled()
    {
        return getBoolean3(KINGMOB_ADVIEW_FLAG_KEY, false) ;
    }
    
    public long getFestivalGpRateAvailableTime() {
        return getLong3(FESTIVAL_GP_RATE_TIME_KEY, 0L);
    }
    
    public boolean isFestivalGpRateAnimation() {
        return getBoolean3(FESTIVAL_GP_RATE_ANIMATION_KEY, false);
    }

    public boolean isNewRecommendFlag(String newRecommendItem)
    {
    	// The key is the prefix plus the item, so item "abc" reads "NewRecommendFlagabc"; unknown
    	// items default to true.
    	return getBoolean3(NEW_RECOMMEND_FLAG_PREFIX + newRecommendItem, true);
    }
    
    
    private String getShareBarDesc()
    {
        // Falls back to defaultStats, so before any save the six bucket counters read as zero.
        return getString3(SHARE_BAR_DESC_KEY,defaultStats);
    }
    private void saveShareBarDesc(final String desc)
    {
        saveString(SHARE_BAR_DESC_KEY,desc);
    }
    /**
     * Adds one to item's count in the stored JSON map and writes the map back. Only an item
     * already present with a count of 0 or more changes: with the default map "clean_1g_2g" goes
     * from 0 to 1, while an unknown item leaves every count as it was. The save runs on every
     * call.
     */
    public void incrementRecommendCount(String item)
    {
        
        HashMap<String,Integer> map = (HashMap<String, Integer>) JsonMapUtil.fromJson(getShareBarDesc());
        int c = -1;
        if (map != null && map.containsKey(item))
            c = map.get(item);
        if (c >= 0)
        {
            c++;
            map.put(item, c);
            
        }
        saveShareBarDesc(JsonMapUtil.toJson(map));
        
    }
    
    /**
     * Returns the stored count, or -1 when the map cannot be read or lacks the item.
     */
    public int getRecommendCount(String item)
    {
        HashMap<String,Integer> map = (HashMap<String, Integer>) JsonMapUtil.fromJson(getShareBarDesc());
        if (map != null && map.containsKey(item))
            return map.get(item);
        
        return -1;
    }
    
    public void setNewRecommendFlag(String newRecommendItem, boolean newRecommendFlag)
    {
        saveBoolean(NEW_RECOMMEND_FLAG_PREFIX + newRecommendItem, newRecommendFlag);
    }
    
    
    public void setMainTipsPopEnabled(boolean enabled)
    {
    	saveBoolean(MAIN_TIPS_POP_KEY, enabled);
    }
    public void setChangeNameDialogEnabled(boolean enabled)
    {
        saveBoolean(CHANGE_NAME_DIALOG_KEY, enabled);
    }
    public void setGiftboxOpenFlag(int flag)
    {
        saveInt(GIFTBOX_OPEN_FLAG_KEY, flag);
    }
    public void setGiftboxShowState(int state)
    {
        saveInt(GIFTBOX_SHOW_STATE_KEY, state);
    }
    public boolean isAdControllerEnabled(String adType)
    {
        // Each ad type has its own flag under AD_CONTROLLER_PREFIX plus adType, defaulting to
        // false.
        return getBoolean3(AD_CONTROLLER_PREFIX+adType, false);
    }
    public long getAdControllerLastUpdate(String adType)
    {
        // Per-type timestamp, 0 when never saved.
        return getLong3(AD_CONTROLLER_LAST_UPDATE_PREFIX+adType,0);
    }
    
    public void setKingmobAdviewEnabled(boolean enabled)
    {
        saveBoolean(KINGMOB_ADVIEW_FLAG_KEY, enabled);
    }
    
    public void setFestivalGpRateAnimation(boolean isAnimation) {
        saveBoolean(FESTIVAL_GP_RATE_ANIMATION_KEY, isAnimation);
    }
    public void setFestivalGpRateAvailableTime(long time) {
        saveLong(FESTIVAL_GP_RATE_TIME_KEY, time);
    }
    
    public void setGiftboxLastCheck(long time)
    {
        saveLong(GIFTBOX_LAST_CHECK_KEY, time);
    }
    public void setGiftboxKmapiLastCheck(long time)
    {
        saveLong(GIFTBOX_KMAPI_LAST_CHECK_KEY, time);
    }
    public void setGiftboxOnshowLastUpdate(long time)
    {
        saveLong(GIFTBOX_ONSHOW_LAST_UPDATE_KEY, time);
    }
    public void setGiftboxOnshowAppList(String appList)
    {
        saveString(GIFTBOX_ONSHOW_APPLIST_KEY,appList);
    }
    public void setGiftboxOnshowRecommendId(String appList)
    {
        saveString(GIFTBOX_ONSHOW_RECOMMEND_ID_KEY,appList);
    }
    
    /**
     * Stores the boolean argument as the flag that isAdControllerEnabled reads for this ad type.
     */
    public void setAdControllerEnabled(String adType,boolean time)
    {
        saveBoolean(AD_CONTROLLER_PREFIX+adType,time);
    }
    
    
    public void setAdControllerLastUpdate(String adType,long time)
    {
        saveLong(AD_CONTROLLER_LAST_UPDATE_PREFIX+adType,time);
    }
    
    /**
     * System_preference_key
     * type: 1 system, 2 internal, 3 sdcard
     * */
    
    public int getStorageWarningPercent(int type)
    {
        // Types 1, 2 and 3 each have their own key defaulting to 80; any other type returns 0
        // without reading preferences.
        if(type == 1) {
            return getInt3(SYSTEM_STORAGE_WARN_PERCENT_KEY, 80);
        } else if(type == 2) {
            return getInt3(INTERNAL_STORAGE_WARN_PERCENT_KEY, 80);
        } else if(type == 3) {
            return getInt3(SDCARD_STORAGE_WARN_PERCENT_KEY, 80);
        }
        return 0;
    }

    /**
     * Writes only for types 1, 2 and 3; any other type is ignored.
     */
    public void setStorageWarningPercent(int percent, int type)
    {
        if(type == 1) {
            saveInt(SYSTEM_STORAGE_WARN_PERCENT_KEY, percent);
        } else if(type == 2) {
            saveInt(INTERNAL_STORAGE_WARN_PERCENT_KEY, percent);
        } else if(type == 3) {
            saveInt(SDCARD_STORAGE_WARN_PERCENT_KEY, percent);
        }
    }
    
    
    /**
     * Wrapper Shared-Preference
     * */
    private SharedPreferences getPrefs()
    {
        // Every getter and saver reaches prefs only through here, so ensureReady runs before each
        // access.
        FeatureFlags.ensureReady();
        return this.prefs;
    }
    /**
     * The get helpers return defaultValue when the key is absent; getString3 and saveString are
     * public, so outside callers can read and write any string key in this file.
     */
    private boolean getBoolean3(final String what, final boolean defaultValue)
    {
        return getPrefs().getBoolean(what, defaultValue);
    }
    /**
     * Each save opens its own editor for one key and commits it through PreferenceEditorUtil.
     */
    private void saveBoolean(final String key, final boolean value)
    {
        Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        PreferenceEditorUtil.commit(editor);
    }
    
    
    private int getInt3(final String what, final int defaultValue)
    {
        return getPrefs().getInt(what, defaultValue);
    }


    public String getString3(final String what, final String defaultValue)
    {
        return getPrefs().getString(what, defaultValue);
    }
    
    public void saveString(final String key, final String value)
    {
        Editor editor = getPrefs().edit();
        editor.putString(key, value);
        PreferenceEditorUtil.commit(editor);
    }

    private void saveInt(final String key, final int value)
    {
        Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        PreferenceEditorUtil.commit(editor);
    }

    private long getLong3(final String what, final long defaultValue)
    {
        return getPrefs().getLong(what, defaultValue);
    }

    /**
     * Takes a boxed Long; the callers here pass primitive longs, which are autoboxed and then
     * unboxed by longValue.
     */
    private void saveLong(final String key, final Long value)
    {
        Editor editor = getPrefs().edit();
        editor.putLong(key, value.longValue());
        PreferenceEditorUtil.commit(editor);
    }

    /**
     * Returns false regardless of anything stored.
     */
    public boolean isEnabled() {
        return false;
    }

	/**
	 * Writes GUIDE_ACTIVITY_KEY; no method in this class reads it back.
	 */
	public void setGuideActivityShown(boolean isShown) {
		saveBoolean(GUIDE_ACTIVITY_KEY, isShown);
		
	}
}//end public class AppSettings
