/*
 * Builds the video-clean settings screen, picking one of two preference layouts by MIUI UI version
 * and using VideoCleanPreferences as its data store. onCreatePreferences inflates the layout,
 * finds the widgets, binds listeners and fills in the stored size and frequency labels. onStart
 * refreshes the desktop shortcut checkbox and, outside international builds, the reminder rows'
 * enabled state. On older versions the size and frequency rows open a choice dialog; otherwise
 * they are drop-downs. Both write back through setRemindSize or setRemindFrequency. Shortcut work
 * runs on TaskExecutor and reports back through mHandler.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.MiuiVersion;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.onekeyclean.shortcut.ShortcutCompat;
import com.miui.optimizecenter.onekeyclean.shortcut.ShortcutHelper;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.SystemInfo;

import miuix.appcompat.app.k;
import miuix.preference.DropDownPreference;
import miuix.preference.TextPreference;
import miuix.preference.t;

public class VideoCleanSettingsFragment extends t {

    private CheckBoxPreference remindStatePref, desktopIconPref;
    /**
     * True below MIUI UI version 10. It decides which XML layout is inflated and so which pair of
     * the fields below is set; the other pair stays null, so every access to them must check this
     * flag first.
     */
    private final boolean isCompactLayout = !MiuiVersion.isMiuiUiVersionAtLeast10();
    // 非12模式下
    private TextPreference remindFrequencyPref, remindSizePref;
    // 12模式下
    private DropDownPreference remindFrequencyDropDown, remindSizeDropDown;

    /**
     * Label arrays whose positions line up with the index getters and setters in
     * VideoCleanPreferences.
     */
    private final String[] sizeEntries = VideoCleanPreferences.getSizeEntries();
    private final String[] frequencyEntries = VideoCleanPreferences.getFrequencyEntries();
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; results from TaskExecutor come back through it.
     */
    private final Handler mHandler = new Handler();

    /**
     * Branches on isCompactLayout because only the pair matching the inflated layout exists;
     * touching the other pair would throw NullPointerException.
     */
    private void setRemindPrefsEnabled(boolean enabled) {
        if (isCompactLayout) {
            remindSizePref.d(enabled);
            remindFrequencyPref.d(enabled);
        } else {
            remindSizeDropDown.d(enabled);
            remindFrequencyDropDown.d(enabled);
        }
    }

    /**
     * Runs after bindListeners in onCreatePreferences. Only international builds derive the
     * reminder rows' enabled state from the stored remind flag here; other builds get it from
     * CleanSettings in onStart.
     */
    private void initData() {
        if (SystemInfo.isInternationalBuild()) {
            remindStatePref.e(true);
            setRemindPrefsEnabled(VideoCleanPreferences.getInstance().isRemindEnabled());
        } else {
            remindStatePref.e(false);
        }
        setSizeValue(sizeEntries[getSizeIndex()]);
        setFrequencyValue(frequencyEntries[getFrequencyIndex()]);
    }

    /**
     * The range check keeps the array lookups in initData and showFrequencyDialog inside
     * frequencyEntries, falling back to position 0.
     */
    private int getFrequencyIndex() {
        int index = VideoCleanPreferences.getInstance().getRemindFrequencyIndex();
        if (index >= frequencyEntries.length || index < 0) {
            index = 0;
        }
        return index;
    }

    private int getSizeIndex() {
        int index = VideoCleanPreferences.getInstance().getRemindSizeIndex();
        if (index >= sizeEntries.length || index < 0) {
            index = 0;
        }
        return index;
    }

    private void bindListeners() {
        // Toggling reminders immediately updates the size and frequency rows; returning true lets
        // the framework store the new value through the data store.
        remindStatePref.setOnPreferenceChangeListener((preference, newValue) -> {
            setRemindPrefsEnabled((boolean) newValue);
            return true;
        });
        // The checkbox value is stored too, but refreshDesktopIconState in onStart overwrites the
        // checkbox with whether the shortcut really exists.
        desktopIconPref.setOnPreferenceChangeListener((preference, newValue) -> {
            updateDesktopIcon((boolean) newValue);
            return true;
        });
        if (isCompactLayout) {
            remindSizePref.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                showSizeDialog();
                return false;
            });
            remindFrequencyPref.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                showFrequencyDialog();
                return false;
            });
        } else {
            // Returning false stops the framework from storing newValue under the row's own key.
            // Instead the label is applied by hand, and the result of L() goes to setRemindSize,
            // which stores a byte count under the separate remind size value key.
            remindSizeDropDown.setOnPreferenceChangeListener((preference, newValue) -> {
                remindSizeDropDown.e((String) newValue);
                VideoCleanPreferences.getInstance().setRemindSize(remindSizeDropDown.L());
                return false;
            });

            remindFrequencyDropDown.setOnPreferenceChangeListener((preference, newValue) -> {
                remindFrequencyDropDown.e((String) newValue);
                VideoCleanPreferences.getInstance().setRemindFrequency(remindFrequencyDropDown.L());
                return false;
            });
        }
    }

    private void showFrequencyDialog() {
        int index = getFrequencyIndex();
        k.a_2 builder = new k.a_2(getActivity());
        builder.c(R.string.pref_title_garbage_cleanup_check_time);
        // The callback's which both picks the label and is passed as the index to
        // setRemindFrequency, so dialog positions must follow frequencyEntries order.
        builder.a(frequencyEntries, index, (dialog, which) -> {
            remindFrequencyPref.d(frequencyEntries[which]);
            VideoCleanPreferences.getInstance().setRemindFrequency(which);
            dialog.dismiss();
        });
        builder.a(R.string.cancel, null);
        builder.b();
    }

    private void showSizeDialog() {
        int index = getSizeIndex();
        k.a_2 builder = new k.a_2(getActivity());
        builder.c(R.string.pref_title_garbage_cleanup_check_size);
        builder.a(sizeEntries, index, (dialog, which) -> {
            remindSizePref.d(sizeEntries[which]);
            VideoCleanPreferences.getInstance().setRemindSize(which);
            dialog.dismiss();
        });
        builder.a(R.string.cancel, null);
        builder.b();
    }

    /**
     * The shortcut lookup runs through TaskExecutor and the result is posted back via mHandler;
     * the isAdded check skips the update if the fragment was detached in the meantime.
     */
    private void refreshDesktopIconState() {
        TaskExecutor.getInstance().executeLight(() -> {
            Context context = Application.getInstance();
            Intent intent = ShortcutHelper.getVideoCleanIntent();
            String identifier = "com.miui.alterel:string/video_clean";
            boolean exists = ShortcutCompat.existsShortcut(context, intent, identifier);
            mHandler.post(() -> {
                if (isAdded()) {
                    desktopIconPref.setChecked(exists);
                }
            });
        });
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Set before inflating so the preferences created from XML read and persist through
        // VideoCleanPreferences instead of the default shared preferences.
        getPreferenceManager().setPreferenceDataStore(VideoCleanPreferences.getInstance());
        addPreferencesFromResource(isCompactLayout ? R.xml.video_clean_settings : R.xml.video_clean_settings_12);

        remindStatePref = (CheckBoxPreference) findPreference(getString(R.string.preference_key_video_clean_remind_state));
        desktopIconPref = (CheckBoxPreference) findPreference(getString(R.string.preference_key_video_clean_create_desktop_icon));
        if (isCompactLayout) {
            remindSizePref = (TextPreference) findPreference(getString(R.string.preference_key_video_clean_remind_size));
            remindFrequencyPref = (TextPreference) findPreference(getString(R.string.preference_key_video_clean_remind_frequency));
        } else {
            remindSizeDropDown = (DropDownPreference) findPreference(getString(R.string.preference_key_video_clean_remind_size));
            remindFrequencyDropDown = (DropDownPreference) findPreference(getString(R.string.preference_key_video_clean_remind_frequency));
        }
        bindListeners();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any checkbox updates and toasts still queued, so none runs after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshDesktopIconState();
        // International builds set this in initData from the stored flag; other builds follow the
        // global clean alert setting each time the screen starts.
        if (!SystemInfo.isInternationalBuild()) {
            setRemindPrefsEnabled(CleanSettings.getInstance(getActivity()).isCleanAlertEnabled());
        }
    }

    /**
     * Acts only when the requested state differs from the actual one, so re-checking an existing
     * shortcut or unchecking a missing one does nothing; only creation shows a toast, posted
     * through mHandler.
     */
    private void updateDesktopIcon(boolean on) {
        TaskExecutor.getInstance().executeLight(() -> {
            Context context = Application.getInstance();
            Intent intent = ShortcutHelper.getVideoCleanIntent();
            String identifier = "com.miui.alterel:string/video_clean";
            boolean exists = ShortcutCompat.existsShortcut(context, intent, identifier);
            // 保证要设置的状态和实际状态不相同
            if (on != exists) {
                if (on) {
                    ShortcutCompat.installShortcut(context, intent, identifier, R.drawable.ic_video_clean);
                    mHandler.post(() -> Toast.makeText(context, context.getString(R.string.video_clean_desktop_icon_created), Toast.LENGTH_SHORT).show());
                } else {
                    ShortcutCompat.uninstallShortcut(context, intent, identifier, R.drawable.ic_video_clean);
                }
            }
        });
    }

    /**
     * Writes the label to whichever widget the current layout uses; initData calls it with the
     * entry picked by the clamped index.
     */
    private void setFrequencyValue(String value) {
        if (isCompactLayout) {
            remindFrequencyPref.d(value);
        } else {
            remindFrequencyDropDown.e(value);
        }
    }

    private void setSizeValue(String value) {
        if (isCompactLayout) {
            remindSizePref.d(value);
        } else {
            remindSizeDropDown.e(value);
        }
    }
}
