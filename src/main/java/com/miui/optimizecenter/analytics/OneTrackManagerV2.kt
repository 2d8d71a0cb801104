/*
 * Supplies a tracking manager as one lazily created shared instance, with its two ids, event names
 * joined as category_key and the custom privacy policy turned on.
 */
package com.miui.optimizecenter.analytics

class OneTrackManagerV2 : BaseTrackManager() {

    companion object {
        const val ONE_TRACK_APP_ID = "YOUR_ONE_TRACK_APP_ID"
        const val ONE_TRACK_AD_APP_ID = "YOUR_ONE_TRACK_AD_APP_ID"

        var mInstance: BaseTrackManager? = null

        @Synchronized
        fun getInstance(): BaseTrackManager {
            if (mInstance == null) {
                mInstance = OneTrackManagerV2()
            }

            return mInstance as BaseTrackManager
        }
    }

    override fun getOneTrackAppId(): String = ONE_TRACK_APP_ID

    override fun getOneTrackSecureId(): String = ONE_TRACK_AD_APP_ID

    override fun buildEventName(category: String?, key: String?): String? {
        // A null category gives null. A null key is appended as the text "null", so category
        // "device" with key null gives "device_null".
        return if (category == null) null else StringBuilder(category).append("_").append(key).toString()
    }

    protected override fun useCustomPrivacyPolicy(): Boolean = true

}
