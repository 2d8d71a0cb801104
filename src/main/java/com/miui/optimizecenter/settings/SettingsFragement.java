/*
 * Builds and drives a cleanup settings screen. It loads one of two preference layouts, picked by
 * the UI version code, fills each row from CleanSettings, and writes user changes back through
 * CleanSettings editors, rescheduling background jobs where a change affects them. Two sets of
 * fields mirror the two layouts: DropDownPreference fields when isMiui12 is true, and
 * TextPreference fields backed by choice dialogs otherwise, so only one set of each pair is ever
 * assigned. A manual database update first passes a privacy and network check, then shows a
 * progress dialog and hands the request to the presenter; onEngineUpdateFinished reports the
 * outcome by toasting and dismissing that dialog.
 */
package com.miui.optimizecenter.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.miui.alterel.R;
import com.miui.common.base.BaseActivity;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;
import com.miui.optimizecenter.cleanoptions.CleanEngine;
import com.miui.optimizecenter.cleanup.InformationLoader;
import com.miui.optimizecenter.region.RegionUtil;
import com.miui.optimizecenter.common.DeferredDismissDialog;
import com.miui.optimizecenter.common.DisclaimerDialog;
import com.miui.optimizecenter.common.notification.NotificationSwitches;
import com.miui.optimizecenter.config.FeatureToggle;
import com.miui.optimizecenter.onekeyclean.shortcut.ShortcutHelper;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.timed.TimedScanJobService;
import com.miui.optimizecenter.timed.TimedUpdateCleanUpDbJobService;
import com.miui.optimizecenter.util.ActivityLaunchUtil;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.PaddingUtils;
import com.miui.optimizecenter.util.PrivacyUtils;
import com.miui.optimizecenter.whitelist.WhiteListActivity;

import java.util.List;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.DropDownPreference;
import miuix.preference.TextPreference;
import miuix.preference.PreferenceFragment;

public class SettingsFragement extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private static final String TAG = "SettingsFragement";

    private CheckBoxPreference mAutoUpdatePreference;
    private DeferredDismissDialog mUpdateDialog;
    /**
     * Set to true after a successful update or a "no newer database" result, which makes
     * manualUpdate answer with a toast instead of querying again; choosing a different engine in
     * the dialog resets it to false.
     */
    private boolean mHasUpdateCleanerDb = false;
    private TextPreference mWhiteListPreference;
    private CheckBoxPreference mNewsOnlyWlanPreference;
    private CheckBoxPreference mNewsStatesPreference;
    private CheckBoxPreference mMemoryScanPreference;
    private CheckBoxPreference mCloudScanPreference;
    private CheckBoxPreference mOneKeyCleanPreference;
    private TextPreference mManualUpdatePreference;
    private TextPreference mEnginePreference;
    private PreferenceCategory mEngineCategory;
    /**
     * Assigned in onAttach and used as the Context throughout; initData depends on it, which works
     * because onAttach runs before onCreate.
     */
    private Activity activity;

    private CleanSettings settings;
    /**
     * Rebuilt by getEngineCheckedIndex in the same order as engineItems, so a dialog position or
     * dropdown index maps directly to an engine.
     */
    List<CleanEngine> useAbleEngines;
    private CheckBoxPreference mCleanAlertPreference;
    private TextPreference mCleanAlertSizeValuePreference;
    private TextPreference mCleanAlertTimeValuePreference;
    /**
     * Parallel to mCleanAlertSizeItems: label i names mSizeArray[i], and updateAlertSize
     * bounds-checks indexes against this array.
     */
    private final CacheSizeLimit[] mSizeArray = CacheSizeLimit.getAvailableLimits();
    private final String[] mCleanAlertSizeItems = CacheSizeLimit.getLabels(mSizeArray);
    /**
     * Four labels in a fixed order, 0 DAILY, 1 THREE_DAYS, 2 SEVEN_DAYS, 3 FIFTH_DAYS;
     * updateAlertTime, showAlarmTimeDialog and updateCleanAlertSettings all depend on this same
     * order.
     */
    private String[] mCleanAlertTimeItems;

    String[] engineItems;
    /**
     * Attached in onAttach and detached in onDestroy.
     */
    private final SettingsPresenter mPresenter = new SettingsPresenter();

    private DropDownPreference mCleanAlertSizeValuePreference12;

    private DropDownPreference mCleanAlertTimeValuePreference12;

    private DropDownPreference mEnginePreference12;

    /**
     * Runs from onCreate before the base class builds the preferences, so settings and the time
     * labels exist when onCreatePreferences reads them. getEngineCheckedIndex is called only to
     * fill useAbleEngines and engineItems; its return value is ignored.
     */
    private void initData() {
        settings = CleanSettings.getInstance(activity);
        mCleanAlertTimeItems = new String[4];
        mCleanAlertTimeItems[0] = AutoCleanInterval.DAILY.getLabel();
        mCleanAlertTimeItems[1] = AutoCleanInterval.THREE_DAYS.getLabel();
        mCleanAlertTimeItems[2] = AutoCleanInterval.SEVEN_DAYS.getLabel();
        mCleanAlertTimeItems[3] = AutoCleanInterval.FIFTH_DAYS.getLabel();

        getEngineCheckedIndex();
    }

    /**
     * Re-reads every displayed value each time the screen returns to the foreground, so changes
     * made elsewhere, for example in the white list screen, are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateDBSettings();
        mPresenter.updateWhiteListSettings();
        updateEngineSettings();
        updateCleanAlertSettings();
    }

    /**
     * Returns true whenever privacy is already enabled, even if the device is offline and only a
     * network error toast is shown. Otherwise it asks for permission: international builds with
     * privacy support open the authorization screen with request code 2, whose result arrives in
     * onActivityResult, and all other builds show the allow-network dialog. Any exception is
     * printed and false is returned.
     */
    private boolean checkUpdateNet(){
        try {
            if(PrivacyUtils.isPrivacyEnabled(activity)){
                if (AndroidUtils.isNetworkConnected(activity)) {
                    manualUpdate();
                } else {
                    Toast.makeText(activity, R.string.msg_update_error_code_network_error,
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            if (Build.IS_INTERNATIONAL_BUILD && PrivacyUtils.getPrivacySupported()) {
                requestPrivacyGrant();
            } else {
                showSecurityCenterAllowNetwork();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * If the stored engine is not in the usable list, it is inserted at position 0 so that it
     * still appears and is checked. For example, usable [A, B] with current C becomes [C, A, B]
     * and returns 0. Labels are filled only for non-null engines, so a null entry leaves its
     * engineItems slot null.
     */
    private int getEngineCheckedIndex() {
        CleanSettings settings = CleanSettings.getInstance(activity);
        CleanEngine current = settings.getScanEngine();
        useAbleEngines = settings.getUsableEngines();
        int checkedIndex = -1;
        if (!useAbleEngines.contains(current)) {
            useAbleEngines.add(0, current);
        }
        engineItems = new String[useAbleEngines.size()];
        for (int i = 0; i < useAbleEngines.size(); i++) {
            CleanEngine engine = useAbleEngines.get(i);
            if (current == engine) {
                checkedIndex = i;
            }
            if (engine != null) {
                engineItems[i] = engine.getLabel();
            }
        }
        return checkedIndex;
    }

    /**
     * An update time of 0 means no update has been recorded and gives the "unknown" summary; any
     * other time is formatted with the localized date pattern. Exceptions are printed and the row
     * keeps its old state.
     */
    void updateDBSettings() {
        try {
            mAutoUpdatePreference.setChecked(settings.isCleanupDbAutoUpdate());
            long updateTime = settings.getCleanupDbAutoUpdateTime();
            if (updateTime == 0L) {
                mAutoUpdatePreference
                        .setSummary(getString(R.string.msg_cleanup_db_update_time_unknown));
            } else {
                mAutoUpdatePreference.setSummary(getString(R.string.pref_summary_auto_update_cleanup_db,
                        DateFormat.format(getString(R.string.update_date_format), updateTime)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws a ClassCastException.
        activity = (FragmentActivity) context;
        mPresenter.attach(this);
    }

    /**
     * The preference fragment base class calls onCreatePreferences from within its onCreate, so
     * initData has to run before super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initData();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The casts below must match the preference types declared in whichever XML is loaded
        // here: DropDownPreference rows in one layout and TextPreference rows in the other.
        addPreferencesFromResource(isMiui12() ? R.xml.op_settings_12 : R.xml.op_settings);
        supportOneKeyCleanIfNeed();

        mCloudScanPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_open_optimizer_cloud_scan));
        mCloudScanPreference.setOnPreferenceChangeListener(this);
        mCloudScanPreference.setChecked(settings.isCloudScanEnabled());

        mWhiteListPreference = (TextPreference) findPreference(getString(R.string.preference_key_cleanup_white_list));
        mWhiteListPreference.setOnPreferenceClickListener(this);

        mAutoUpdatePreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_auto_update_cleanup_db));
        mAutoUpdatePreference.setOnPreferenceChangeListener(this);
        mManualUpdatePreference = (TextPreference) findPreference(getString(R.string.preference_key_manual_update_cleanup_db));
        mManualUpdatePreference.setOnPreferenceClickListener(this);

        mEngineCategory = (PreferenceCategory) findPreference(getString(R.string.preference_key_engine_category));


        // In the newer layout the engine is picked inline through onPreferenceChange; in the older
        // one a click opens showChooseEngineDialog.
        if (isMiui12()) {
            mEnginePreference12 = (DropDownPreference) findPreference(getString(R.string.preference_key_scan_engine));
            mEnginePreference12.setOnPreferenceChangeListener(this);
        } else {
            mEnginePreference = (TextPreference) findPreference(getString(R.string.preference_key_scan_engine));
            mEnginePreference.setOnPreferenceClickListener(this);
        }


        mMemoryScanPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_open_optimizer_memory_scan));
        mMemoryScanPreference.setOnPreferenceChangeListener(this);
        mMemoryScanPreference.setChecked(settings.isScanMemory());

        mNewsOnlyWlanPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_information_setting_wlan));
        mNewsOnlyWlanPreference.setOnPreferenceChangeListener(this);
        mNewsStatesPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_information_setting_close));
        mNewsStatesPreference.setOnPreferenceChangeListener(this);

        mCleanAlertPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_garbage_clean_alert));
        mCleanAlertPreference.setOnPreferenceChangeListener(this);

        // Entries and entry values are both the size labels, so the dropdown's value is the label
        // text itself, and findIndexOfValue turns it back into an index into mSizeArray.
        if (isMiui12()) {
            mCleanAlertSizeValuePreference12 = (DropDownPreference) findPreference(getString(R.string.preference_key_garbage_cleanup_auto_check_size));
            mCleanAlertSizeValuePreference12.setOnPreferenceChangeListener(this);
            mCleanAlertSizeValuePreference12.setEntries(mCleanAlertSizeItems);
            mCleanAlertSizeValuePreference12.setEntryValues(mCleanAlertSizeItems);

            mCleanAlertTimeValuePreference12 = (DropDownPreference) findPreference(getString(R.string.preference_key_garbage_cleanup_auto_check_time));
            mCleanAlertTimeValuePreference12.setOnPreferenceChangeListener(this);
            mCleanAlertTimeValuePreference12.setEntries(mCleanAlertTimeItems);
        } else {
            // In the older layout the size and time rows are changed through choice dialogs opened
            // by onPreferenceClick.
            mCleanAlertSizeValuePreference = (TextPreference) findPreference(getString(R.string.preference_key_garbage_cleanup_auto_check_size));
            mCleanAlertSizeValuePreference.setOnPreferenceChangeListener(this);
            mCleanAlertSizeValuePreference.setOnPreferenceClickListener(this);

            mCleanAlertTimeValuePreference = (TextPreference) findPreference(getString(R.string.preference_key_garbage_cleanup_auto_check_time));
            mCleanAlertTimeValuePreference.setOnPreferenceChangeListener(this);
            mCleanAlertTimeValuePreference.setOnPreferenceClickListener(this);
        }


        // International builds lose the cloud scan switch. Other builds lose the news close switch
        // when FeatureToggle reports no support. The whole information category is dropped
        // whenever PaddingUtils is unsupported, whatever the build.
        PreferenceCategory preference = (PreferenceCategory) findPreference(getString(R.string.preference_category_information_setting));
        if (Build.IS_INTERNATIONAL_BUILD) {
            PreferenceCategory cleanupDbCategory = (PreferenceCategory) findPreference(getString(R.string.preference_category_key_auto_update_cleanup_db));
            cleanupDbCategory.removePreference(mCloudScanPreference);
        } else if (!FeatureToggle.isSupported(activity)) {
            Preference informationSettingClose = findPreference(getString(R.string.preference_key_information_setting_close));
            preference.removePreference(informationSettingClose);
        }

        if (!PaddingUtils.isSupported()) {
            getPreferenceScreen().removePreference(preference);
        }
    }

    /**
     * True when the UI version code is at least 10; every layout-dependent branch in this class
     * goes through this check.
     */
    private boolean isMiui12() {
        return AndroidUtils.getMiuiUiVersionCode() >= 10;
    }

    /**
     * The shortcut toggle is kept only on international non-tablet builds, where its checked state
     * reflects whether the shortcut currently exists; on every other build it is removed from its
     * category.
     */
    private void supportOneKeyCleanIfNeed() {
        PreferenceCategory preference = (PreferenceCategory) findPreference(getString(R.string.preference_category_key_auto_update_cleanup_db));
        mOneKeyCleanPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_create_onekeyclean_shortcut));
        if (Build.IS_INTERNATIONAL_BUILD && !Build.IS_TABLET) {
            mOneKeyCleanPreference.setOnPreferenceChangeListener(this);
            mOneKeyCleanPreference.setChecked(ShortcutHelper.hasMemoryCleanShortcut(activity));
        } else {
            preference.removePreference(mOneKeyCleanPreference);
        }
    }

    /**
     * The toast always appears. The dialog is dismissed only if it exists and is showing, and a
     * failing dismiss is ignored, so a dialog whose window is already gone does not crash the
     * screen.
     */
    private void showToastAndDismissDialog(int msgId, DeferredDismissDialog dialog) {
        Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Update type 0 shows success, marks the database as updated and records the update time. Type
     * 2 shows a network or generic error and leaves the flag alone, so the user can retry. Type 3
     * shows "no newer database" and sets the flag. Every other type is ignored.
     */
    public void onEngineUpdateFinished(int updateType, int errorCode) {
        Log.i(TAG, "onEngineUpdateFinished: updateType=" + updateType + "\terrorCode="
                + errorCode);
        switch (updateType) {
            case 0:
                showToastAndDismissDialog(R.string.msg_update_error_code_success, mUpdateDialog);
                mHasUpdateCleanerDb = true;
                mPresenter.setLastDBUpdateTime();
                break;
            case 2:
                // -500 marks a network failure
                if (errorCode == -500) {
                    showToastAndDismissDialog(R.string.msg_update_error_code_network_error,
                            mUpdateDialog);
                } else {
                    showToastAndDismissDialog(R.string.msg_update_error_code_unknown_error,
                            mUpdateDialog);
                }
                break;
            case 3:
                showToastAndDismissDialog(R.string.msg_update_error_code_no_newer_db,
                        mUpdateDialog);
                mHasUpdateCleanerDb = true;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(getString(R.string.preference_key_auto_update_cleanup_db))) {
            // newValue must be a Boolean here; any other type throws a ClassCastException.
            boolean value = Boolean.valueOf((Boolean) newValue);
            settings.setCleanupDbAutoUpdate(value);
            // The update job is rescheduled only after the new flag has been written.
            TimedUpdateCleanUpDbJobService.scheduleUpdateJob(activity);
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_open_optimizer_cloud_scan))) {
            boolean value = Boolean.valueOf((Boolean) newValue);
            settings.setCloudScanEnabled(value);
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_open_optimizer_memory_scan))) {
            boolean value = Boolean.valueOf((Boolean) newValue);
            CleanSettings.Editor editor = settings.edit();
            editor.setScanMemory(value);
            editor.saveAsync();
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_information_setting_close))) {
            boolean value = Boolean.valueOf((Boolean) newValue);
            // Turning the news switch off clears the cached information layout; turning it on does
            // nothing extra.
            if (!value) {
                InformationLoader.clearLayoutCache();
            }
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_information_setting_wlan))) {
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_garbage_clean_alert))) {
            // The size and time rows follow the alert switch, so they are only editable while
            // alerts are on.
            boolean value = Boolean.valueOf((Boolean) newValue);
            if (isMiui12()) {
                mCleanAlertSizeValuePreference12.setEnabled(value);
                mCleanAlertTimeValuePreference12.setEnabled(value);
            } else {
                mCleanAlertSizeValuePreference.setEnabled(value);
                mCleanAlertTimeValuePreference.setEnabled(value);
            }
            // Turning alerts off also refreshes the related notification through
            // NotificationSwitches.
            if (!value) {
                NotificationSwitches.updateNotification2000Cleanup(activity);
            }
            mPresenter.setTimedAutoScanEnable(value);

            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_create_onekeyclean_shortcut))) {
            boolean value = (Boolean) newValue;
            // The build check is repeated here, although the preference is removed on every other
            // build in supportOneKeyCleanIfNeed.
            if (Build.IS_INTERNATIONAL_BUILD && !Build.IS_TABLET) {
                if (value) {
                    ShortcutHelper.createMemoryCleanShortcut(activity);
                    AlteRelStatHelper.recordCountEvent("one_tap_clean", "create_shortcut");
                } else {
                    ShortcutHelper.removeMemoryCleanShortcut(activity);
                    AlteRelStatHelper.recordCountEvent("one_tap_clean", "remove_shortcut");
                }
            }
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_scan_engine))) {
            String value = (String) newValue;

            // Refreshes useAbleEngines before it is indexed. The position of the chosen value
            // among the dropdown's entry values is used directly as a list index, so both must
            // list engines in the same order; with entries [C, A, B], picking A gives index 1 and
            // engine A.
            getEngineCheckedIndex();
            mEnginePreference12.setValue(value);
            CleanSettings.Editor editor = settings.edit();
            editor.setScanEngine(useAbleEngines.get(mEnginePreference12.findIndexOfValue(mEnginePreference12.getValue())));
            editor.saveAsync();
        } else if (preference.getKey().equals(getString(R.string.preference_key_garbage_cleanup_auto_check_time))) {
            String value = (String) newValue;
            // If the value is not among the entry values, findIndexOfValue returns -1, and
            // updateAlertTime then falls back to the recommended interval.
            mCleanAlertTimeValuePreference12.setValue(value);
            updateAlertTime(mCleanAlertTimeValuePreference12.findIndexOfValue(mCleanAlertTimeValuePreference12.getValue()));
        } else if (preference.getKey().equals(getString(R.string.preference_key_garbage_cleanup_auto_check_size))) {
            String value = (String) newValue;
            mCleanAlertSizeValuePreference12.setValue(value);
            // An index of -1 from an unknown value makes updateAlertSize return without saving.
            updateAlertSize(mCleanAlertSizeValuePreference12.findIndexOfValue(mCleanAlertSizeValuePreference12.getValue()));
        }

        return false;
    }

    /**
     * A size of 0 shows the "none" text; any other count shows as a number, for example 3 gives
     * "3".
     */
    void updateWhiteListCount(int size) {
        String value = size == 0 ? getString(R.string.pref_content_cleanup_white_list_none)
                : String.valueOf(size);
        mWhiteListPreference.setText(value);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals(getString(R.string.preference_key_manual_update_cleanup_db))) {
            if (CleanSettings.getInstance(getActivity()).isFirstUseAlteRel() && RegionUtil.isNotInternationalBuild()) {
                DisclaimerDialog.show(getActivity(), confirm -> {
                    if (confirm) {
                        checkUpdateNet();
                    }
                });
            } else {
                checkUpdateNet();
            }
        } else if (preference.getKey().equals(getString(R.string.preference_key_cleanup_white_list))) {
            Intent intent = new Intent(activity, WhiteListActivity.class);
            // In tablet split mode the white list activity gets the extra launch flag from
            // ActivityLaunchUtil.
            if (activity instanceof BaseActivity && ((BaseActivity) activity).isTabletSpitModel()) {
                ActivityLaunchUtil.addMiuiFlag(intent);
            }
            startActivity(intent);
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_scan_engine))) {
            showChooseEngineDialog();
        } else if (preference.getKey().equals(getString(R.string.preference_key_garbage_cleanup_auto_check_size))) {
            showAlarmSizeDialog();
        } else if (preference.getKey().equals(getString(R.string.preference_key_garbage_cleanup_auto_check_time))) {
            showAlarmTimeDialog();
        }

        return false;
    }

    /**
     * The checked index is recomputed each time, so the dialog reflects the stored engine. Picking
     * an item saves that engine, updates the row text and closes the dialog. If it differs from
     * the engine checked when the dialog opened, the "already updated" flag is cleared so the next
     * manual update queries again.
     */
    private void showChooseEngineDialog() {
        final int finalCheckedItem = getEngineCheckedIndex();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_title_choose_engine);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                CleanSettings.Editor editor = settings.edit();
                editor.setScanEngine(useAbleEngines.get(position));
                editor.saveAsync();
                mEnginePreference.setText(engineItems[position]);
                dialog.dismiss();
                if (finalCheckedItem != position) {
                    mHasUpdateCleanerDb = false;
                }
            }
        };
        builder.setSingleChoiceItems(engineItems, finalCheckedItem, listener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * The progress dialog is kept in a field so that onEngineUpdateFinished and onDestroy can
     * dismiss it. The update request uses the engine stored at the moment of the call.
     */
    private void manualUpdate() {
        if (mHasUpdateCleanerDb) {
            // When the database was already updated in this session, nothing is sent;
            // mUpdateDialog may be null or an older dialog here, which showToastAndDismissDialog
            // handles.
            showToastAndDismissDialog(R.string.msg_update_error_code_no_newer_db, mUpdateDialog);
        } else {
            mUpdateDialog = DeferredDismissDialog.create(activity,
                    null, getString(R.string.msg_cleanup_db_update_checking),
                    true, true, null);
            mUpdateDialog.show();
            mPresenter.manualUpdate(settings.getScanEngine());
        }
    }

    /**
     * Request code 2 pairs with requestPrivacyGrant. Only an OK result saves the privacy grant,
     * refreshes the statistics state and starts the update; any other result does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            PrivacyUtils.setSecurityCenterPrivacy(activity, true);
            Application.updateStatisticsState();
            try {
                manualUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The positive button marks the connection as allowed and starts the update at once; cancel
     * closes the dialog with no change.
     */
    public void showSecurityCenterAllowNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.sc_allow_network_dialog_message));
        builder.setPositiveButton(getString(R.string.sc_allow_network_dialog_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    CleanSettings.setConnAllowed(true);
                    manualUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    private void requestPrivacyGrant() {
        Intent localIntent = new Intent("miui.intent.action.PRIVACY_AUTHORIZATION_DIALOG");
        localIntent.putExtra("key", "com.miui.securitycenter");
        // Request code 2 is what onActivityResult checks for.
        startActivityForResult(localIntent, 2);
    }

    /**
     * The presenter is detached before any update dialog is dismissed, and the reference is
     * cleared so the dialog does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        mPresenter.detach();
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
        super.onDestroy();
    }

    /**
     * The size and time rows are enabled only while the alert switch is on. The size row shows the
     * stored limit's label, which matches an entry value in the newer layout's dropdown. The time
     * row shows the label at the index that matches the stored interval.
     */
    private void updateCleanAlertSettings() {
        boolean enabled = settings.isCleanAlertSwitchOn();
        mCleanAlertPreference.setChecked(enabled);
        if (isMiui12()) {
            mCleanAlertSizeValuePreference12.setEnabled(enabled);
            mCleanAlertTimeValuePreference12.setEnabled(enabled);
        } else {
            mCleanAlertSizeValuePreference.setEnabled(enabled);
            mCleanAlertTimeValuePreference.setEnabled(enabled);
        }

        CacheSizeLimit autoScanSizeLimit = settings.getTimedAutoScanNotifySize();
        if (isMiui12()) {
            mCleanAlertSizeValuePreference12.setValue(autoScanSizeLimit.getLabel());
        } else {
            mCleanAlertSizeValuePreference.setText(autoScanSizeLimit.getLabel());
        }

        AutoCleanInterval interval = settings.getCleanupTimeInterval();
        // An interval outside the four listed cases leaves the time row unchanged.
        switch (interval) {
            case DAILY:
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[0]);
                } else {
                    mCleanAlertTimeValuePreference.setText(mCleanAlertTimeItems[0]);
                }
                break;
            case THREE_DAYS:
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[1]);
                } else {
                    mCleanAlertTimeValuePreference.setText(mCleanAlertTimeItems[1]);
                }
                break;
            case SEVEN_DAYS:
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[2]);
                } else {
                    mCleanAlertTimeValuePreference.setText(mCleanAlertTimeItems[2]);
                }
                break;
            case FIFTH_DAYS:
                if (isMiui12()) {
                    mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[3]);
                } else {
                    mCleanAlertTimeValuePreference.setText(mCleanAlertTimeItems[3]);
                }
                break;
        }
    }

    /**
     * If the stored limit is not among the available limits, indexOf returns -1 and no dialog is
     * shown. Picking an item saves that limit, updates the row text and closes the dialog.
     */
    private void showAlarmSizeDialog() {
        CacheSizeLimit sizeLimit = settings.getTimedAutoScanNotifySize();
        int index = CacheSizeLimit.indexOf(mSizeArray, sizeLimit);
        if (index == -1) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_title_garbage_cleanup_size);
        builder.setSingleChoiceItems(mCleanAlertSizeItems, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int paramInt) {
                updateAlertSize(paramInt);
                mCleanAlertSizeValuePreference.setText(mCleanAlertSizeItems[paramInt]);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Indexes outside mSizeArray, such as -1 from an unknown dropdown value, are ignored and
     * nothing is saved.
     */
    private void updateAlertSize(int paramInt) {
        if (paramInt < 0 || paramInt >= mSizeArray.length) {
            return;
        }
        CleanSettings.Editor editor = settings.edit();
        editor.setTimedAutoScanNotifySize(mSizeArray[paramInt]);
        editor.saveAsync();

    }

    /**
     * The dropdown value is set to the engine's label, so it only shows a selection if the
     * dropdown's entry values are labels. Exceptions are printed and the row keeps its old state.
     */
    private void updateEngineSettings() {
        try {
            CleanEngine engine = settings.getScanEngine();
            if (isMiui12()) {
                mEnginePreference12.setValue(engine.getLabel());
            } else {
                this.mEnginePreference.setText(engine.getLabel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored interval is mapped to its position in mCleanAlertTimeItems; any other interval
     * gives -1, which the dialog receives as the checked item.
     */
    private void showAlarmTimeDialog() {
        AutoCleanInterval interval = settings.getCleanupTimeInterval();
        int index;
        if (interval == AutoCleanInterval.DAILY) {
            index = 0;
        } else if (interval == AutoCleanInterval.THREE_DAYS) {
            index = 1;
        } else if (interval == AutoCleanInterval.SEVEN_DAYS) {
            index = 2;
        } else if (interval == AutoCleanInterval.FIFTH_DAYS) {
            index = 3;
        } else {
            index = -1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.pref_title_garbage_cleanup_check_time);
        builder.setSingleChoiceItems(mCleanAlertTimeItems, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateAlertTime(which);
                mCleanAlertTimeValuePreference.setText(mCleanAlertTimeItems[which]);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Indexes 0 to 3 select an interval in the same order as mCleanAlertTimeItems, and any other
     * index keeps the recommended default; for example 2 gives SEVEN_DAYS and 7 gives the
     * recommended interval. The scan job is rescheduled after the new interval has been submitted
     * for saving.
     */
    private void updateAlertTime(int paramInt) {
        AutoCleanInterval interval = AutoCleanInterval.getRecommended();
        switch (paramInt) {
            case 0:
                interval = AutoCleanInterval.DAILY;
                break;
            case 1:
                interval = AutoCleanInterval.THREE_DAYS;
                break;
            case 2:
                interval = AutoCleanInterval.SEVEN_DAYS;
                break;
            case 3:
                interval = AutoCleanInterval.FIFTH_DAYS;
                break;
            default:
                break;
        }
        CleanSettings.Editor editor = settings.edit();
        editor.setCleanupTimeInterval(interval, true);
        editor.saveAsync();
        TimedScanJobService.scheduleScanJob(activity);
    }

}
