/*
 * Builds the default list of feature cards for a result screen, decides whether each card should
 * be shown, and inflates rank rows into a caller's layout. getDefault takes two fixed card lists,
 * recommended and fallback, and filters each card through isDisplayable. isDisplayable checks
 * system settings, app preferences, network-assistant content providers, another package's
 * meta-data, battery state and installed packages. Static state is shared between calls: the
 * top-traffic cache is written by isTopFlowDisplay and copied by getRankData under the class lock,
 * and the unlocked-app list is refreshed by isSupportDisplayLockApp and getUnlockApps. addFlowData
 * and addGarbageData append inflated views to a ViewGroup the caller supplies.
 */
package com.miui.optimizecenter.result;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.enums.ApkStatus;
import com.miui.optimizecenter.util.ApkUtils;
import com.miui.optimizecenter.util.IoUtils;
import com.miui.optimizecenter.util.ReflectUtil;
import com.miui.optimizecenter.util.UserIdUtil;
import com.miui.support.os.SystemPropertiesCompat;
import com.miui.support.provider.MiuiSettingsCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miui.cloud.external.CloudSysHelper;
import miui.text.ExtraTextUtils;

public class FunctionManager {
	/*** NetworkAssission ***/
	public static final String ACTION_AUTO_TRAFFIC_CORRECTION_SETTING = "miui.intent.action.NETWORKASSISTANT_AUTO_TRAFFIC_CORRECTION_SETTING";
	public static final String ACTION_MONTH_PACKAGE_SETTING = "miui.intent.action.NETWORKASSISTANT_MONTH_PACKAGE_SETTING";

	/**
	 * Meta-data key looked up by isSupportFuntion; action 30 needs it before the top-traffic cache
	 * is even queried.
	 */
	public static final String SUPPORT_FLOW_RANK_ACTION = "support_flow_rank_action";
	public static final String SUPPORT_FLOW_RANK = "support_flow_rank";

	/*** Network Data ***/
	public static final String OVERSEA_VERSION = "oversea_version";

	/**
	 * Meta-data key that gates action 27 in isDisplayable.
	 */
	public static final String SUPPORT_NETWORK_CONTROLLER = "support_network_controller";

	/*** LiveTalk ***/
	public static final String SUPPORT_LIVETALK_REFUELING_PACKAGE = "support_livetalk_refueling_package";

	/**
	 * Provider that getStringOfNetworkData reads for the total limit and the traffic-saving flag.
	 */
	private static final String URI_NETWORK_TRAFFIC_INFO = "content://com.miui.networkassistant.provider/datausage_status";
	/**
	 * Provider that insertedSimCard queries for a cursor, and that holds the overseas, operator
	 * and purchase flags.
	 */
	private static final String URI_NETWORK_SETTING_INFO = "content://com.miui.networkassistant.provider/na_settings_info";
	private static final String TOTAL_LIMIT = "total_limit";
	private static final String TRAFFICE_SAVING_STATE = "traffic_saving_started";
	private static final String NEEDED_TRAFFIC_PURCHASE = "needed_traffic_purchase";

	private static final String OPERATOR_SETTED = "operator_setted";

	/**
	 * Compared against sSecurityCoreVersionCode, which stays 0 when the package lookup in the
	 * static block fails, so app-lock cards then never show.
	 */
	private static final int APP_LOCK_SUPPORT_VERSION = 1;

	/**
	 * Maps a remote icon URL to a bundled asset path; serverToLocalUrl returns null for any URL
	 * not listed here.
	 */
	private static final HashMap<String,String> sServerToLocalUrl = new HashMap<String, String>();
	
	static {
		sServerToLocalUrl.put("http://sec-cdn.static.xiaomi.net/secStatic/anquantongzhilan.png", "assets://img/anquantongzhilan.png");
		sServerToLocalUrl.put("http://sec-cdn.static.xiaomi.net/secStatic/icon/bingdusaomiao.png", "assets://img/bingdusaomiao.png");
		sServerToLocalUrl.put("http://sec-cdn.static.xiaomi.net/secStatic/icon/goumailiuliang.png", "assets://img/goumailiuliang.png");
		sServerToLocalUrl.put("https://sec-cdn.static.xiaomi.net/secStatic/proj/selmevio1130.png", "assets://img/shenduqingli1130.png");
		sServerToLocalUrl.put("http://sec-cdn.static.xiaomi.net/secStatic/shezhi.png", "assets://img/shezhi.png");
		sServerToLocalUrl.put("http://sec-cdn.static.xiaomi.net/secStatic/icon/taocanshezhi.png", "assets://img/taocanshezhi.png");
		sServerToLocalUrl.put("http://sec-cdn.static.xiaomi.net/secStatic/icon/yunyingshangshezhi.png", "assets://img/yunyingshangshezhi.png");
		sServerToLocalUrl.put("http://sec-cdn.static.xiaomi.net/secStatic/icon/ziqidongguanli.png", "assets://img/ziqidongguanli.png");
		sServerToLocalUrl.put("https://sec-cdn.static.xiaomi.net/secStatic/proj/lianwang.png", "assets://img/lianwang.png");
		sServerToLocalUrl.put("https://sec-cdn.static.xiaomi.net/secStatic/proj/xiezai.png", "assets://img/xiezai.png");
	}

	public static final String SECURITYCENTER_PERFERENCE_PORVIDER = "content://com.miui.securitycenter.remoteprovider";
	public static final String GAMEBOOSTER_PORVIDER = "content://com.miui.gamebooster/gamebooster_entrace";

	/**
	 * Filled once when the class loads and left at 0 if the package is absent or the lookup
	 * throws.
	 */
	public static int sSecurityCoreVersionCode;

	/**
	 * Written only inside isTopFlowDisplay while holding the class lock; readers should take a
	 * copy through getRankData.
	 */
	public static final ArrayList<RankDataModel> sCachedTopFlowData = new ArrayList<RankDataModel>();

	/**
	 * Shared by isSupportDisplayLockApp, which replaces it on every call, and getUnlockApps, which
	 * reloads it only while it is empty.
	 */
	static List<String> appsArrayList;

	/**
	 * Captured once when the class loads; the static block below uses it, so the application
	 * instance must already exist at that point.
	 */
	public static final Application application = Application.getInstance();

	static {
		try {
			// Any failure here, including a missing package, is swallowed, leaving the version
			// code at its default of 0.
			PackageInfo packageInfo = application.getPackageManager().getPackageInfo("com.miui.securitycore", 0);
			if (packageInfo != null) {
				sSecurityCoreVersionCode = packageInfo.versionCode;
			}
		} catch(Exception e) {
		}
		appsArrayList = new ArrayList<String>();
	}

	/**
	 * Copies under the same lock that isTopFlowDisplay holds while rewriting the cache, so the
	 * caller never sees a half-cleared list.
	 */
	public static synchronized ArrayList<RankDataModel> getRankData() {
		return new ArrayList<RankDataModel>(sCachedTopFlowData);
	}
	
	public final static String LOCAL_VERSION 		= "******************";
	
	public final static String getStringbyId(int id) {
		return application.getString(id);
	}
	
	/**
	 * Order matters: getDefault walks these four cards in sequence and fills each hidden slot from
	 * getOtherFunction. Every card uses function type 2, template 3 and a bundled asset icon.
	 */
	private static ArrayList<Function> getRecommendFunction() {
		ArrayList<Function> l = new ArrayList<Function>();
		Function el0 = new Function();
		el0.setAction(4);
		el0.setTitle(getStringbyId(R.string.activity_title_deep_clean));
		el0.setSummary(getStringbyId(R.string.clear_bigfiles));
		el0.setButton(getStringbyId(R.string.clear_immediately));
		el0.setFunctionType(2);
		el0.setTemplate(3);
		el0.setIcon("assets://img/shenduqingli1130.png");
		l.add(el0);

		Function el1 = new Function();
		el1.setAction(24);
		el1.setTitle(getStringbyId(R.string.virus_scan));
		el1.setSummary(getStringbyId(R.string.tips_of_virus_scan));
		el1.setButton(getStringbyId(R.string.go_to));
		el1.setFunctionType(2);
		el1.setTemplate(3);
		el1.setIcon("assets://img/bingdusaomiao.png");
		l.add(el1);
		
		Function el2 = new Function();
		el2.setAction(15);
		el2.setTitle(getStringbyId(R.string.buy_traffic_pack));
		el2.setSummary(getStringbyId(R.string.tips_of_traffic_pack_threshold));
		el2.setButton(getStringbyId(R.string.buy_immediately));
		el2.setFunctionType(2);
		el2.setTemplate(3);
		el2.setIcon("assets://img/goumailiuliang.png");
		l.add(el2);
		
		Function el3 = new Function();
		el3.setAction(28);
		el3.setTitle(getStringbyId(R.string.title_of_app_manage));
		el3.setSummary(getStringbyId(R.string.tips_of_app_manage));
		el3.setButton(getStringbyId(R.string.go_to));
		el3.setFunctionType(2);
		el3.setTemplate(3);
		el3.setIcon("assets://img/xiezai.png");
		l.add(el3);
		
		return l;
	}
	
	/**
	 * Fallback pool for getDefault; cards are taken from the front and removed, so each one is
	 * used at most once per call.
	 */
	private static ArrayList<Function> getOtherFunction() {
		ArrayList<Function> l = new ArrayList<Function>();
		Function el0 = new Function();
		el0.setAction(25);
		el0.setTitle(getStringbyId(R.string.title_of_auto_launch_manage));
		el0.setSummary(getStringbyId(R.string.tips_of_auto_launch_manage));
		el0.setButton(getStringbyId(R.string.go_to));
		el0.setFunctionType(2);
		el0.setTemplate(3);
		el0.setIcon("assets://img/ziqidongguanli.png");
		l.add(el0);
		
		Function el1 = new Function();
		el1.setAction(8);
		el1.setTitle(getStringbyId(R.string.title_of_package_set));
		el1.setSummary(getStringbyId(R.string.tips_of_package_set));
		el1.setButton(getStringbyId(R.string.goto_set));
		el1.setFunctionType(2);
		el1.setTemplate(3);
		el1.setIcon("assets://img/taocanshezhi.png");
		l.add(el1);
		
		Function el2 = new Function();
		el2.setAction(9);
		el2.setTitle(getStringbyId(R.string.title_of_operators_set));
		el2.setSummary(getStringbyId(R.string.tips_of_operators_set));
		el2.setButton(getStringbyId(R.string.set_immediately));
		el2.setFunctionType(2);
		el2.setTemplate(3);
		el2.setIcon("assets://img/yunyingshangshezhi.png");
		l.add(el2);
		
		return l;
	}

	/**
	 * Builds a model that starts with a CleanSize header and a Line, then adds up to one card per
	 * recommended slot, each followed by a Line. A recommended card that isDisplayable rejects is
	 * replaced by the next displayable fallback card. Example: if the second recommendation is
	 * hidden and the first fallback is also hidden, the first fallback is discarded and the second
	 * fallback fills the slot. Once the fallbacks run out, remaining hidden slots are simply
	 * dropped.
	 */
	public static DataModel getDefault() {
		ArrayList<Function> recommend = getRecommendFunction();
		ArrayList<Function> other = getOtherFunction();
		DataModel dm = new DataModel();
		dm.setDataVersion(LOCAL_VERSION);
		dm.setType("01");
		List<BaseModel> models = new ArrayList<BaseModel>();
		dm.setModels(models);
		models.add(new CleanSize());
		models.add(new Line());
		for (Function f: recommend) {
			boolean b = isDisplayable(f.getAction());
			if (b) {
				// Clones are added so the cards built here are not shared with the returned model.
				models.add(f.clone());
				models.add(new Line());
				continue;
			}
			// replace a hidden recommendation with the next displayable other function
			selectOther: while (other.size() > 0) {
				// Fallbacks that are not displayable are removed as well, so later hidden slots
				// skip them without checking again.
				Function o = other.remove(0);
				boolean b2 = isDisplayable(o.getAction());
				if (b2) {
					models.add(o.clone());
					models.add(new Line());
					break selectOther;
				}
			}
		}
		// The list always holds at least the header and one Line, so the last index is valid; the
		// trailing separator is dropped so the list does not end on a Line.
		BaseModel m = (BaseModel)models.get(models.size()-1);
		if (m instanceof Line) {
			models.remove(m);
		}
		return dm;
	}
	
	/**
	 * Returns true by default, including for any action without a case. Most cases hide a card
	 * once the feature it promotes is already enabled. Actions 27, 26 and 34 hide the card when
	 * the feature is unsupported, 30 also needs enough cached top-traffic data, and 44, 42 and 45
	 * return their own result directly.
	 */
	public static boolean isDisplayable(int action) {
		Application a = Application.getInstance();
		switch (action) {
			case 1: { // permanent notification
				if (isShowPermanentNotification(a.getContentResolver())) {
					return false;
				}
				break;
			}
			case 23: { // cloud account
				if (isCloudAccount(a)) {
					return false;
				}
				break;
			}
			case 2: { // network connection allowed
				if (isConnectNetworkAlow()) {
					return false;
				}
				break;
			}
			case 6: { // auto update cleanup database
				if (Preferences.isAutoUpdateCLeanupDBEnabled(Application.getInstance())) {
					return false;
				}
				break;
			}
			case 7: { // clean alert
				if (Preferences.getCleanAlertSwitchState(Application.getInstance())) {
					return false;
				}
				break;
			}
			case 5: { // cloud scan
				if (Preferences.isOptimizerCloudScanEnable(Application.getInstance())) {
					return false;
				}
				break;
			}
			case 16: { // network speed in status bar
				try {
					// Settings.System.getInt without a default throws when the key is missing; the
					// exception is printed and the card stays visible.
					if (Settings.System.getInt(Application.getInstance().getContentResolver(), "status_bar_show_network_speed") == 1) {
						return false;
					}
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
				break;
			}
			case 8: { // data flow limit
				if (isSetDataFlow(Application.getInstance())) {
					return false;
				}
				break;
			}
			case 9: { // telecom operator
				if (isSetTelecomOperator(Application.getInstance())) {
					return false;
				}
				break;
			}
			case 11: { // flow notification
				if (isCheckFlowNotification(Application.getInstance())) {
					return false;
				}
				break;
			}
			case 12: { // traffic saving
				if (isTrafficSaving(Application.getInstance())) {
					return false;
				}
				break;
			}
			case 15: { // traffic pack purchase
				if (isCheckFlowPurchase(Application.getInstance())) {
					return false;
				}
				break;
			}
			case 17: { // anti spam
				if (MiuiSettingsCompat.AntiSpam.isAntiSpam(Application.getInstance())) {
					return false;
				}
				break;
			}
			case 34: { // app lock
				if (!isSupportDisplayLockApp(a)) {
					return false;
				}
				break;
			}
			case 44: { // power saving, shown when the battery is overheated
				try {
					ContentResolver contentResolver = Application.getInstance().getContentResolver();
					Uri securityCenterUri;
					// For user 999 the authority is prefixed with "0@" so the call reaches user
					// 0's provider through the userId@authority form.
					if (UserIdUtil.isUser999()) {
						securityCenterUri = Uri.parse(SECURITYCENTER_PERFERENCE_PORVIDER);
						Uri.Builder uriBuilder = securityCenterUri.buildUpon();
						String encodedAuthority = "0" + "@" + securityCenterUri.getEncodedAuthority();
						uriBuilder.encodedAuthority(encodedAuthority);
						securityCenterUri = uriBuilder.build();
					} else {
						securityCenterUri = Uri.parse(SECURITYCENTER_PERFERENCE_PORVIDER);
					}
					Bundle args = new Bundle();
					args.putInt("type", 0);
					args.putString("key", "key_battery_over_heat_value");
					args.putInt("default", 45);
					// Asks the provider for the stored overheat threshold, passing 45 as the
					// default it should use when nothing is stored.
					Bundle result = contentResolver.call(securityCenterUri, "callPreference", "GET", args);
					final int defaultValue = 45;
					int mLimit = result.getInt("key_battery_over_heat_value", defaultValue);
					IntentFilter batteryChangedFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    // Registering a null receiver for the sticky battery broadcast returns the
                    // last battery intent without subscribing to updates.
                    Intent batteryChangedIntent = Application.getInstance().registerReceiver(null, batteryChangedFilter);
                    // EXTRA_TEMPERATURE is reported in tenths of a degree, so dividing by 10 gives
                    // whole degrees. For example, 452 becomes 45, which is not greater than the
                    // default limit of 45, so the card stays hidden.
                    int mLevel = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)/10;
                    if (mLevel > mLimit) {
                        return true;
                    } else {
                        return false;
                    }
				} catch (Exception e) {
					Log.e("Function", "error on show ACTION_POWER_SAVING exception :" + e.toString());
					return false;
				}
			}
			case 42: { // game booster
				Cursor cursor = null;
				boolean isShow = false;
				try {
					cursor = Application.getInstance().getContentResolver()
							.query(Uri.parse(GAMEBOOSTER_PORVIDER), null, null, null, null);
					cursor.moveToFirst();
					// Both provider columns must parse as "true" for the card to show; a missing
					// row or column falls into the catch block, and isShow stays false.
					isShow = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_has_game_booster")))
							&& Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_has_games")));
				} catch (Exception e) {
					Log.e("Function", "error on show ACTION_GAME_BOOSTER exception :" + e.toString());
				} finally {
					// The cursor is closed in its own try so that a close failure cannot replace
					// the value about to be returned.
					try {
						if (cursor != null) {
							cursor.close();
						}
					} catch (Exception e) {
					}
				}
				return isShow;
			}
			case 30: { // flow rank
				// The meta-data check runs first, so the top-traffic provider is queried only on
				// devices that declare support.
				if (!isSupportFuntion(application, SUPPORT_FLOW_RANK)) {
					return false;
				}
                // Side effect: this call also refreshes sCachedTopFlowData, which getRankData
                // later hands out.
                if(!isTopFlowDisplay(Application.getInstance())) {
                    return false;
                }
				break;
			}
			case 27: { // network controller
				if (!isSupportFuntion(application, SUPPORT_NETWORK_CONTROLLER)) {
					return false;
				}
				break;
			}
			case 26: { // livetalk setting
				if (!isShowLivetalkSetting()) {
					return false;
				}
				break;
			}
			case 45: { // WeChat installed
				// Only an UNINSTALLED status hides the card; every other status returns true.
				ApkStatus status = ApkUtils.checkApkStatus(Application.getInstance().getPackageManager(), "com.tencent.mm", 0);
				if (status == ApkStatus.UNINSTALLED) {
					return false;
				} else {
					return true;
				}
			}
		}
		return true;
	}

    /**
     * Reads a boolean system setting that defaults to false when it is absent.
     */
    public static boolean isShowPermanentNotification(ContentResolver cr) {
		return MiuiSettingsCompat.System.getBoolean(cr, "extra_show_security_notification", false);
    }
	public static boolean isConnectNetworkAlow() {
		// Reads a persisted system property that defaults to false.
		return SystemPropertiesCompat.getBoolean("persist.sys.sc_allow_conn", false);
	}
	private static boolean isCloudAccount(Context context) {
		return CloudSysHelper.isXiaomiAccountPresent(context);
	}
	/**
	 * Returns false only when the provider is reachable and reports a non-empty total limit of 0
	 * or less. Example: a limit of "0" gives false, so action 8 stays displayable. No provider
	 * cursor, or a positive limit, gives true.
	 */
	public static boolean isSetDataFlow(Context context) {
		if (insertedSimCard(context)) {
			String totalLimit = getStringOfNetworkData(URI_NETWORK_TRAFFIC_INFO, TOTAL_LIMIT, context);
			if (!totalLimit.isEmpty() && Long.valueOf(totalLimit) <= 0) {
				return false;
			}else {
				return true;
			}
		}else {
			return true;
		}
	}
	/**
	 * Treats an empty or blank value as "saving on" and returns true, so action 12 is hidden
	 * unless the provider explicitly reports a value other than "true".
	 */
	public static boolean isTrafficSaving(Context context) {
		if (insertedSimCard(context)) {
			String saving = getStringOfNetworkData(URI_NETWORK_TRAFFIC_INFO, TRAFFICE_SAVING_STATE, context);
			if (saving == null || saving.trim().equals("")) {
				return true;
			}else {
				return Boolean.parseBoolean(saving);
			}
		}else {
			return true;
		}
	}
	/**
	 * Only checks whether the settings provider returns a cursor at all; no row is read, and the
	 * cursor is always closed.
	 */
	public static boolean insertedSimCard (Context context){
		Cursor cursor = null;
		boolean hasSimCard = false;
		try {
			Uri uri = Uri.parse(URI_NETWORK_SETTING_INFO);
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				hasSimCard = true;
			}
		} finally {
			IoUtils.closeQuietly(cursor);
		}
		return hasSimCard;
	}
	/**
	 * Returns false only when isSetDataFlow is true and both the overseas flag and the operator
	 * flag are non-empty and not "true". Boolean.valueOf treats any text other than a
	 * case-insensitive "true" as false.
	 */
	public static boolean isSetTelecomOperator(Context context) {
		if (isSetDataFlow(context)) {
			String isAbroad = getStringOfNetworkData(URI_NETWORK_SETTING_INFO, OVERSEA_VERSION, context);
			if (!TextUtils.isEmpty(isAbroad) && !Boolean.valueOf(isAbroad)) {
				String operator = getStringOfNetworkData(URI_NETWORK_SETTING_INFO, OPERATOR_SETTED, context);
				if (!TextUtils.isEmpty(operator) && !Boolean.valueOf(operator)) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Reads the named column from the first row only. It returns 0 when there is no cursor or no
	 * row, and when any exception is printed and swallowed.
	 */
	public static long getLongOfNetworkData(String URI,String Column,Context context) {
		long data = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse(URI), null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				data = cursor.getLong(cursor.getColumnIndex(Column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(cursor);
		}
		return data;
	}
	private static boolean isCheckFlowNotification(Context context) {
		// Uses a default of 0, so a missing setting counts as off and keeps action 11 displayable.
		return Settings.System.getInt(context.getContentResolver(), "status_bar_show_network_assistant", 0) == 1;
	}
	/**
	 * Returns false, which makes action 15 displayable, only when isSetDataFlow is true and the
	 * needed-purchase flag reads as "true"; every other combination hides the card.
	 */
	private static boolean isCheckFlowPurchase(Context context) {
		if (isSetDataFlow(context)) {
			String purchase = getStringOfNetworkData(URI_NETWORK_SETTING_INFO, NEEDED_TRAFFIC_PURCHASE, context);
			if (!purchase.isEmpty() && Boolean.valueOf(purchase)) {
				return false;
			}else {
				return true;
			}
		}else {
			return true;
		}
	}
	/**
	 * Same first-row read as getLongOfNetworkData, but the fallback is an empty string. A column
	 * stored as SQL NULL can still come back as null from the cursor.
	 */
	public static String getStringOfNetworkData(String URI,String Column,Context context) {
		String data = "";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse(URI), null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				data = cursor.getString(cursor.getColumnIndex(Column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(cursor);
		}
		return data;
	}

	/**
	 * Reads at most five rows of package name and traffic used, then replaces the shared cache
	 * with them under the class lock. An exception is printed and returns false; if it is thrown
	 * before the lock is taken, the previous cache is left in place. Only three or more cached
	 * entries make the flow-rank card displayable.
	 */
	private static boolean isTopFlowDisplay(Context context) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.miui.networkassistant.provider/top_usage_app/5");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            ArrayList<RankDataModel> topFlow = new ArrayList<RankDataModel>();
            if(cursor != null) {
                // The loop exits either when the cursor runs out of rows or after the fifth entry,
                // whichever comes first.
                do {
                    if(!cursor.moveToNext()) {
                        break;
                    }
                    String app = cursor.getString(cursor.getColumnIndex("package_name"));
                    String usage = cursor.getString(cursor.getColumnIndex("traffic_used"));
                    topFlow.add(new RankDataModel(-1, app, usage));
                } while(topFlow.size() < 5);
            }

            // replace the cached data
            synchronized (FunctionManager.class) {
                sCachedTopFlowData.clear();
                FunctionManager.sCachedTopFlowData.addAll(topFlow);
            }

        } catch (Exception e) {
			e.printStackTrace();
			Log.i("info", String.valueOf(e.getMessage()));
			return false;
		} finally {
			IoUtils.closeQuietly(cursor);
		}
        // Example: with two rows the cache holds 2 entries, which is not more than 2, so the card
        // is hidden.
        return FunctionManager.sCachedTopFlowData.size() > 2;
	}

	/**
	 * Builds a standalone card that always uses the set-on button text, function type 2 and the
	 * package-set icon; only the action, text and template come from the caller.
	 */
	public static BaseModel addData(int type, String title, String summary, int template) {
		Function f = new Function();
		f.setAction(type);
		f.setTitle(title);
		f.setSummary(summary);
		f.setButton(getStringbyId(R.string.seton_immediately));
		f.setFunctionType(2);
		f.setTemplate(template);
		f.setIcon("assets://img/taocanshezhi.png");
		return f;
	}

	/**
	 * Leaves every field except the action unset; the button is applied only when it is non-null.
	 */
	public static BaseModel addCardData(int type, String button) {
		Function f = new Function();
		f.setAction(type);
		if (button != null) {
			f.setButton(button);
		}
		return f;
	}
	
	/**
	 * True only when the security center package declares the given key in its application
	 * meta-data. A missing package, missing meta-data or any exception gives false.
	 */
	public static boolean isSupportFuntion(Context context, String functionName) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.miui.securitycenter", PackageManager.GET_META_DATA);
			Bundle metaData = applicationInfo.metaData;
			if (metaData != null) {
				return metaData.containsKey(functionName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reloads the shared unlocked-app list on each call whenever the version check passes. The
	 * card shows only when at least four apps are returned.
	 */
	public static boolean isSupportDisplayLockApp(Context context) {
		if (sSecurityCoreVersionCode >= APP_LOCK_SUPPORT_VERSION) {
			appsArrayList = CheckLockApp.getUnlockApp(context);
			if (appsArrayList.size() >= 4) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lazily loads the list when it is empty, so an empty result is fetched again on the next call
	 * rather than cached.
	 */
	public static List<String> getUnlockApps() {
		if (appsArrayList.size() == 0) {
			appsArrayList = CheckLockApp.getUnlockApp(Application.getInstance());
		}
		return appsArrayList;
	}

	/**
	 * Requires the meta-data flag first, then calls a platform helper through reflection; a null
	 * result or any reflection failure leaves the answer false.
	 */
	public static boolean isShowLivetalkSetting() {
		boolean isShow = false;
		Application app = Application.getInstance();
		if (isSupportFuntion(app, SUPPORT_LIVETALK_REFUELING_PACKAGE)) {
			try {
				Object isShowObj = ReflectUtil.callStaticObjectMethod(Class.forName("miui.telephony.livetalk.LivetalkUtils"), "isShowInSafeCenter", new Class<?>[]{Context.class}, app);
				isShow = isShowObj == null ? false : (Boolean)isShowObj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isShow;
	}
	
	public static String serverToLocalUrl(String server) {
		return sServerToLocalUrl.get(server);
	}

	/**
	 * Adds one row per entry whose package name is non-null, numbered from 1 by list index. Each
	 * value is parsed as a byte count, and the label falls back to the package name until the
	 * application label loads. An exception for any entry stops the method, so the rows added
	 * before it stay and no later rows are added.
	 */
	public static void addFlowData(Context context, ViewGroup parent, List<RankDataModel> datas) {
		if (parent != null ) {
			PackageManager pm = context.getPackageManager();
			LayoutInflater localinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int maxBarWidth = 0;
			long maxSize = 0;
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			
			// Smallest bar width in pixels; small but non-zero values, and values of 0, are drawn
			// at this width.
			int minWidth = context.getResources().getDimensionPixelOffset(R.dimen.rank_progress_min_width);
			
			for (int i=0, n=datas.size(); i<n; ++i) {
				View convertView = localinflater.inflate(R.layout.rank_item_flow, null);
				TextView title = convertView.findViewById(R.id.title);
				TextView info = convertView.findViewById(R.id.value);
				TextView num = convertView.findViewById(R.id.num);
				RankDataModel data =datas.get(i);
				String packageName=data.getTitle();
				if (packageName != null) {
					long size = Long.parseLong(data.getValue());
					info.setText(ExtraTextUtils.formatFileSize(context, size));
					title.setText(data.getTitle());
					num.setText(String.valueOf(i+1));
					try {
						ApplicationInfo appinfo = pm.getApplicationInfo(data.getTitle(), 0);
						title.setText(appinfo.loadLabel(pm).toString());
						
						// bar widths are scaled relative to the first (largest) item
						ViewGroup root = (ViewGroup)convertView;
						// Assumes the bar is the third child of the inflated row layout.
						View barView = root.getChildAt(2);
						if (i == 0) {
							// Only the first row is measured, at full display width, to find the
							// widest bar; later rows are scaled against it, so the list is
							// expected to be sorted largest first.
							int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
							convertView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
							maxBarWidth = barView.getMeasuredWidth();
							maxSize = size;
						}
						else {
							int w = minWidth;
							if (size != 0) {
								// Example: with maxSize 100 MB and maxBarWidth 400 px, an entry of
								// 25 MB gives a ratio of 0.25 and a bar 100 px wide, or minWidth
								// if that is larger.
								float radio = (float)size/maxSize;
								w = (int)(maxBarWidth * radio);
								if (w < minWidth) {
									w = minWidth;
								}
							}
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, context.getResources().getDimensionPixelSize(R.dimen.bar_height));
							barView.setLayoutParams(params);
						}
						
						// Bars alternate colors by list index: even positions use orange and odd
						// positions use grey.
						if (i%2 == 0) {
							barView.setBackgroundResource(R.drawable.rank_traffic_progress_orange);
						}
						else {
							barView.setBackgroundResource(R.drawable.rank_traffic_progress_grey);
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					parent.addView(convertView);
				}
			}
		}
	}

	/**
	 * Inflates one summary view that lists five labelled sizes and shows their total in the middle
	 * of a colored circle. The ids, colors, items and sizes all follow the same fixed order, so
	 * both arrays must hold at least five entries.
	 */
	public static void addGarbageData(Context context, ViewGroup parent, final String [] items, long []sizes) {
		if (parent != null) {
			LayoutInflater localinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = localinflater.inflate(R.layout.rank_item_garbage, null);
			if (convertView != null) {
				final int [] ids = {R.id.tvCached, R.id.tvAd, R.id.tvAPK, R.id.tvResidual, R.id.tvMemory};
				long totals = 0;
				// Sums the sizes while filling each label, so the circle total matches the five
				// rows exactly. Example: sizes 10, 20, 0, 5 and 15 MB give a total of 50 MB.
				for (int i=0; i<5; ++i) {
					totals += sizes[i];
					String sizeStr = ExtraTextUtils.formatFileSize(context, sizes[i]);
					TextView tv = convertView.findViewById(ids[i]);
					tv.setText(items[i] + "  |  " + sizeStr);
				}

				ColorfulCircle colorCircle = convertView.findViewById(R.id.circle);
				TextView garbageSize = convertView.findViewById(R.id.garbage_size);
				Resources rs = context.getResources();
				String formatFileSize = ExtraTextUtils.formatFileSize(context, totals);
				garbageSize.setText(formatFileSize);
				// The circle gets the five colors in the same order as the sizes array, so each
				// segment lines up with its label.
				colorCircle.init(
							new int[] {
									rs.getColor(R.color.color_cached),
									rs.getColor(R.color.color_ad),
									rs.getColor(R.color.color_apk),
									rs.getColor(R.color.color_residual),
									rs.getColor(R.color.color_memory),}, sizes);
				parent.addView(convertView);
			}
		}
	}
}
