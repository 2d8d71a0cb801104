/*
 * Drives the cleaner's settings screen. onCreatePreferences looks up the preferences by key and
 * reads their state from the settings. onPreferenceChange and onPreferenceClick then handle user
 * actions by key. A manual database update first passes the privacy disclaimer, then a
 * privacy-grant or network-permission check, then opens mUpdateDialog and asks mPresenter to
 * update. onEngineUpdateFinished later closes that dialog with a toast and sets
 * mHasUpdateCleanerDb, so a repeated request only shows a toast. The engine picker depends on
 * engineItems and useAbleEngines, which getEngineCheckedIndex must fill before the dialog is
 * built, and onDestroy dismisses whatever dialogs are still open.
 */
package com.miui.optimizecenter.settings

import model.AutoCleanPeriod
import model.ScanEngine
import updater.CleanDbUpdater
import feature.FeatureChecker
import alarm.AlarmHelper
import privacy.PrivacyChecker
import shortcut.ShortcutHelper

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory

import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R
import com.miui.optimizecenter.analytics.AlteRelStatHelper
import com.miui.optimizecenter.common.DelayDismissDialog
import com.miui.optimizecenter.common.DisclaimerUtils
import com.miui.optimizecenter.common.base.BaseActivity
import com.miui.optimizecenter.main.InformationDataLoader
import com.miui.optimizecenter.timed.TimedScanJobService
import com.miui.optimizecenter.timed.TimedUpdateCleanUpDbJobService
import com.miui.optimizecenter.whitelist.WhiteListActivity

import app.settings2.CleanSettings

import miui.os.Build

import miuix.appcompat.app.AlertDialog
import miuix.preference.TextPreference

import app.util2.ActivityUtils
import app.util2.CommonUtils
import app.util2.MiuiPrivacyHelper
import app.util2.PaddingDeviceUtils

class SettingsFragement : CommonSettingsFragment() {
    /**
     * Display names kept parallel to useAbleEngines: entry i labels useAbleEngines[i]. Both are
     * rebuilt together in getEngineCheckedIndex, so an index picked in the dialog is valid in
     * both.
     */
    private var engineItems: Array<String?>? = null
    private var mAutoUpdatePreference: CheckBoxPreference? = null
    private var mCloudScanPreference: CheckBoxPreference? = null
    /**
     * Only one of the two engine preferences is assigned, chosen by isMiui12, and the other stays
     * null. Code that uses them must pick by the same flag.
     */
    private var mEnginePreference: TextPreference? = null
    private var mEnginePreference12: TextPreference? = null
    private var mEngineCategory: PreferenceCategory? = null
    private var mManualUpdatePreference: TextPreference? = null
    /**
     * Dialog fields are kept so an instance that is already showing can be dismissed before a new
     * one is built, and so onDestroy can dismiss any left open.
     */
    private var mChooseEngineDialog: AlertDialog? = null
    private var mSecurityCenterDialog: AlertDialog? = null
    private var mUpdateDialog: DelayDismissDialog? = null
    private var useAbleEngines: MutableList<ScanEngine>? = null
    /**
     * Set when an update succeeds or reports the latest version. While it is true, manualUpdate
     * only shows the already-latest toast. Only a switch to a different engine clears it.
     */
    private var mHasUpdateCleanerDb: Boolean = false

    /**
     * Taken from the application context. Only the alert-size branch of onPreferenceChange uses
     * it; the rest of the class uses the inherited settings.
     */
    var alteRelSettings: CleanSettings =
        CleanSettings.getInstance(Application.getInstance())

    /**
     * Returns false when privacy consent is missing or an exception is thrown. In the consent
     * case, the grant flow or the network dialog resumes the update itself. Returns true
     * otherwise, including when there is no network and only a toast is shown.
     */
    private fun checkUpdateNet(): Boolean {
        try {
            //用户隐私没有开启
            if (!MiuiPrivacyHelper.isPrivacyAllowed(activity)) {
                // International builds that have the privacy settings class use the system
                // authorization dialog, whose answer arrives in onActivityResult. All other builds
                // get the in-app network dialog.
                if (Build.IS_INTERNATIONAL_BUILD && MiuiPrivacyHelper.hasPrivacySettingsClass()) {
                    //申请用户权限
                    requestPrivacyGrant()
                } else {
                    showSecurityCenterAllowNetwork()
                }
                return false
            } else {
                if (CommonUtils.isNetworkConnected(activity)) {
                    manualUpdate()
                } else {
                    Toast.makeText(activity, R.string.main_no_network_connection, Toast.LENGTH_SHORT).show()
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Rebuilds useAbleEngines and engineItems from the settings and returns the position of the
     * current engine, or -1 when the usable list is null. Matching uses reference identity.
     * Example: usable [A, B] with current B gives index 1.
     */
    private fun getEngineCheckedIndex(): Int {
        var checkedIndex = -1
        val settings = CleanSettings.getInstance(activity)
        val currentEngine = settings.scanEngine
        useAbleEngines = settings.usableEngineList
        if (useAbleEngines != null) {
            // A stored engine that is not in the usable list is put first so the dialog can still
            // show it as checked. Example: usable [A, B] with current C becomes [C, A, B] with
            // index 0.
            if (!useAbleEngines!!.contains(currentEngine)) {
                useAbleEngines!!.add(0, currentEngine!!)
            }
            // Sized after any insertion above, so it always matches the final list length.
            engineItems = arrayOfNulls(useAbleEngines!!.size)
            for (index in useAbleEngines!!.indices) {
                val engine = useAbleEngines!![index]
                if (currentEngine === engine) {
                    checkedIndex = index
                }
                engineItems!![index] = engine.displayName
            }
        }
        return checkedIndex
    }

    /**
     * Checked before each toast, because a toast may be posted after a delayed dismiss when the
     * activity is already gone or finishing.
     */
    private fun isActivityActive(activity: FragmentActivity?): Boolean {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing()
    }

    /**
     * Starts an update for the stored engine behind a progress dialog. The result arrives in
     * onEngineUpdateFinished, which closes mUpdateDialog.
     */
    private fun manualUpdate() {
        if (mHasUpdateCleanerDb) {
            showToastAndDismissDialog(R.string.clean_up_alread_latest_version, mUpdateDialog)
            return
        }
        mUpdateDialog = DelayDismissDialog.createDialog(
            requireActivity(),
            null,
            getString(R.string.clean_up_update_db),
            true,
            true,
            null
        )
        mUpdateDialog!!.show()
        // Reads the engine from settings, so an engine chosen in the picker is used by the next
        // update.
        mPresenter.manualUpdate(settings!!.scanEngine)
    }

    private fun requestPrivacyGrant() {
        val intent = Intent("miui.intent.action.PRIVACY_AUTHORIZATION_DIALOG")
        intent.putExtra("key", "com.miui.securitycenter")
        // onActivityResult checks request code 2 together with RESULT_OK (-1) before it enables
        // privacy and runs the update.
        startActivityForResult(intent, 2)
    }

    private fun showChooseEngineDialog() {
        // Must run before the builder, because the item list and the click handler read
        // engineItems and useAbleEngines.
        val checkedIndex = getEngineCheckedIndex()
        try {
            // Any earlier picker is dismissed first so only one stays open. Errors while
            // dismissing are ignored.
            if (mChooseEngineDialog != null && mChooseEngineDialog!!.isShowing) {
                mChooseEngineDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }

        mChooseEngineDialog = AlertDialog.Builder(requireActivity())
            .w(R.string.engine_choice)
            .v(engineItems, checkedIndex) { dialog, which ->
                val cleanSettings = settings
                // The chosen engine is saved asynchronously, and its display name is passed to
                // whichever engine preference isMiui12 selected.
                val editor = cleanSettings!!.createEditor()
                editor.setScanEngine(
                    useAbleEngines!![which]
                )
                    .commitAsync()


                (if (isMiui12) mEnginePreference12 else mEnginePreference)!!.W0(engineItems!![which])
                dialog.dismiss()
                // Choosing a different engine clears mHasUpdateCleanerDb so the next update is not
                // skipped. Choosing the same entry again keeps the flag.
                if (checkedIndex != which) {
                    mHasUpdateCleanerDb = false
                }
            }
            .o(2131820744, null)
            .z()
    }

    /**
     * Runs after at once unless this is the first cloud use and PrivacyChecker requires consent.
     * In that case the cloud-scan checkbox mirrors the disclaimer answer, and after runs only if
     * the user allows.
     */
    private fun showPrivacyDialog(after: () -> Unit) {
        if (CleanSettings.getInstance(activity).isFirstUseAlteRel && PrivacyChecker.isRequired()) {
            DisclaimerUtils.showDisclaimer(activity) { allow: Boolean ->
                mCloudScanPreference!!.setChecked(allow)
                if (allow) {
                    after()
                }
            }
        } else {
            after()
        }
    }

    /**
     * The positive button records the connection as allowed and starts the update directly. It
     * does not check network connectivity first.
     */
    private fun showSecurityCenterAllowNetwork() {
        try {
            if (mSecurityCenterDialog != null && mSecurityCenterDialog!!.isShowing) {
                mSecurityCenterDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
        mSecurityCenterDialog = AlertDialog.Builder(requireActivity())
            .l(2131821654)
            .s(2131821653) { dialog, id ->
                try {
                    CleanSettings.setIsConnectionAllowed(true)
                    //开启网络
                    manualUpdate()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .o(android.R.string.cancel, null)
            .z()
    }

    /**
     * If the dialog is showing, the toast waits until the delayed dismiss finishes; otherwise it
     * shows at once. Either way no toast is shown once the activity is gone or finishing.
     */
    private fun showToastAndDismissDialog(resId: Int, dialog: DelayDismissDialog?) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismissWithDelay(Runnable {
                    if (isActivityActive(activity)) {
                        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()
                    }
                })
            } catch (e: Exception) {
            }
        } else if (isActivityActive(activity)) {
            Toast.makeText(
                activity,
                resId,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun initData() {
        super.initData()
        // Fills engineItems and useAbleEngines ahead of time; the returned index is not needed
        // here.
        getEngineCheckedIndex()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an approved grant for request code 2 is handled. Consent is stored, the statistics
        // state is refreshed, and then the blocked update proceeds. Every other result is ignored.
        if (requestCode == 2 && resultCode == -1) {
            // 隐私协议授权
            MiuiPrivacyHelper.setPrivacyEnabled(activity, true)
            Application.updateStatisticsState()
            try {
                manualUpdate()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)

        mCloudScanPreference = findPreference(getString(R.string.key_cloud_scan))
        // This fragment is passed to A0 or B0 on the cloud-scan, auto-update and manual-update
        // preferences, and onDestroy passes null to the same calls.
        mCloudScanPreference!!.A0(this)
        // Shown as checked only after first use has passed and cloud scan is enabled, so a
        // first-time user always starts unchecked and must go through the disclaimer.
        mCloudScanPreference!!.setChecked(
            !settings!!
                .isFirstUseAlteRel && settings!!.isCloudScanEnabled
        )
        mAutoUpdatePreference = findPreference(getString(R.string.key_auto_update))
        mAutoUpdatePreference!!.A0(this)
        mManualUpdatePreference = findPreference(getString(R.string.key_manual_update))
        mManualUpdatePreference!!.B0(this)
        mEngineCategory = findPreference(getString(R.string.key_engine_category))
        if (isMiui12) {
            mEnginePreference12 = findPreference(getString(R.string.key_engine))
            mEnginePreference12?.Q0(false)
            mEnginePreference12?.R0(false)
        } else {
            mEnginePreference =
                findPreference(getString(R.string.key_engine))
            mEnginePreference?.Q0(false)
            mEnginePreference?.R0(false)
        }
        val preCategory =
            findPreference<PreferenceCategory>(getString(R.string.key_main_category))
        // On unsupported devices, the face-info preference is passed to the main category's W0. On
        // non-phone devices, the main category itself is passed to the screen's W0.
        if (!FeatureChecker.isSupported(getActivity())) {
            val pref = findPreference<Preference>(
                getString(R.string.key_faceinfo_usage)
            )
            if (pref != null && preCategory != null) {
                preCategory.W0(pref)
            }
        }
        if (!PaddingDeviceUtils.isPhone) {
            if (preCategory != null) {
                preferenceScreen.W0(preCategory)
            }
        }
    }

    /**
     * Each dismissal sits in its own try block so one failure does not stop the rest. The fields
     * are then nulled so no dialog outlives the fragment.
     */
    override fun onDestroy() {
        try {
            if (mUpdateDialog != null && mUpdateDialog!!.isShowing) {
                mUpdateDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
        mUpdateDialog = null
        try {
            if (mSecurityCenterDialog != null && mSecurityCenterDialog!!.isShowing) {
                mSecurityCenterDialog!!.dismiss()
            }
        } catch (e2: Exception) {
        }
        mSecurityCenterDialog = null
        try {
            if (mChooseEngineDialog != null && mChooseEngineDialog!!.isShowing) {
                mChooseEngineDialog!!.dismiss()
            }
        } catch (e3: Exception) {
        }
        mChooseEngineDialog = null
        try {
            mCloudScanPreference?.A0(null)
        } catch (e4: Exception) {
        }
        try {
            mAutoUpdatePreference?.A0(null)
        } catch (e5: Exception) {
        }
        try {
            mManualUpdatePreference?.B0(null)
        } catch (e6: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Turns the presenter's update result into a toast and closes the progress dialog. Type 0 is
     * success and also records the last update time. Type 2 is a failure, with errorCode -500
     * shown as no network. Type 3 means the database is already the latest. Types 0 and 3 both set
     * mHasUpdateCleanerDb; any other type does nothing and leaves the dialog open.
     */
    override fun onEngineUpdateFinished(updateType: Int, errorCode: Int) {
        Log.i(
            "CommonSettingsFragment",
            "onEngineUpdateFinished: updateType=$updateType\terrorCode=$errorCode"
        )
        when (updateType) {
            0 -> {
                showToastAndDismissDialog(R.string.update_cloud_scan_db_successful, mUpdateDialog)
                mHasUpdateCleanerDb = true
                mPresenter.setLastDBUpdateTime()
            }

            2 -> if (errorCode == -500) {
                showToastAndDismissDialog(R.string.main_no_network_connection, mUpdateDialog)
            } else {
                showToastAndDismissDialog(R.string.version_get_failed, mUpdateDialog)
            }

            3 -> {
                showToastAndDismissDialog(R.string.clean_up_alread_latest_version, mUpdateDialog)
                mHasUpdateCleanerDb = true
            }
        }
    }

    /**
     * Dispatches on the preference key. A true return lets the preference keep the new value. The
     * alert-time branch, the alert-size branch and unknown keys return false after handling the
     * value themselves.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val key = preference.u()
        if (key == getString(R.string.key_auto_update)) {
            val enable = newValue as Boolean
            settings!!.isCleanupDbAutoUpdateEnabled = enable
            // The update job is rescheduled after the flag is written, whether the flag was
            // enabled or disabled.
            TimedUpdateCleanUpDbJobService.scheduleUpdateJob(activity)
            return true
        } else if (key == getString(R.string.key_cloud_scan)) {
            val enable2 = newValue as Boolean
            // Enabling goes through the disclaimer: if the user declines, showPrivacyDialog
            // unchecks the box and the setting is not written. Disabling takes effect at once.
            if (enable2) {
                showPrivacyDialog {
                    mCloudScanPreference!!.setChecked(true)
                    settings!!.isCloudScanEnabled = true
                }
            } else {
                mCloudScanPreference!!.setChecked(false)
                settings!!.isCloudScanEnabled = false
            }
            return true
        } else if (key == getString(R.string.key_memory_scan)) {
            val enbale = newValue as Boolean
            settings!!.createEditor().setMemoryScanEnabled(enbale).commitAsync()
            return true
        } else if (key == getString(R.string.key_faceinfo_usage)) {
            val enable2 = newValue as Boolean
            // Turning face info off clears the cached information data. In both cases the clean
            // database is refreshed whenever a context is available.
            if (!enable2) {
                InformationDataLoader.clearCache()
            }
            if (context != null) {
                CleanDbUpdater.update(context!!)
            }
            return true
        } else if (key == getString(R.string.key_clean_alert_time_scene)) {
            if (context != null) {
                CleanDbUpdater.update(context!!)
            }
            return true
        } else if (key == getString(R.string.key_clean_alert)) {
            val enable2 = newValue as Boolean
            // Both value preferences receive the new switch state through t0, using the MIUI 12
            // variants when isMiui12 is set. Switching alerts off also calls AlarmHelper.cancel,
            // and timed auto-scan follows the switch.
            if (isMiui12) {
                mCleanAlertSizeValuePreference12!!.t0(enable2)
                mCleanAlertTimeValuePreference12!!.t0(enable2)
            } else {
                mCleanAlertSizeValuePreference!!.t0(enable2)
                mCleanAlertTimeValuePreference!!.t0(enable2)
            }
            if (!enable2) {
                AlarmHelper.cancel(getActivity())
            }
            mPresenter.setTimedAutoScanEnable(enable2)
            return true
        } else if (key == getString(R.string.key_one_key_clean_shortcut)) {
            val enable2 = newValue as Boolean
            // Shortcut changes apply only on international builds that are not tablets. Elsewhere
            // the change is accepted and no shortcut is touched.
            if (Build.IS_INTERNATIONAL_BUILD) {
                if (!Build.IS_TABLET) {
                    if (enable2) {
                        ShortcutHelper.createShortcut(activity)
                        AlteRelStatHelper.recordCountEvent(
                            "one_tap_clean",
                            "create_shortcut"
                        )
                    } else {
                        ShortcutHelper.removeShortcut(activity)
                        AlteRelStatHelper.recordCountEvent(
                            "one_tap_clean",
                            "remove_shortcut"
                        )
                    }
                }
            }
            return true
        } else {
            // These branches use only the MIUI 12 value preferences. The new value goes to k1, and
            // the result of f1 is passed to updateAlertTime or updateAlertSize.
            if (key == getString(R.string.key_alert_time)) {
                val time = newValue as String
                mCleanAlertTimeValuePreference12!!.k1(time)
                updateAlertTime(mCleanAlertTimeValuePreference12!!.f1())
            } else if (key == getString(R.string.key_alert_size)) {
                val size = newValue as String
                // The off entry turns off both timed auto-scan and the alert switch; any other
                // size turns both on. These edits use commit, not commitAsync.
                if (size == getString(R.string.key_clean_alert_off)) {
                    Log.d("CommonSettingsFragment", "never remind")
                    mPresenter.setTimedAutoScanEnable(false)
                    alteRelSettings.createEditor()
                        .setCleanAlertSwitchNew(false).commit()
                } else {
                    Log.d("CommonSettingsFragment", "remind:$size")
                    mPresenter.setTimedAutoScanEnable(true)
                    alteRelSettings.createEditor()
                        .setCleanAlertSwitchNew(true).commit()
                }
                mCleanAlertSizeValuePreference12!!.k1(size)
                updateAlertSize(mCleanAlertSizeValuePreference12!!.f1())
            }
            return false
        }
    }

    /**
     * For manual update, the disclaimer runs first and then checkUpdateNet. Only the trust entry
     * returns true; the other handled keys open dialogs and still return false.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val key = preference.u()
        if (key == getString(R.string.key_manual_update)) {
            showPrivacyDialog { checkUpdateNet() }
        } else if (key == getString(R.string.key_trust)) {
            val intent = Intent(activity, WhiteListActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            if (activity is BaseActivity) {
                val baseActivity = activity as BaseActivity
                // In tablet split mode, ActivityUtils.setMiuiFlags adjusts the intent before it is
                // launched.
                if (baseActivity.isTabletSpitModel) {
                    ActivityUtils.setMiuiFlags(intent)
                }
            }
            startActivity(intent)
            return true
        } else if (key == getString(R.string.key_engine)) {
            showChooseEngineDialog()
        } else if (key == getString(R.string.key_alert_size)) {
            showAlarmSizeDialog()
        } else if (key == getString(R.string.key_alert_time)) {
            showAlarmTimeDialog()
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume so the auto-update checkbox and its summary reflect settings
        // changed while the screen was hidden.
        updateDBSettings()
    }

    override fun supportOneKeyCleanIfNeed() {
        super.supportOneKeyCleanIfNeed()
        // The checked state comes from whether the shortcut exists, not from a stored flag.
        mOneKeyCleanPreference!!.setChecked(ShortcutHelper.hasShortcut(activity))
    }

    override fun updateAlertTime(position: Int) {
        // Maps the position to a period: 0 is DAILY, 1 THREE_DAYS, 2 SEVEN_DAYS, 3 FIFTH_DAYS, 4
        // THIRTY_DAYS, and anything else the default. Example: position 2 saves SEVEN_DAYS and
        // then reschedules the scan job.
        val cleanupTimeInterval =
            when (position) {
                0 -> AutoCleanPeriod.DAILY
                1 -> AutoCleanPeriod.THREE_DAYS
                2 -> AutoCleanPeriod.SEVEN_DAYS
                3 -> AutoCleanPeriod.FIFTH_DAYS
                4 -> AutoCleanPeriod.THIRTY_DAYS
                else -> AutoCleanPeriod.getDefault()
            }


        //更新清理时长
        settings!!.createEditor().setCleanupTimeInterval(cleanupTimeInterval, true)
            .commitAsync()
        TimedScanJobService.scheduleScanJob(activity)
    }

    override fun updateDBSettings() {
        try {
            mAutoUpdatePreference!!.setChecked(settings!!.isCleanupDbAutoUpdateEnabled)
            val lastUpdateTime = settings!!.cleanupDbAutoUpdateTime
            // A stored time of 0 means no update has been recorded, so the generic summary is
            // shown instead of the formatted date. Exceptions are only logged, so a null
            // preference or settings value does not stop resume.
            if (lastUpdateTime != 0L) {
                mAutoUpdatePreference!!.D0(
                    (getString(
                        R.string.clean_up_last_update_db, DateFormat.format(
                            getString(R.string.date_and_time),
                            lastUpdateTime
                        )
                    ))
                )
            } else {
                mAutoUpdatePreference!!.D0(getString(R.string.engine_auto_update_summary))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
