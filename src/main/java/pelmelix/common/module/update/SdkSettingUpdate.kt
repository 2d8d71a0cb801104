/*
 * Holds SDK tuning values read from a locally stored settings file and exposes them as read-only
 * properties: phone-model flags, scanner cache options, hash-type codes and clean-path report
 * limits. Every getter first calls ensureSettingsFresh, so the file is parsed lazily on first read
 * and parsed again once more than a day has passed. parserSDKSettingUpdate overwrites only the
 * fields whose records carry recognised values, so the defaults stay in place otherwise.
 * updateSdkSetting asks UpdateManager to check task 32, and when that task finishes the callback
 * parses the file again so new values take effect at once.
 */
package pelmelix.common.module.update

import android.text.TextUtils
import java.util.concurrent.atomic.AtomicBoolean
import pelmelix.common.PELMELIXContext
import pelmelix.common.creator.ManagerCreatorC
import pelmelix.core.ConfigFileLoader
import pelmelix.core.SettingResponse

object SdkSettingUpdate {

    /**
     * Integer codes stored in cleanPathReportExcludeType; parsing maps data4 "1" and "3" to the
     * first and last entries, and any other value to EXCLUDE_NO_DATA_SYS.
     */
    enum class CleanPathExcludeType(val value: Int) {
        EXCLUDE_ALL_SYS(1),
        EXCLUDE_NO_DATA_SYS(2),
        ALL(3);
    }

    /**
     * Codes for virusHashAPP and virusHashAPK; record values "1" to "3" map directly to these, and
     * other values leave the field unchanged.
     */
    enum class VirusCloudType(val value: Int) {
        ONLY_MD_5(1),
        ONLY_SHA256(2),
        BOTH_HASH(3);
    }

    /**
     * Codes for virusGetHashWayApp, set only from record values "1" or "2".
     */
    enum class VirusGetHashWayApp(val value: Int) {
        WAY_JAR(1),
        WAY_SYS(2);
    }

    /**
     * Passed to UpdateManager.check in updateSdkSetting; only onFinish acts, by parsing the
     * settings file again so the getters see the downloaded values.
     */
    private class SdkSettingUpdateCallback(private val updateManager: UpdateManager) : IUpdateCallback {

        /**
         * When the callback is garbage-collected, it calls setOperationCanceled for task 32 with
         * false on the manager it was given.
         */
        @Throws(Throwable::class)
        protected fun finalize() {
            updateManager.setOperationCanceled(32L, false)
        }

        override fun onCancel(taskId: Long) {
        }

        override fun onError(taskId: Long, errorCode: Long) {
        }

        override fun onStateChanged(taskId: Long, state: Long) {
        }

        override fun onWait(taskId: Long, waitTime: Long) {
        }

        override fun onFinish(taskId: Long, totalSize: Long, savePath: String) {
            // Parse errors are swallowed here so they never leave the update callback, and fields
            // keep their previous values.
            try {
                parserSDKSettingUpdate()
            } catch (th: Throwable) {
            }
        }
    }

    /**
     * Default true; a "1"/"1" record sets it from data3 only when data3 is "1" or "0", and any
     * other value leaves it as it was.
     */
    var mobileModelSpEN = true
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    var mobileModelSysEN = true
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    /**
     * Replaced by any integer in data3 of a "2"/"1" record; no range check is applied, so "0" or
     * "-3" would be stored as is.
     */
    var scannerCacheInterval = 7
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    var scannerCacheSha1 = false
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    var scannerCacheSha256 = false
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    var virusHashAPP = VirusCloudType.BOTH_HASH.value
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    var virusHashAPK = VirusCloudType.BOTH_HASH.value
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    var virusGetHashWayApp: Int = VirusGetHashWayApp.WAY_JAR.value
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    /**
     * Wall-clock time of the last parse; it is written before the file is read, so a missing file
     * still delays the next time-based attempt by a day.
     */
    private var lastUpdateTime: Long = 0
    var cleanPathReportEN: Boolean = true
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    var cleanPathReportExcludeType: Int = CleanPathExcludeType.EXCLUDE_NO_DATA_SYS.value
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    /**
     * Defaults to 9 to 21. The start and end values are replaced only as a pair, and only when
     * both parse, both are in 0..24 and the window is at least 6. For example, 8/20 is accepted,
     * 10/14 is rejected, and 20/4 is rejected because the difference is negative.
     */
    var cleanPathReportStartTime: Int = 9
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    var cleanPathReportEndTime: Int = 21
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    /**
     * Default 168; parsed values below 12 are ignored.
     */
    var cleanPathReportBottomDuration: Int = 168
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    /**
     * Default 16; only parsed values from 10 to 100 are accepted.
     */
    var cleanPathReportSizeLimit: Int = 16
        get() {
            ensureSettingsFresh()
            return field
        }
        private set

    /**
     * getAndSet lets exactly one first-access caller trigger the initial parse even with
     * concurrent readers; later parses depend only on the time check.
     */
    private val updateRequested = AtomicBoolean(false)

    // Parses the settings on first access and again once the last parse is more than a day old
    private fun ensureSettingsFresh() {
        // Math.abs also triggers a parse if the clock has moved backwards by more than a day.
        if (!updateRequested.getAndSet(true) || Math.abs(System.currentTimeMillis() - lastUpdateTime) > 86400000) {
            parserSDKSettingUpdate()
        }
    }


    /**
     * Reads the settings file synchronously and sends each record to a branch by data1 (group) and
     * data2 (subgroup). A missing file or a null record list returns without changing anything.
     * Null records and records with an empty data1 or data2 are skipped. When several records set
     * the same field, the last one wins.
     */
    fun parserSDKSettingUpdate() {
        lastUpdateTime = System.currentTimeMillis()
        // The same converted number gives both the file name (with ".dat" added) and a later
        // argument to readJceFile; the result is cast nullably, so a failed read is handled by the
        // null check below.
        val settingResponse = ConfigFileLoader.readJceFile(PELMELIXContext.getApplicaionContext(), UpdateConfig.intToString(42600) + ".dat", UpdateConfig.intToString(42600), SettingResponse(), "UTF-8") as SettingResponse?
        if (settingResponse == null || settingResponse.records == null) {
            return
        }
        for (settingRecord in settingResponse.records) {
            if (settingRecord != null) {
                if (!TextUtils.isEmpty(settingRecord.data1) && !TextUtils.isEmpty(settingRecord.data2)) {
                    if (TextUtils.equals(settingRecord.data1, "1")) {
                        if (TextUtils.equals(settingRecord.data2, "1")) {
                            if (TextUtils.equals(settingRecord.data3, "1")) {
                                mobileModelSpEN = true
                            } else if (TextUtils.equals(settingRecord.data3, "0")) {
                                mobileModelSpEN = false
                            }
                            if (TextUtils.equals(settingRecord.data4, "1")) {
                                mobileModelSysEN = true
                            } else if (TextUtils.equals(settingRecord.data4, "0")) {
                                mobileModelSysEN = false
                            }
                        }
                    } else if (TextUtils.equals(settingRecord.data1, "2")) {
                        if (TextUtils.equals(settingRecord.data2, "1")) {
                            try {
                                // toInt throws on a null or non-numeric data3; the catch keeps the
                                // old interval and parsing continues with data4 and data5.
                                scannerCacheInterval = settingRecord.data3.toInt()
                            } catch (th: Throwable) {
                            }
                            if (TextUtils.equals(settingRecord.data4, "1")) {
                                scannerCacheSha1 = true
                            } else if (TextUtils.equals(settingRecord.data4, "0")) {
                                scannerCacheSha1 = false
                            }
                            if (TextUtils.equals(settingRecord.data5, "1")) {
                                scannerCacheSha256 = true
                            } else if (TextUtils.equals(settingRecord.data5, "0")) {
                                scannerCacheSha256 = false

                            }
                        } else if (TextUtils.equals(settingRecord.data2, "2")) {
                            if (TextUtils.equals(settingRecord.data3, "1")) {
                                virusHashAPP = VirusCloudType.ONLY_MD_5.value
                            } else if (TextUtils.equals(settingRecord.data3, "2")) {
                                virusHashAPP = VirusCloudType.ONLY_SHA256.value
                            } else if (TextUtils.equals(settingRecord.data3, "3")) {
                                virusHashAPP = VirusCloudType.BOTH_HASH.value
                            }
                            if (TextUtils.equals(settingRecord.data4, "1")) {
                                virusHashAPK = VirusCloudType.ONLY_MD_5.value
                            } else if (TextUtils.equals(settingRecord.data4, "2")) {
                                virusHashAPK = VirusCloudType.ONLY_SHA256.value
                            } else if (TextUtils.equals(settingRecord.data4, "3")) {
                                virusHashAPK = VirusCloudType.BOTH_HASH.value
                            }
                            if (TextUtils.equals(settingRecord.data5, "1")) {
                                virusGetHashWayApp = VirusGetHashWayApp.WAY_JAR.value
                            } else if (TextUtils.equals(settingRecord.data5, "2")) {
                                virusGetHashWayApp = VirusGetHashWayApp.WAY_SYS.value
                            }
                        }
                    } else if (TextUtils.equals(settingRecord.data1, "3") && TextUtils.equals(settingRecord.data2, "1")) {
                        // Unlike the other flags, any value other than "1", including null, turns
                        // reporting off.
                        cleanPathReportEN = TextUtils.equals(settingRecord.data3, "1")
                        cleanPathReportExcludeType = when {
                            TextUtils.equals(settingRecord.data4, "1") -> CleanPathExcludeType.EXCLUDE_ALL_SYS.value
                            TextUtils.equals(settingRecord.data4, "3") -> CleanPathExcludeType.ALL.value
                            else -> CleanPathExcludeType.EXCLUDE_NO_DATA_SYS.value
                        }
                        // Each numeric field has its own try block, so a bad data5 or data6 does
                        // not stop data7 and data8 from being applied.
                        try {
                            val startTime = settingRecord.data5.toInt()
                            val endTime = settingRecord.data6.toInt()
                            if (startTime >= 0 && startTime < 25 && endTime >= 0 && endTime < 25 && endTime - startTime >= 6) {
                                cleanPathReportStartTime = startTime
                                cleanPathReportEndTime = endTime
                            }
                        } catch (th: Throwable) {
                        }
                        try {
                            val bottomDuration = settingRecord.data7.toInt()
                            if (bottomDuration >= 12) {
                                cleanPathReportBottomDuration = bottomDuration
                            }
                        } catch (th: Throwable) {
                        }
                        try {
                            val sizeLimit = settingRecord.data8.toInt()
                            if (10 <= sizeLimit && sizeLimit < 101) {
                                cleanPathReportSizeLimit = sizeLimit
                            }
                        } catch (th: Throwable) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Exceptions from getting the manager or starting the check are swallowed, so callers get no
     * failure signal and the current values remain in use.
     */
    fun updateSdkSetting() {
        try {
            val updateManager = ManagerCreatorC.getManager(UpdateManager::class.java)
            updateManager.check(32L, SdkSettingUpdateCallback(updateManager), -1L)
        } catch (th: Throwable) {
        }
    }
}
