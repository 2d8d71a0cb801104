/*
 * Collects the exact strings that senders and receivers across processes must share: intent
 * actions, extra keys, categories and one system property name, plus a few int and boolean
 * constants. The class holds no state, and only getMemoryCheckIntent has behaviour, building an
 * intent limited to one package. Every field is a compile-time constant, so its value is copied
 * into calling code when that code compiles.
 */
package com.miui.support.content;

import android.content.Intent;

/**
 * Only static members are declared, so nothing needs an instance, though the implicit public
 * constructor still allows one.
 */
public class MiuiIntentCompat {
    /**
     * Intent filters compare action strings exactly, so editing a value here breaks delivery to
     * any receiver whose filter still names the old text. Because these are static final String
     * literals, callers compiled against an old value keep using it until they are rebuilt.
     */
    public static final String ACTION_MEMORY_CHECK = "miui.intent.action.MEMORY_CHECK_SERVICE";
    public static final String ACTION_PERMISSION_SETTINGS = "com.miui.securitycenter.action.PERMISSION_SETTINGS";
    public static final String ACTION_POWER_SETTINGS = "com.miui.securitycenter.action.POWER_SETTINGS";
    public static final String ACTION_GARBAGE_CLEANUP_SETTINGS = "com.miui.securitycenter.action.GARBAGE_CLEANUP_SETTINGS";
    public static final String ACTION_ANTISPAM_SETTINGS = "com.miui.antispam.action.ANTISPAM_SETTINGS";
    public static final String ACTION_ANTIVIRUS_SETTINGS = "com.miui.securitycenter.action.ANTIVIRUS_SETTINGS";
    public static final String ACTION_ASSIST = "android.intent.action.ASSIST";
    public static final String ACTION_VIEW_CONTACT_SHORTCUT = "android.intent.action.VIEW_CONTACT_SHORTCUT";
    /**
     * Holds the same text as ACTION_NETWORK_ASSISTANT further down, so both constants resolve to
     * the same filters and a receiver cannot tell which one a sender used.
     */
    public static final String ACTION_VIEW_DATA_USAGE_SUMMARY = "android.intent.action.VIEW_DATA_USAGE_SUMMARY";
    public static final String ACTION_TURN_ON_SMART_ANTISPAM = "android.intent.action.TURN_ON_SMART_ANTISPAM";
    public static final String ACTION_TOGGLE_TORCH = "miui.intent.action.TOGGLE_TORCH";
    public static final String ACTION_VIEW_YELLOWPAGE = "com.miui.yellowpage.action.VIEW";
    public static final String ACTION_REMIND_USER_SUSPECT_NUMBER = "com.miui.yellowpage.intent.action.REMIND_USER_SUSPECT_NUMBER";
    public static final String ACTION_YELLOWPAGE_UPDATE_CACHED = "com.miui.yellowpage.UPDATE_CACHED";
    public static final String ACTION_CROP_SET_WALLPAPER = "android.intent.action.CROP_SET_WALLPAPER";
    public static final String ACTION_CROP_SET_LOCKSCREEN_WALLPAPER = "android.intent.action.CROP_SET_LOCKSCREEN_WALLPAPER";
    /**
     * The on and off actions are separate strings, not one action with a flag extra, so a receiver
     * that handles both must list both in its filter.
     */
    public static final String ACTION_MIDROP_ON = "miui.intent.action.midrop_on";
    public static final String ACTION_MIDROP_OFF = "miui.intent.action.midrop_off";
    public static final String ACTION_WIFI_SYNC = "miui.intent.action.WIFI_SYNC";
    public static final String ACTION_REMOTE_CONTROL = "miui.intent.action.REMOTE_CONTROL";
    public static final String ACTION_ANTIVIRUS = "miui.intent.action.ANTI_VIRUS";
    /**
     * Shares its value with ACTION_VIEW_DATA_USAGE_SUMMARY; changing only one of the two makes
     * them start matching different components.
     */
    public static final String ACTION_NETWORK_ASSISTANT = "android.intent.action.VIEW_DATA_USAGE_SUMMARY";
    public static final String ACTION_NETWORKASSISTANT_SETTINGS = "miui.intent.action.NETWORKASSISTANT_SETTINGS";
    public static final String ACTION_DEVICE_FOR_UNLOCK_KEYGUARD = "com.miui.keyguard.bluetoothdeviceunlock";
    public static final String ACTION_DISABLE_BLUETOOTH_UNLOCK = "com.miui.keyguard.bluetoothdeviceunlock.disable";
    public static final String ACTION_SLECT_WIFI_AP = "miui.intent.action.SELECT_WIFI_AP";
    public static final String ACTION_OPEN_WIFI_LOGIN = "com.miui.action.OPEN_WIFI_LOGIN";
    public static final String ACTION_QUIET_MODE = "android.intent.action.QUIET_MODE";
    public static final String ACTION_APP_MANAGE = "miui.intent.action.GARBAGE_UNINSTALL_APPS";
    public static final String ACTION_GARBAGE_CLEANUP = "miui.intent.action.GARBAGE_CLEANUP";
    public static final String ACTION_GARBAGE_CLEANUP_SERVICE = "miui.intent.action.GARBAGE_CLEANUP_SERVICE";
    public static final String ACTION_BACKUP_PROXY = "miui.intent.action.BACKUP_PROXY";
    public static final String ACTION_BACKUP_PROXY_SERVICE = "miui.intent.action.BACKUP_PROXY_SERVICE";
    public static final String ACTION_SET_FIREWALL = "android.intent.action.SET_FIREWALL";
    public static final String ACTION_FIREWALL_UPDATED = "android.intent.action.FIREWALL_UPDATED";
    public static final String ACTION_WIFI_SHARE_DOWNLOAD = "com.xiaomi.action.WIFI_SHARE_DOWNLOAD";
    public static final String ACTION_WIFI_SHARE_FEEDBACK = "com.xiaomi.action.WIFI_SHARE_FEEDBACK";
    public static final String ACTION_WIFI_SHARE_UPLOAD = "com.xiaomi.action.WIFI_SHARE_UPLOAD";
    public static final String ACTION_SMART_COVER_CLOSED = "miui.intent.action.SMART_COVER_CLOSED";
    public static final String ACTION_ENABLE_FIND_DEVICE = "com.xiaomi.action.ENABLE_FIND_DEVICE";
    public static final String ACTION_DISABLE_FIND_DEVICE = "com.xiaomi.action.DISABLE_FIND_DEVICE";
    public static final String ACTION_CAPTURE_SCREENSHOT = "android.intent.action.CAPTURE_SCREENSHOT";
    public static final String ACTION_USB_SHARENET_STATE_CHANGE = "miui.usb.action.USB_SHARENET_STATE_CHANGE";
    public static final String ACTION_USB_SHARENET_CONTROL = "miui.usb.action.USB_SHARENET_CONTROL";
    public static final String ACTION_CONFIRM_ACCESS_CONTROL = "android.app.action.CONFIRM_ACCESS_CONTROL";
    public static final String ACTION_CHECK_ACCESS_CONTROL = "android.app.action.CHECK_ACCESS_CONTROL";
    public static final String ACTION_ACCESS_CONTROL_CHANGED = "android.intent.action.ACCESS_CONTROL_CHANGED";
    public static final String ACTION_ACCESS_NET_CONTROLL = "miui.intent.action.NETWORKASSISTANT_FIREWALL";
    public static final String ACTION_TRAFFIC_SAVING = "miui.intent.action.NETWORKASSISTANT_TRAFFIC_SAVING";
    public static final String ACTION_GAME_BOOSTER = "com.miui.gamebooster.action.ACCESS_MAINACTIVITY";
    public static final String ACTION_SWITCH_TO_WIFI = "miui.intent.action.SWITCH_TO_WIFI";
    public static final String ACTION_ICON_PANEL = "miui.intent.action.ICON_PANEL";
    public static final String ACTION_ICON_PANEL_COMMAND = "miui.intent.action.ICON_PANEL_COMMAND";
    public static final String ACTION_TRACK_EVENT = "miui.intent.action.TRACK_EVENT";
    public static final String ACTION_SHOW_MAGNIFIER = "android.intent.action.SHOW_MAGNIFIER";
    public static final String ACTION_CLOUD_RESTORE = "android.intent.action.CLOUD_RESTORE";
    public static final String ACTION_RESTORE_FINISH = "android.intent.action.RESTORE_FINISH";
    public static final String ACTION_APPLICATION_MESSAGE_UPDATE = "android.intent.action.APPLICATION_MESSAGE_UPDATE";
    public static final String ACTION_APPLICATION_MESSAGE_QUERY = "android.intent.action.APPLICATION_MESSAGE_QUERY";
    public static final String ACTION_APP_UPDATE_CHECKED = "com.xiaomi.market.action.APP_UPDATE_CHECKED";
    public static final String ACTION_DEVICE_PROVISIONED = "miui.intent.action.ACTION_DEVICE_PROVISIONED";
    /**
     * The two extra keys that follow carry the same hands-free battery wording and the
     * android.intent.extra prefix, setting them apart from the bare keys used elsewhere in this
     * class.
     */
    public static final String ACTION_BLUETOOTH_HANDSFREE_BATTERY_CHANGED = "android.intent.action.BLUETOOTH_HANDSFREE_BATTERY_CHANGED";
    public static final String EXTRA_BLUETOOTH_HANDSFREE_BATTERY_LEVEL = "android.intent.extra.bluetooth_handsfree_battery_level";
    public static final String EXTRA_SHOW_BLUETOOTH_HANDSFREE_BATTERY = "android.intent.extra.show_bluetooth_handsfree_battery";
    /**
     * These four actions form start and end pairs for the inbound and outbound directions. Each is
     * a distinct string, so a filter has to name every one it wants to receive.
     */
    public static final String ACTION_BLUETOOTH_OPP_INBOUND_START = "com.android.bluetooth.opp.BLUETOOTH_OPP_INBOUND_START";
    public static final String ACTION_BLUETOOTH_OPP_INBOUND_END = "com.android.bluetooth.opp.BLUETOOTH_OPP_INBOUND_END";
    public static final String ACTION_BLUETOOTH_OPP_OUTBOUND_START = "com.android.bluetooth.opp.BLUETOOTH_OPP_OUTBOUND_START";
    public static final String ACTION_BLUETOOTH_OPP_OUTBOUND_END = "com.android.bluetooth.opp.BLUETOOTH_OPP_OUTBOUND_END";
    public static final String ACTION_ENABLE_FIND_DEVICE_COMPLETED = "com.xiaomi.action.ENABLE_FIND_DEVICE_COMPLETED";
    public static final String ACTION_ACTIVATE_PHONE = "android.intent.action.XIAOMI_ACTIVATE_PHONE";
    public static final String ACTION_FIND_DEVICE_STATUS_CHANGED = "com.xiaomi.action.FIND_DEVICE_STATUS_CHANGED";
    public static final String ACTION_ACTIVATE_STATUS_CHANGED = "com.xiaomi.action.ACTIVATE_STATUS_CHANGED";
    public static final String ACTION_START_ACTIVATE_PHONE = "com.xiaomi.action.START_ACTIVATE";
    public static final String ACTION_QUIET_MODE_NOTIFICATION = "miui.intent.action.QUIET_MODE_NOTIFICATION";
    public static final String ACTION_MICLOUD_SIM_STATE_CHANGED = "com.xiaomi.action.MICLOUD_SIM_STATE_CHANGED";
    public static final String ACTION_APP_SETTINGS_SHORTCUT = "miui.intent.action.APP_SETTINGS_SHORTCUT";
    public static final String ACTION_APP_SETTINGS_INTENT = "miui.intent.action.APP_SETTINGS";
    public static final String ACTION_CREATE_QUICK_CLEANUP_SHORTCUT = "miui.intent.action.CREATE_QUICK_CLEANUP_SHORTCUT";
    public static final String ACTION_DIRAC_SETTINGS = "miui.intent.action.DIRAC_SETTINGS";
    /**
     * Unlike the other actions, this value has no dotted namespace, so any other component that
     * uses the same bare text for an action will match the same filters.
     */
    public static final String ACTION_OWNER_INFO_CHANGED = "owner_info_changed";
    public static final String ACTION_POWER_SCHEDULED = "com.miui.powercenter.PowerShutdownOnTime";
    public static final String ACTION_POWER_MANAGER = "miui.intent.action.POWER_MANAGER";
    public static final String ACTION_POWER_MODE_CHANGE = "miui.intent.action.POWER_MODE_CHANGE";
    public static final String ACTION_POWER_MODE_CHOOSER = "miui.intent.action.POWER_MODE_CHOOSER";
    public static final String ACTION_DOLBY_SETTINGS = "miui.intent.action.DOLBY_SETTINGS";
    public static final String ACTION_SYNC_ON_WIFI_ONLY_CHANGED = "com.miui.action.SYNC_ON_WIFI_ONLY_CHANGED";
    public static final String ACTION_SYSTEM_UI_VISIBILITY_CHANGED = "android.intent.action.SYSTEM_UI_VISIBILITY_CHANGED";
    public static final String ACTION_SHOW_LOCK_SCREEN = "miui.intent.action.ACTION_SHOW_LOCK_SCREEN";
    public static final String ACTION_REMOVE_BLACKLIST = "android.intent.action.REMOVE_BLACKLIST";
    public static final String ACTION_PAYMENT = "com.xiaomi.xmsf.action.PAYMENT";
    public static final String ACTION_LICENSE_MANAGER = "miui.intent.action.LICENSE_MANAGER";
    public static final String ACTION_EXPERIMENTAL_VALIDATE = "miui.intent.action.EXPERIMENTAL_VALIDATE";

    /**
     * Extra keys mix namespaced values with bare ones such as subscriberId. All extras on one
     * Intent share a single Bundle, so two writers that use the same bare key overwrite each
     * other, and the last put wins.
     */
    public static final String EXTRA_FILTER_TYPE_GROUP = "android.intent.extra.filter_type_group";
    public static final String EXTRA_VIEW_SIM_CONTACTS = "view_sim_contacts";
    public static final String EXTRA_EXCLUDE_SELECTED_NUMBERS = "android.intent.extra.exclude_selected_numbers";
    public static final String EXTRA_PICKED_ITEMS = "android.intent.extra.picked_items";
    public static final String EXTRA_SUBSCRIBERID = "subscriberId";
    /**
     * The provider keys from here through TrafficCorrectionUpdateUri are camel-case names that
     * each end in Uri. The spelling of each value is what travels in the Bundle, so it must be
     * kept exactly as written, whatever the constant's own name says.
     */
    public static final String EXTRA_PROVIDER_ANTI_VIRUS = "AntiVirusUri";
    public static final String EXTRA_PROVIDER_ANTI_SMS = "AntiSmsSpamUri";
    public static final String EXTRA_PROVIDER_SMS_REPORT = "SmsSpamReportUri";
    public static final String EXTRA_PROVIDER_TMS_ATUO_CONNECT_NETWORK = "TmsAutoConnectNetwprkUri";
    public static final String EXTRA_PROVIDER_VIRUS_DATABASEUPDATE = "VirusDatabaseUpdateUri";
    public static final String EXTRA_PROVIDER_VIRUS_SCAN_INFOMATION = "AntiVirusScanForInfoUri";
    public static final String EXTRA_PROVIDER_VIRUS_SCAN_INFOMATION_CLOUD = "AntiVirusScanForCloudInfoUri";
    public static final String EXTRA_PROVIDER_VIRUS_SCAN_STOP_CLOUD_SCAN = "AntiVirusScanForStopCloudScanUri";
    public static final String EXTRA_PROVIDER_TRAFFICCORRECTION_CITIES = "TrafficCorrectionCitiesUri";
    public static final String EXTRA_PROVIDER_TRAFFICCORRECTION_BRANDS = "TrafficCorrectionBrandsUri";
    public static final String EXTRA_PROVIDER_TRAFFICCORRECTION_OPERATORS = "TrafficCorrectionOperatorsUri";
    public static final String EXTRA_PROVIDER_TRAFFICCORRECTION_CONFIG = "TrafficCorrectionConfigUri";
    public static final String EXTRA_PROVIDER_TRAFFICCORRECTION_INSTRUCTIONS = "TrafficCorrectionInstructionsUri";
    public static final String EXTRA_PROVIDER_TRAFFICCORRECTION_PROVINCES = "TrafficCorrectionProvincesUri";
    public static final String EXTRA_PROVIDER_TRAFFICCORRECTION_RESULT = "TrafficCorrectionResultUri";
    public static final String EXTRA_PROVIDER_TRAFFICCORRECTION_UPDATE = "TrafficCorrectionUpdateUri";
    public static final String EXTRA_YELLOWPAGE_ID = "com.miui.yellowpage.extra.yid";
    public static final String EXTRA_CLOUD_RESTORE_TYPE = "cloud_restore_type";
    public static final String EXTRA_USB_SHARENET_STATE = "usb_sharenet_state";
    public static final String EXTRA_USB_SHARENET_CONTROL = "usb_sharenet_control";
    public static final String EXTRA_UPDATE_APPLICATION_COMPONENT_NAME = "android.intent.extra.update_application_component_name";
    public static final String EXTRA_UPDATE_APPLICATION_MESSAGE_ICON_TILE = "android.intent.extra.update_application_message_icon_tile";
    public static final String EXTRA_UPDATE_APPLICATION_MESSAGE_TEXT = "android.intent.extra.update_application_message_text";
    public static final String EXTRA_UPDATE_APPLICATION_MESSAGE_TEXT_BACKGROUND = "android.intent.extra.update_application_message_text_background";
    public static final String EXTRA_ICON = "miui.intent.extra.ICON";
    public static final String EXTRA_IS_ENABLE = "miui.intent.extra.IS_ENABLE";
    public static final String EXTRA_OPEN_WIFI_SSID = "miui.intent.extra.OPEN_WIFI_SSID";
    public static final String EXTRA_BEST_AP = "extra_best_ap";
    public static final String EXTRA_BSSIDS = "miui.intent.extra.BSSIDS";
    public static final String EXTRA_BSSID = "miui.intent.extra.BSSID";
    public static final String EXTRA_QUIET_MODE_ENABLE = "miui.intent.extra.QUIET_MODE_ENABLE";
    public static final String EXTRA_FIND_DEVICE_ENABLED = "extra_find_device_enabled";
    public static final String EXTRA_APP_PERMISSION_CONTROL_OPEN = "extra_app_permission_control_open";
    public static final String EXTRA_IS_TOGGLE = "miui.intent.extra.IS_TOGGLE";
    public static final String EXTRA_IS_SHOW = "is_show";
    public static final String EXTRA_TRACK_EVENT_ID = "eventId";
    public static final String EXTRA_TRACK_EVENT_OBJECT = "eventObj";
    public static final String EXTRA_TRACK_EVENT_BUNDLE = "eventBundle";
    public static final String EXTRA_CAPTURE_SCREENSHOT_DELAY = "capture_delay";
    /**
     * Typed long, so a reader passing it as the fallback must fetch capture_delay with
     * getLongExtra. If a sender stored an int under that key, getLongExtra returns this default of
     * 0 instead of the sent value, because the Bundle holds an Integer, not a Long.
     */
    public static final long EXTRA_CAPTURE_SCREENSHOT_DELAY_DEFAULT = 0;
    public static final String EXTRA_ICON_PANEL_COMMAND = "miui.intent.extra.ICON_PANEL_COMMAND";
    public static final String EXTRA_ALLOW_SEND = "extra_force_send";
    public static final String EXTRA_SHOW_SECURITY_NOTIFICATION = "extra_show_security_notification";
    /**
     * Defaults matched by name to EXTRA_APP_PERMISSION_CONTROL_OPEN (true) and
     * EXTRA_SHOW_SECURITY_NOTIFICATION (false). For example,
     * getBooleanExtra(EXTRA_SHOW_SECURITY_NOTIFICATION, DEFAULT_SHOW_SECURITY_NOTIFICATION) yields
     * false when the sender omitted that extra.
     */
    public static final boolean DEFAULT_APP_PERMISSION_CONTROL_OPEN = true;
    public static final boolean DEFAULT_SHOW_SECURITY_NOTIFICATION = false;
    public static final String EXTRA_PROTECTED_APP_TOKEN = "android.app.extra.PROTECTED_APP_TOKEN";
    public static final String EXTRA_EXPERIMENTAL_VALIDATE_DESCRIPT = "experimental_validate_descript";

    /**
     * The three package-list keys are short bare names, so the collision rule for bare keys
     * applies, and pkg_list must differ from every other key placed on the same Intent.
     */
    public static final String EXTRA_BACKUP_PKG_LIST = "pkg_list";
    public static final String EXTRA_BACKUP_FAILED_PKG_LIST = "failed_pkg_list";
    public static final String EXTRA_BACKUP_SUCCESSED_PKG_LIST = "successed_pkg_list";
    public static final String EXTRA_PICK_ACCOUNT_TYPE = "android.intent.extra.pick_account_type";
    public static final String EXTRA_PICK_ACCOUNT_NAME = "android.intent.extra.pick_account_name";
    public static final String EXTRA_PICK_ACCOUNT_DATASET = "android.intent.extra.pick_account_dataset";
    public static final String EXTRA_PICK_GROUP_ID = "android.intent.extra.pick_group_id";
    public static final String EXTRA_PICK_MULTIPLE = "android.intent.extra.pick_multiple";
    public static final String EXTRA_PICKED_MULTIPLE_CONTACTS = "android.intent.extra.picked_multiple_contacts";
    public static final String EXTRA_PICK_MULTIPLE_CONTACTS_MODE = "android.intent.extra.pick_multiple_contacts_mode";
    public static final String EXTRA_SETTINGS_TITLE = "extra_settings_title";
    public static final String EXTRA_SYNC_ON_WIFI_ONLY = "extra_sync_on_wifi_only";
    public static final String EXTRA_START_ACTIVITY_WHEN_LOCKED = "StartActivityWhenLocked";
    /**
     * The leading colon is part of the key; a lookup written without it reads a different, absent
     * extra.
     */
    public static final String EXTRA_STARTING_WINDOW_LABEL = ":miui:starting_window_label";
    /**
     * 1000 differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0) and lies above
     * RESULT_FIRST_USER (1). An onActivityResult check for either standard code therefore never
     * mistakes this result for one of them.
     */
    public static final int  RESULT_CALLER_EXIT = 1000;
    /**
     * A system property name, not an intent key. Android keeps properties whose names start with
     * persist. across reboots.
     */
    public static final String PROPERTY_KEY_SCREENSHOT_MODE ="persist.sys.screenshot_mode";
    public static final String EXTRA_ACTIVATE_ERROR_CODE = "extra_activate_err_code";
    public static final String EXTRA_NEED_UPDATE_APP_COUNT = "extra_need_update_app_count";

    /**
     * An Intent resolves to a component only if every category on the Intent appears in that
     * component's filter. Adding one of these categories therefore narrows the set of matches
     * rather than widening it.
     */
    public static final String CATEGORY_SYSAPP_RECOMMEND = "miui.intent.category.SYSAPP_RECOMMEND";
    public static final String CATEGORY_SYSAPP_TOOL = "miui.intent.category.SYSAPP_TOOL";
    public static final String CATEGORY_SYSAPP_SYSTEM = "miui.intent.category.SYSAPP_SYSTEM";

    /**
     * Three int states: -1 for error, 0 for unlock and 1 for lock. Compare with == against these
     * constants, because a test such as status != STATUS_LOCK would also pass for STATUS_ERROR.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_UNLOCK = 0;
    public static final int STATUS_LOCK = 1;

    /**
     * Upper-case names with no prefix, unlike the intent keys above. Compare them by exact text,
     * because case differences produce distinct strings.
     */
    public static final String ADDRESSBOOK_NAME = "ADDRESSBOOK";
    public static final String CALLLOG_NAME = "CALLLOG";
    public static final String NOTE_NAME = "NOTE";
    public static final String SMS_NAME = "SMS";
    public static final String WIFI_NAME = "WIFI";

    /**
     * Command values read back from an Intent arrive as new String objects after parcelling, so
     * compare them with equals; a == test against these constants would fail.
     */
    public static final String COMMAND_ICON_PANEL_HIDE = "hide";
    public static final String COMMAND_ICON_PANEL_OK = "ok";
    
    /**
     * Each call builds and returns a new Intent, so a caller can add extras or flags without
     * affecting the Intent any other caller receives.
     */
    public static Intent getMemoryCheckIntent() {
        // The action is written out again instead of using ACTION_MEMORY_CHECK. The two hold the
        // same text, so a change to one has to be copied to the other by hand.
        Intent intent = new Intent("miui.intent.action.MEMORY_CHECK_SERVICE");
        // Setting the package restricts resolution to components of that one package. It also
        // makes the intent explicit enough for startService and bindService, which Android rejects
        // for service intents that name neither a component nor a package.
        intent.setPackage("com.miui.securitycenter");
        return intent;
    }
}
