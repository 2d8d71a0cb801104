/*
 * Main auto-clean settings screen: one checkbox for the auto clean switch and four value rows
 * showing the check interval, size threshold, processing mode and how many content kinds are
 * selected. onCreate wires the rows and loads the label arrays; onResume first rebuilds the
 * content-kind map from Preferences and then refreshes every row summary from stored values.
 * Clicking the interval, size or mode row opens a single-choice dialog that writes the chosen enum
 * to Preferences and updates the row at once, while the content row opens
 * AutoCleanContentSettingsActivity, whose changes show up on the next onResume.
 */
package com.miui.optimizecenter.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.miui.alterel.R;
import com.miui.optimizecenter.BasePreferenceActivity;
import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.enums.AutoProcessMode;
import com.miui.optimizecenter.enums.GarbageCleanupSize;
import com.miui.optimizecenter.enums.GarbageCleanupTimes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.app.AlertDialog;
import miui.preference.ValuePreference;

public class AutoCleanerSettingsActivity extends BasePreferenceActivity
                                         implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private CheckBoxPreference mAutoCleanPreference;
    private ValuePreference mGarbageTimePreference;
    private ValuePreference mGarbageSizePreference;
    private ValuePreference mCleanContentPreference;
    private ValuePreference mProcessModePreference;

    /**
     * Label arrays loaded in onCreate; their index order must match the enum order used by
     * updateAlarmSettings and the three dialogs, e.g. index 1 of timeItems means THREE_DAYS
     * everywhere.
     */
    private String[] timeItems;
    private String[] sizeItems;
    private String[] modeItems;

    /**
     * Maps each content kind's localized title to whether it is enabled; refilled by
     * updateCleanContentItem and read for counting in updateAlarmSettings. Because put overwrites
     * an existing key, repeated onResume calls do not grow it past four entries.
     */
    private Map<String, Boolean> cleanContentMap = new HashMap<String, Boolean>();

    /**
     * Pushes stored settings into the row summaries; a value with no case falls to default and
     * leaves that row's previous summary in place.
     */
    private void updateAlarmSettings() {
        GarbageCleanupTimes checkTimes = Preferences.getGarbageCleanupTime(this);
        switch (checkTimes) {
            case DAILY:
                mGarbageTimePreference.setValue(timeItems[0]);
                break;
            case THREE_DAYS:
                mGarbageTimePreference.setValue(timeItems[1]);
                break;
            case SEVEN_DAYS:
                mGarbageTimePreference.setValue(timeItems[2]);
                break;
            default:
                break;
        }
        GarbageCleanupSize cleanupSize = Preferences.getGarbageCleanupSize(this);
        switch (cleanupSize) {
            case M100:
                mGarbageSizePreference.setValue(sizeItems[0]);
                break;
            case M300:
                mGarbageSizePreference.setValue(sizeItems[1]);
                break;
            case M500:
                mGarbageSizePreference.setValue(sizeItems[2]);
                break;
            case M1000:
                mGarbageSizePreference.setValue(sizeItems[3]);
                break;
            default:
                break;
        }
        // 设置自动处理的处理模式
        AutoProcessMode processMode = Preferences.getAutoProcessMode(this);
        // Mode labels follow the declaration order of AutoProcessMode, the same indices the mode
        // dialog uses.
        switch (processMode) {
            case ONLY_ALERT:
                mProcessModePreference.setValue(modeItems[0]);
                break;
            case ONLY_CLEAN:
                mProcessModePreference.setValue(modeItems[1]);
                break;
            case ALERT_CLEAN:
                mProcessModePreference.setValue(modeItems[2]);
                break;
            default:
                break;
        }
        // Counts the enabled kinds to pick a summary string; e.g. cache and apk on, ad and
        // residual off gives a count of 2 and clean_content_two.
        List<String> setToCleanList = new ArrayList<String>();
        List<String> setNotToCleanList = new ArrayList<String>();
        for (String keyStr : cleanContentMap.keySet()) {
            if (cleanContentMap.get(keyStr)) {
                setToCleanList.add(keyStr);
            } else {
                setNotToCleanList.add(keyStr);
            }
        }
        if (setToCleanList.size() == 0) {
            mCleanContentPreference.setValue(getString(R.string.clean_content_zero));
        } else if (setToCleanList.size() == 1) {
            mCleanContentPreference.setValue(getString(R.string.clean_content_one));
        } else if (setToCleanList.size() == 2) {
            mCleanContentPreference.setValue(getString(R.string.clean_content_two));
        } else if (setToCleanList.size() == 3) {
            mCleanContentPreference.setValue(getString(R.string.clean_content_three));
        } else {
            // A count of four or more lands here; with four distinct titles in the map that means
            // every kind is enabled.
            mCleanContentPreference.setValue(getString(R.string.clean_content_all));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflation must come before the findPreference lookups below.
        addPreferencesFromResource(R.xml.op_settings_auto);

        mAutoCleanPreference = (CheckBoxPreference) findPreference(getString(R.string.preference_key_checkbox_garbage_auto_clean_and_alert));
        mAutoCleanPreference.setOnPreferenceChangeListener(this);
        // Only the checkbox is seeded here; the value rows get their summaries in onResume, which
        // runs after onCreate.
        mAutoCleanPreference.setChecked(Preferences.getAutoCleanSwitchState(this));

        mGarbageTimePreference = (ValuePreference) findPreference(getString(R.string.preference_key_garbage_cleanup_auto_check_time));
        mGarbageTimePreference.setOnPreferenceClickListener(this);
        mGarbageTimePreference.setShowRightArrow(true);

        mGarbageSizePreference = (ValuePreference) findPreference(getString(R.string.preference_key_garbage_cleanup_auto_check_size));
        mGarbageSizePreference.setOnPreferenceClickListener(this);
        mGarbageSizePreference.setShowRightArrow(true);

        mProcessModePreference = (ValuePreference) findPreference(getString(R.string.preference_key_garbage_auto_process_mode));
        mProcessModePreference.setOnPreferenceClickListener(this);
        mProcessModePreference.setShowRightArrow(true);

        mCleanContentPreference = (ValuePreference) findPreference(getString(R.string.preference_key_garbage_auto_clean_content));
        mCleanContentPreference.setOnPreferenceClickListener(this);
        mCleanContentPreference.setShowRightArrow(true);

        // The arrays are loaded before onResume, the first place they are indexed.
        timeItems = getResources().getStringArray(R.array.auto_clean_time);
        sizeItems = getResources().getStringArray(R.array.auto_clean_size);
        modeItems = getResources().getStringArray(R.array.auto_process_mode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: the map must be refreshed before updateAlarmSettings counts it, otherwise
        // the content row would keep the count from before AutoCleanContentSettingsActivity was
        // left.
        updateCleanContentItem();
        updateAlarmSettings();
    }

    private void showAlarmTimeDialog() {
        // -1 preselects no item, which is what the dialog shows if the stored interval is none of
        // the three listed.
        int checkedItem = -1;
        GarbageCleanupTimes checkTimes = Preferences.getGarbageCleanupTime(this);
        if (checkTimes == GarbageCleanupTimes.DAILY) {
            checkedItem = 0;
        } else if (checkTimes == GarbageCleanupTimes.THREE_DAYS) {
            checkedItem = 1;
        } else if (checkTimes == GarbageCleanupTimes.SEVEN_DAYS) {
            checkedItem = 2;
        }

        // Tapping an item saves it at once; the cancel button has no listener, so it only closes
        // the dialog and writes nothing.
        new AlertDialog.Builder(this)
            .setTitle(R.string.pref_title_garbage_cleanup_check_time)
            .setSingleChoiceItems(timeItems, checkedItem, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which follows timeItems order; the summary is set here as well because
                    // closing a dialog does not trigger onResume.
                    if (which == 0) {
                        Preferences.setGarbageCleanupTime(AutoCleanerSettingsActivity.this,
                                GarbageCleanupTimes.DAILY);
                        mGarbageTimePreference.setValue(timeItems[0]);
                    } else if (which == 1) {
                        Preferences.setGarbageCleanupTime(AutoCleanerSettingsActivity.this,
                                GarbageCleanupTimes.THREE_DAYS);
                        mGarbageTimePreference.setValue(timeItems[1]);
                    } else if (which == 2) {
                        Preferences.setGarbageCleanupTime(AutoCleanerSettingsActivity.this,
                                GarbageCleanupTimes.SEVEN_DAYS);
                        mGarbageTimePreference.setValue(timeItems[2]);
                    }
                    
                    // Dismissed after any tap, including an index outside 0 to 2, which writes
                    // nothing.
                    dialog.dismiss();                    
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    private void showAlarmSizeDialog() {
        // Same scheme as the interval dialog, over the four sizes M100 to M1000 in sizeItems
        // order.
        int checkedItem = -1;
        GarbageCleanupSize cleanupSize = Preferences.getGarbageCleanupSize(this);
        if (cleanupSize == GarbageCleanupSize.M100) {
            checkedItem = 0;
        } else if (cleanupSize == GarbageCleanupSize.M300) {
            checkedItem = 1;
        } else if (cleanupSize == GarbageCleanupSize.M500) {
            checkedItem = 2;
        } else if (cleanupSize == GarbageCleanupSize.M1000) {
            checkedItem = 3;
        }

        new AlertDialog.Builder(this)
            .setTitle(R.string.pref_title_garbage_cleanup_size)
            .setSingleChoiceItems(sizeItems, checkedItem, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Preferences.setGarbageCleanupSize(AutoCleanerSettingsActivity.this,
                                GarbageCleanupSize.M100);
                        mGarbageSizePreference.setValue(sizeItems[0]);
                    } else if (which == 1) {
                        Preferences.setGarbageCleanupSize(AutoCleanerSettingsActivity.this,
                                GarbageCleanupSize.M300);
                        mGarbageSizePreference.setValue(sizeItems[1]);
                    } else if (which == 2) {
                        Preferences.setGarbageCleanupSize(AutoCleanerSettingsActivity.this,
                                GarbageCleanupSize.M500);
                        mGarbageSizePreference.setValue(sizeItems[2]);
                    } else if (which == 3) {
                        Preferences.setGarbageCleanupSize(AutoCleanerSettingsActivity.this,
                                GarbageCleanupSize.M1000);
                        mGarbageSizePreference.setValue(sizeItems[3]);
                    }
                    
                    dialog.dismiss();                    
                }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    private void showProcessModeDialog() {
        // Indices 0 to 2 follow modeItems and the declaration order of AutoProcessMode; -1 leaves
        // nothing preselected.
        int checkedItem = -1;
        AutoProcessMode processMode = Preferences.getAutoProcessMode(this);
        if (processMode == AutoProcessMode.ONLY_ALERT) {
            checkedItem = 0;
        } else if (processMode == AutoProcessMode.ONLY_CLEAN) {
            checkedItem = 1;
        } else if (processMode == AutoProcessMode.ALERT_CLEAN) {
            checkedItem = 2;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.item_title_process_mode)
                .setSingleChoiceItems(modeItems, checkedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Preferences.setAutoProcessMode(AutoCleanerSettingsActivity.this,
                                    AutoProcessMode.ONLY_ALERT);
                            mProcessModePreference.setValue(modeItems[0]);
                        } else if (which == 1) {
                            Preferences.setAutoProcessMode(AutoCleanerSettingsActivity.this,
                                    AutoProcessMode.ONLY_CLEAN);
                            mProcessModePreference.setValue(modeItems[1]);
                        } else if (which == 2) {
                            Preferences.setAutoProcessMode(AutoCleanerSettingsActivity.this,
                                    AutoProcessMode.ALERT_CLEAN);
                            mProcessModePreference.setValue(modeItems[2]);
                        }

                        // The mode is stored before the dialog closes, so a later onResume reads
                        // back the same choice.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Keys are the localized screen titles, one per content kind; values come from the same
     * Preferences getters that AutoCleanContentSettingsActivity reads and writes.
     */
    private void updateCleanContentItem() {
        cleanContentMap.put(getString(R.string.activity_title_cache),
                Preferences.getCleanContentCacheState(this));
        cleanContentMap.put(getString(R.string.activity_title_ad),
                Preferences.getCleanContentAdState(this));
        cleanContentMap.put(getString(R.string.activity_title_apk),
                Preferences.getCleanContentApkState(this));
        cleanContentMap.put(getString(R.string.activity_title_residual),
                Preferences.getCleanContentResidualState(this));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the auto clean checkbox registers this listener, so newValue is its proposed
        // Boolean state.
        boolean isCheckOrNot = (Boolean) newValue;
        if (preference.getKey().equals(getString(R.string.preference_key_checkbox_garbage_auto_clean_and_alert))) {
            // 是否勾选了自动清理或提示
            Preferences.setAutoCleanSwitchState(this, isCheckOrNot);
            // Returning true accepts the toggle so the checkbox shows the new state.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each branch that handles the click with a dialog falls through to the shared return
        // true.
        if (preference.getKey().equals(getString(R.string.preference_key_garbage_cleanup_auto_check_time))) {
            showAlarmTimeDialog();
        } else if (preference.getKey().equals(getString(R.string.preference_key_garbage_cleanup_auto_check_size))) {
            showAlarmSizeDialog();
        } else if (preference.getKey().equals(getString(R.string.preference_key_garbage_auto_process_mode))) {
            showProcessModeDialog();
        } else if (preference.getKey().equals(getString(R.string.preference_key_garbage_auto_clean_content))) {
            // Returns false here instead of reaching the shared return true; edits made on the new
            // screen are picked up by onResume when this activity comes back.
            Intent intent = new Intent(this, AutoCleanContentSettingsActivity.class);
            startActivity(intent);
            return false;
        } else {
            // Unrecognized keys report the click as not handled.
            return false;
        }
        return true;
    }
}
