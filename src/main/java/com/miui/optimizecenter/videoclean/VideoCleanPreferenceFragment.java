/*
 * Settings screen for video clean, backed by the VideoCleanSettings data store, with an auto-clean
 * checkbox, a size threshold and a frequency. When CompatUtils.supportsDropDown is false it loads
 * the compact layout, where size and frequency are text preferences that open single-choice
 * dialogs; otherwise they are dropdowns. Choosing never remind, or having clean alerts switched
 * off, hides the frequency preference and resets the stored size index; updateRemindState applies
 * this on start and after each size change. The checkbox mirrors whether the video clean shortcut
 * exists; queries and installs run through TaskExecutor, and UI updates come back through
 * uiHandler.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

import compat.CompatUtils;
import com.miui.optimizecenter.onekeyclean.shortcut.ShortcutCompat;
import com.miui.optimizecenter.onekeyclean.shortcut.ShortcutHelper;

import app.clean2.TaskExecutor;
import app.settings2.CleanSettings;
import app.util2.DeviceBuild;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.DropDownPreference;
import miuix.preference.TextPreference;
import miuix.preference.PreferenceFragment;

public class VideoCleanPreferenceFragment extends PreferenceFragment {

    private CheckBoxPreference autoCleanCheckBox;
    // clean alert group.
    private PreferenceGroup cleanAlertGroup;
    // size dropdown.
    private DropDownPreference sizeDropDownPreference;
    // frequency dropdown.
    private DropDownPreference frequencyDropDownPreference;
    // size textpreference.
    private TextPreference sizeTextPreference;
    // frequency textpreference.
    private TextPreference frequencyTextPreference;

    /**
     * Fixed per instance; it decides which XML is loaded and which pair of size and frequency
     * fields is non-null.
     */
    private final boolean compactLayout = !CompatUtils.supportsDropDown();
    /**
     * Loaded in onCreatePreferences because it needs a context; the index helpers and dialogs
     * assume it is already set.
     */
    private String[] sizeOptions;
    private final String[] frequencyOptions = VideoCleanSettings.getIntervalKeys();
    /**
     * Bound to the looper of the thread that builds the fragment; callbacks posted here update the
     * UI after executor work finishes.
     */
    private final Handler uiHandler = new Handler();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Set before the XML is loaded so the preferences read and write through
        // VideoCleanSettings instead of shared preferences.
        getPreferenceManager().setPreferenceDataStore(VideoCleanSettings.getInstance());
        addPreferencesFromResource(compactLayout ? R.xml.video_clean_settings_t : R.xml.video_clean_settings_i);
        sizeOptions = VideoCleanSettings.getSizeLabels(getContext());
        cleanAlertGroup = (PreferenceGroup)findPreference(getString(R.string.clean_alerts_key));
        autoCleanCheckBox = (CheckBoxPreference) findPreference(getString(R.string.video_clean_settings_auto_clean));
        if (compactLayout) {
            sizeTextPreference = (TextPreference) findPreference(getString(R.string.size_dropdown_key));
            frequencyTextPreference = (TextPreference) findPreference(getString(R.string.frequency_dropdown_key));
        } else {
            sizeDropDownPreference = (DropDownPreference) findPreference(getString(R.string.size_dropdown_key));
            frequencyDropDownPreference = (DropDownPreference) findPreference(getString(R.string.frequency_dropdown_key));
            // Labels serve as both entries and values, so findIndexOfValue maps a chosen label
            // straight back to its position.
            sizeDropDownPreference.setEntries(sizeOptions);
            sizeDropDownPreference.setEntryValues(sizeOptions);
            frequencyDropDownPreference.setEntries(frequencyOptions);
            frequencyDropDownPreference.setEntryValues(frequencyOptions);
        }
        // Listeners are bound first; initData then sets values directly, which does not call
        // change listeners.
        bindPreferenceListeners();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending checkbox and toast posts so they do not run after the view is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Queried on each start so the checkbox shows the current shortcut state every time the
        // screen becomes visible.
        queryAutoCleanState();
        if (!DeviceBuild.isSpecialBuild()) {
            // Special builds skip the reminder update and keep the frequency preference as
            // initData left it.
            updateRemindState(sizeOptions[getSizeIndex()]);
        }
    }

    private int getSizeIndex() {
        int index = VideoCleanSettings.getInstance(). getSizeThresholdIndex();
        // An out-of-range stored index falls back to 0; for example, a stored 7 with five labels
        // yields 0, the first label.
        if (index >= sizeOptions.length || index < 0) {
            index = 0;
        }
        return index;
    }

    private int getFrequencyIndex() {
        int index = VideoCleanSettings.getInstance(). getIntervalIndex();
        if (index >= frequencyOptions.length || index < 0) {
            index = 0;
        }
        return index;
    }

    private void bindPreferenceListeners() {
        autoCleanCheckBox.setOnPreferenceChangeListener(this::onAutoCleanChanged);
        if (!compactLayout) {
            sizeDropDownPreference.setOnPreferenceChangeListener(this::onSizeDropDownChanged);
            frequencyDropDownPreference.setOnPreferenceChangeListener(this::onFrequencyDropDownChanged);
        } else {
            sizeTextPreference.setOnPreferenceClickListener(this::onSizeClicked);
            frequencyTextPreference.setOnPreferenceClickListener(this::onFrequencyClicked);
        }
    }

    private boolean onAutoCleanChanged(Preference p, Object newValue) {
        // Returning true lets the checkbox accept the new value at once, while the shortcut change
        // runs through the executor.
        setAutoClean((Boolean) newValue);
        return true;
    }

    private boolean onSizeClicked(Preference p) {
        showSizeDialog();
        // Returning false reports the click as not handled; the dialog does the actual work.
        return false;
    }

    private boolean onFrequencyClicked(Preference p) {
        showFrequencyDialog();
        return false;
    }

    private boolean onSizeDropDownChanged(Preference p, Object newValue) {
        // The alert switch follows the chosen label: the never remind label turns it off, and any
        // other label turns it on.
        if (newValue.equals(getString(R.string.never_remind))) {
            Log.d("TAG", "never remind");
            CleanSettings.getInstance(getActivity()).createEditor().setVideoCleanAlertSwitch(false).apply();
        } else {
            Log.d("TAG", "remind:" + newValue);
            CleanSettings.getInstance(getActivity()).createEditor().setVideoCleanAlertSwitch(true).apply();
        }
        // The listener returns false, so the framework does not store the value; it is set here
        // and its index saved to VideoCleanSettings.
        sizeDropDownPreference.setValue((String) newValue);
        VideoCleanSettings.getInstance().setSizeThresholdIndex(sizeDropDownPreference.findIndexOfValue(sizeDropDownPreference.getValue()));
        updateRemindState((String) newValue);
        return false;
    }

    private void initData() {
        // Display values come from the stored indexes after clamping; applySize may show the never
        // remind label instead.
        applySize(sizeOptions[getSizeIndex()]);
        applyFrequency(frequencyOptions[getFrequencyIndex()]);
    }

    private boolean onFrequencyDropDownChanged(Preference p, Object newValue) {
        frequencyDropDownPreference.setValue((String) newValue);
        // Stores the index, not the label, so the saved setting follows the position in
        // frequencyOptions.
        VideoCleanSettings.getInstance().setIntervalIndex(frequencyDropDownPreference.findIndexOfValue(frequencyDropDownPreference.getValue()));
        return false;
    }

    /**
     * Installed by setupCleanAlertPreference in place of onFrequencyDropDownChanged; it stores the
     * value the same way.
     */
    private boolean onCleanAlertDropDownChanged(Preference p, Object newValue) {
        frequencyDropDownPreference.setValue((String) newValue);
        VideoCleanSettings.getInstance().setIntervalIndex(frequencyDropDownPreference.findIndexOfValue(frequencyDropDownPreference.getValue()));
        return false;
    }

    private boolean onCleanAlertClicked(Preference p) {
        showFrequencyDialog();
        return false;
    }

    private void onFrequencyDialogSelected(DialogInterface dialog, int which) {
        // which is the position in frequencyOptions, so it is stored directly as the interval
        // index.
        frequencyTextPreference.setText(frequencyOptions[which]);
        VideoCleanSettings.getInstance().setIntervalIndex(which);
        dialog.dismiss();
    }

    private void onSizeDialogSelected(DialogInterface dialog, int which) {
        sizeTextPreference.setText(sizeOptions[which]);
        // As with the dropdown, a size other than never turns the reminder on.
        CleanSettings.getInstance(getActivity()).createEditor().setVideoCleanAlertSwitch(which != 0).apply();
        VideoCleanSettings.getInstance().setSizeThresholdIndex(which);
        // Recomputes whether the frequency preference is shown, using the newly chosen label.
        updateRemindState(sizeOptions[which]);
        dialog.dismiss();
    }

    private void updateAutoCleanCheckBox(boolean enabled) {
        // Checked when the posted callback runs, because the fragment may have been detached after
        // the query started.
        if (isAdded()) {
            autoCleanCheckBox.setChecked(enabled);
        }
    }

    private void refreshAutoCleanState() {
        final Context context = Application.getInstance();
        Intent intent = ShortcutHelper.getVideoCleanIntent();
        // Called through TaskExecutor; the result is handed to uiHandler, so the checkbox is
        // changed on the handler's thread.
        boolean enabled = ShortcutCompat.existsShortcut(context, intent, "com.miui.alterel:string/video_clean");
        uiHandler.post(() -> updateAutoCleanCheckBox(enabled));
    }

    private void applyAutoClean(boolean enabled) {
        final Context context = Application.getInstance();
        Intent intent = ShortcutHelper.getVideoCleanIntent();
        boolean added = ShortcutCompat.existsShortcut(context, intent, "com.miui.alterel:string/video_clean");
        // Nothing happens when the shortcut state already matches the request.
        if (enabled != added) {
            if (enabled) {
                ShortcutCompat.installShortcut(context, intent, "com.miui.alterel:string/video_clean", R.drawable.video_clean_shortcut_icon);
                // The toast is posted through uiHandler because this method is run through
                // TaskExecutor.
                uiHandler.post(() -> {
                    Toast.makeText(context, context.getString(R.string.shortcutAdded), Toast.LENGTH_SHORT).show();
                });
            } else {
                ShortcutCompat.uninstallShortcut(context, intent, "com.miui.alterel:string/video_clean", R.drawable.video_clean_shortcut_icon);
            }
        }
    }

    private void showFrequencyDialog() {
        // The current choice is preselected after clamping, so an out-of-range stored index shows
        // the first entry as checked.
        int selectedIndex = getFrequencyIndex();
        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.video_clean_frequency_title)
            .setSingleChoiceItems(frequencyOptions, selectedIndex, (dialog, which) -> onFrequencyDialogSelected(dialog, which))
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    private void removeCleanAlertPreference() {
        // Removes whichever frequency preference this layout uses; the null checks cover a group
        // or preference missing from the XML.
        if (compactLayout) {
            if (cleanAlertGroup != null && frequencyTextPreference != null) {
                cleanAlertGroup.removePreference(frequencyTextPreference);
            }
        } else {
            if (cleanAlertGroup != null && frequencyDropDownPreference != null) {
                cleanAlertGroup.removePreference(frequencyDropDownPreference);
            }
        }
    }

    private void showSizeDialog() {
        int selectedIndex = getSizeIndex();
        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.video_clean_size_title)
            .setSingleChoiceItems(sizeOptions, selectedIndex, (dialog, which) -> onSizeDialogSelected(dialog, which))
            .setNegativeButton(R.string.cancel, null)
            .show();
    }

    private void setupCleanAlertPreference() {
        if (compactLayout) {
            if (cleanAlertGroup != null && frequencyTextPreference != null) {
                cleanAlertGroup.addPreference(frequencyTextPreference);
                frequencyTextPreference.setOnPreferenceClickListener(this::onCleanAlertClicked);
            }
        } else {
            if (cleanAlertGroup != null && frequencyDropDownPreference != null) {
                cleanAlertGroup.addPreference(frequencyDropDownPreference);
                // Syncs the dropdown with the stored frequency before it is shown again, then
                // switches its listener to onCleanAlertDropDownChanged.
                frequencyDropDownPreference.setValue(frequencyOptions[getFrequencyIndex()]);
                frequencyDropDownPreference.setOnPreferenceChangeListener(this::onCleanAlertDropDownChanged);
            }
        }
    }

    private void queryAutoCleanState() {
        // The checkbox is updated later by the callback that refreshAutoCleanState posts.
        TaskExecutor.getInstance().execute(this::refreshAutoCleanState);
    }

    private void setAutoClean(boolean flag) {
        TaskExecutor.getInstance().execute(() -> applyAutoClean(flag));
    }

    private void updateRemindState(String sizeValue) {
        final boolean isCleanSwitchOn = CleanSettings.getInstance(getActivity()).isCleanAlertSwitchOn();
        final boolean hasCleanSwitch = CleanSettings.getInstance(getActivity()).hasCleanAlertSwitch();
        final boolean isVideoSwitchOn = CleanSettings.getInstance(getActivity()).isVideoCleanAlertOn();
        // With clean alerts disabled overall, only the video alert switch decides; when it is off,
        // the size index is reset to 0 and the frequency preference is hidden.
        if (!CleanSettings.getInstance(getActivity()).isCleanAlertEnabled()) {
            if (isVideoSwitchOn) {
                setupCleanAlertPreference();
            } else {
                VideoCleanSettings.getInstance().setSizeThresholdIndex(0);
                removeCleanAlertPreference();
            }
        } else {
            // With clean alerts enabled, the frequency preference stays only if a real size is
            // chosen and the clean alert switch is on or has never been set. For example, choosing
            // a size label with no stored clean switch turns the video alert on and shows the
            // frequency preference.
            if (!getString(R.string.never_remind).equals(sizeValue) && (isCleanSwitchOn || !hasCleanSwitch)) {
                CleanSettings.getInstance(getActivity()).createEditor().setVideoCleanAlertSwitch(true).apply();
                setupCleanAlertPreference();
            } else {
                VideoCleanSettings.getInstance().setSizeThresholdIndex(0);
                removeCleanAlertPreference();
            }
        }
        // Writes false to the video enter flag on every call, whichever branch ran.
        CleanSettings.getInstance(getActivity()).createEditor().setWechatVideoEnter(false).apply();
    }

    private void applyFrequency(String value) {
        // The compact layout holds a text preference and the other layout a dropdown; only the
        // matching field is non-null.
        if (compactLayout) {
            frequencyTextPreference.setText(value);
            return;
        }
        frequencyDropDownPreference.setValue(value);
    }

    private void applySize(String value) {
        final boolean isCleanSwitchOn = CleanSettings.getInstance(getActivity()).isCleanAlertSwitchOn();
        final boolean hasCleanSwitch = CleanSettings.getInstance(getActivity()).hasCleanAlertSwitch();
        final boolean isVideoSwitchOn = CleanSettings.getInstance(getActivity()).isVideoCleanAlertOn();
        // Uses the same conditions as updateRemindState but writes no settings; it only shows or
        // hides the frequency preference and picks the label to display.
        if (!CleanSettings.getInstance(getActivity()).isCleanAlertEnabled()) {
            if (isVideoSwitchOn) {
                setupCleanAlertPreference();
            } else {
                removeCleanAlertPreference();
                // Shown as never remind even though the stored size index is left unchanged.
                value = getResources().getString(R.string.never_remind);
            }
        } else {
            if (!getString(R.string.never_remind).equals(value) && (isCleanSwitchOn || !hasCleanSwitch)) {
                setupCleanAlertPreference();
            } else {
                value = getResources().getString(R.string.never_remind);
                removeCleanAlertPreference();
            }
        }
        if (compactLayout) {
            sizeTextPreference.setText(value);
            return;
        }
        sizeDropDownPreference.setValue(value);
    }
}
