/*
 * Builds the app-clean settings screen and lets the user pick a cache-size threshold and a scan
 * interval for the clean reminder, which is stored through the Wechat-named settings. Only scan
 * type 8192 loads a layout. On the MIUI 12 layout the two rows are dropdowns handled in
 * onPreferenceChange; on the other layout they are text rows whose clicks open single-choice
 * dialogs. Both paths end in updateAlarmSize or updateAlarmTime, which persist the choice, record
 * a stat event and refresh the rows or reschedule the timed scan job. onAttach must run first
 * because it supplies the context and scan type, and onResume redraws the rows from stored
 * settings each time.
 */
package com.miui.optimizecenter.appcleaner;

import compat.CompatUtils;
import app.clean.CacheSizeLimit;
import app.clean.CleanInterval;
import app.settings2.CleanSettings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.timed.AppTimedScanJobService;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.DropDownPreference;
import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

/**
 * Implements both listener interfaces because the layout decides which one fires: dropdowns report
 * changes, text rows report clicks.
 */
public class AppCleanSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "AppCleanSettings";
    /**
     * Set in onAttach and cleared in onDetach; it is the context passed to CleanSettings,
     * AlertDialog.Builder and the job scheduler, so those calls depend on the fragment being
     * attached.
     */
    private Context activity;
    private AppCleanCnSettings settings;
    /**
     * Any value other than 8192 skips layout loading in onCreatePreferences and the refresh in
     * onResume, leaving every preference field null.
     */
    private int mScanType;
    private AlertDialog mSizeDialog;
    private AlertDialog mTimeDialog;
    /**
     * The code indexes this array and the label array with the same position, so picking position
     * 2 in a dialog or dropdown stores mSizeArray[2] and logs mCleanAlertSizeItems[2].
     */
    private final CacheSizeLimit[] mSizeArray = CacheSizeLimit.Companion.getOptionsForStorage();
    private final String[] mCleanAlertSizeItems = CacheSizeLimit.getLabels(mSizeArray);
    /**
     * Filled in onCreatePreferences in the order daily, three, seven, fifth, thirty days;
     * positions 0 to 4 must match the switches in showWechatAlarmTimeDialog, updateAlarmTime and
     * updateCleanAlertSettings.
     */
    private String[] mCleanAlertTimeItems;
    /**
     * Fixed when the fragment is built, and it decides which pair of row fields gets assigned
     * while the other pair stays null.
     */
    private final boolean mIsMiui12 = CompatUtils.isMiui12();
    private PreferenceGroup mReminderPreferenceGroup;
    private TextPreference mCleanAlertSizeValuePreference;
    private TextPreference mCleanAlertTimeValuePreference;
    private DropDownPreference mCleanAlertSizeValuePreference12;
    private DropDownPreference mCleanAlertTimeValuePreference12;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
        Bundle bundle = getArguments();
        // Falls back to 8192 both when there are no arguments and when the bundle lacks the key.
        mScanType = (bundle != null) ? bundle.getInt("scan_type", 8192) : 8192;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        settings = AppCleanCnSettings.getInstance(activity);
        if (mScanType == 8192) {
            addPreferencesFromResource(mIsMiui12 ? R.xml.app_clean_settings12 :
                    R.xml.app_clean_settings);
            // The label order here is what maps a selected position back to an interval, so
            // reordering it changes which interval gets saved.
            mCleanAlertTimeItems = new String[5];
            mCleanAlertTimeItems[0] = CleanInterval.DAILY.getLabel();
            mCleanAlertTimeItems[1] = CleanInterval.THREE_DAYS.getLabel();
            mCleanAlertTimeItems[2] = CleanInterval.SEVEN_DAYS.getLabel();
            mCleanAlertTimeItems[3] = CleanInterval.FIFTH_DAYS.getLabel();
            mCleanAlertTimeItems[4] = CleanInterval.THIRTY_DAYS.getLabel();

            // The reminder group is kept so the interval row can be removed and re-added as the
            // reminder is turned off and on.
            mReminderPreferenceGroup = (PreferenceGroup) findPreference(getString(
                    R.string.pref_category_clean_alert_key));
            if (mIsMiui12) {
                mCleanAlertSizeValuePreference12 = (DropDownPreference) findPreference(getString(
                        R.string.ds_pref_clean_alert_size_key));
                mCleanAlertSizeValuePreference12.setOnPreferenceChangeListener(this);
                // Entries and entry values are the same label strings, so onPreferenceChange
                // receives a label, and findIndexOfValue turns it back into a position in
                // mSizeArray.
                mCleanAlertSizeValuePreference12.setEntries(mCleanAlertSizeItems);
                mCleanAlertSizeValuePreference12.setEntryValues(mCleanAlertSizeItems);

                mCleanAlertTimeValuePreference12 = (DropDownPreference) findPreference(getString(
                        R.string.ds_pref_clean_alert_time_key));
                mCleanAlertTimeValuePreference12.setOnPreferenceChangeListener(this);
                mCleanAlertTimeValuePreference12.setEntries(mCleanAlertTimeItems);
                mCleanAlertTimeValuePreference12.setEntryValues(mCleanAlertTimeItems);
            } else {
                mCleanAlertSizeValuePreference = (TextPreference) findPreference(getString(
                        R.string.pref_clean_alert_size_key));
                mCleanAlertSizeValuePreference.setOnPreferenceChangeListener(this);
                // Text rows do not edit values themselves; the click listener opens the selection
                // dialog.
                mCleanAlertSizeValuePreference.setOnPreferenceClickListener(this);

                mCleanAlertTimeValuePreference =  (TextPreference) findPreference(getString(
                        R.string.pref_clean_alert_time_key));
                mCleanAlertTimeValuePreference.setOnPreferenceChangeListener(this);
                mCleanAlertTimeValuePreference.setOnPreferenceClickListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Exceptions from dismissing are swallowed so teardown always reaches the listener removal
        // and super.onDestroy().
        if (mSizeDialog != null) {
            try {
                if (mSizeDialog.isShowing())
                    mSizeDialog.dismiss();
            } catch (Exception e) {
                // ignored
            }
            mSizeDialog = null;
        }
        if (mTimeDialog != null) {
            try {
                if (mTimeDialog.isShowing()) {
                    mTimeDialog.dismiss();
                }
            } catch (Exception e) {
                // ignored
            }
            mTimeDialog = null;
        }
        // Listeners are detached from whichever row pair exists; the null checks cover the layout
        // that was not loaded and scan types other than 8192.
        if (mCleanAlertSizeValuePreference12 != null) {
            try {
                mCleanAlertSizeValuePreference12.setOnPreferenceChangeListener(null);
            } catch (Exception e) {
                // ignored
            }
        }
        if (mCleanAlertTimeValuePreference12 != null) {
            try {
                mCleanAlertTimeValuePreference12.setOnPreferenceChangeListener(null);
            } catch (Exception e) {
                // ignored
            }
        }
        if (mCleanAlertSizeValuePreference != null) {
            try {
                mCleanAlertSizeValuePreference.setOnPreferenceChangeListener(null);
                mCleanAlertSizeValuePreference.setOnPreferenceClickListener(null);
            } catch (Exception e) {
                //ignored
            }
        }
        if (mCleanAlertTimeValuePreference != null) {
            try {
                mCleanAlertTimeValuePreference.setOnPreferenceChangeListener(null);
                mCleanAlertTimeValuePreference.setOnPreferenceClickListener(null);
            } catch (Exception e) {
                //ignored
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Both references are dropped so the fragment holds no context once detached; settings is
        // created again in onCreatePreferences.
        activity = null;
        settings = null;
        super.onDetach();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The text rows also carry this listener, but their keys lack the ds_ prefix, so neither
        // branch matches them and the method returns false with no effect.
        if (preference.getKey().equals(getString(R.string.ds_pref_clean_alert_size_key))) {
            // Picking the never-remind label turns the reminder switch off; any other label turns
            // it on.
            if (newValue.equals(getString(R.string.pref_app_cleaner_cn_never_remind))) {
                Log.d(TAG, "never remind");
                CleanSettings.getInstance(activity).createEditor().setWechatCleanAlertSwitch(false).commit();
            } else {
                Log.d(TAG, "remind:" + newValue);
                CleanSettings.getInstance(activity).createEditor().setWechatCleanAlertSwitch(true).commit();
            }
            // The value is set by hand because returning false below stops the preference
            // framework from applying the new value itself.
            mCleanAlertSizeValuePreference12.setValue((String)newValue);
            // The index of the new value is used as an index into mSizeArray. updateAlarmSize ignores it when
            // it is out of range.
            updateAlarmSize(mCleanAlertSizeValuePreference12.findIndexOfValue(mCleanAlertSizeValuePreference12.getValue()));
        } else if (preference.getKey().equals(getString(R.string.ds_pref_clean_alert_time_key))) {
            mCleanAlertTimeValuePreference12.setValue((String)newValue);
            // For example, choosing the third label gives index 2, and updateAlarmTime(2) saves
            // SEVEN_DAYS.
            updateAlarmTime(mCleanAlertTimeValuePreference12.findIndexOfValue(mCleanAlertTimeValuePreference12.getValue()));
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the text rows set this click listener, so only the non-MIUI 12 layout reaches these
        // branches.
        if (preference.getKey().equals(getString(R.string.pref_clean_alert_size_key))) {
            showWechatAlarmSizeDialog();
        } else if (preference.getKey().equals(getString(R.string.pref_clean_alert_time_key))) {
            showWechatAlarmTimeDialog();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mScanType == 8192) {
            updateCleanAlertSettings();
        }
    }

    /**
     * Hides only the interval row; the size row stays visible so a size can still be picked to
     * turn the reminder back on.
     */
    private void removeCleanAlertPreference() {
        if (mIsMiui12) {
            if (mReminderPreferenceGroup != null && mCleanAlertTimeValuePreference12 != null) {
                mReminderPreferenceGroup.removePreference(mCleanAlertTimeValuePreference12);
            }
        } else {
            if (mReminderPreferenceGroup != null && mCleanAlertTimeValuePreference != null) {
                mReminderPreferenceGroup.removePreference(mCleanAlertTimeValuePreference);
            }
        }
    }

    /**
     * Re-adds the interval row and attaches the change listener again after an earlier removal.
     */
    private void setupCleanAlertPreference() {
        if (mIsMiui12) {
            if (mReminderPreferenceGroup != null && mCleanAlertTimeValuePreference12 != null) {
                mReminderPreferenceGroup.addPreference(mCleanAlertTimeValuePreference12);
                mCleanAlertTimeValuePreference12.setOnPreferenceChangeListener(this);
            }
        } else {
            if (mReminderPreferenceGroup != null && mCleanAlertTimeValuePreference != null) {
                mReminderPreferenceGroup.addPreference(mCleanAlertTimeValuePreference);
                mCleanAlertTimeValuePreference.setOnPreferenceChangeListener(this);
            }
        }
    }

    /**
     * If the stored size is not one of mSizeArray's options, indexOf gives -1 and no dialog opens.
     */
    private void showWechatAlarmSizeDialog() {
        CacheSizeLimit size = settings.getWechatTimedAutoScanNotifySize();
        int checked = CacheSizeLimit.indexOf(mSizeArray, size);
        if (checked == -1) {
            return;
        }
        // Any earlier dialog is dismissed and dropped first, so at most one size dialog is
        // referenced.
        if (mSizeDialog != null) {
            try {
                if (mSizeDialog.isShowing()) {
                    mSizeDialog.dismiss();
                }
            } catch (Exception e) {
                // ignored
            }
            mSizeDialog = null;
        }
        mSizeDialog = new AlertDialog.Builder(activity).setTitle(R.string.pref_clean_alert_size).setSingleChoiceItems(mCleanAlertSizeItems,
                checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                // The clicked position picks the label shown on the row and, through
                // callUpdateAlarmSize, the option that gets stored.
                AppCleanSettingsFragment.getCleanAlertSizeValuePreference(AppCleanSettingsFragment.this).setText(
                        AppCleanSettingsFragment.getCleanAlertSizeItems(AppCleanSettingsFragment.this)[w]);
                // As with the dropdown, a size other than never turns the alert on.
                CleanSettings.getInstance(activity).createEditor()
                        .setWechatCleanAlertSwitch(mSizeArray[w] != CacheSizeLimit.NEVER).commit();
                AppCleanSettingsFragment.callUpdateAlarmSize(AppCleanSettingsFragment.this, w);
                d.dismiss();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Unlike the size dialog, an interval outside the five listed options does not stop the
     * dialog; it opens with -1 passed as the checked item.
     */
    private void showWechatAlarmTimeDialog() {
        CleanInterval ac = settings.getWechatAutoScanTimeInterval();
        int checked;
        if (ac == CleanInterval.DAILY) {
            checked = 0;
        } else if (ac == CleanInterval.THREE_DAYS) {
            checked = 1;
        } else if (ac == CleanInterval.SEVEN_DAYS) {
            checked = 2;
        } else if (ac == CleanInterval.FIFTH_DAYS) {
            checked = 3;
        } else if (ac == CleanInterval.THIRTY_DAYS) {
            checked = 4;
        } else {
            checked = -1;
        }
        if (mTimeDialog != null) {
            try {
                if (mTimeDialog.isShowing()) {
                    mTimeDialog.dismiss();
                }
            } catch (Exception e) {
                // ignored
            }
            mTimeDialog = null;
        }
        mTimeDialog = new AlertDialog.Builder(activity).setTitle(R.string.pref_clean_alert_time).setSingleChoiceItems(mCleanAlertTimeItems,
                checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                AppCleanSettingsFragment.getCleanAlertTimeValuePreference(AppCleanSettingsFragment.this).setText(
                        AppCleanSettingsFragment.getCleanAlertTimeItems(AppCleanSettingsFragment.this)[w]);
                AppCleanSettingsFragment.callUpdateAlarmTime(AppCleanSettingsFragment.this, w);
                d.dismiss();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Positions outside mSizeArray, such as -1 from findIndexOfValue when the value is not among
     * the entries, only log and change nothing.
     */
    private void updateAlarmSize(int which) {
        Log.d(TAG, "which:" + which);
        if (which >= 0 && which < mSizeArray.length) {
            // A synchronous commit, so the refresh on the next line reads the new size when it
            // builds the summary.
            settings.edit().setWechatTimedAutoScanNotifySize(mSizeArray[which]).commit();
            updateCleanAlertSettings();
            AlteRelStatHelper.recordStringPropertyEvent("wechat",
                    "alert_size", mCleanAlertSizeItems[which]);
        }
    }

    /**
     * Positions 0 to 4 map to the five listed intervals and any other position falls back to
     * CleanInterval.getDefault(); either way the value is saved and the job is rescheduled.
     */
    private void updateAlarmTime(int which) {
        CleanInterval na = CleanInterval.getDefault();
        switch (which) {
        case 0:
            na = CleanInterval.DAILY;
            break;
        case 1:
            na = CleanInterval.THREE_DAYS;
            break;
        case 2:
            na = CleanInterval.SEVEN_DAYS;
            break;
        case 3:
            na = CleanInterval.FIFTH_DAYS;
            break;
        case 4:
            na = CleanInterval.THIRTY_DAYS;
            break;
        }
        // The stat event logs the enum's string form, not the localized label the user saw.
        AlteRelStatHelper.recordStringPropertyEvent("wechat",
                "alert_interval", String.valueOf(na));
        settings.edit().setWechatAutoScanTimeInterval(na).asyncCommit();
        // Rescheduling after every change lets the timed scan job be set up again once a new
        // interval is chosen.
        AppTimedScanJobService.scheduleScanJob(activity);
    }

    /**
     * Decides whether the reminder is on, writes the switch, shows or hides the interval row, and
     * fills both rows from stored settings. On first entry the reminder is on only when the size
     * is not NEVER and either the general clean alert switch is on or no such switch is stored.
     * After that, the stored reminder switch alone decides. For example, on first entry with size
     * NEVER the summary is never-remind and the interval row is removed, whatever the switches
     * say.
     */
    private void updateCleanAlertSettings() {
        boolean isSwitchOn = CleanSettings.getInstance(activity).isCleanAlertSwitchOn();
        boolean hasSwitch = CleanSettings.getInstance(activity).hasCleanAlertSwitch();
        boolean isWechatOn = CleanSettings.getInstance(activity).isWechatCleanAlertOn();
        boolean wechatFirstEnter = CleanSettings.getInstance(getActivity()).isWechatFirstEnter();

        String summary;
        CacheSizeLimit size = settings.getWechatTimedAutoScanNotifySize();
        if (wechatFirstEnter) {
            if (size != CacheSizeLimit.NEVER && (isSwitchOn || !hasSwitch)) {
                summary = getResources().getString(R.string.pref_app_cleaner_cn_remind, size.getLabel());
                CleanSettings.getInstance(activity).createEditor().setWechatCleanAlertSwitch(true).commit();
                setupCleanAlertPreference();
            } else {
                summary = getString(R.string.pref_app_cleaner_cn_never_remind);
                removeCleanAlertPreference();
            }
        } else {
            if (isWechatOn) {
                summary = getResources().getString(R.string.pref_app_cleaner_cn_remind, size.getLabel());
                CleanSettings.getInstance(activity).createEditor().setWechatCleanAlertSwitch(true).commit();
                setupCleanAlertPreference();
            } else {
                summary = getString(R.string.pref_app_cleaner_cn_never_remind);
                removeCleanAlertPreference();
            }
        }

        // The summary is the formatted remind text with the size label, or the never-remind text.
        if (mIsMiui12) {
            mCleanAlertSizeValuePreference12.setValue(summary);
        } else {
            mCleanAlertSizeValuePreference.setText(summary);
        }
        CleanInterval ac = settings.getWechatAutoScanTimeInterval();
        // Each interval selects the label at the matching position; an interval outside these five
        // leaves the row's text unchanged.
        switch (ac) {
        case DAILY:
            if (mIsMiui12) {
                mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[0]);
            } else {
                mCleanAlertTimeValuePreference.setText(mCleanAlertTimeItems[0]);
            }
            break;
        case THREE_DAYS:
            if (mIsMiui12) {
                mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[1]);
            } else {
                mCleanAlertTimeValuePreference.setText(mCleanAlertTimeItems[1]);
            }
            break;
        case SEVEN_DAYS:
            if (mIsMiui12) {
                mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[2]);
            } else {
                mCleanAlertTimeValuePreference.setText(mCleanAlertTimeItems[2]);
            }
            break;
        case FIFTH_DAYS:
            if (mIsMiui12) {
                mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[3]);
            } else {
                mCleanAlertTimeValuePreference.setText(mCleanAlertTimeItems[3]);
            }
            break;
        case THIRTY_DAYS:
            if (mIsMiui12) {
                mCleanAlertTimeValuePreference12.setValue(mCleanAlertTimeItems[4]);
            } else {
                mCleanAlertTimeValuePreference.setText(mCleanAlertTimeItems[4]);
            }
            break;
        }
        // Clearing the first-enter flag last means only the first refresh uses the first-entry
        // rules; every later call follows the stored reminder switch.
        CleanSettings.getInstance(activity).createEditor().setWechatFirstEnter(false).commit();
    }

    /**
     * These static helpers let the anonymous dialog listeners reach private fields by passing
     * AppCleanSettingsFragment.this.
     */
    static String[] getCleanAlertSizeItems(
            AppCleanSettingsFragment fragment) {
        return fragment.mCleanAlertSizeItems;
    }

    static TextPreference getCleanAlertSizeValuePreference(
            AppCleanSettingsFragment fragment) {
        return fragment.mCleanAlertSizeValuePreference;
    }

    static String[] getCleanAlertTimeItems(AppCleanSettingsFragment fragment) {
        return fragment.mCleanAlertTimeItems;
    }

    static TextPreference getCleanAlertTimeValuePreference(
            AppCleanSettingsFragment fragment) {
        return fragment.mCleanAlertTimeValuePreference;
    }

    /**
     * Both forwarders are called from the dialog click listeners with the clicked position.
     */
    static void callUpdateAlarmSize(AppCleanSettingsFragment fragment,
            int which) {
        fragment.updateAlarmSize(which);
    }

    static void callUpdateAlarmTime(AppCleanSettingsFragment fragment,
            int which) {
        fragment.updateAlarmTime(which);
    }
}
