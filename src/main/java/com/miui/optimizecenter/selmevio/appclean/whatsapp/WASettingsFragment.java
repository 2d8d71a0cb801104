/*
 * Settings screen for the chat-app cleaner: the timed scan alert with its size threshold and
 * interval, a home-screen shortcut, a recommendation toggle and two privacy links. When the UI
 * version code is 10 or higher it loads a layout with drop-down preferences for size and time.
 * Otherwise it loads text preferences that open single-choice dialogs, so only one of the two
 * preference pairs is ever assigned. The order of calls matters: onAttach stores the context, and
 * onCreatePreferences finds the preferences, loads WhatsappSetting, builds the label tables and
 * refreshes. onResume refreshes again. Each choice is saved through setting.editor() with
 * asyncCommit and reported to AlteRelStatHelper under the "whatsapp" category.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.miui.alterel.R;
import app.util2.BackgroundExecutor;
import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.shortcut.WhatsappShortcut;
import com.miui.optimizecenter.timed.WaTimedScanJobService;
import com.miui.optimizecenter.util.FeatureUtils;
import com.miui.optimizecenter.MiuiVersion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.DropDownPreference;
import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

public class WASettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Address opened by the third-party privacy preference in onPreferenceClick.
     */
    private static final String TECENT_PRIVACY_URL = "https://privacy.example/docs/disclaimer/cm/en_tencent.html";

    /**
     * Context received in onAttach. It is used for dialogs, for WhatsappSetting and CleanSettings,
     * for shortcuts and for job scheduling, so it must be set before onCreatePreferences runs.
     */
    private Context activity;
    private String mCategory;
    private WhatsappSetting setting;
    /**
     * Size labels. Their index order 0, 1, 2 (M200, M500, M1000) is the same order that
     * showAlertSizeDialog preselects and that updateAlertSize maps back to a CacheSizeLimit.
     */
    private String[] mAlertSizeItems;
    /**
     * Turns a saved limit into its label, so that refreshPerference can show it.
     */
    private Map<CacheSizeLimit, String> alertSizeMap;
    private Map<AutoCleanInterval, String> alertTimeMap;
    /**
     * Interval labels in the order DAILY, THREE_DAYS, SEVEN_DAYS. This order matches the indexes
     * used in showAlertTimeDialog and updateAlertTime.
     */
    private String[] mAlertTimeItems;

    private CheckBoxPreference mAlertSwitchPreference;
    private TextPreference mAlertSizePreference;
    /**
     * Assigned only on the drop-down layout. mAlertSizePreference is assigned only on the other
     * layout, and the same holds for the two time fields.
     */
    private DropDownPreference mAlertSizePreference12;
    private TextPreference mAlertTimePreference;
    private DropDownPreference mAlertTimePreference12;
    private CheckBoxPreference mShortcutPreference;
    private TextPreference mMiPrivacyPreference;
    private TextPreference mThirdPreference;
    private CheckBoxPreference mRecommendPreference;

    /**
     * Builds the label arrays and maps, then syncs the recommend and shortcut checkboxes with the
     * stored state. It reads setting, mRecommendPreference and mShortcutPreference, so it must run
     * after onCreatePreferences has assigned them.
     */
    private void initData() {
        mAlertSizeItems = new String[3];
        mAlertSizeItems[0] = CacheSizeLimit.M200.getLabel();
        mAlertSizeItems[1] = CacheSizeLimit.M500.getLabel();
        mAlertSizeItems[2] = CacheSizeLimit.M1000.getLabel();

        mAlertTimeItems = new String[3];
        mAlertTimeItems[0] = AutoCleanInterval.DAILY.getLabel();
        mAlertTimeItems[1] = AutoCleanInterval.THREE_DAYS.getLabel();
        mAlertTimeItems[2] = AutoCleanInterval.SEVEN_DAYS.getLabel();

        alertSizeMap = new HashMap<>();
        alertSizeMap.put(CacheSizeLimit.M200, mAlertSizeItems[0]);
        alertSizeMap.put(CacheSizeLimit.M500, mAlertSizeItems[1]);
        alertSizeMap.put(CacheSizeLimit.M1000, mAlertSizeItems[2]);

        alertTimeMap = new HashMap<>();
        alertTimeMap.put(AutoCleanInterval.DAILY, mAlertTimeItems[0]);
        alertTimeMap.put(AutoCleanInterval.THREE_DAYS, mAlertTimeItems[1]);
        alertTimeMap.put(AutoCleanInterval.SEVEN_DAYS, mAlertTimeItems[2]);

        // This runs even when the recommend preference has been removed from its category, because
        // the field still holds the preference object.
        mRecommendPreference.setChecked(setting.isRecommendEnabled());
        // WhatsappShortcut is given its label resource, target activity and icon before
        // isShortcutCreated is asked. The same init is repeated before the shortcut is created or
        // removed.
        WhatsappShortcut.init("com.miui.alterel:string/global_wa_clean_icon_text",
                "com.miui.optimizecenter.selmevio.appclean.whatsapp.WhatsappCleanerActivity",
                R.drawable.icon_whatsapp_cleaner);
        boolean isShortuCreated = WhatsappShortcut.isShortcutCreated(activity);
        mShortcutPreference.setChecked(isShortuCreated);
    }

    /**
     * Only the UI version code decides the layout and which preference fields are in use. A code
     * of 10 or higher counts as true.
     */
    private boolean isMiui12() {
        return MiuiVersion.getUiVersionCode() >= 10;
    }

    /**
     * Copies the stored alert state into whichever preference pair is active. The size and time
     * preferences are enabled only while the alert switch is on. If a saved value has no entry in
     * the maps, the lookup returns null and that null is passed on to the preference.
     */
    private void refreshPerference() {
        boolean isEnable = setting.isAutoAlertEnabled();
        mAlertSwitchPreference.setChecked(isEnable);
        CacheSizeLimit savedSelectedSize = setting.getTimedAutoScanNotifySize();
        AutoCleanInterval savedIntervalSize = setting.getTimedAutoScanInterval();
        if (isMiui12()) {
            mAlertTimePreference12.setEnabled(isEnable);
            mAlertSizePreference12.setEnabled(isEnable);
            mAlertSizePreference12.setValue(alertSizeMap.get(savedSelectedSize));
            mAlertTimePreference12.setValue(alertTimeMap.get(savedIntervalSize));
        } else {
            mAlertTimePreference.setEnabled(isEnable);
            mAlertSizePreference.setEnabled(isEnable);
            mAlertSizePreference.setText(alertSizeMap.get(savedSelectedSize));
            mAlertTimePreference.setText(alertTimeMap.get(savedIntervalSize));
        }
    }

    /**
     * Preselects the dialog item that matches the saved limit; for example, M500 gives index 1. If
     * the limit is none of the three, the index stays -1 and no item is checked. Choosing an item
     * updates the text preference at once, saves the choice and closes the dialog. Cancel changes
     * nothing.
     */
    private void showAlertSizeDialog() {
        CacheSizeLimit savedSelectedSize = setting.getTimedAutoScanNotifySize();
        int value = -1;
        if (savedSelectedSize == CacheSizeLimit.M200) {
            value = 0;
        } else if (savedSelectedSize == CacheSizeLimit.M500) {
            value = 1;
        } else if (savedSelectedSize == CacheSizeLimit.M1000) {
            value = 2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.global_wa_setting_alert_size_dialog_title);
        builder.setSingleChoiceItems(mAlertSizeItems, value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertSizePreference.setText(mAlertSizeItems[which]);
                updateAlertSize(which);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Same flow as the size dialog, but for the scan interval; for example, a saved THREE_DAYS
     * preselects index 1.
     */
    private void showAlertTimeDialog() {
        AutoCleanInterval savedInterval = setting.getTimedAutoScanInterval();
        int value = -1;
        if (savedInterval == AutoCleanInterval.DAILY) {
            value = 0;
        } else if (savedInterval == AutoCleanInterval.THREE_DAYS) {
            value = 1;
        } else if (savedInterval == AutoCleanInterval.SEVEN_DAYS) {
            value = 2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.global_wa_setting_alert_pref_time_title);
        builder.setSingleChoiceItems(mAlertTimeItems, value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertTimePreference.setText(mAlertTimeItems[which]);
                updateAlertTime(which);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Maps index 0, 1 or 2 to M200, M500 or M1000 and saves it. Any other index leaves the stored
     * limit as it was. The label at that index is then recorded as the "alert_size" event.
     */
    private void updateAlertSize(int which) {
        switch (which) {
            case 0:
                setting.editor().setTimedAutoScanNotifySize(CacheSizeLimit.M200).asyncCommit();
                break;
            case 1:
                setting.editor().setTimedAutoScanNotifySize(CacheSizeLimit.M500).asyncCommit();
                break;
            case 2:
                setting.editor().setTimedAutoScanNotifySize(CacheSizeLimit.M1000).asyncCommit();
                break;
        }
        AlteRelStatHelper.recordStringPropertyEvent(mCategory, "alert_size", mAlertSizeItems[which]);
    }

    /**
     * Starts from the default interval, so an index outside 0 to 2 saves and schedules that
     * default instead. For example, index 2 stores SEVEN_DAYS, reschedules the timed scan job with
     * it and records its label as "alert_interval".
     */
    private void updateAlertTime(int which) {
        AutoCleanInterval selectedInterval = AutoCleanInterval.getDefault();
        switch (which) {
            case 0:
                selectedInterval = AutoCleanInterval.DAILY;
                break;
            case 1:
                selectedInterval = AutoCleanInterval.THREE_DAYS;
                break;
            case 2:
                selectedInterval = AutoCleanInterval.SEVEN_DAYS;
                break;
        }
        setting.editor().setTimedAutoScanInterval(selectedInterval).asyncCommit();
        WaTimedScanJobService.scheduleAutoScanWithInterval(activity, selectedInterval);
        AlteRelStatHelper.recordStringPropertyEvent(mCategory, "alert_interval",
                mAlertTimeItems[which]);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    /**
     * Chooses the XML layout first, because which preference keys exist depends on it, and then
     * looks up the preferences by key. setting is assigned before initData and refreshPerference,
     * because both of them read it.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(isMiui12() ? R.xml.whatsapp_settings_12 : R.xml.whatsapp_settings);

        mAlertSwitchPreference = (CheckBoxPreference) findPreference(
                getString(R.string.preference_key_whatsapp_setting_alert_switch));
        // The fragment itself handles both change and click events. The key checks in
        // onPreferenceChange and onPreferenceClick tell the preferences apart.
        mAlertSwitchPreference.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) this);

        if (isMiui12()) {
            mAlertSizePreference12 = (DropDownPreference) findPreference(
                    getString(R.string.preference_key_whatsapp_setting_alert_size12));
            mAlertSizePreference12.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) this);

            mAlertTimePreference12 = (DropDownPreference) findPreference(
                    getString(R.string.preference_key_whatsapp_setting_alert_time12));
            mAlertTimePreference12.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) this);

        } else {
            mAlertSizePreference = (TextPreference) findPreference(
                    getString(R.string.preference_key_whatsapp_setting_alert_size));
            mAlertSizePreference.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) this);
            mAlertSizePreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) this);
            mAlertTimePreference = (TextPreference) findPreference(
                    getString(R.string.preference_key_whatsapp_setting_alert_time));
            mAlertTimePreference.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) this);
            mAlertTimePreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) this);
        }

        mShortcutPreference = (CheckBoxPreference) findPreference(
                getString(R.string.preference_key_whatsapp_setting_other_shortcut));
        mShortcutPreference.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) this);
        mRecommendPreference = (CheckBoxPreference) findPreference(
                getString(R.string.preference_key_whatsapp_setting_other_reconmmend));
        mRecommendPreference.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) this);
        mMiPrivacyPreference = (TextPreference) findPreference(
                getString(R.string.preference_key_whatsapp_setting_privacy_mi));
        mMiPrivacyPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) this);
        mThirdPreference = (TextPreference) findPreference(
                getString(R.string.preference_key_whatsapp_setting_privacy_third));
        mThirdPreference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) this);
        setting = WhatsappSetting.getInstance(activity);
        mCategory = "whatsapp";
        // When the feature check says so, the recommend toggle is taken off the "other" category.
        // Its field stays assigned and is still set in initData.
        if (FeatureUtils.isRecommendHidden()) {
            PreferenceCategory other = (PreferenceCategory) findPreference(
                    getString(R.string.preference_key_whatsapp_setting_group_other));
            other.removePreference(mRecommendPreference);
        }
        initData();
        refreshPerference();
    }

    /**
     * Returning true lets a checkbox store its new value. The two drop-down branches set the value
     * themselves and return false, so that onPreferenceChange does not store it a second time.
     * Unknown keys also return false.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        if (preference.getKey().equals(
                getString(R.string.preference_key_whatsapp_setting_alert_switch))) {

            // The checkbox passes its new value as a Boolean, which is unboxed here.
            boolean enable = (boolean) o;
            if (isMiui12()) {
                mAlertSizePreference12.setEnabled(enable);
                mAlertTimePreference12.setEnabled(enable);
            } else {
                mAlertSizePreference.setEnabled(enable);
                mAlertTimePreference.setEnabled(enable);
            }

            // Turning the alert off also clears the clean notification state in CleanSettings,
            // with 0L as its time value. Turning it on leaves that state untouched.
            if (!enable) {
                CleanSettings.getInstance(activity).setWhatsappCleanNotify(false, 0L);
            }

            // The new value is stored first: the rescheduling below reads it on another thread,
            // which could otherwise run before the preference saves it.
            mAlertSwitchPreference.setChecked(enable);
            // The job is rescheduled on a background thread, so the preference callback returns
            // without waiting for the scheduler.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    WaTimedScanJobService.scheduleAutoScan(activity);
                }
            });

            // The switch is reported as "1" for on and "0" for off. The recommend toggle below
            // uses the same encoding.
            String value = enable ? "1" : "0";
            AlteRelStatHelper.recordStringPropertyEvent(mCategory, "alert_switch", value);

            return true;
        } else if (preference.getKey().equals(
                getString(R.string.preference_key_whatsapp_setting_other_shortcut))) {
            boolean enable = (boolean) o;
            // The shortcut helper is set up again before it creates or removes the shortcut, so
            // this branch works even if initData has not set it up. The checkbox then stores the
            // new state because the branch returns true.
            WhatsappShortcut.init("com.miui.alterel:string/global_wa_clean_icon_text",
                    "com.miui.optimizecenter.selmevio.appclean.whatsapp.WhatsappCleanerActivity",
                    R.drawable.icon_whatsapp_cleaner);
            if (enable) {
                WhatsappShortcut.createShortcut(activity);
            } else {
                WhatsappShortcut.removeShortcut(activity);
            }
            return true;
        } else if (preference.getKey().equals(
                getString(R.string.preference_key_whatsapp_setting_other_reconmmend))) {
            boolean enable = (boolean) o;
            setting.editor().setRecommendSetting(enable).asyncCommit();
            String value = enable ? "1" : "0";
            AlteRelStatHelper.recordStringPropertyEvent(mCategory, "reconmmend", value);
            return true;
        } else if (preference.getKey().equals(
                getString(R.string.preference_key_whatsapp_setting_alert_size12))) {

            // The new value is set first, because findIndexOfValue is given getValue(), which
            // would otherwise still return the old selection. The index found this way feeds
            // updateAlertSize.
            mAlertSizePreference12.setValue((String) o);
            updateAlertSize(mAlertSizePreference12.findIndexOfValue(mAlertSizePreference12.getValue()));
            return false;
        } else if (preference.getKey().equals(
                getString(R.string.preference_key_whatsapp_setting_alert_time12))) {

            // Same order as for size: set the value, look up its index, then save and reschedule
            // through updateAlertTime.
            mAlertTimePreference12.setValue((String) o);
            updateAlertTime(mAlertTimePreference12.findIndexOfValue(mAlertTimePreference12.getValue()));
            return false;
        }

        return false;
    }

    /**
     * The two text preferences open their dialogs and report the click as handled. The privacy
     * preferences start a view intent and then fall through to return false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals(getString(R.string.preference_key_whatsapp_setting_alert_size))) {

            showAlertSizeDialog();
            return true;
        } else if (preference.getKey().equals(getString(R.string.preference_key_whatsapp_setting_alert_time))) {

            showAlertTimeDialog();
            return true;
        } else if (preference.getKey().equals(
                getString(R.string.preference_key_whatsapp_setting_privacy_mi))) {

            // The privacy address is built by filling the privacy_format string with the device
            // locale. For example, language "en" and country "US" are passed to String.format in
            // that order.
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            Uri uri = Uri.parse(String.format(getString(R.string.privacy_format), language, country));
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(viewIntent);
        } else if (preference.getKey().equals(
                getString(R.string.preference_key_whatsapp_setting_privacy_third))) {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(TECENT_PRIVACY_URL)));
        }

        return false;
    }

    /**
     * Refreshes on each return to the screen, so that settings changed while the fragment was
     * paused are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPerference();
    }

}
