/*
 * Builds a cleanup settings screen from one of two XML layouts, chosen by the MIUI 12 check, and
 * registers this fragment as listener on the whitelist, memory-scan, news and alert size/time
 * rows. initData runs in onCreate, so settings and the five period titles exist before the
 * preference tree is built. On each resume the presenter refreshes the whitelist, and
 * updateCleanAlertSettings reconciles the stored alert state with the rows, writing resets back
 * through CleanSettings editors. The older layout shows TextPreference rows and picks values
 * through single-choice dialogs, while MIUI 12 uses DropDownPreference entries. The base change
 * and click handlers return false, and onDestroy dismisses dialogs and detaches listeners.
 */
package com.miui.optimizecenter.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import com.miui.optimizecenter.analytics.AlteRelStatHelper
import compat.CompatUtils
import miui.os.Build
import miuix.appcompat.app.AlertDialog
import miuix.preference.DropDownPreference
import miuix.preference.PreferenceFragment
import miuix.preference.TextPreference
import model.AutoCleanPeriod
import model.CleanSize
import app.settings2.CleanSettings
import app.util2.ActivityUtils
import app.util2.ScreenUtils

open class CommonSettingsFragment : PreferenceFragment(), Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {
    private var mCleanAlertPreference: CheckBoxPreference? = null
    /**
     * Only one of each TextPreference/DropDownPreference pair is filled: onCreatePreferences sets
     * the "12" fields on MIUI 12 and the plain fields otherwise, leaving the other pair null.
     */
    protected var mCleanAlertSizeValuePreference: TextPreference? = null
    protected var mCleanAlertSizeValuePreference12: DropDownPreference? = null
    /**
     * Filled by initData in period order DAILY, THREE_DAYS, SEVEN_DAYS, FIFTH_DAYS, THIRTY_DAYS,
     * so indexes 0 to 4 are the mapping that updateCleanAlertSettings and showAlarmTimeDialog rely
     * on; reading it before initData throws.
     */
    private lateinit var mCleanAlertTimeItems: Array<String?>
    protected var mCleanAlertTimeValuePreference: TextPreference? = null
    protected var mCleanAlertTimeValuePreference12: DropDownPreference? = null
    /**
     * Set in onAttach and cleared in onDetach; initData reads it during onCreate, which comes
     * after onAttach.
     */
    protected var mContext: Context? = null
    private var mMemoryScanPreference: CheckBoxPreference? = null
    private var mNewsOnlyWlanPreference: CheckBoxPreference? = null
    private var mNewsStatesPreference: CheckBoxPreference? = null
    protected var mOneKeyCleanPreference: CheckBoxPreference? = null
    /**
     * Group to which setupCleanAlertPreference adds the alert time row and from which
     * removeCleanAlertPreference takes it away.
     */
    private var mReminderPreferenceGroup: PreferenceGroup? = null
    /**
     * Holds at most the latest size dialog; showAlarmSizeDialog dismisses a showing one before
     * replacing it, and onDestroy dismisses and nulls it.
     */
    protected var mSizeDialog: AlertDialog? = null
    protected var mTimeDialog: AlertDialog? = null
    private var mWhiteListPreference: TextPreference? = null
    /**
     * Non-null from initData until onDetach; the many !! reads in this class depend on being
     * called inside that window.
     */
    protected var settings: CleanSettings? = null
    private val mSizeArray = CleanSize.sizeUtils.options()
    /**
     * Titles line up with mSizeArray by index, so a dialog choice i or a dropdown title maps back
     * to mSizeArray[i] in updateAlertSize.
     */
    private val mCleanAlertSizeItems = CleanSize.sizeUtils.titlesOf(mSizeArray)
    /**
     * Attached in onAttach and detached at the start of onDestroy.
     */
    protected val mPresenter = SettingsPresenter()
    /**
     * Edits the outgoing intent in place: when the host activity's own intent carries the MIUI
     * flag, the same flags are set on the new intent, then a track id is added; nothing is changed
     * while the fragment has no activity.
     */
    private fun handleStartActivityIntent(intent: Intent) {
        if (activity != null) {
            if (ScreenUtils.hasMiuiFlagSet(activity?.intent)) {
                Log.i("CommonSettingsFragment", "handleStartActivityIntent addMiuiSplitFlags")
                ActivityUtils.setMiuiFlags(intent)
            }
            AlteRelStatHelper.Common.addTrackIdToIntent(intent)
        }
    }

    /**
     * Removes only the alert time row for the current layout; the alert size row stays visible in
     * both cases.
     */
    private fun removeCleanAlertPreference() {
        if (isMiui12()) {
            val dropDownPreference: DropDownPreference? = mCleanAlertTimeValuePreference12
            if (dropDownPreference != null) {
                mReminderPreferenceGroup?.removePreference(dropDownPreference)
                return
            }
            return
        }
        val textPreference: TextPreference? = mCleanAlertTimeValuePreference
        if (textPreference != null) {
            mReminderPreferenceGroup?.removePreference(textPreference)
        }
    }

    /**
     * Re-adds the time row and reapplies its listener (and, on MIUI 12, its entries) on every
     * call, so it can follow an earlier removeCleanAlertPreference.
     */
    private fun setupCleanAlertPreference() {
        if (isMiui12()) {
            val dropDownPreference: DropDownPreference? = mCleanAlertTimeValuePreference12
            if (dropDownPreference != null) {
                mReminderPreferenceGroup?.addPreference(dropDownPreference)
            }
            mCleanAlertTimeValuePreference12!!.setOnPreferenceChangeListener(this)
            mCleanAlertTimeValuePreference12!!.setEntries(mCleanAlertTimeItems)
            mCleanAlertTimeValuePreference12!!.setEntryValues(mCleanAlertTimeItems)
            return
        }
        val textPreference: TextPreference? = mCleanAlertTimeValuePreference
        if (textPreference != null) {
            mReminderPreferenceGroup?.addPreference(textPreference)
        }
        mCleanAlertTimeValuePreference!!.setOnPreferenceChangeListener(this)
        mCleanAlertTimeValuePreference!!.setOnPreferenceClickListener(this)
    }

    /**
     * Reconciles stored alert state with the rows. On the first visit the row stays only when a
     * size is set and the switch is on or absent; later visits follow isCleanAlertSwitchNew alone.
     * Either reset path writes switch off and size NEVER in two separate commits, then removes the
     * time row. Example: first visit, size not NEVER, no switch present, so the row is shown with
     * the formatted size text.
     */
    private fun updateCleanAlertSettings() {
        val isAutoScanEnable = settings!!.isCleanAlertSwitchOn
        val cleanAlertSwitchNew = settings!!.isCleanAlertSwitchNew
        val timedAutoScanNotifySize = settings!!.timedAutoScanNotifySize
        val hasCleanAlertSwitch = settings!!.hasCleanAlertSwitch()
        val string: String
        if (settings!!.isFirstEnterCleanSetting) {
            Log.d("CommonSettingsFragment", "autoScanEnable:$isAutoScanEnable")
            // Keep the alert only when a size is set and the switch is on or absent
            if (timedAutoScanNotifySize != CleanSize.NEVER && (isAutoScanEnable || !hasCleanAlertSwitch)) {
                setupCleanAlertPreference()
                string = resources.getString(
                    R.string.clean_setting_alert_size_format,
                    timedAutoScanNotifySize!!.title()
                )
            } else {
                settings!!.createEditor().setCleanAlertSwitchOn(false)
                    .commit()
                settings!!.createEditor().setTimedAutoScanNotifySize(
                    CleanSize.NEVER
                )
                    .commit()
                string = resources.getString(R.string.clean_setting_alert_size_format_never)
                removeCleanAlertPreference()
            }
        } else if (cleanAlertSwitchNew) {
            setupCleanAlertPreference()
            string = resources.getString(
                R.string.clean_setting_alert_size_format,
                timedAutoScanNotifySize!!.title()
            )
        } else {
            string = resources.getString(R.string.clean_setting_alert_size_format_never)
            settings!!.createEditor().setCleanAlertSwitchOn(false)
                .commit()
            settings!!.createEditor().setTimedAutoScanNotifySize(
                CleanSize.NEVER
            )
                .commit()
            removeCleanAlertPreference()
        }
        // On MIUI 12 the formatted string is not shown; the dropdown value is set to the raw size
        // title, which matches one of the entries from mCleanAlertSizeItems.
        if (isMiui12()) {
            val dropDownPreference: DropDownPreference? = mCleanAlertSizeValuePreference12
            if (dropDownPreference != null) {
                dropDownPreference.setValue(settings!!.timedAutoScanNotifySize?.title())
            }
        } else {
            mCleanAlertSizeValuePreference!!.setText(string)
        }
        // Maps the stored period to its slot in mCleanAlertTimeItems, e.g. SEVEN_DAYS selects
        // index 2; any other value leaves the time row as it was.
        when (settings!!.cleanupTimeInterval) {
            AutoCleanPeriod.DAILY -> if (isMiui12()) {
                mCleanAlertTimeValuePreference12!!.setValue(mCleanAlertTimeItems.get(0))
            } else {
                mCleanAlertTimeValuePreference!!.setText(mCleanAlertTimeItems.get(0))
            }
            AutoCleanPeriod.THREE_DAYS -> if (isMiui12()) {
                mCleanAlertTimeValuePreference12!!.setValue(mCleanAlertTimeItems.get(1))
            } else {
                mCleanAlertTimeValuePreference!!.setText(mCleanAlertTimeItems.get(1))
            }
            AutoCleanPeriod.SEVEN_DAYS -> if (isMiui12()) {
                mCleanAlertTimeValuePreference12!!.setValue(mCleanAlertTimeItems.get(2))
            } else {
                mCleanAlertTimeValuePreference!!.setText(mCleanAlertTimeItems.get(2))
            }
            AutoCleanPeriod.FIFTH_DAYS -> if (isMiui12()) {
                mCleanAlertTimeValuePreference12!!.setValue(mCleanAlertTimeItems.get(3))
            } else {
                mCleanAlertTimeValuePreference!!.setText(mCleanAlertTimeItems.get(3))
            }
            AutoCleanPeriod.THIRTY_DAYS -> if (isMiui12()) {
                mCleanAlertTimeValuePreference12!!.setValue(mCleanAlertTimeItems.get(4))
            } else {
                mCleanAlertTimeValuePreference!!.setText(mCleanAlertTimeItems.get(4))
            }
            else -> Unit
        }
        // Cleared after every call, so the first-visit branch runs only once and later calls use
        // isCleanAlertSwitchNew.
        settings!!.createEditor().setFirstEnterCleanSetting(false)
            .commit()
    }

    protected fun isMiui12(): Boolean {
        return CompatUtils.isMiui12()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        mContext = activity
        // The presenter is attached here and released in onDestroy, so it lives as long as the
        // fragment holds it.
        mPresenter.attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i("CommonSettingsFragment", "onCreate")
        // Runs before super.onCreate because androidx preference fragments call
        // onCreatePreferences from onCreate, and that code reads settings and
        // mCleanAlertTimeItems.
        initData()
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Preference keys are string resources, so both XML layouts must declare the keys looked
        // up below.
        addPreferencesFromResource(if (isMiui12()) R.xml.clean_settings_common_v12 else R.xml.clean_settings_common)
        mReminderPreferenceGroup =
            findPreference<PreferenceGroup>(getString(R.string.clean_settings_reminder_title))
        // Called before the other rows are wired; subclasses may override it to change how the
        // one-key clean row is handled.
        supportOneKeyCleanIfNeed()
        val whiteListPreference =
            findPreference<TextPreference>(getString(R.string.clean_settings_whitelist_title))
        mWhiteListPreference = whiteListPreference
        whiteListPreference!!.setOnPreferenceClickListener(this)
        val memoryScanPreference = findPreference<CheckBoxPreference>(
            getString(
                R.string.clean_settings_scan_memory_title
            )
        )
        mMemoryScanPreference = memoryScanPreference
        memoryScanPreference!!.setOnPreferenceChangeListener(this)
        // Only the memory-scan checkbox is given its checked state from settings here; the news
        // checkboxes keep whatever the layout or stored preference gives them.
        mMemoryScanPreference!!.setChecked(settings!!.isMemoryScanEnabled)
        val newsOnlyWlanPreference = findPreference<CheckBoxPreference>(
            getString(
                R.string.clean_settings_news_only_wlan_title
            )
        )
        mNewsOnlyWlanPreference = newsOnlyWlanPreference
        newsOnlyWlanPreference!!.setOnPreferenceChangeListener(this)
        val newsStatesPreference = findPreference<CheckBoxPreference>(
            getString(
                R.string.clean_settings_news_show_states_title
            )
        )
        mNewsStatesPreference = newsStatesPreference
        newsStatesPreference!!.setOnPreferenceChangeListener(this)
        // MIUI 12 branch ends early. Entries and entry values are the same titles, so a selected
        // value is the display text itself.
        if (isMiui12()) {
            val alertSizePreference12 = findPreference<DropDownPreference>(
                getString(R.string.clean_setting_alert_size)
            )
            mCleanAlertSizeValuePreference12 = alertSizePreference12
            alertSizePreference12!!.setOnPreferenceChangeListener(this)
            mCleanAlertSizeValuePreference12!!.setEntries(mCleanAlertSizeItems)
            mCleanAlertSizeValuePreference12!!.setEntryValues(mCleanAlertSizeItems)
            val alertTimePreference12 = findPreference<DropDownPreference>(
                getString(R.string.clean_setting_alert_time)
            )
            mCleanAlertTimeValuePreference12 = alertTimePreference12
            alertTimePreference12!!.setOnPreferenceChangeListener(this)
            mCleanAlertTimeValuePreference12!!.setEntries(mCleanAlertTimeItems)
            mCleanAlertTimeValuePreference12!!.setEntryValues(mCleanAlertTimeItems)
            return
        }
        // Older layout: the size and time rows get both change and click listeners, so a click can
        // open the matching dialog in a subclass.
        val alertSizePreference = findPreference<TextPreference>(
            getString(R.string.clean_setting_alert_size)
        )
        mCleanAlertSizeValuePreference = alertSizePreference
        alertSizePreference!!.setOnPreferenceChangeListener(this)
        mCleanAlertSizeValuePreference!!.setOnPreferenceClickListener(this)
        val alertTimePreference = findPreference<TextPreference>(
            getString(R.string.clean_setting_alert_time)
        )
        mCleanAlertTimeValuePreference = alertTimePreference
        alertTimePreference!!.setOnPreferenceChangeListener(this)
        mCleanAlertTimeValuePreference!!.setOnPreferenceClickListener(this)
    }

    override fun onDestroy() {
        // The presenter is detached first so it makes no calls into this fragment during the
        // teardown that follows.
        mPresenter.detach()
        // Each step has its own try so a failure in one does not skip the dismissals and listener
        // resets after it.
        try {
            val sizeDialog = mSizeDialog
            if (sizeDialog != null && sizeDialog.isShowing) {
                val dialogToDismiss = mSizeDialog
                dialogToDismiss?.dismiss()
            }
        } catch (e: Exception) {
        }
        mSizeDialog = null
        try {
            val timeDialog = mTimeDialog
            if (timeDialog != null && timeDialog.isShowing) {
                val dialogToDismiss = mTimeDialog
                dialogToDismiss?.dismiss()
            }
        } catch (e: Exception) {
        }
        mTimeDialog = null
        try {
            // Clearing the listeners leaves the preferences with no reference back to this
            // fragment once it is destroyed.
            val memoryScanPreference: CheckBoxPreference? = mMemoryScanPreference
            memoryScanPreference?.setOnPreferenceChangeListener(null)
        } catch (e: Exception) {
        }
        try {
            val newsOnlyWlanPreference: CheckBoxPreference? = mNewsOnlyWlanPreference
            newsOnlyWlanPreference?.setOnPreferenceChangeListener(null)
        } catch (e: Exception) {
        }
        try {
            val newsStatesPreference: CheckBoxPreference? = mNewsStatesPreference
            newsStatesPreference?.setOnPreferenceChangeListener(null)
        } catch (e: Exception) {
        }
        try {
            val cleanAlertPreference: CheckBoxPreference? = mCleanAlertPreference
            cleanAlertPreference?.setOnPreferenceChangeListener(null)
        } catch (e: Exception) {
        }
        try {
            val oneKeyCleanPreference: CheckBoxPreference? = mOneKeyCleanPreference
            oneKeyCleanPreference?.setOnPreferenceChangeListener(null)
        } catch (e: Exception) {
        }
        try {
            val whiteListPreference: TextPreference? = mWhiteListPreference
            whiteListPreference?.setOnPreferenceChangeListener(null)
            val whiteListClickPreference: TextPreference? = mWhiteListPreference
            whiteListClickPreference?.setOnPreferenceClickListener(null)
        } catch (e: Exception) {
        }
        try {
            val alertSizePreference12: DropDownPreference? = mCleanAlertSizeValuePreference12
            alertSizePreference12?.setOnPreferenceChangeListener(null)
        } catch (e: Exception) {
        }
        try {
            val alertTimePreference12: DropDownPreference? = mCleanAlertTimeValuePreference12
            alertTimePreference12?.setOnPreferenceChangeListener(null)
        } catch (e: Exception) {
        }
        try {
            val alertSizePreference: TextPreference? = mCleanAlertSizeValuePreference
            alertSizePreference?.setOnPreferenceChangeListener(null)
            val alertSizeClickPreference: TextPreference? = mCleanAlertSizeValuePreference
            alertSizeClickPreference?.setOnPreferenceClickListener(null)
        } catch (e: Exception) {
        }
        try {
            val alertTimePreference: TextPreference? = mCleanAlertTimeValuePreference
            alertTimePreference?.setOnPreferenceChangeListener(null)
            val alertTimeClickPreference: TextPreference? = mCleanAlertTimeValuePreference
            alertTimeClickPreference?.setOnPreferenceClickListener(null)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onDetach() {
        // After this, code that reads settings with !! throws until initData runs again.
        mContext = null
        settings = null
        super.onDetach()
    }

    /**
     * Empty hook that subclasses override to react to an engine update result.
     */
    open fun onEngineUpdateFinished(updateType: Int, errorCode: Int) {
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // Returning false tells the preference framework to reject the new value, so nothing is
        // stored unless a subclass overrides this.
        return false
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // False reports the click as unhandled; subclasses override to open dialogs or screens.
        return false
    }

    override fun onResume() {
        // Runs on every resume, so the whitelist count and alert rows follow changes made on other
        // screens.
        super.onResume()
        mPresenter.updateWhiteListSettings()
        updateCleanAlertSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an item animator, adding or removing the alert time row in onResume shows with
        // no animation.
        listView?.setItemAnimator(null)
    }

    /**
     * Used on the older layout, since the choice handler writes to mCleanAlertSizeValuePreference.
     * If the stored size is not among the options, indexOf gives -1 and no dialog opens.
     */
    protected fun showAlarmSizeDialog() {
        val timedAutoScanNotifySize = settings!!.timedAutoScanNotifySize
        val selectedIndex = CleanSize.sizeUtils.indexOf(mSizeArray, timedAutoScanNotifySize)
        if (selectedIndex == -1) {
            return
        }
        try {
            val sizeDialog = mSizeDialog
            if (sizeDialog != null && sizeDialog.isShowing) {
                val dialogToDismiss = mSizeDialog
                dialogToDismiss?.dismiss()
            }
        } catch (e: Exception) {
        }
        // A choice updates the row text, stores mSizeArray[i] through updateAlertSize, then closes
        // the dialog; Cancel closes it without changes.
        mSizeDialog =
            AlertDialog.Builder(requireActivity()).setTitle(R.string.clean_setting_alert_select_size_dialog_title)
                .setSingleChoiceItems(
                    mCleanAlertSizeItems, selectedIndex
                ) { dialog: DialogInterface, i: Int ->
                    mCleanAlertSizeValuePreference!!.setText(mCleanAlertSizeItems.get(i))
                    updateAlertSize(i)
                    dialog.dismiss()
                }.setNegativeButton(R.string.cancel, null).show()
    }

    protected fun showAlarmTimeDialog() {
        val cleanupTimeInterval = settings!!.cleanupTimeInterval
        // Uses the same index order as mCleanAlertTimeItems, e.g. THREE_DAYS gives 1; null or an
        // unlisted period gives -1, so no item is preselected.
        val checkedIndex =
            if (cleanupTimeInterval == null) -1 else if (cleanupTimeInterval === AutoCleanPeriod.DAILY) 0 else if (cleanupTimeInterval === AutoCleanPeriod.THREE_DAYS) 1 else if (cleanupTimeInterval === AutoCleanPeriod.SEVEN_DAYS) 2 else if (cleanupTimeInterval === AutoCleanPeriod.FIFTH_DAYS) 3 else if (cleanupTimeInterval === AutoCleanPeriod.THIRTY_DAYS) 4 else -1
        try {
            val timeDialog = mTimeDialog
            if (timeDialog != null && timeDialog.isShowing) {
                val dialogToDismiss = mTimeDialog
                dialogToDismiss?.dismiss()
            }
        } catch (e: Exception) {
        }
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.clean_setting_alert_select_time_dialog_title)
        // updateAlertTime runs before the row text changes; in this class it does nothing, so a
        // subclass must store the chosen period.
        mTimeDialog = builder.setSingleChoiceItems(
            mCleanAlertTimeItems, checkedIndex
        ) { dialog: DialogInterface, i: Int ->
            updateAlertTime(i)
            mCleanAlertTimeValuePreference!!.setText(
                mCleanAlertTimeItems.get(
                    i
                )
            )
            dialog.dismiss()
        }.setNegativeButton(R.string.cancel, null).show()
    }

    override fun startActivity(intent: Intent) {
        // Both launch paths pass the intent through handleStartActivityIntent before the framework
        // starts it.
        handleStartActivityIntent(intent)
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        handleStartActivityIntent(intent)
        super.startActivityForResult(intent, requestCode)
    }

    /**
     * The one-key clean row is kept and listened to only on international builds; otherwise it is
     * removed from the monitor category. The field keeps the reference in both cases, so onDestroy
     * can still clear its listener.
     */
    protected open fun supportOneKeyCleanIfNeed() {
        val preferenceCategory = findPreference<PreferenceCategory>(getString(R.string.clean_setting_monitor))
        val checkBoxPreference = findPreference<CheckBoxPreference>(getString(R.string.clean_settings_one_key_clean_title))
        mOneKeyCleanPreference = checkBoxPreference
        if (Build.IS_INTERNATIONAL_BUILD) {
            if (checkBoxPreference != null) {
                checkBoxPreference.setOnPreferenceChangeListener(this)
            }
            return
        }
        if (checkBoxPreference != null && preferenceCategory != null) {
            preferenceCategory.removePreference(checkBoxPreference)
        }
    }

    protected fun updateAlertSize(which: Int) {
        Log.d("CommonSettingsFragment", "which:$which")
        // Out-of-range indexes are logged and ignored. Example: which 2 stores mSizeArray[2], then
        // updateCleanAlertSettings redraws the rows and clears the first-visit flag.
        if (which >= 0 && which < mSizeArray.size) {
            settings!!.createEditor().setTimedAutoScanNotifySize(mSizeArray[which])
                .commit()
            updateCleanAlertSettings()
        }
    }

    /**
     * Empty in this class; showAlarmTimeDialog calls it with the chosen index 0 to 4.
     */
    protected open fun updateAlertTime(which: Int) {
    }

    /**
     * Empty hook for subclasses.
     */
    open fun updateDBSettings() {
    }

    fun updateWhiteListCount(count: Int) {
        // Zero shows the empty-whitelist text; any other count is shown as its number, e.g. 3
        // gives "3".
        mWhiteListPreference!!.setText(if (count == 0) getString(R.string.clean_settings_nothing_whitelist) else count.toString())
    }

    protected open fun initData() {
        // CleanSettings is fetched with mContext, which onAttach has already set by the time
        // onCreate calls this.
        settings = CleanSettings.getInstance(mContext)
        // Five fixed slots, in the order that the index mappings in updateCleanAlertSettings and
        // showAlarmTimeDialog expect.
        mCleanAlertTimeItems = arrayOfNulls<String>(5)
        mCleanAlertTimeItems[0] = AutoCleanPeriod.DAILY.title()
        mCleanAlertTimeItems[1] = AutoCleanPeriod.THREE_DAYS.title()
        mCleanAlertTimeItems[2] = AutoCleanPeriod.SEVEN_DAYS.title()
        mCleanAlertTimeItems[3] = AutoCleanPeriod.FIFTH_DAYS.title()
        mCleanAlertTimeItems[4] = AutoCleanPeriod.THIRTY_DAYS.title()
    }

    companion object {
        const val NEVER = "3TB"
        const val TAG = "CommonSettingsFragment"
    }
}
