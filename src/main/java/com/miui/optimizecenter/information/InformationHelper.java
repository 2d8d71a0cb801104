/*
 * Decides which information cards to show and builds them, mostly from content providers, system
 * settings and package meta-data. buildCardList assembles a StorageCard and the deep clean grid
 * items, asks shouldShowCard about each function id, and fills hidden slots from the auto launch
 * items. shouldShowCard dispatches per id to checks that often go through queryProviderString; for
 * id 30 it also reloads topUsageApps, which getTopUsageApps copies out and fillRankViews can
 * render as bar rows. Static state is set up at class load: the icon URL map, a fixed package's
 * version code, and packageList, which isPackageListReady and getPackageList refresh.
 */
package com.miui.optimizecenter.information;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import app.settings.SystemSettings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.information.card.AppTrafficItem;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.card.GridCard;
import com.miui.optimizecenter.information.card.LineCard;
import com.miui.optimizecenter.information.card.PackageFilter;
import com.miui.optimizecenter.information.card.StorageCard;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.AutoUpdateSettings;
import com.miui.optimizecenter.util.DeviceUtils;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.util.IoUtils;
import com.miui.optimizecenter.util.PackageUtils;
import com.miui.optimizecenter.util.ReflectUtils;
import com.miui.optimizecenter.util.StorageUtil;
import com.miui.optimizecenter.util.UserIdUtil;
import app.antispam.AntispamSettings;
import app.sysprops.SystemPropertiesUtils;
import format.SizeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miui.cloud.external.CloudSysHelper;

public class InformationHelper {

    /**
     * Holds at most five rows from the last successful loadTopUsageApps. In the shown code it is
     * replaced and copied only while holding the class lock, which getTopUsageApps also takes as a
     * static synchronized method.
     */
    public static final ArrayList<AppTrafficItem> topUsageApps = new ArrayList<AppTrafficItem>();
    /**
     * Captured when the class initializes, so Application.getInstance() must already return the
     * instance by then; getString and the static block depend on it.
     */
    public static final Application application = Application.getInstance();
    /**
     * Stays 0 when the package lookup in the static block fails, which makes both
     * isPackageListReady and isDeviceSupported return false.
     */
    public static int securityCenterVersionCode = 0;
    /**
     * Maps remote icon URLs to bundled asset paths; filled once in the static block and afterwards
     * only read, through getAssetPathForUrl.
     */
    private static final HashMap<String, String> imageUrlMap = new HashMap<>();
    /**
     * Not guarded by a lock; isPackageListReady reassigns it on each call and getPackageList
     * reassigns it while it is empty.
     */
    static List<String> packageList;

    static {
        imageUrlMap.put("http://sec-cdn.static.xiaomi.net/secStatic/anquantongzhilan.png",
                "assets://img/anquantongzhilan.png");
        imageUrlMap.put("http://sec-cdn.static.xiaomi.net/secStatic/icon/bingdusaomiao.png",
                "assets://img/bingdusaomiao.png");
        imageUrlMap.put("http://sec-cdn.static.xiaomi.net/secStatic/icon/goumailiuliang.png",
                "assets://img/goumailiuliang.png");
        imageUrlMap.put("https://sec-cdn.static.xiaomi.net/secStatic/proj/selmevio1130.png",
                "assets://img/shenduqingli1130.png");
        imageUrlMap.put("http://sec-cdn.static.xiaomi.net/secStatic/shezhi.png",
                "assets://img/shezhi.png");
        imageUrlMap.put("http://sec-cdn.static.xiaomi.net/secStatic/icon/taocanshezhi.png",
                "assets://img/taocanshezhi.png");
        imageUrlMap.put("http://sec-cdn.static.xiaomi.net/secStatic/icon/yunyingshangshezhi.png",
                "assets://img/yunyingshangshezhi.png");
        imageUrlMap.put("http://sec-cdn.static.xiaomi.net/secStatic/icon/ziqidongguanli.png",
                "assets://img/ziqidongguanli.png");
        imageUrlMap.put("https://sec-cdn.static.xiaomi.net/secStatic/proj/lianwang.png",
                "assets://img/lianwang.png");
        imageUrlMap.put("https://sec-cdn.static.xiaomi.net/secStatic/proj/xiezai.png",
                "assets://img/xiezai.png");
        // A missing package throws NameNotFoundException, which is swallowed and leaves the
        // version code at 0.
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo("com.miui.securitycore", 0);
            if (packageInfo != null) {
                securityCenterVersionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
        }
        // Starts empty so that getPackageList loads it on first use.
        packageList = new ArrayList<String>();
    }

    public static final String getString(int id) {
        return application.getString(id);
    }

    /**
     * Builds three fresh cards with ids 25, 8 and 9, in that order. buildCardList takes them from
     * the front as fill-ins, so this order decides which one replaces a hidden deep clean card
     * first.
     */
    public static ArrayList<GridCard> buildAutoLaunchItems(String extra_phone) {
        ArrayList<GridCard> itemCards = new ArrayList<GridCard>();

        GridCard autoLaunchManageCard = new GridCard(extra_phone);
        autoLaunchManageCard.setFunctionId(25);
        autoLaunchManageCard.setTitle(getString(R.string.title_of_auto_launch_manage));
        autoLaunchManageCard.setSummary(getString(R.string.tips_of_auto_launch_manage));
        autoLaunchManageCard.setButtonText(getString(R.string.go_to));
        autoLaunchManageCard.setActionType(2);
        autoLaunchManageCard.setTemplateType(3);
        autoLaunchManageCard.setImageUrl("assets://img/ziqidongguanli.png");
        itemCards.add(autoLaunchManageCard);

        GridCard packageSetCard = new GridCard(extra_phone);
        packageSetCard.setFunctionId(8);
        packageSetCard.setTitle(getString(R.string.title_of_package_set));
        packageSetCard.setSummary(getString(R.string.tips_of_package_set));
        packageSetCard.setButtonText(getString(R.string.goto_set));
        packageSetCard.setActionType(2);
        packageSetCard.setTemplateType(3);
        packageSetCard.setImageUrl("assets://img/taocanshezhi.png");
        itemCards.add(packageSetCard);

        GridCard operatorSetCard = new GridCard(extra_phone);
        operatorSetCard.setFunctionId(9);
        operatorSetCard.setTitle(getString(R.string.title_of_operators_set));
        operatorSetCard.setSummary(getString(R.string.tips_of_operators_set));
        operatorSetCard.setButtonText(getString(R.string.set_immediately));
        operatorSetCard.setActionType(2);
        operatorSetCard.setTemplateType(3);
        operatorSetCard.setImageUrl("assets://img/yunyingshangshezhi.png");
        itemCards.add(operatorSetCard);

        return itemCards;
    }

    /**
     * Builds the four primary cards with ids 4, 24, 15 and 28; each image path is one of the asset
     * values in imageUrlMap.
     */
    public static ArrayList<GridCard> buildSelmeVioItems(String extra_phone) {
        ArrayList<GridCard> itemCards = new ArrayList<GridCard>();

        GridCard cleanBigFileCard = new GridCard(extra_phone);
        cleanBigFileCard.setFunctionId(4);
        cleanBigFileCard.setTitle(getString(R.string.activity_title_deep_clean));
        cleanBigFileCard.setSummary(getString(R.string.clear_bigfiles));
        cleanBigFileCard.setButtonText(getString(R.string.clear_immediately));
        cleanBigFileCard.setActionType(2);
        cleanBigFileCard.setTemplateType(3);
        cleanBigFileCard.setImageUrl("assets://img/shenduqingli1130.png");
        itemCards.add(cleanBigFileCard);

        GridCard virusScanCard = new GridCard(extra_phone);
        virusScanCard.setFunctionId(24);
        virusScanCard.setTitle(getString(R.string.virus_scan));
        virusScanCard.setSummary(getString(R.string.tips_of_virus_scan));
        virusScanCard.setButtonText(getString(R.string.go_to));
        virusScanCard.setActionType(2);
        virusScanCard.setTemplateType(3);
        virusScanCard.setImageUrl("assets://img/bingdusaomiao.png");
        itemCards.add(virusScanCard);

        GridCard buyTrafficCard = new GridCard(extra_phone);
        buyTrafficCard.setFunctionId(15);
        buyTrafficCard.setTitle(getString(R.string.buy_traffic_pack));
        buyTrafficCard.setSummary(getString(R.string.tips_of_traffic_pack_threshold));
        buyTrafficCard.setButtonText(getString(R.string.buy_immediately));
        buyTrafficCard.setActionType(2);
        buyTrafficCard.setTemplateType(3);
        buyTrafficCard.setImageUrl("assets://img/goumailiuliang.png");
        itemCards.add(buyTrafficCard);

        GridCard appsManageCard = new GridCard(extra_phone);
        appsManageCard.setFunctionId(28);
        appsManageCard.setTitle(getString(R.string.title_of_app_manage));
        appsManageCard.setSummary(getString(R.string.tips_of_app_manage));
        appsManageCard.setButtonText(getString(R.string.go_to));
        appsManageCard.setActionType(2);
        appsManageCard.setTemplateType(3);
        appsManageCard.setImageUrl("assets://img/xiezai.png");
        itemCards.add(appsManageCard);

        return itemCards;
    }

    /**
     * Needs a version code of at least 1, then reloads packageList on every call. It reports ready
     * only with 4 or more packages, so 3 packages return false while still replacing the list.
     */
    public static boolean isPackageListReady(Context context) {
        if (securityCenterVersionCode >= 1) {
            packageList = PackageFilter.getSortedPriorityPackages(context);
            return packageList.size() >= 4;
        } else {
            return false;
        }
    }

    /**
     * Returns true, which hides card 12, when the provider is unavailable, when the value is null
     * or blank, or when it parses as true. parseBoolean ignores case, so "TRUE" counts and "yes"
     * does not.
     */
    public static boolean isTrafficSavingStarted(Context context) {
        if (InformationHelper.isNetworkAssistantProviderAvailable(context)) {
            String res = queryProviderString("content://com.miui.networkassistant.provider/datausage_status",
                    "traffic_saving_started", context);
            return res == null || res.trim().equals("") || Boolean.parseBoolean(res);
        }

        return true;
    }

    /**
     * An unset setting defaults to 0, so card 11 stays visible unless the value is exactly 1.
     */
    private static boolean isStatusBarNetworkAssistantShown(Context context) {
       return Settings.System.getInt(context.getContentResolver(), "status_bar_show_network_assistant", 0) == 1;
    }

    /**
     * Requires version code 11 or more and a Build.DEVICE outside the five listed names; card 42
     * shows exactly when this holds.
     */
    private static boolean isDeviceSupported() {
        return securityCenterVersionCode >= 11
                && !"dandelion".equals(Build.DEVICE)
                && !"angelica".equals(Build.DEVICE)
                && !"angelicain".equals(Build.DEVICE)
                && !"cattail".equals(Build.DEVICE)
                && !"angelican".equals(Build.DEVICE);
    }

    private static boolean hasXiaomiAccount(Context context) {
        return CloudSysHelper.isXiaomiAccountPresent(context);
    }

    /**
     * Fills topUsageApps from the provider path ending in 5 and reports success only with 3 or
     * more entries.
     */
    private static boolean loadTopUsageApps(Context context) {
        Cursor cursor = null;
        try {
            Uri ur = Uri.parse("content://com.miui.networkassistant.provider/top_usage_app/5");
            cursor = context.getContentResolver().query(ur, null, null, null, null);
            // Rows go into a local list first so the shared list is swapped in one step under the
            // lock, and readers never see it half filled.
            ArrayList<AppTrafficItem> tmpApps = new ArrayList<AppTrafficItem>();
            // A null cursor still clears the shared list, and the method then returns false.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    String traffic_used = cursor.getString(cursor.getColumnIndex("traffic_used"));
                    AppTrafficItem temp = new AppTrafficItem(-1,
                            packageName, traffic_used);
                    tmpApps.add(temp);
                    // Caps the list at five even if the provider returns more rows.
                    if (tmpApps.size() >= 5) {
                        break;
                    }
                }
            }
            synchronized (InformationHelper.class) {
                topUsageApps.clear();
                topUsageApps.addAll(tmpApps);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i("info", String.valueOf(ex.getMessage()));
            // On any exception the previous contents of topUsageApps stay in place and card 30 is
            // hidden.
            return false;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        // For example, 2 rows give false and 3 rows give true.
        return topUsageApps.size() > 2;
    }

    /**
     * The order is fixed: a StorageCard, a divider, then one slot per deep clean item. For
     * example, if card 24 is hidden and 25 passes its check, 25 takes that slot, and a later
     * hidden slot draws from the remaining 8 and 9. Fill-in cards that fail their check are
     * dropped for good, and once the auto launch list is empty, hidden slots stay empty.
     */
    public static AdResponse buildCardList(String extra_dsn) {

        ArrayList<GridCard> itemDeppClean = InformationHelper.buildSelmeVioItems(extra_dsn);
        ArrayList<GridCard> itemAutoLaunch = InformationHelper.buildAutoLaunchItems(extra_dsn);

        AdResponse rst = new AdResponse();
        rst.setId("******************");
        rst.setCategory("01");
        List<CardModel> models = new ArrayList<CardModel>();
        rst.setModels(models);
        models.add(new StorageCard(extra_dsn));
        models.add(new LineCard(""));
        for (GridCard itemCard : itemDeppClean) {
            if (InformationHelper.shouldShowCard(itemCard.getFunctionId())) {
                // Every shown card is followed by a divider LineCard; the trailing divider is
                // removed below.
                models.add(itemCard.clone());
                models.add(new LineCard(""));
            } else {
                // fall back to the next showable auto launch item
                while (itemAutoLaunch.size() > 0) {
                    GridCard autoLaunchCard = itemAutoLaunch.remove(0);
                    if (InformationHelper.shouldShowCard(autoLaunchCard.getFunctionId())) {
                        models.add(autoLaunchCard.clone());
                        models.add(new LineCard(""));
                        break;
                    }
                }
            }
        }

        // models always holds at least the StorageCard and its divider, so the last index is never
        // -1. When no grid card is shown, the result ends with the StorageCard alone.
        int sizeTotal = models.size();
        CardModel last = models.get(sizeTotal - 1);
        if (last instanceof LineCard) {
            models.remove(last);
        }

        return rst;
    }

    /**
     * Requires an activity for the app reset action, a non-international build and a non-tablet
     * device; card 54 shows exactly when all three hold.
     */
    public static boolean isAppResetSupported() {
        Intent intent = new Intent("miui.intent.action.GARBAGE_APP_RESET");
        if (!IntentUtil.isActivityAvailable(Application.getInstance(), intent)
                || miui.os.Build.IS_INTERNATIONAL_BUILD
                || DeviceUtils.isTablet()) {
            return false;
        }
        return true;
    }

    /**
     * Needs the meta-data key on the fixed package and then a Boolean true from the reflected
     * static isShowInSafeCenter(Context). A missing class or method, or a null result, gives
     * false.
     */
    public static boolean isLivetalkRefuelingSupported() {
        Application application = Application.getInstance();
        if (!hasMetaDataKey(application, "support_livetalk_refueling_package")) {
            return false;
        }
        try {
            Object ret = ReflectUtils.invokeStaticMethod(Class.forName("miui.telephony.livetalk.LivetalkUtils"),
                    "isShowInSafeCenter", new Class[]{Context.class}, new Object[]{application});
            // ret is cast to Boolean, so a non-Boolean return throws ClassCastException, which the
            // catch turns into false.
            return ret != null && (Boolean) ret;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same three conditions as isAppResetSupported, but with the app-specific clean
     * action; decides card 55.
     */
    public static boolean isSelmeVioSupported() {
        Intent intent = new Intent("miui.intent.action.GARBAGE_SELMEVIO_APP_SPECIFIC_CLEAN");
        if (!IntentUtil.isActivityAvailable(Application.getInstance(), intent)
                || miui.os.Build.IS_INTERNATIONAL_BUILD
                || DeviceUtils.isTablet()) {
            return false;
        }
        return true;
    }

    /**
     * True hides card 15. Without a data limit it is always true. Otherwise it is true for a
     * null or empty value or anything but "true", ignoring case.
     */
    private static boolean isTrafficPurchaseNeeded(Context context) {
        if (!InformationHelper.isDataLimitSet(context)) {
            return true;
        }

        String res = queryProviderString("content://com.miui.networkassistant.provider/na_settings_info",
                "needed_traffic_purchase", context);
        return TextUtils.isEmpty(res) || !Boolean.valueOf(res);
    }

    /**
     * Returns null for any URL that is not one of the ten keys set in the static block.
     */
    public static String getAssetPathForUrl(String url) {
        return imageUrlMap.get(url);
    }

    /**
     * A missing setting reads as false, which leaves card 1 visible.
     */
    public static boolean isSecurityNotificationShown(ContentResolver contentResolver) {
        return SystemSettings.getBoolean(contentResolver, "extra_show_security_notification", false);
    }

    /**
     * Available means the query returned a non-null cursor, which is closed right away. Exceptions
     * from the query are not caught here and reach the caller.
     */
    public static boolean isNetworkAssistantProviderAvailable(Context context) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    Uri.parse("content://com.miui.networkassistant.provider/na_settings_info"), null, null, null, null);
            if (c != null) return true;
        } finally {
            IoUtils.closeQuietly(c);
        }

        return false;
    }

    /**
     * Reads only the first row. Returns "" when the cursor is null or empty or any exception
     * occurs, and null when the column holds null, so callers test for both.
     */
    public static String queryProviderString(String uri, String key, Context context) {
        String ret = "";
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            if (c != null && c.moveToFirst()) {
                ret = c.getString(c.getColumnIndex(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(c);
        }
        return ret;
    }

    /**
     * Returns true unless a case says otherwise. Most ids hide their card once the feature it
     * points to is already on or configured. Ids 42, 45, 46, 54 and 55 return their check
     * directly, and id 20 and any unlisted id always show.
     */
    public static boolean shouldShowCard(int cardId) {
        Application app = Application.getInstance();
        switch (cardId) {
            case 1:
                if (InformationHelper.isSecurityNotificationShown(app.getContentResolver())) {
                    return false;
                }
                break;
            case 30:
                // Card 30 needs the meta-data flag and then a successful top usage load. The load
                // refreshes topUsageApps as a side effect, so calling this check changes shared
                // state.
                if (!InformationHelper.hasMetaDataKey(app, "support_flow_rank")) {
                    return false;
                }
                if (!InformationHelper.loadTopUsageApps(app)) {
                    return false;
                }
                break;
            case 42:
                return isDeviceSupported();
            case 11:
                if (InformationHelper.isStatusBarNetworkAssistantShown(app)) {
                    return false;
                }
                break;
            case 2:
                // Hidden while the system property reads true; the property defaults to false.
                if (InformationHelper.isConnectionAllowed()) {
                    return false;
                }
                break;
            case 34:
                if (!InformationHelper.isPackageListReady(app)) {
                    return false;
                }
                break;
            case 27:
                if (!InformationHelper.hasMetaDataKey(app, "support_network_controller")) {
                    return false;
                }
                break;
            case 26:
                if (!isLivetalkRefuelingSupported()) {
                    return false;
                }
                break;
            case 12:
                if (InformationHelper.isTrafficSavingStarted(app)) {
                    return false;
                }
                break;
            case 23:
                if (InformationHelper.hasXiaomiAccount(app)) {
                    return false;
                }
                break;
            case 20:
                break;
            case 49:
                if (!miui.os.Build.IS_INTERNATIONAL_BUILD) {
                    return false;
                }
                // Card 49 shows only when an update confirmation is needed, the user has not
                // answered it, and auto update is not 2.
                AutoUpdateSettings settings = new AutoUpdateSettings(Application.getInstance());
                boolean turnOnWLANInstallAlert = settings.isMeteredUpdateConfirmNeeded();
                boolean turnedOn = settings.isMeteredUpdateAnswered();
                boolean donotAlert = settings.getAutoUpdate() == 2;
                if(donotAlert || turnedOn || !turnOnWLANInstallAlert) {
                    return false;
                }
                break;
            case 44:
                try {
                    final ContentResolver contentResolver = Application.getInstance().getContentResolver();
                    Uri uri = Uri.parse("content://com.miui.securitycenter.remoteprovider");
                    if (UserIdUtil.isUser999()) {
                        // address the provider of user 0
                        Uri.Builder builder = uri.buildUpon();
                        builder.encodedAuthority("0@" + uri.getEncodedAuthority());
                        uri = builder.build();
                    }
                    Bundle bundle = new Bundle();
                    final String KEY_BATTERY_OVER_HEAT_VALUE = "key_battery_over_heat_value";
                    final int DEF_BATTERY_OVER_HEAT_VALUE = 45;
                    bundle.putInt("type", 0);
                    bundle.putString("key", KEY_BATTERY_OVER_HEAT_VALUE);
                    bundle.putInt("default", DEF_BATTERY_OVER_HEAT_VALUE);
                    // A null result Bundle throws here and the catch hides the card; otherwise a
                    // missing key falls back to 45.
                    int overHeatValue = contentResolver.call(uri, "callPreference", "GET", bundle).getInt(KEY_BATTERY_OVER_HEAT_VALUE, DEF_BATTERY_OVER_HEAT_VALUE);
                    final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    // A null receiver returns the current sticky battery intent without
                    // registering anything. A null intent throws below and hides the card.
                    Intent intent = Application.getInstance().registerReceiver(null, intentFilter);
                    // EXTRA_TEMPERATURE is in tenths of a degree, and integer division drops the
                    // remainder. For example, 452 becomes 45, which with the default threshold of
                    // 45 hides the card, while 460 becomes 46 and shows it.
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                    if (temperature <= overHeatValue) {
                        return false;
                    }
                } catch (Exception e) {
                    Log.e("Function", "error on show ACTION_POWER_SAVING exception :" + e.toString());
                    return false;
                }
                break;
            case 15:
                if (InformationHelper.isTrafficPurchaseNeeded(app)) {
                    return false;
                }
                break;
            case 9:
                if (InformationHelper.isOverseaOperatorUnset(app)) {
                    return false;
                }
                break;
            case 6:
                if (CleanSettings.getInstance(Application.getInstance()).isCleanupDbAutoUpdate()) {
                    return false;
                }
                break;
            case 53:
                // Card 53 needs power acceleration off and cld support.
                if (CleanSettings.getInstance(Application.getInstance()).isPowerAccelerationOn() || !StorageUtil.isCldSupported()) {
                    return false;
                }
                break;
            case 7:
                if (CleanSettings.getInstance(Application.getInstance()).isCleanAlertSwitchOn()) {
                    return false;
                }
                break;
            case 8:
                if (InformationHelper.isDataLimitSet(app)) {
                    return false;
                }
                break;
            case 5:
                if (CleanSettings.getInstance(Application.getInstance()).isCloudScanEnabled()) {
                    return false;
                }
                break;
            case 17:
                if (AntispamSettings.isAntispamModeEnabled(app)) {
                    return false;
                }
                break;
            case 16:
                try {
                    // getInt without a default throws when the setting is absent; that case is
                    // caught, and the card shows.
                    if (Settings.System.getInt(app.getContentResolver(), "status_bar_show_network_speed") == 1) {
                        return false;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 45:
                // Cards 45 and 46 show only while their fixed package is installed.
                return PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mm");
            case 46:
                return PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mobileqq");
            case 54:
                return InformationHelper.isAppResetSupported();
            case 55:
                return InformationHelper.isSelmeVioSupported();
            default:
                break;
        }
        return true;
    }

    /**
     * Reads meta-data from the fixed package, not from the caller's package. A missing package or
     * a missing meta-data bundle gives false.
     */
    public static boolean hasMetaDataKey(Context context, String key) {
        try {
            Bundle metaData = context
                    .getPackageManager()
                    .getApplicationInfo("com.miui.securitycenter",
                            PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData.containsKey(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Inflates one row per item with a non-null package name and adds it to container. Rows are
     * numbered by list index, so a skipped null entry leaves a gap in the numbers. Bar widths
     * scale against the first row.
     */
    public static void fillRankViews(Context context, ViewGroup container, List<AppTrafficItem> datas) {
        if (container == null) {
            return;
        }
        int maxWidth = 0;
        long trafficTotal = 0;

        PackageManager pm = context.getPackageManager();
        LayoutInflater inflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        WindowManager windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        // The screen width is used only to measure the first row exactly.
        int width = windowManager.getDefaultDisplay().getWidth();
        int minWidth = context.getResources().getDimensionPixelOffset(
                R.dimen.rank_progress_min_width);
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            View view = inflater.inflate(R.layout.rank_item_flow, null);
            TextView title = view.findViewById(com.miui.maml.R.id.title);
            TextView value = view.findViewById(R.id.value);
            TextView num = view.findViewById(R.id.num);
            AppTrafficItem appRankItem = datas.get(i);
            if (appRankItem.getPackageName() != null) {
                // trafficUsed must be a decimal number. parseLong sits outside the try, so a value
                // it cannot parse throws out of the method.
                long traffic = Long.parseLong(appRankItem.getTrafficUsed());
                value.setText(SizeFormatter.format(context, traffic));
                title.setText(appRankItem.getPackageName());
                num.setText(String.valueOf(i + 1));
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(appRankItem.getPackageName(), 0);
                    // The app label replaces the package name set above only when the package is
                    // found. A lookup failure returns from the method, so neither this row nor any
                    // later row is added.
                    title.setText(appInfo.loadLabel(pm).toString());
                    ViewGroup frame = (ViewGroup) view;
                    // The bar is the third child of the inflated row.
                    View rect = frame.getChildAt(2);
                    LinearLayout.LayoutParams para;
                    if (i == 0) {
                        // the first item sets the full bar width the others scale against
                        view.measure(View.MeasureSpec.makeMeasureSpec(width,
                                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200,
                                        View.MeasureSpec.AT_MOST));
                        // The first row keeps its layout width, and its measured bar width and its
                        // traffic become the scale for later rows.
                        trafficTotal = traffic;
                        maxWidth = rect.getMeasuredWidth();
                    } else {
                        int realtimeWidth;
                        // Zero traffic skips the division and uses the minimum width.
                        if (traffic == 0) {
                            realtimeWidth = minWidth;
                        } else {
                            // With maxWidth 600 and trafficTotal 1000, traffic 250 gives a rate of
                            // 0.25 and a 150 px bar, while traffic 30 gives 18 px, which is raised
                            // to minWidth. A row with more traffic than the first gets a rate
                            // above 1 and a bar wider than maxWidth.
                            float rate = (float) traffic / (float) trafficTotal;
                            realtimeWidth = (int) (maxWidth * rate);
                            if (realtimeWidth < minWidth) {
                                realtimeWidth = minWidth;
                            }
                        }

                        para = new LinearLayout.LayoutParams(
                                realtimeWidth,
                                context.getResources().getDimensionPixelSize(
                                        R.dimen.bar_height));
                        rect.setLayoutParams(para);
                    }
                    // Colors alternate by list index: even indexes are orange and odd ones grey.
                    if (i % 2 == 0) {
                        rect.setBackgroundResource(R.drawable.rank_traffic_progress_orange);
                    } else {
                        rect.setBackgroundResource(R.drawable.rank_traffic_progress_grey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                container.addView(view);
            }
        }// end of for

    }

    /*Indicate whether connection is allowed or not*/
    public static boolean isConnectionAllowed() {
        // Reads a persistent system property, which is false when unset; card 2 is hidden while it
        // is true.
        return SystemPropertiesUtils.getBooleanProperty(
                "persist.sys.sc_allow_conn", false);
    }

    /**
     * Returns true, hiding card 9, when no data limit is set, when oversea_version is empty or
     * "true", or when operator_setted is empty or "true". The card shows only if both values are
     * present and not "true".
     */
    public static boolean isOverseaOperatorUnset(Context contaxt) {
        // if user hasn't set data limit, skip this step
        if (!InformationHelper.isDataLimitSet(contaxt)) {
            return true;
        }
        String version = queryProviderString("content://com.miui.networkassistant.provider/na_settings_info",
                "oversea_version",
                contaxt);
        // Boolean.valueOf ignores case, so "True" also counts, and any other text such as "1"
        // counts as false.
        if (TextUtils.isEmpty(version) || Boolean.valueOf(version)) {
            return true;
        }
        String operator_setted = queryProviderString("content://com.miui.networkassistant.provider/na_settings_info",
                "operator_setted", contaxt);
        return TextUtils.isEmpty(operator_setted) || Boolean.valueOf(operator_setted);
    }

    /**
     * Returns a copy taken under the class lock, so callers can iterate it while loadTopUsageApps
     * replaces the shared list.
     */
    public static synchronized ArrayList<AppTrafficItem> getTopUsageApps() {
        return new ArrayList<AppTrafficItem>(topUsageApps);
    }

    /**
     * A missing provider or a null or empty value all count as set; otherwise the limit must be
     * above 0. A non-numeric value throws NumberFormatException.
     */
    public static boolean isDataLimitSet(Context contaxt) {
        if (!InformationHelper.isNetworkAssistantProviderAvailable(contaxt)) {
            return true;
        }
        String dataLimit = (queryProviderString(
                "content://com.miui.networkassistant.provider/datausage_status",
                "total_limit",
                contaxt));
        // For example, "0" gives false and shows card 8, while "1048576" gives true and hides it.
        return TextUtils.isEmpty(dataLimit) || Long.valueOf(dataLimit) > 0;
    }

    /**
     * Loads lazily only while the list is empty; once filled, it is returned as is until
     * isPackageListReady replaces it. The returned list is the shared one, not a copy.
     */
    public static List<String> getPackageList(){
        if(packageList.size() == 0){
            packageList = PackageFilter.getSortedPriorityPackages(Application.getInstance());
        }
        return packageList;
    }


}
